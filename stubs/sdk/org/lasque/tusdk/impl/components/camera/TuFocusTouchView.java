// Stand-in for TuSDK's org.lasque.tusdk.impl.components.camera.TuFocusTouchView.
package org.lasque.tusdk.impl.components.camera;

public class TuFocusTouchView {

    /** The stand-in camera has no focus view: 0. */
    public static int getLayoutId() {
        return 0;
    }
}
