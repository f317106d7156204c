// Stand-in for TuSDK's org.lasque.tusdk.impl.components.camera.TuCameraOption. Only the root layout is
// used; the stand-in camera has no filters, album saving or gestures, so the other options have no effect.
package org.lasque.tusdk.impl.components.camera;

public class TuCameraOption {

    private int mRootViewLayoutId;

    public void setRootViewLayoutId(int layoutId) {
        mRootViewLayoutId = layoutId;
    }

    public void setSaveToAlbum(boolean enabled) {
    }

    public void setSaveToTemp(boolean enabled) {
    }

    public void setEnableFilters(boolean enabled) {
    }

    public void setShowFilterDefault(boolean enabled) {
    }

    public void setEnableFilterConfig(boolean enabled) {
    }

    public void setSaveLastFilter(boolean enabled) {
    }

    public void setAutoSelectGroupDefaultFilter(boolean enabled) {
    }

    public void setEnableFiltersHistory(boolean enabled) {
    }

    public void setEnableOnlineFilter(boolean enabled) {
    }

    public void setDisplayFiltersSubtitles(boolean enabled) {
    }

    public void setEnableLongTouchCapture(boolean enabled) {
    }

    public TuCameraFragment fragment() {
        TuCameraFragment fragment = new TuCameraFragment();
        fragment.setRootViewLayoutId(mRootViewLayoutId);
        return fragment;
    }
}
