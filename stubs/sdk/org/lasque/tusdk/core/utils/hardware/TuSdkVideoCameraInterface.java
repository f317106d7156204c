// Stand-in for TuSDK's org.lasque.tusdk.core.utils.hardware.TuSdkVideoCameraInterface (its state enum).
package org.lasque.tusdk.core.utils.hardware;

public interface TuSdkVideoCameraInterface {

    enum CameraState {
        StateStarted
    }
}
