// Stand-in for Umeng Social SDK 6.x com.umeng.socialize.PlatformConfig: the share stand-in needs no keys.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }
}
