// Stand-in for Alibaba Cloud Feedback SDK com.alibaba.sdk.android.feedback.impl.FeedbackAPI: there is
// no feedback screen.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class FeedbackAPI {

    public static void initAnnoy(Application application, String appKey) {
    }

    public static void openFeedbackActivity(Context context) {
        Log.i("FeedbackAPI", "feedback screen not available in this build");
    }
}
