// Stand-in for TuSDK's org.lasque.tusdk.modules.components.TuSdkComponent: the album and avatar
// components show nothing and hand the delegate TuSdkResult.fromPictures().
package org.lasque.tusdk.modules.components;

import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;

public abstract class TuSdkComponent {

    private final TuSdkComponentDelegate mDelegate;

    protected TuSdkComponent(TuSdkComponentDelegate delegate) {
        mDelegate = delegate;
    }

    /** Nothing is shown, so there is nothing to dismiss. */
    public TuSdkComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
        return this;
    }

    /** Calls the delegate later on the main thread; with no picture it is not called, as on cancel. */
    public void showComponent() {
        final TuSdkResult result = TuSdkResult.fromPictures();
        if (result == null) {
            TLog.d("showComponent: no image in the pictures folder");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mDelegate.onComponentFinished(result, null, null);
            }
        });
    }

    public interface TuSdkComponentDelegate {

        void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
    }
}
