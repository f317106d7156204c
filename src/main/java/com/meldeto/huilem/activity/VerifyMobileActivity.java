/*
 * Collects a mobile number and an SMS verification code, checks the code with the server, then
 * moves on to a registration, password-reset or number-change step chosen by the "module" intent
 * extra. The get-code button sends a request and starts a Timer whose ticks are posted to
 * btnGetCodeHandler, which counts down on the button and locks the number field; handleError and
 * the handler's message 2 undo this. The second submit button checks the code and, on success,
 * calls goToNextPage. That method either opens the next activity with the entered values or, for a
 * number change, sends one more request whose reply is handled by onEventMainThread. Text watchers
 * decide which submit button and which get-code control are visible.
 */
package com.meldeto.huilem.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.v2.CheckVerifyCodeResp;
import com.meldeto.huilem.event.ModifyUserEvent;
import com.meldeto.huilem.json.BaseContent;
import com.meldeto.huilem.json.BaseDomain;
import com.meldeto.huilem.json.CommonContentDataResp;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.utils.FLogUtil;
import com.meldeto.huilem.view.UiUtil;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_verify_mobile)
public class VerifyMobileActivity extends BaseActivity{
    @ViewInject(R.id.et_mobile)
    EditText etMobile;
    @ViewInject(R.id.btn_getcode)
    Button btnGetCode;
    @ViewInject(R.id.et_identifycode)
    EditText etIdentifyCode;
    @ViewInject(R.id.btn_submit)
    Button btnSubmit;
    @ViewInject(R.id.btn_submit2)
    Button btnSubmit2;

    @ViewInject(R.id.container_password)
    View container_password;

    @ViewInject(R.id.et_password)
    EditText et_password;

    @ViewInject(R.id.tv_getcode)
    TextView tvGetCode;

    /**
     * Read from the intent in onCreate and compared with "register", "forgot_password" and
     * "change_mobile" throughout, so it picks the titles, the request flag, the visible fields and
     * the next page.
     */
    String module;
    /**
     * Only passed on, as the "user_type" extra, to RegisterActivity.
     */
    String param;

    /**
     * Intent extra keys that callers use to set module and param.
     */
    public static final String MODULE = "module";
    public static final String PARAM = "param";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        module = getIntent().getStringExtra(MODULE);
        param = getIntent().getStringExtra(PARAM);

        btnGetCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drops clicks while a countdown has the button disabled, so a second request
                // cannot start mid-countdown.
                if (btnGetCode.isEnabled() == false)
                    return;
                String mobile = etMobile.getText().toString();
                String errorStr = null;
                // An empty field and a malformed number get different messages. The pattern needs
                // exactly 11 digits with a leading 1, so "13800000000" passes, while "1380000000"
                // (10 digits) and "23800000000" fail.
                if (etMobile.length() == 0) {
                    errorStr = getResources().getString(R.string.illegal_mobile_required);
                } else if (Pattern.compile("^1[0-9]{10}$").matcher(mobile).matches() == false) {
                    errorStr = getResources().getString(R.string.illegal_mobile);
                }
                if (TextUtils.isEmpty(errorStr) == false) {
                    UiUtil.showToast(errorStr);
                    return;
                }
                // Disabled before the request so a double tap cannot send two requests;
                // handleError or the end of the countdown turns it back on.
                btnGetCode.setEnabled(false);
                showPd();

