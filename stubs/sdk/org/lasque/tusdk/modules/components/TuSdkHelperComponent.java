// Stand-in for TuSDK's org.lasque.tusdk.modules.components.TuSdkHelperComponent.
package org.lasque.tusdk.modules.components;

import android.app.Activity;
import android.content.Intent;

import org.lasque.tusdk.impl.activity.TuFragment;

public class TuSdkHelperComponent {

    private final Activity mActivity;

    public TuSdkHelperComponent(Activity activity) {
        mActivity = activity;
    }

    /** Shows the fragment in a new TuSdkHostActivity. */
    public void presentModalNavigationActivity(TuFragment fragment, boolean animated) {
        // A second call before the activity is created replaces the pending fragment; animated is
        // ignored.
        TuSdkHostActivity.sPending = fragment;
        mActivity.startActivity(new Intent(mActivity, TuSdkHostActivity.class));
    }
}
