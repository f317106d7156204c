// Stand-in for Umeng Social SDK 6.x com.umeng.socialize.ShareAction: share() writes what it was given
// to the log and reports success to the listener on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private String mTitle;
    private String mText;
    private UMImage mMedia;
    private String mTargetUrl;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        mMedia = media;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        mTargetUrl = url;
        return this;
    }

    public ShareAction withFollow(String follow) {
        return this;
    }

    /**
     * Unlike the real SDK, which hands the content to the chosen platform, this stub only logs it
     * and reports success; onError and onCancel are never called.
     */
    public void share() {
        Log.i("ShareAction", "share to " + mPlatform + ": title=" + mTitle + ", text=" + mText
                + ", url=" + mTargetUrl + ", media=" + mMedia);
        if (mListener != null) {
            final UMShareListener listener = mListener;
            final SHARE_MEDIA platform = mPlatform;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(platform);
                }
            });
        }
    }
}
