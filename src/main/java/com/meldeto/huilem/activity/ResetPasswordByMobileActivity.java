/*
 * Final step of a phone-based password reset. The phone number and verification code arrive as
 * intent extras under MOBILE and IDENTIFY_CODE. Tapping submit checks the new password's length,
 * sends a forgotPassword request and maps the server's result code to a toast. On success it opens
 * LoginActivity.
 */
package com.meldeto.huilem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.v2.ForgotPasswordResp;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.view.UiUtil;

public class ResetPasswordByMobileActivity extends BaseActivity {

    /**
     * Extra keys a caller must set. If they are missing, the fields stay null and are passed to
     * the request as they are.
     */
    public static final String MOBILE = "mobile";
    public static final String IDENTIFY_CODE = "identify_code";

    String mobile;
    String identifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_by_mobile);

        mobile = this.getIntent().getStringExtra(MOBILE);
        identifyCode = this.getIntent().getStringExtra(IDENTIFY_CODE);

        setTitle("设置密码");

        final EditText etNewPassword = (EditText) findViewById(R.id.et_pwd_new);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPassword = etNewPassword.getText().toString();
                // The length must be 6 to 16 inclusive with no trimming. For example, 5 characters
                // gives the illegal_password toast and 16 characters is sent.
                if (newPassword.length() >= 6 && newPassword.length() <= 16) {
                    String requestContent = RequestData.forgotPassword(mobile, identifyCode, newPassword);
                    RequestServerData.sendDataCallBack(requestContent, new RequestServerData.WsCallBack() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String data) {
                            Gson gson = new Gson();
                            ForgotPasswordResp resp = gson.fromJson(data, ForgotPasswordResp.class);
                            ForgotPasswordResp.ContentEntity.DataEntity dataEntity = resp.getContent().getData();
                            // "0" means success, "-2" means no such user and "-3" means a wrong
                            // verification code. Any other value gives a generic failure toast.
                            // This screen is not finished here; LoginActivity is started on top of
                            // it.
                            if (dataEntity.getResult().equals("0")) {
                                UiUtil.showToast("密码修改成功");
                                startActivity(new Intent(ResetPasswordByMobileActivity.this, LoginActivity.class));
                            } else if (dataEntity.getResult().equals("-2")) {
                                UiUtil.showToast("无此用户");
                            } else if (dataEntity.getResult().equals("-3")) {
                                UiUtil.showToast(getResources().getString(R.string.info_verifycode_wrong));
                            } else {
                                UiUtil.showToast("密码修改失败");
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            // Transport failures show the shared network-invalid message.
                            UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
                        }
                    });
                } else {
                    UiUtil.showToast(getResources().getString(R.string.illegal_password));
                }
            }
        });
    }
}
