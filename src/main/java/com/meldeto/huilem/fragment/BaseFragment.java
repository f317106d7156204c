/*
 * Shared base for fragments: onCreate caches the host as Context and BaseActivity, makes its
 * window bars translucent on API 19 and up, enables the options menu, builds a progress dialog and
 * registers on the default EventBus, which onDestroy reverses. Subclasses get title helpers over
 * the host's action bar, showPd and cancelPd for a wait dialog, and hideInput. hideInput runs on
 * pause and on the home button, which pops the back stack or finishes the activity.
 */
package com.meldeto.huilem.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.meldeto.huilem.activity.BaseActivity;
import com.meldeto.huilem.event.ExitEvent;

import de.greenrobot.event.EventBus;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    protected Toolbar toolbar;
    /**
     * Host cast once in onCreate; a host that is not a BaseActivity throws ClassCastException
     * there.
     */
    protected BaseActivity baseActivity;
    protected ProgressDialog sPd;

    protected Context mContext;

    //用于fragment传递信息
    public static final String BUNDLE = "bundle";

    //班级id
    public final static String CLASS_ID = "class_id";
    public final static String NOTICE_ID = "notice_id";

    //消息、通知或作业
    public final static String READED = "readed";
    public final static String UNREAD = "unread";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();


        // The translucent status and navigation flags exist from API 19; they change the whole
        // activity window, not just this fragment.
        if (Build.VERSION.SDK_INT >= 19) {

            Window window = getActivity().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }

        // Without it onOptionsItemSelected is not called, so the home handling below would never
        // run.
        setHasOptionsMenu(true);

        baseActivity = (BaseActivity) getActivity();
        sPd = new ProgressDialog(getActivity());

        // This EventBus rejects subscribers with no onEvent methods; onEventMainThread(ExitEvent)
        // below gives every subclass one, so registration succeeds.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the concrete subclass name, showing which screen resumed.
        String name = this.getClass().getName();
        Log.i("class_name", name);
    }

    private void initToolBar() {
    }

    /**
     * 设置标题
     */
    protected void setTitle(CharSequence title) {
        // Failures such as a missing action bar are printed and swallowed, not thrown.
        try {
            baseActivity.getSupportActionBar().setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取标题
     */
    protected String getTitle() {
        // Unguarded: throws if there is no action bar or the title is not a String.
        return (String) baseActivity.getSupportActionBar().getTitle();
    }

    /**
     * 设置二级标题
     */
    protected void setSubTitle(CharSequence title) {
    }

    /**
     * 获取二级标题
     */
    protected String getSubTitle() {
        return (String) baseActivity.getSupportActionBar().getSubtitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                hideInput();
                // An empty back stack means this is the first screen, so home closes the activity.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 处理请求中动画
     */
    protected void showPd() {
        if (sPd != null) {
            sPd.setMessage("请稍候...");
            sPd.show();
        }
    }

    protected void cancelPd() {
        if (sPd != null) {
            sPd.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate so the bus drops this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the keyboard from staying open over the next screen.
        hideInput();
    }

    /**
     * 隐藏键盘
     */
    protected void hideInput() {
        if (isAdded()) {
            InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides via the focused view's window token; with no focused view nothing happens.
            if (imm.isActive() && getActivity() != null && getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * 隐藏键盘
     */
    protected void hideInput(View view) {
        if (isAdded()) {
            InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && getActivity() != null && getActivity().getCurrentFocus() != null) {
                // Uses the given view's token, but still does nothing unless some view has focus.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Empty default for ExitEvent, delivered on the main thread; subclasses override it to react.
     */
    public void onEventMainThread(ExitEvent event) {
    }

}
