// Stand-in for Umeng Social SDK 6.x com.umeng.socialize.media.UMVideo.
package com.umeng.socialize.media;

public class UMVideo {

    public UMVideo(String url) {
    }
}
