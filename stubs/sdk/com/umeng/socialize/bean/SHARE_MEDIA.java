// Stand-in for Umeng Social SDK 6.x com.umeng.socialize.bean.SHARE_MEDIA (the platforms the app uses).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
