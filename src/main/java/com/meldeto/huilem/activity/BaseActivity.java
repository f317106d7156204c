package com.meldeto.huilem.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meldeto.huilem.R;
import com.meldeto.huilem.event.ExitEvent;
import com.meldeto.huilem.event.ModifyUserEvent;

import de.greenrobot.event.EventBus;

/**
 * Activity基类
 * Registered with EventBus from onCreate to onDestroy, so events reach stopped screens too.
 */
public class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    public ProgressDialog sPd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sPd = new ProgressDialog(this);
        sPd.setMessage("请稍候...");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Up is on by default; screens without an action bar get null here.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            hideInput();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 处理请求中动画
     */
    protected void showPd() {
        sPd.show();
    }

    protected void cancelPd() {
        sPd.cancel();
    }

    /**
     * 隐藏键盘
     */
    public void hideInput() {
        if (getCurrentFocus() != null) {
            hideInput(getCurrentFocus());
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void setAlertDialogButtonColor(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.blue_main));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.blue_main));
    }

    /**
     * 退出应用：所有界面关闭
     */
    public void onEventMainThread(ExitEvent event) {
        finish();
    }

    /**
     * 用户信息修改，需要刷新的界面覆盖此方法
     */
    public void onEventMainThread(ModifyUserEvent event) {
    }
}
