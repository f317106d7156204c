// Stand-in for Umeng Social SDK 6.x com.umeng.socialize.media.UMImage: keeps the URL, fetches nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String mUrl;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    @Override
    public String toString() {
        return "UMImage(" + mUrl + ")";
    }
}
