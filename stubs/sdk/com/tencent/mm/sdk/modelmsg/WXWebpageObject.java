// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.WXWebpageObject (only constructed).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
}
