// Stand-in for TuSDK's org.lasque.tusdk.impl.activity.TuFragment: its view is the root layout (an empty
// FrameLayout when it has none), handed to loadView and then to viewDidLoad.
package org.lasque.tusdk.impl.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class TuFragment extends Fragment {

    private int mRootViewLayoutId;
    private ViewGroup mRootView;
    private boolean mPause;

    public void setRootViewLayoutId(int layoutId) {
        mRootViewLayoutId = layoutId;
    }

    protected abstract void loadView(ViewGroup view);

    protected abstract void viewDidLoad(ViewGroup view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = mRootViewLayoutId != 0
                ? (ViewGroup) inflater.inflate(mRootViewLayoutId, container, false)
                : new FrameLayout(getActivity());
        loadView(mRootView);
        viewDidLoad(mRootView);
        return mRootView;
    }

    public View getViewById(int id) {
        return mRootView.findViewById(id);
    }

    public void showViewIn(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mPause = true;
    }

    public boolean isFragmentPause() {
        return mPause;
    }

    /** Closes the host activity. */
    public void dismissActivityWithAnim() {
        // Finishes with no exit animation, unlike TuSDK, which animates the dismissal.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
