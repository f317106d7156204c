// Stand-in for TuSDK's org.lasque.tusdk.core.TuSdk. Its still camera shows no preview; each capture
// takes the picture from TuSdkResult.fromPictures().
package org.lasque.tusdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraInterface;
import org.lasque.tusdk.core.utils.hardware.TuSdkVideoCameraInterface;
import org.lasque.tusdk.core.utils.image.BitmapHelper;

public class TuSdk {

    /**
     * appKey is ignored here, while TuSDK's init uses it to set up the SDK.
     */
    public static void init(Context context, String appKey) {
        TuSdkContext.sContext = context.getApplicationContext();
    }

    /**
     * Context, facing and holder are ignored here; TuSDK opens that camera and shows its preview
     * in the holder.
     */
    public static TuSdkStillCameraInterface camera(Context context, int facing, RelativeLayout holder) {
        return new StillCamera();
    }

    /** Reports to its listener on the main thread, and only while started. */
    private static class StillCamera implements TuSdkStillCameraInterface {

        private final Handler mMain = new Handler(Looper.getMainLooper());
        private TuSdkStillCameraListener mListener;
        private boolean mStarted;

        @Override
        public void setCameraListener(TuSdkStillCameraListener listener) {
            mListener = listener;
        }

        @Override
        public void setFocusTouchView(int layoutId) {
        }

        @Override
        public void startCameraCapture() {
            mStarted = true;
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    if (mStarted && mListener != null) {
                        mListener.onStillCameraStateChanged(StillCamera.this, TuSdkVideoCameraInterface.CameraState.StateStarted);
                    }
                }
            });
        }

        @Override
        public void release() {
            mStarted = false;
        }

        @Override
        public void rotateCamera() {
        }

        @Override
        public void captureImage() {
            final TuSdkResult result = mStarted ? TuSdkResult.fromPictures() : null;
            if (result == null) {
                TLog.d("captureImage: camera not started or no image in the pictures folder");
                return;
            }
            result.image = BitmapHelper.getBitmap(result.imageFile);
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    if (mStarted && mListener != null) {
                        mListener.onStillCameraTakedPicture(StillCamera.this, result);
                    }
                }
            });
        }

        @Override
        public boolean canSupportFlash() {
            // Fixed false here, whereas TuSDK reports whether the camera has a flash.
            return false;
        }

        @Override
        public void setFlashMode(String flashMode) {
        }
    }
}
