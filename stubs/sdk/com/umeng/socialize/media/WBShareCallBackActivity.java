// Stand-in for Umeng Social SDK 6.x com.umeng.socialize.media.WBShareCallBackActivity: there is no
// Weibo response to handle, so it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
