// Stand-in for TuSDK's org.lasque.tusdk.core.view.TuSdkViewHelper.
package org.lasque.tusdk.core.view;

import android.os.SystemClock;
import android.view.View;

public class TuSdkViewHelper {

    /** Ignores clicks that come within 500 ms of the last one it passed on. */
    public abstract static class OnSafeClickListener implements View.OnClickListener {

        private long mNextClickTime;

        @Override
        public final void onClick(View v) {
            long now = SystemClock.uptimeMillis();
            if (now < mNextClickTime) {
                return;
            }
            mNextClickTime = now + 500;
            onSafeClick(v);
        }

        public abstract void onSafeClick(View v);
    }
}
