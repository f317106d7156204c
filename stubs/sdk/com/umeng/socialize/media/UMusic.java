// Stand-in for Umeng Social SDK 6.x com.umeng.socialize.media.UMusic.
package com.umeng.socialize.media;

public class UMusic {

    public UMusic(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }
}
