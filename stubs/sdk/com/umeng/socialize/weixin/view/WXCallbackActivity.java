// Stand-in for Umeng Social SDK 6.x com.umeng.socialize.weixin.view.WXCallbackActivity: there is no
// WeChat response to handle, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
