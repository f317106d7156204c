// Stand-in for Umeng Feedback SDK com.umeng.fb.FeedbackAgent: there is no feedback screen.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "feedback screen not available in this build");
    }
}
