// Stand-in for TuSDK's org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraInterface.
package org.lasque.tusdk.core.utils.hardware;

import org.lasque.tusdk.core.TuSdkResult;

public interface TuSdkStillCameraInterface {

    void setCameraListener(TuSdkStillCameraListener listener);

    void setFocusTouchView(int layoutId);

    void startCameraCapture();

    void release();

    void rotateCamera();

    void captureImage();

    boolean canSupportFlash();

    void setFlashMode(String flashMode);

    interface TuSdkStillCameraListener {

        void onStillCameraStateChanged(TuSdkStillCameraInterface camera, TuSdkVideoCameraInterface.CameraState state);

        void onStillCameraTakedPicture(TuSdkStillCameraInterface camera, TuSdkResult result);
    }
}
