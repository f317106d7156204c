/*
 * Registration screen that collects a name, an optional avatar and, for teachers, a school and
 * region, then submits them with the mobile, password, verification code and user type passed in
 * the Intent. onCreate reads those extras, initView binds the views, and initListener wires the
 * listeners and starts a background thread that fills the shared region lists; the Handler then
 * loads them into the picker. Picking an avatar crops it, previews it from a local file and
 * uploads it to Qiniu, and the upload callback sets photoPath. validate swaps the two submit
 * buttons as fields change, and reg and requestServer send the request and route the user on the
 * reply.
 */
package com.meldeto.huilem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.UserInfoDao;
import com.meldeto.huilem.domain.db.UserInfo;
import com.meldeto.huilem.event.ExitRegOrLoginEvent;
import com.meldeto.huilem.json.BaseContent;
import com.meldeto.huilem.json.BaseDomain;
import com.meldeto.huilem.json.RegisterContentDataResp;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.utils.StaticValues;
import com.meldeto.huilem.utils.pickerview.RegionInfo;
import com.meldeto.huilem.utils.pickerview.dao.RegionDAO;
import com.meldeto.huilem.utils.pickerview.view.OptionsPickerView;
import com.meldeto.huilem.view.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.image.BitmapHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAvatarComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate; USER_TYPE must be present because userType is
     * dereferenced with equals() in initView, initListener and validate without a null check.
     */
    public static final String MOBILE = "mobile";
    public static final String PASSWORD = "password";
    public static final String USER_TYPE = "user_type";
    public static final String VERIFYCODE = "verifyCode";
    EditText mEtUserName;
    private String userName;
    private String userType;
    private String mobile;
    private String password;
    private String verifyCode;
    private String photoPath;
    /**
     * Preview options for the avatar: auto-rotate, corner radius 8, and the default head image
     * both while loading and when loading fails.
     */
    ImageOptions options = new ImageOptions.Builder().setAutoRotate(true).setRadius(8).setLoadingDrawableId(R.mipmap.child_default_head).setFailureDrawableId(R.mipmap.child_default_head)
            .build();
    OptionsPickerView pvOptions;
    View container_photo;
    TextView tv_area;
    TextView tv_prompt;
    ImageView ivPhoto;
    ImageView clearNameImageView;
    EditText et_school;
    LinearLayout ll_teacher;
    LinearLayout rootView;

    View btnSubmit;
    View btnSubmit2;

    /**
     * Region names taken from the picker selection; they stay null until the user picks an area
     * and are sent as they are in the register request.
     */
    String province = null;
    String city = null;
    String county = null;
    /**
     * Runs on the main thread once the loader thread posts; msg.what is never read, so any message
     * triggers the picker setup. It also re-enables tv_area, which initListener disables so the
     * picker cannot open before its data is set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pvOptions.setPicker(item1, item2, item3, true);
            // 设置三级联动效果
            pvOptions.setCyclic(true, false, false);
            // 设置默认选中的三级项目
            pvOptions.setSelectOptions(0, 0, 0);
            tv_area.setClickable(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // All four extras are stored in fields so requestServer can send them later without
        // touching the Intent again.
        userType = getIntent().getStringExtra(USER_TYPE);
        mobile = getIntent().getStringExtra(MOBILE);
        verifyCode = getIntent().getStringExtra(VERIFYCODE);
        password = getIntent().getStringExtra(PASSWORD);
        // initView must run first: every listener in initListener is attached to a view that
        // initView looks up.
        initView();
        initListener();
    }

    /**
     * Wires every listener, starts the region loader and sets the initial clickability and
     * visibility; it depends on the fields filled by initView.
     */
    void initListener() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
            }
        });
        // The picker is created before the loader thread starts, so the Handler never finds
        // pvOptions null when it fills it.
        pvOptions = new OptionsPickerView(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println(System.currentTimeMillis());
                // The lists are shared by every screen, so the check and the load run under one
                // lock: a screen opened during a load waits for it instead of taking half-filled
                // lists.
                synchronized (item2) {
                    // item2 and item3 are created at class load and are never null here, so this
                    // check really asks whether item1 was loaded by an earlier screen; if so the
                    // database queries are skipped.
                    if (item1 != null && item2 != null && item3 != null) {
                        handler.sendEmptyMessage(291);
                    } else {
                        // The three lists are index-aligned: item2.get(i) holds the children of
                        // item1.get(i), and item3.get(i).get(j) holds the children of
                        // item2.get(i).get(j). For example, if the province at index 2 has 5
                        // children, item2.get(2) has 5 entries and item3.get(2) has 5 lists.
                        item1 = RegionDAO.getProvencesOrCity(1);
                        for (RegionInfo info1 : item1) {
                            ArrayList<RegionInfo> q = RegionDAO.getProvencesOrCityOnParent(info1.getId());
                            item2.add(q);
                        }
                        for (ArrayList<RegionInfo> item2s : item2) {
                            ArrayList<ArrayList<RegionInfo>> qq = new ArrayList<ArrayList<RegionInfo>>();
                            for (RegionInfo item2ss : item2s) {
                                ArrayList<RegionInfo> q = RegionDAO.getProvencesOrCityOnParent(item2ss.getId());
                                qq.add(q);
                            }
                            item3.add(qq);
                        }
                        handler.sendEmptyMessage(291);
                    }
                }

            }
        }).start();

        pvOptions.setTitle("选择地区");
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The three picker indices address the aligned lists directly. The names are
                // joined with no separator, so "A", "B" and "C" show as "ABC"; validate is then
                // called because the teacher check reads the length of tv_area.
                province = item1.get(options1).getPickerViewText();
                city = item2.get(options1).get(option2).getPickerViewText();
                county = item3.get(options1).get(option2).get(options3).getPickerViewText();
                tv_area.setText(province + city + county);
                validate();
            }
        });

        tv_area.setOnClickListener(new View.OnClickListener() { // 区域选择

            @Override
            public void onClick(View v) {
                hideInput();
                pvOptions.show();
            }
        });
        // This runs on the main thread, while the Handler can only act after initListener returns,
        // so the re-enable in handleMessage always comes after this disable.
        tv_area.setClickable(false);
        container_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
                // Takes the first image source present, in this order: a file, then the path from
                // the album info, then the in-memory bitmap. If none is present it shows a toast
                // and bitmap stays null.
                TuSdkComponent.TuSdkComponentDelegate callBack = new TuSdkComponent.TuSdkComponentDelegate() {
                    @Override
                    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                        TLog.d("onEditMultipleComponentReaded: %s | %s", result, error);
                        Bitmap bitmap = null;
                        if (result.imageFile != null)
                            bitmap = BitmapHelper.getBitmap(result.imageFile);
                        else if (result.imageSqlInfo != null)
                            bitmap = BitmapHelper.getBitmap(new File(result.imageSqlInfo.path));
                        else if (result.image != null)
                            bitmap = result.image;
                        else {
                            UiUtil.showToast("摄像头拍照失败，请重试");
                        }
                        // The saved copy serves both the local preview and the upload.
                        File file = AndroidUtil.saveBitmap(bitmap);
                        if (file != null) {
                            // The preview binds to the local file. photoPath takes only the remote
                            // address from the upload callback, so reg() never sends a local path.
                            x.image().bind(ivPhoto, file.getAbsolutePath(), options);
                        }
                        //上传到七牛
                        App.initQiniu();
                        UploadManager uploadManager = new UploadManager(RequestServerData.uploadConfig());
                        // A random UUID key gives each upload its own object name. On success
                        // photoPath becomes domain + "/" + key, for example "d" and "k" give
                        // "d/k"; a failed upload leaves photoPath at its earlier value, which is
                        // null or the address from a previous upload.
                        String key = "" + UUID.randomUUID();
                        String token = ClassUData.getQiniuToken();
                        uploadManager.put(file, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                boolean isSuccess = info.isOK();
                                if (isSuccess) {
                                    photoPath = ClassUData.getQiniuDomain() + "/" + key;
                                }
                            }
                        }, null);
                    }
                };
                // The crop result is kept only as a temp file that the component removes itself,
                // is not saved to the album, and the component closes once it reports a result.
                TuAvatarComponent component = TuSdkGeeV1.avatarCommponent(RegisterActivity.this, callBack);
                component.componentOption().editTurnAndCutOption().setSaveToAlbum(false);
                component.componentOption().editTurnAndCutOption().setSaveToTemp(true);
                component.componentOption().editTurnAndCutOption().setAutoRemoveTemp(true);
                component.setAutoDismissWhenCompleted(true).showComponent();
            }
        });
        // Rechecks the submit buttons after every edit of the name.
        mEtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validate();
            }
        });
        // Clearing the text fires afterTextChanged on the name field, so validate runs and shows
        // the inactive button again.
        clearNameImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtUserName.setText("");
            }
        });
        et_school.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validate();
            }
        });
        // Parents register without the school and region, so the prompt tied to those fields is
        // hidden.
        if (userType.equals(StaticValues.PARENTS)) {
            tv_prompt.setVisibility(View.GONE);
        }
    }

    /**
     * Only btnSubmit2 has a click listener (set in initView), so showing it enables submit and
     * showing btnSubmit disables it. Teachers need name, school and area filled; other user types
     * need only the name. Lengths are untrimmed, so a name of spaces passes here and is rejected
     * later by reg().
     */
    void validate() {
        if (userType.equals(StaticValues.TEACHER)) {
            if (mEtUserName.length() > 0 && et_school.length() > 0 && tv_area.length() > 0) {
                btnSubmit.setVisibility(View.GONE);
                btnSubmit2.setVisibility(View.VISIBLE);
            } else {
                btnSubmit.setVisibility(View.VISIBLE);
                btnSubmit2.setVisibility(View.GONE);
            }
        } else {
            if (mEtUserName.length() > 0) {
                btnSubmit.setVisibility(View.GONE);
                btnSubmit2.setVisibility(View.VISIBLE);
            } else {
                btnSubmit.setVisibility(View.VISIBLE);
                btnSubmit2.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        mEtUserName = (EditText) findViewById(R.id.reg_teacher_et_name);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        et_school = (EditText) findViewById(R.id.et_school);
        ll_teacher = (LinearLayout) findViewById(R.id.ll_teacher);
        rootView = (LinearLayout) findViewById(R.id.rootview);
        // For parents the whole teacher block is hidden, so the school field stays empty and
        // validate's teacher branch never applies.
        if (userType.equals(StaticValues.PARENTS)) {// 家长隐藏学校和任教学校
            ll_teacher.setVisibility(View.GONE);
        }
        container_photo = findViewById(R.id.container_photo);
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit2 = findViewById(R.id.btn_submit2);
        btnSubmit2.setOnClickListener(new View.OnClickListener() { // 注册
                    @Override
                    public void onClick(View v) {
                        reg();
                    }
                }
        );
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        clearNameImageView = (ImageView) findViewById(R.id.iv_clear_name);
    }


    private void reg() {
        // The name is trimmed before checking: an empty result gives the too-short message and
        // more than 20 characters gives the too-long one, so a 21-character name is refused before
        // any request is sent.
        userName = mEtUserName.getText().toString().trim();
        // 验证姓名输入
        String errorStr = null;
        if (TextUtils.isEmpty(userName)) {
            errorStr = getResources().getString(R.string.illegal_name_too_short);
        } else if (userName.length() > 20) {
            errorStr = getResources().getString(R.string.illegal_name_too_long);
        }
        if (!TextUtils.isEmpty(errorStr)) {
            UiUtil.showToast(errorStr);
            return;
        }
        // Swapping back to the inactive button blocks a second tap while the request is pending;
        // both response callbacks swap it back.
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit2.setVisibility(View.GONE);
        // An empty photoPath is sent as null, so no photo is sent unless an upload succeeded.
        if (TextUtils.isEmpty(photoPath)) {
            requestServer(null);
        } else {
            requestServer(photoPath);
        }
    }

    /**
     * The parameter shadows the photoPath field, so the values sent and stored below are the ones
     * reg() passed in. The school text is sent for every user type.
     */
    void requestServer(final String photoPath) {
        showPd();
        String data = RequestData.getRegisterRequestData(userType, mobile, userName,
                password, verifyCode, photoPath, province, city, county, et_school.getText().toString());
        RequestServerData.sendDataCallBack(data, new RequestServerData.WsCallBack() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The reply is parsed into the generic wrapper; only a content type of "register"
                // is handled, and any other type leaves the progress dialog and buttons unchanged.
                BaseDomain<BaseContent<RegisterContentDataResp>> fromJson = gson.fromJson(result,
                        new TypeToken<BaseDomain<BaseContent<RegisterContentDataResp>>>() {
                        }.getType());
                BaseContent<RegisterContentDataResp> content = fromJson.getContent();
                RegisterContentDataResp data = content.getData();
                String type = content.getType();
                if ("register".equals(type)) {
                    cancelPd();
                    btnSubmit.setVisibility(View.GONE);
                    btnSubmit2.setVisibility(View.VISIBLE);
                    String responseCode = data.getResult();
                    String msg = data.getMsg();
                    sPd.dismiss();
                    if ("0".equals(responseCode)) {// 注册成功
                        RegisterContentDataResp.UserEntity user = data.getUser();
                        //将数据库存入本地
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserId(user.getUser_id());
                        userInfo.setName(userName);
                        userInfo.setMobile(user.getMobile());
                        userInfo.setPhoto(user.getUser_photo());
                        userInfo.setGender(user.getGender());
                        userInfo.setProvince(user.getUser_province());
                        userInfo.setCity(user.getUser_city());
                        userInfo.setCounty(user.getUser_county());
						userInfo.setSchool(user.getSchool_name());
                        UserInfoDao.save(userInfo);
                        //设置本地PushFlag
                        ClassUData.setPushflag("1");//1表示合法，刚登录状态
                        ClassUData.setPassWord(password);
                        ClassUData.setUserId(user.getUser_id());
                        ClassUData.setToken(user.getToken());
                        ClassUData.setUserType(userType);
                        ClassUData.setPhoto(photoPath);
                        // Teachers go on to create a class and other user types to the linking
                        // screen; fromMenu is cleared in both cases.
                        if (userType.equals(StaticValues.TEACHER)) {
                            App.fromMenu = false;
                            startActivity(new Intent(RegisterActivity.this, CreateClassActivity.class));
                        } else {
                            App.fromMenu = false;
                            Intent intent = new Intent(RegisterActivity.this, GuanlianActivity.class);
                            startActivity(intent);
                        }
                    } else if ("-1".equals(responseCode)) {// 手机号码非法
                        UiUtil.showToast(getResources().getString(R.string.illegal_mobile_required));
                        RegisterActivity.this.getFragmentManager().popBackStack();
                    } else if ("-2".equals(responseCode)) {// 手机号码已注册
                        UiUtil.showToast(getResources().getString(R.string.info_mobile_registered));
                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else if ("-3".equals(responseCode)) {// 验证码非法
                        UiUtil.showToast(getResources().getString(R.string.info_verifycode_wrong));
                        // The 800 ms delay lets the toast show before the back stack is popped.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RegisterActivity.this.getFragmentManager().popBackStack();
                            }
                        }, 800);
                    } else {
                        UiUtil.showToast(msg);
                    }
                }
            }

            // On a network failure the dialog is closed and the active submit button comes back so
            // the user can retry.
            @Override
            public void onFail(Exception e) {
                cancelPd();
                btnSubmit.setVisibility(View.GONE);
                btnSubmit2.setVisibility(View.VISIBLE);
                UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle("注册账号");
        // Runs on every resume, so coming back to this screen puts the focus on the name field and
        // opens the keyboard again after 200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mEtUserName.requestFocus();
                AndroidUtil.showKeyBoard(mEtUserName, RegisterActivity.this);
            }
        }, 200);
    }

    /**
     * Static, so every instance of this screen shares the region lists loaded once. item2 is
     * created eagerly because the loader locks on it, while item1 stays null until the first load
     * finishes.
     */
    static ArrayList<RegionInfo> item1;
    static ArrayList<ArrayList<RegionInfo>> item2 = new ArrayList<>();
    static ArrayList<ArrayList<ArrayList<RegionInfo>>> item3 = new ArrayList<>();

    /**
     * Closes this screen when an ExitRegOrLoginEvent is posted; the method name follows the event
     * bus rule for delivery on the main thread.
     */
    public void onEventMainThread(final ExitRegOrLoginEvent event) {
        finish();
    }

}
