/*
 * Empty subclass of the Umeng WeChat callback activity, adding nothing.
 */
package com.meldeto.huilem.activity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
