/*
 * Lets a signed-in user change their password. xUtils annotations bind the layout, the two
 * EditText fields and the submit click, and x.view().inject(this) in onCreate performs that
 * binding, so it must run before the fields are used. Submitting checks the input on the device
 * against the stored password, then sends a change request and updates the stored password only
 * when the server returns "0".
 */
package com.meldeto.huilem.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.json.BaseContent;
import com.meldeto.huilem.json.BaseDomain;
import com.meldeto.huilem.json.CommonContentDataResp;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.FLogUtil;
import com.meldeto.huilem.view.UiUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is set by injection instead of setContentView.
 */
@ContentView(R.layout.activity_reset_passwowrd_by_password)
public class ResetPasswordByPasswordActivity extends BaseActivity {

    @ViewInject(R.id.et_pwd_current)
    EditText etCurrentPwd;
    @ViewInject(R.id.et_pwd_new)
    EditText etNewPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the layout, the fields and the @Event handler are not bound.
        x.view().inject(this);
        setTitle("修改密码");


    }

    /**
     * Bound to the submit button by injection, so it may stay private.
     */
    @Event(R.id.btn_submit)
    private void btnSubmitClicked(View v) {
        String currentPwd = etCurrentPwd.getText().toString();
        String newPwd = etNewPwd.getText().toString();
        // The checks run in order. Example: stored "abc123", current "abc123", new "" passes the
        // first two checks and stops at the empty check. Unlike the phone reset there is no length
        // range.
        if (!currentPwd.equals(ClassUData.getPassWord())) {
            UiUtil.showToast("当前密码输入有误!");
        } else if (currentPwd.equals(newPwd)) {
            UiUtil.showToast("新密码不能与当前密码一致");
        } else if (newPwd.length() == 0) {
            UiUtil.showToast("请设置新密码");
        } else {
            String data = RequestData.getChangePasswordData(currentPwd, newPwd);
            RequestServerData.sendDataCallBack(data, new RequestServerData.WsCallBack() {
                @Override
                public void onStart() {

                }


                @Override
                public void onSuccess(String data) {
                    Gson gson = new Gson();
                    // TypeToken keeps the nested generic types so Gson can fill
                    // CommonContentDataResp.
                    BaseDomain<BaseContent<CommonContentDataResp>> baseDomain = gson.fromJson(
                            data,
                            new TypeToken<BaseDomain<BaseContent<CommonContentDataResp>>>() {
                            }.getType());

                    FLogUtil.i(baseDomain.getContent().getData().getMsg() + "---" + baseDomain.getContent().getData().getResult());
                    String result = baseDomain.getContent().getData().getResult();

                    // "0" is success and "3" means the server rejected the current password.
                    // Anything else gives a generic failure toast.
                    if (result.equals("0")) {
                        UiUtil.showToast("密码修改成功");
                        // The stored password is updated only after the server accepts it, to the
                        // value that was sent.
                        ClassUData.setPassWord(newPwd);
                        // Leaves the screen only on success; on a failure the user stays to try
                        // again.
                        onBackPressed();
                    } else if (result.equals("3")) {
                        UiUtil.showToast("当前密码输入有误!");
                    } else {
                        UiUtil.showToast("密码修改失败!");
                    }
                }

                @Override
                public void onFail(Exception e) {
                    // Network errors leave the stored password unchanged.
                    UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
                }
            });
        }
    }
}
