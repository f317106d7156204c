// Stand-in for TuSDK's org.lasque.tusdk.impl.components.camera.TuCameraFragment: once its view is up
// it "captures" TuSdkResult.fromPictures() and hands it to the delegate.
package org.lasque.tusdk.impl.components.camera;

import android.view.ViewGroup;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public class TuCameraFragment extends TuFragment {

    private TuCameraFragmentDelegate mDelegate;

    public void setDelegate(TuCameraFragmentDelegate delegate) {
        mDelegate = delegate;
    }

    /** No progress hub is shown. */
    public void hubDismissRightNow() {
    }

    @Override
    protected void loadView(ViewGroup view) {
    }

    @Override
    protected void viewDidLoad(ViewGroup view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                capture();
            }
        });
    }

    /** Without a picture or a delegate the camera closes; the delegate closes it otherwise. */
    private void capture() {
        TuSdkResult result = TuSdkResult.fromPictures();
        if (result == null || mDelegate == null) {
            if (mDelegate != null) {
                mDelegate.onComponentError(this, null, new Error("no image in the pictures folder"));
            }
            dismissActivityWithAnim();
        } else if (!mDelegate.onTuCameraFragmentCapturedAsync(this, result)) {
            mDelegate.onTuCameraFragmentCaptured(this, result);
        }
    }

    public interface TuCameraFragmentDelegate {

        void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

        boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);

        void onTuAlbumDemand(TuCameraFragment fragment);

        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
    }
}
