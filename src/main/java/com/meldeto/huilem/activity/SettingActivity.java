/*
 * Settings screen that shows the user's mobile number, opens the change-mobile, change-password,
 * about and share flows, and confirms logout. The push toggle starts from the stored push flag,
 * and each toggle by the user sends a set-push-flag request. On success the new flag is stored in
 * ClassUData. A refusal, an unparsable reply or a network failure calls revert, which sets
 * checkCanceled around setChecked so the switch moves back without sending another request. A
 * button that opens TestActivity is shown only in dev mode, and a ModifyUserEvent refreshes the
 * shown number.
 */
package com.meldeto.huilem.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.BaseDao;
import com.meldeto.huilem.domain.v2.SetPushFlagResp;
import com.meldeto.huilem.event.ModifyUserEvent;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.view.SharedDialog;
import com.meldeto.huilem.view.UiUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_changemobile)
    TextView tvChangeMobile;
    @ViewInject(R.id.tv_changepassword)
    TextView tvChangePassword;
    @ViewInject(R.id.rj_share)
    TextView rjShare;
    @ViewInject(R.id.tv_about)
    TextView tvAbout;
    @ViewInject(R.id.tv_quit)
    TextView tvQuit;

    /**
     * Filled from ClassUData by bindData, both in onCreate and on each ModifyUserEvent.
     */
    @ViewInject(R.id.tv_mobile)
    TextView tvMobile;
    /**
     * Shown and wired only when App.isDevMode is set, decided again on every onResume.
     */
    @ViewInject(R.id.bt_test)
    Button btTest;


    //控制复选框的是否为用户主动触发的改变
    private boolean checkCanceled = false;
    /**
     * Looked up with findViewById in onCreate rather than injected like the views above.
     */
    private ToggleButton pushSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        tvChangeMobile.setOnClickListener(this);
        tvChangePassword.setOnClickListener(this);
        rjShare.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvQuit.setOnClickListener(this);

        // Fills the number before the switch is set up, so the screen opens with the stored
        // mobile.
        bindData();

        pushSwitch = (ToggleButton) findViewById(R.id.switch_push);
        // Only the stored flag "1" starts the switch on; any other value, such as "0", starts it
        // off. onSuccess stores pushFlag + "", so a 1 is kept as "1" and matches this check on the
        // next visit.
        if (ClassUData.getPushflag().equals("1")) {
            pushSwitch.setChecked(true);
        } else {
            pushSwitch.setChecked(false);
        }
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While revert is moving the switch back, checkCanceled is true and the change is
                // ignored, so a rollback never sends a request of its own.
                if (checkCanceled) return;
                if (!isChecked) {
                    // setChecked with the state the switch already holds does not fire this
                    // listener again, so no second request goes out; the request then asks for
                    // push off (0).
                    pushSwitch.setChecked(false);
                    commonWebRequest(0);
                } else {
                    if (!checkCanceled) {
                        pushSwitch.setChecked(true);
                        commonWebRequest(1);
                    }
                    checkCanceled = false;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * pushFlag is the state the user just chose, 1 for on and 0 for off. The callbacks reuse it
     * either to store it as the new flag or to pass it to revert.
     */
    void commonWebRequest(final int pushFlag) {
        String json = RequestData.setPushFlag(pushFlag);
        RequestServerData.sendDataCallBack(json,
                new RequestServerData.WsCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            Gson gson = new Gson();
                            SetPushFlagResp setPushFlagResp = gson.fromJson(result, SetPushFlagResp.class);
                            // A result of "0" in content.data.result means the server accepted the
                            // change; any other value shows the server's msg and reverts. If the
                            // reply lacks one of these levels, the exception lands in the catch
                            // below, which also reverts.
                            if (setPushFlagResp.getContent().getData().getResult().equals("0")) {
                                UiUtil.showToast("设置成功");
                                // The flag is stored only after the server confirms, so ClassUData
                                // never holds a state the server refused.
                                ClassUData.setPushflag(pushFlag + "");
                            } else {
                                UiUtil.showToast("设置失败," + setPushFlagResp.getContent().getData().getMsg());
                                revert(pushFlag);
                            }
                        }catch (Exception e){
                            UiUtil.showToast("设置失败");
                            revert(pushFlag);
                        }
                    }

                    @Override
                    public void onFail(Exception ex) {
                        // Keeps the base callback's failure handling, then puts the switch back.
                        super.onFail(ex);
                        revert(pushFlag);
                    }
                });
    }


    /** 设置失败时开关回到原状态，不再发请求 */
    void revert(int pushFlag) {
        // Example: pushFlag 1 means the user turned push on and the request failed, so
        // setChecked(false) runs; pushFlag 0 gives setChecked(true). checkCanceled is true only
        // across that one call, so the listener returns early and then normal toggling resumes.
        checkCanceled = true;
        pushSwitch.setChecked(pushFlag != 1);
        checkCanceled = false;
    }

    private void bindData() {
        this.tvMobile.setText(ClassUData.getMobile());
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle("设置");
        // The click listener is set again on every resume, and in release mode the button is GONE
        // so it takes no space.
        if (App.isDevMode) {
            btTest.setVisibility(View.VISIBLE);
            btTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SettingActivity.this, TestActivity.class));
                }
            });
        } else {
            btTest.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_changemobile:
                Intent intent = new Intent(this, VerifyMobileActivity.class);
                intent.putExtra("module", "change_mobile");
                startActivity(intent);
                break;
            case R.id.tv_changepassword:
                startActivity(new Intent(this, ResetPasswordByPasswordActivity.class));
                break;
            case R.id.rj_share:
                new SharedDialog().showSharedDialog(this, null);
                break;
            //注销或切换账号
            case R.id.tv_quit:
                // Cancel only closes the dialog; confirm hands the logout to BaseDao.logout with
                // this activity.
                final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("注销或切换其他帐号登录!").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BaseDao.logout(SettingActivity.this);
                    }
                }).create();
                dialog.show();
                // Colors are set after show() because AlertDialog creates its buttons only when
                // shown; before that getButton returns null.
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(this.getResources().getColor(R.color.blue_main));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(this.getResources().getColor(R.color.blue_main));
                break;
        }
    }

    /**
     * Rebinds the mobile number whenever a ModifyUserEvent is delivered on the main thread.
     */
    @Override
    public void onEventMainThread(ModifyUserEvent event) {
        bindData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is also passed to UMShareAPI, so results from share flows started on this
        // screen reach the share SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
