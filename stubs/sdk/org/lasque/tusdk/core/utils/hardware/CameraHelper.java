// Stand-in for TuSDK's org.lasque.tusdk.core.utils.hardware.CameraHelper.
package org.lasque.tusdk.core.utils.hardware;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Camera;

public class CameraHelper {

    /** Shows an alert and returns true when the device has no camera. */
    public static boolean showAlertIfNotSupportCamera(Context context) {
        if (cameraCounts() > 0) {
            return false;
        }
        new AlertDialog.Builder(context).setMessage("该设备不支持相机").setPositiveButton(android.R.string.ok, null).show();
        return true;
    }

    public static int cameraCounts() {
        return Camera.getNumberOfCameras();
    }
}
