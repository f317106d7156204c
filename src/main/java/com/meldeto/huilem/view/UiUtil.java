/*
 * Shows short toasts from any thread through the application context and handler held by App, plus
 * two helpers that load fixed messages from string resources.
 */
package com.meldeto.huilem.view;

import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.meldeto.huilem.App;
import com.meldeto.huilem.R;

public class UiUtil
{
    /**
     * Off the main thread it reposts itself through App.mHandler and returns, so the repeated call
     * takes the toast path instead.
     */
    public static void showToast(final String msg)
    {
        // Upload failures can report from the upload library's thread: the toast goes to the
        // main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            App.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                }
            });
            return;
        }
        Toast toast = Toast.makeText(App.mContext, msg, Toast.LENGTH_SHORT);

        // Centers the toast, then lifts it 200 pixels above the middle of the screen.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, -200);

        toast.show();
    }

    public static void showUnhandledException()
    {
        String msg = App.mContext.getResources().getString(R.string.info_unhandled_exception);

        showToast(msg);
    }

    public static void showInvalidNetworkToast()
    {
        String msg = App.mContext.getResources().getString(R.string.info_newwork_invalid);

        showToast(msg);
    }
}