                String requestData = RequestData.getVerifycodeData(mobile,
                        getVerifyCodeFlag());
                RequestServerData.sendDataCallBack(requestData,
                        new RequestServerData.WsCallBack() {

                            @Override
                            public void onStart() {
                                // The countdown starts when the request starts, not when it
                                // succeeds. The timer fires at once and then every 1000 ms. It
                                // runs on its own thread, so it only posts message 1 and the
                                // handler touches the views. A countdown still running from an
                                // earlier request is cancelled first.
                                if (timer != null) {
                                    timer.cancel();
                                }
                                timer = new Timer();
                                timer.schedule(new TimerTask() {

                                    @Override
                                    public void run() {
                                        btnGetCodeHandler
                                                .sendEmptyMessage(1);
                                    }
                                }, 0, 1000);
                            }

                            @Override
                            public void onSuccess(String data) {
                                cancelPd();
                                // The reply's content type is "get_verify_code", so
                                // onEventMainThread sends it to the get-code branch.
                                onEventMainThread(data);

                            }

                            @Override
                            public void onFail(Exception e) {
                                cancelPd();
                                // A null error code is fine here because the "get_verify_code"
                                // branch of handleError never reads it.
                                handleError("get_verify_code",
                                        getResources()
                                                .getString(
                                                        R.string.info_newwork_invalid),
                                        null);
                            }
                        });
            }
        });

        //mobile ver code
        btnSubmit2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Asks the server to check the mobile and code pair; the next page opens only when
                // it accepts them.
                showPd();
                String requestStr = RequestData.checkVerifyCode(etMobile.getText().toString()
                        , etIdentifyCode.getText().toString());
                RequestServerData.sendDataCallBack(requestStr, new RequestServerData.WsCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        try {
                            Gson gson = new Gson();
                            CheckVerifyCodeResp resp = gson.fromJson(data, CheckVerifyCodeResp.class);
                            CheckVerifyCodeResp.ContentEntity.DataEntity info = resp.getContent().getData();
                            // Result "0" means the code was accepted, "105" gets a fixed message,
                            // and any other result shows the server's own message. Each branch
                            // closes the progress dialog itself.
                            if (info.getResult().equals("0")) {
                                cancelPd();
                                goToNextPage();
                            } else if (info.getResult().equals("105")) {
                                cancelPd();
                                UiUtil.showToast("验证码错误");
                            } else {
                                cancelPd();
                                UiUtil.showToast(info.getMsg());
                            }
                        } catch (Exception e) {
                            FLogUtil.saveErrorLog(e);
                            cancelPd();
                            UiUtil.showToast("出错了");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                        cancelPd();
                        UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
                    }
                });


            }
        });

        // Only "register" shows the password field and watches it, since the register path is the
        // only one that sends a password on.
        if (module.equals("change_mobile")) {
            etMobile.setHint("新手机号");
        } else if (module.equals("register")) {//注册
            container_password.setVisibility(View.VISIBLE);//注册需要设置密码
            //监听密码的输入
            et_password.addTextChangedListener(textWatcher);

            btnSubmit.setText("下一步");
            btnSubmit2.setText("下一步");


        }

        // The same watcher is on both fields (and on the password field for register), so the
        // submit buttons are rechecked whenever any of them changes.
        etIdentifyCode.addTextChangedListener(textWatcher);
        etMobile.addTextChangedListener(textWatcher);

        // Shows the get-code button only when the field holds exactly 11 characters and the text
        // view otherwise. The format itself is checked again on click.
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (etMobile.getText().toString().length() == 11) {
                    tvGetCode.setVisibility(View.GONE);
                    btnGetCode.setVisibility(View.VISIBLE);

                } else {
                    tvGetCode.setVisibility(View.VISIBLE);
                    btnGetCode.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Maps the module to the flag sent with the get-code request: register "1", forgot_password
     * "2", change_mobile "3". Any other module falls back to "1", the same as register.
     */
    private String getVerifyCodeFlag() {
        String flag;
        switch (module) {
            case "register": {
                flag = "1";
                break;
            }
            case "forgot_password": {
                flag = "2";
                break;
            }
            case "change_mobile": {
                flag = "3";
                break;
            }
            default: {
                flag = "1";
                break;
            }
        }
        return flag;
    }


    /**
     * Runs only after the server has accepted the code. Number changes stay on this screen and
     * send another request, while register and forgot_password open a new activity with the
     * values. Any other module does nothing.
     */
    private void goToNextPage(){
        String mobile = etMobile.getText().toString();
        // Checked again here because this method reads the code field directly.
        if (etIdentifyCode.length() == 0) {
            UiUtil.showToast("请输入验证码");
        } else if (module.equals("change_mobile")) {
            // The reply is parsed in onEventMainThread, and a failure is routed to handleError
            // with an empty error code. That code matches none of the mapped values, so the
            // network-error text is shown.
            String requestData = RequestData.getChangeMobileData(mobile,
                    etIdentifyCode.getText().toString());
            RequestServerData.sendDataCallBack(requestData,
                    new RequestServerData.WsCallBack() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String data) {
                            onEventMainThread(data);
                        }

                        @Override
                        public void onFail(Exception e) {
                            handleError("change_mobile", getResources()
                                    .getString(
                                            R.string.info_newwork_invalid),
                                    "");
                        }
                    });
        } else if (module.equals("register")) {
            // Accepts 6 to 16 ASCII letters or digits: "abc123" passes, "abc12" (5 characters) and
            // "abc_123" fail.
            if (Pattern.compile("^[A-Za-z0-9]{6,16}$").matcher(et_password.getText().toString()).matches()==false) {
                String errorStr = "密码必须是6-16位字母和数字的组合";
                UiUtil.showToast(errorStr);
            }else{
                // RegisterActivity gets the mobile, the code, the password and param, presumably
                // so it can finish registration without asking again.
                Intent i = new Intent(this, RegisterActivity.class);
                i.putExtra("user_type", param);
                i.putExtra("mobile", mobile);
                i.putExtra("verifyCode", etIdentifyCode.getText().toString());
                i.putExtra("password",et_password.getText().toString());
                startActivity(i);
            }
        } else if (module.equals("forgot_password")) {
            // The reset screen receives the number and code, not a password.
            Intent i = new Intent(this, ResetPasswordByMobileActivity.class);
            i.putExtra("mobile", mobile);
            i.putExtra("identify_code",
                    etIdentifyCode.getText().toString());
            startActivity(i);
        }
    }

    /**
     * Set by the get-code request's onStart and cancelled when the countdown ends, on an error, or
     * when a new request starts.
     */
    Timer timer = null;
    /**
     * Seconds left on the button. It is reset to 60 only by message 2.
     */
    int remainingSeconds = 60;
    /**
     * Created without a Looper, so it is bound to the thread that builds the activity. Timer ticks
     * arrive here as message 1, and message 2 restores the button and field.
     */
    Handler btnGetCodeHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Each tick decrements before showing the value. The first tick shows "59秒" and
                // the sixtieth shows "0秒", and the sixty-first finds 0, stops the timer and posts
                // message 2. The field and button are disabled again on every tick.
                if (remainingSeconds > 0) {
                    btnGetCode.setText(--remainingSeconds + "秒");
                    btnGetCode.setEnabled(false);

                    etMobile.setTextColor(getResources().getColor(
                            R.color.text_hint));
                    etMobile.setEnabled(false);
                } else {
                    if (timer != null) {
                        timer.cancel();
                    }
                    // Posted rather than handled inline so the reset logic stays in one place,
                    // shared with handleError.
                    sendEmptyMessage(2);
                }
            } else if (msg.what == 2) {
                btnGetCode.setText("获取验证码");
                btnGetCode.setEnabled(true);

                etMobile.setTextColor(Color.parseColor("#000000"));
                etMobile.setEnabled(true);

                if (timer != null) {
                    timer.cancel();
                }
                remainingSeconds = 60;// 重置
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Any module other than register or forgot_password gets the number-change title.
        if (module.equals("register")) {
            setTitle("注册账号");
        } else if (module.equals("forgot_password")) {
            setTitle("忘记密码");
        } else
            setTitle("更换手机");


        // Re-enables the controls on every resume. If a countdown is still running, its next tick
        // disables them again.
        btnGetCode.setEnabled(true);
        etMobile.setTextColor(Color.parseColor("#000000"));
        etMobile.setEnabled(true);

        // Focus and keyboard are delayed 200 ms, presumably to let the window settle after
        // resuming.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                etMobile.requestFocus();
                AndroidUtil.showKeyBoard(etMobile, VerifyMobileActivity.this);

            }
        }, 200);
    }

    /**
     * Parses both the get-code and change-mobile replies into the same generic wrapper and
     * branches on the content type. Other types are ignored.
     */
    public void onEventMainThread(String respJson) {
        Gson gson = new Gson();
        BaseDomain<BaseContent<CommonContentDataResp>> resp = gson.fromJson(
                respJson,
                new TypeToken<BaseDomain<BaseContent<CommonContentDataResp>>>() {
                }.getType());
        // A null parse result is silently ignored; no message or reset follows.
        if (resp == null) {
            return;
        }
        if (resp.getContent().getType().equals("get_verify_code")) {// 获取验证码
            if (resp.getContent().getData().getResult().equals("0") == false) {
                handleError("get_verify_code", resp.getContent().getData()
                        .getMsg(), resp.getContent().getData().getResult());
            } else {
                // Only in dev mode, the success message is copied into the code field.
                if (App.isDevMode)
                    etIdentifyCode.setText(resp.getContent().getData()
                            .getMsg());
            }
        } else if (resp.getContent().getType().equals("change_mobile")) {// 更换手机
            if (resp.getContent().getData().getResult().equals("0") == false) {
                handleError("change_mobile",
                        resp.getContent().getData().getMsg(), resp
                                .getContent().getData().getResult());
            } else {// 修改手机号成功
                // After a successful number change, the new number is stored in ClassUData and a
                // ModifyUserEvent is posted so other screens can refresh. Then the screen closes.
                UiUtil.showToast("修改成功");
                ClassUData.setMobile(etMobile.getText().toString());
                EventBus.getDefault().post(new ModifyUserEvent());
                getSupportFragmentManager().popBackStack();
                finish();
            }

        }

    }

    /**
     * Shows a message for a failed request of the given type. For get_verify_code it also ends the
     * countdown. errorCode is read only for change_mobile, where callers pass a server result or
     * "".
     */
    private void handleError(String type, String errorMessage, String errorCode) {
        // Keeps the toast and the log from showing or concatenating null.
        if (errorMessage == null)
            errorMessage = "";
        if (type.equals("get_verify_code")) {
            if (timer != null) {
                timer.cancel();
            }
            // Resetting through message 2 re-enables the get-code button at once instead of
            // waiting for the countdown.
            btnGetCodeHandler.sendEmptyMessage(2);
            UiUtil.showToast(errorMessage);
            FLogUtil.e("获取验证码失败  " + errorMessage);
        } else if (type.equals("change_mobile")) {
            // Result codes "-1", "-2" and "-3" replace the server message with fixed texts. Any
            // other code keeps the message that was passed in.
            if (errorCode.equals("-1")) {
                errorMessage = "更改手机号码失败";
            } else if (errorCode.equals("-2")) {
                errorMessage = "新手机号码已经被使用";
            } else if (errorCode.equals("-3")) {
                errorMessage = getResources().getString(
                        R.string.info_verifycode_wrong);
            }
            UiUtil.showToast(errorMessage);
            FLogUtil.e("手机变更失败  " + errorMessage);
        } else {
            UiUtil.showToast("操作执行失败");
            FLogUtil.e("respJson解析失败");
        }
    }


    /**
     * Shows btnSubmit2, the button with the check-code listener, only when all required fields are
     * non-empty and shows btnSubmit otherwise. It only checks lengths; format checks happen later.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            boolean flag;
            if (etMobile.length() > 0 && etIdentifyCode.length() > 0) {
                flag = true;
            } else {
                flag = false;
            }
            // For register, the password must also be non-empty. For example, a mobile and code
            // with an empty password still shows btnSubmit.
            if (module.equals("register")) {
                if (flag == true && et_password.length() > 0) {
                    flag = true;
                } else {
                    flag = false;
                }
            }
            if (flag) {
                btnSubmit.setVisibility(View.GONE);
                btnSubmit2.setVisibility(View.VISIBLE);
            } else {
                btnSubmit.setVisibility(View.VISIBLE);
                btnSubmit2.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
