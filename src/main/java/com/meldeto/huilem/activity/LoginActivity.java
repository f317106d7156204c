/*
 * Drives the login screen: it reads a mobile number and password, checks that both are filled, and
 * sends a login request. A result of "0" stores the token and starts a second init request for
 * that user. The init reply is split into local records for the user, children, parents, classes,
 * class links, notices and attachments, and then MainActivity starts. The login button is disabled
 * while requests run and re-enabled on the failure paths, and sharedPreferences keeps the last
 * mobile number so the next visit can prefill it. onCreate must set up the preferences before
 * initView, which reads them.
 */
package com.meldeto.huilem.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.AttachesEntity;
import com.meldeto.huilem.domain.ChildrenEntity;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.CreatedClassesEntity;
import com.meldeto.huilem.domain.JoinedClassesEntity;
import com.meldeto.huilem.domain.NotisEntity;
import com.meldeto.huilem.domain.UserEntity;
import com.meldeto.huilem.domain.dao.AttachesDao;
import com.meldeto.huilem.domain.dao.ChildInfoDao;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.dao.NoticeInfoDao;
import com.meldeto.huilem.domain.dao.RChildUserDao;
import com.meldeto.huilem.domain.dao.RClassChildDao;
import com.meldeto.huilem.domain.dao.UserInfoDao;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.db.RChildUser;
import com.meldeto.huilem.domain.db.RClassChild;
import com.meldeto.huilem.domain.db.UserInfo;
import com.meldeto.huilem.domain.v2.InitDataResp;
import com.meldeto.huilem.domain.v2.UserLoginResp;
import com.meldeto.huilem.event.ExitRegOrLoginEvent;
import com.meldeto.huilem.event.TestEvent;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.FLogUtil;
import com.meldeto.huilem.utils.NoticeUtil;
import com.meldeto.huilem.utils.UpdateManager;
import com.meldeto.huilem.view.UiUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Whether the password field is shown as plain text; starts false to match the masked field
     * and is flipped only by the mBtnHide click handler.
     */
    boolean passwordVisible = false;
    EditText mEtUserName;
    EditText mEtPassword;
    ImageView mBtnHide;
    View mBtnLogin;
    View btReg;
    View tv_password_forgot;
    View rootView;
    ImageView clearPhoneImageView;
    ImageView clearPasswordImageView;
    View abt_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Assigned before initView because initView reads the stored "mobile" value from it;
        // calling them in the other order would dereference a null field.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        initView();

        initListeners();

        // Watches the root layout so the logo can be hidden while the soft keyboard takes up
        // screen space.
        controlKeyboardLayout(rootView, mBtnLogin);

        UpdateManager.showNoticeDialog(this);

    }

    private void initListeners() {
        btReg.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        tv_password_forgot.setOnClickListener(this);
        clearPhoneImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires the username TextWatcher, which hides this clear icon
                // again.
                mEtUserName.setText("");
            }
        });

        clearPasswordImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEtPassword.setText("");
            }
        });

        mEtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has text: typing the first digit makes
                // it visible, and deleting the last character hides it.
                if (s.length() == 0) {
                    clearPhoneImageView.setVisibility(View.GONE);
                }else {
                    clearPhoneImageView.setVisibility(View.VISIBLE);
                }
                // Asks for the options menu to be rebuilt after every edit of the username.
                invalidateOptionsMenu();
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    clearPasswordImageView.setVisibility(View.GONE);
                }else {
                    clearPasswordImageView.setVisibility(View.VISIBLE);
                }
            }
        });

        mBtnHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HideReturnsTransformationMethod shows the typed characters, and
                // PasswordTransformationMethod masks them again; the icon is swapped to match the
                // new state.
                if (!passwordVisible) {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mBtnHide.setImageResource(R.mipmap.visible);
                    // Puts the cursor back at the end of the text after the transformation method
                    // changes.
                    mEtPassword.setSelection(mEtPassword.getText().length());
                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mBtnHide.setImageResource(R.mipmap.invisible);
                    mEtPassword.setSelection(mEtPassword.getText().length());
                }
                // Flipped only after the new state is applied, so the next tap reverses this one.
                passwordVisible = !passwordVisible;
                mEtPassword.postInvalidate();
            }
        });
    }

    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Called on every layout pass of root, so the logo follows the keyboard each time
                // it opens or closes.
                Rect rect = new Rect();
                // 获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                // 若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100) {
                    // Example: root view height 1920 and visible frame bottom 1100 give 820, which
                    // is above 100, so the keyboard counts as shown and the logo is hidden; with
                    // no keyboard the gap stays small and the logo stays visible.
                    abt_logo.setVisibility(View.GONE);
                }else {
                    abt_logo.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Default preferences for this app; the "mobile" key is written by saveUserData and read back
     * by initView.
     */
    private SharedPreferences sharedPreferences;

    private void initView() {

        mBtnHide = (ImageView) findViewById(R.id.displayORhide);
        mEtUserName = (EditText) findViewById(R.id.login_fragment_et_user_name);
        mEtPassword = (EditText) findViewById(R.id.login_fragment_et_password);
        tv_password_forgot = findViewById(R.id.tv_password_forgot);
        btReg = findViewById(R.id.tv_register);
        mBtnLogin = findViewById(R.id.abt_login);
        abt_logo = findViewById(R.id.abt_logo);
        rootView = findViewById(R.id.rootview);
        clearPhoneImageView = (ImageView) findViewById(R.id.iv_clear_name);
        clearPasswordImageView = (ImageView) findViewById(R.id.iv_clear_password);

        // The empty default means nothing is remembered, and only a non-empty value is prefilled.
        // The listeners are not attached yet at this point, so the clear icon has to be shown here
        // directly; no TextWatcher would do it.
        String mobile = sharedPreferences.getString("mobile", "");
        if (!mobile.equals("")) {
            mEtUserName.setText(mobile);
            // Places the cursor after the prefilled number.
            mEtUserName.setSelection(mEtUserName.length());
            clearPhoneImageView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Both inputs are trimmed, so a value made only of spaces counts as empty and is rejected.
     */
    synchronized void login() {
        hideInput();
        String userName = mEtUserName.getText().toString().trim();
        String passWord = mEtPassword.getText().toString().trim();
        // These checks return before the button is disabled, so a rejected attempt leaves it
        // usable.
        if (userName.length() == 0) {
            UiUtil.showToast("请填写手机号码");
            return;
        }
        if (passWord.length() == 0) {
            UiUtil.showToast("请填写密码");
            return;
        }

        // Disabled to block repeat taps while a request is in flight. It is enabled again when the
        // progress dialog is cancelled, on a non-"0" login result, or on a network failure.
        mBtnLogin.setEnabled(false);

        showPd();
        // Cancelling the progress dialog hands control back to the user by re-enabling the button.
        sPd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mBtnLogin.setEnabled(true);
            }
        });

        // The request is built from the trimmed values, not the raw field text.
        String requestData = RequestData.getLoginData(userName, passWord);
        loginRequest(requestData);

    }

    /**
     * Sends the login payload and parses the reply with Gson into UserLoginResp. The result string
     * decides the path: "0" continues to init, and anything else shows the server message.
     */
    void loginRequest(String requestData) {
        RequestServerData.sendDataCallBack(requestData, new RequestServerData.WsCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                UserLoginResp userLoginResp;
                userLoginResp = gson.fromJson(data, UserLoginResp.class);
                UserLoginResp.ContentEntity.DataEntity dataEntity = userLoginResp.getContent().getData();
                String result = dataEntity.getResult();
                UserEntity user = dataEntity.getUser();
                // Writing "0".equals(result) keeps a null result on the failure branch instead of
                // throwing.
                if ("0".equals(result)) {
                    try {
                        // The token from the login reply is stored here and stored again later in
                        // saveUserData.
                        ClassUData.setToken(user.getToken());
                        // Waits 500 ms before starting the init request; if the wait is
                        // interrupted, the dialog closes and a login failure toast is shown.
                        Thread.sleep(500);
                        init(user);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        cancelPd();
                        UiUtil.showToast("登录失败");
                    }
                } else {
                    // A non-zero result shows the server's own message through
                    // dataEntity.getMsg().
                    cancelPd();
                    mBtnLogin.setEnabled(true);
                    UiUtil.showToast(dataEntity.getMsg());
                }
            }

            @Override
            public void onFail(Exception e) {
                cancelPd();
                // Any transport failure shows the same network-invalid string and unlocks the
                // button.
                UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
                mBtnLogin.setEnabled(true);
            }
        });
    }

    /**
     * Writes the logged-in user as a UserInfo row, copies id, password, type, push flag and token
     * into ClassUData, and remembers the mobile number. The password is read from the field as
     * typed, without the trim that login applies.
     */
    private void saveUserData(UserEntity userData) {
        UserInfoDao.save(new UserInfo(
                userData.getUser_id(),
                userData.getName(),
                userData.getUser_photo(),
                userData.getMobile(),
                userData.getGender(),
                userData.getType(),
                userData.getUser_province(),
                userData.getUser_city(),
                userData.getUser_county(),
                userData.getSchool_name()
        ),false);
        // 保存用户信息
        ClassUData.setUserId(userData.getUser_id());
        ClassUData.setPassWord(mEtPassword.getText().toString());
        ClassUData.setUserType(userData.getType());
        ClassUData.setPushflag(userData.getPushflag());
        ClassUData.setToken(userData.getToken());
        // 保存手机号码
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("mobile", userData.getMobile());
        // apply() writes the preference asynchronously; on the next visit initView prefills this
        // number.
        edit.apply();
    }

    /**
     * Second request, for the user's initial data. On success saveInitData stores it; any
     * exception it throws gives a toast and an error log entry. The finally block closes the
     * progress dialog whether saving worked or not.
     */
    private void init(final UserEntity user) {
        String requestStr = RequestData.getInitData(user.getUser_id());
        RequestServerData.sendDataCallBack(requestStr, new RequestServerData.WsCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    saveInitData(data, user);
                } catch (final Exception e) {
                    UiUtil.showToast("数据初始化失败，请尝试重新登录");
                    FLogUtil.saveErrorLog(e);
                } finally {
                    cancelPd();
                }
            }

            @Override
            public void onFail(Exception e) {
                cancelPd();
                // A network failure here unlocks the button as the login failure path does.
                mBtnLogin.setEnabled(true);
                UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
            }
        });
    }

    /**
     * 解析init返回的数据，保存孩子、班级、通知和用户信息，然后进入主界面
     */
    private void saveInitData(String data, UserEntity userEntity) throws JSONException {
        // 解析json
        JSONObject jsonObject = new JSONObject(data);
        // The reply is parsed twice: first as a raw JSONObject to check the subject and type keys,
        // then with Gson into typed entities. Only subject "system" with content.type "init" does
        // any work; other replies fall through silently. A missing "content" or "type" key throws
        // JSONException, which reaches the catch in init.
        if (!jsonObject.isNull("subject")) {
            String subject = jsonObject.getString("subject");
            // 检查是否为init返回
            if (subject.equals("system")) {
                jsonObject = jsonObject.getJSONObject("content");
                String type = jsonObject.getString("type");
                if (type.equals("init")) {
                    Gson gson = new Gson();
                    InitDataResp initDataResp = gson.fromJson(data, InitDataResp.class);
                    InitDataResp.ContentEntity.DataEntity dataEntity = initDataResp.getContent().getData();
                    // The login user is saved before any of the init lists.
                    saveUserData(userEntity);
                    //CHILDREN数据放到自己的database中
                    List<ChildrenEntity> childrenEntities = dataEntity.getChildren();
                    // For each child, the ChildInfo row is saved first and then its parents are
                    // saved through saveChildParentInfo.
                    for (ChildrenEntity child : childrenEntities) {
                        String child_id = child.getChild_id();
                        String child_name = child.getChild_name();
                        String child_birthday = child.getChild_birthday();
                        String child_photo = child.getChild_photo();
                        ChildInfo childInfo = new ChildInfo(child_id, child_name, child_birthday, child_photo);
                        ChildInfoDao.save(childInfo);

                        List<ChildrenEntity.ParentsEntity> parents = child.getParents();
                        saveChildParentInfo(childInfo, parents);
                    }
                    // For classes the user created, each member gets a full ChildInfo row, a
                    // class–child link and its parents; the ClassInfo row is saved after its
                    // members. ctime becomes a string by concatenation, so 1500000000 is stored as
                    // "1500000000".
                    List<CreatedClassesEntity> created_classes = dataEntity.getCreated_classes();
                    for (CreatedClassesEntity createdClassesEntity : created_classes) {
                        String class_id = createdClassesEntity.getClass_id();
                        String class_name = createdClassesEntity.getClass_name();
                        long ctime = createdClassesEntity.getCtime();
                        String owner_id = createdClassesEntity.getTeacher_info().getUser_id();
                        ClassInfo classInfo = new ClassInfo(class_id, class_name, ctime + "", owner_id);
                        List<ChildrenEntity> members = createdClassesEntity.getMembers();
                        for (ChildrenEntity child : members) {
                            String child_id = child.getChild_id();
                            String child_name = child.getChild_name();
                            String child_birthday = child.getChild_birthday();
                            String child_photo = child.getChild_photo();
                            ChildInfo childInfo = new ChildInfo(child_id, child_name, child_birthday, child_photo);
                            ChildInfoDao.save(childInfo);
                            RClassChild rClassChild = new RClassChild();
                            rClassChild.setClassId(class_id);
                            rClassChild.setChildId(child_id);
                            RClassChildDao.save(rClassChild);

                            List<ChildrenEntity.ParentsEntity> parents = child.getParents();
                            saveChildParentInfo(childInfo, parents);
                        }
                        ClassInfoDao.save(classInfo);
                    }
                    // For joined classes only member ids are linked to the class; no ChildInfo
                    // rows are written. The teacher is saved as a user entity.
                    List<JoinedClassesEntity> joined_classes = dataEntity.getJoined_classes();
                    for (JoinedClassesEntity joinedClassesEntity : joined_classes) {
                        String class_id = joinedClassesEntity.getClass_id();
                        String class_name = joinedClassesEntity.getClass_name();
                        long ctime = joinedClassesEntity.getCtime();
                        UserEntity teacherInfo = joinedClassesEntity.getTeacher_info();
                        String owner_id = teacherInfo.getUser_id();
                        ClassInfo classInfo = new ClassInfo(class_id, class_name, ctime + "", owner_id);
                        List<JoinedClassesEntity.MembersEntity> membersEntities = joinedClassesEntity.getMembers();
                        for (JoinedClassesEntity.MembersEntity entity : membersEntities) {
                            String child_id = entity.getChild_id();
                            RClassChild rClassChild = new RClassChild();
                            rClassChild.setClassId(class_id);
                            rClassChild.setChildId(child_id);
                            RClassChildDao.save(rClassChild);
                        }
                        UserInfoDao.saveUserEntity(teacherInfo);

                        ClassInfoDao.save(classInfo);
                    }
                    //notis
                    try {
                        List<NotisEntity> notis = dataEntity.getNotis();
                        for (NotisEntity notisEntity : notis) {
                            String noti_type = notisEntity.getNoti_type();
                            String content_type = notisEntity.getContent_type();
                            String receiver_type = notisEntity.getReceiver_type();
                            String owner = notisEntity.getOwner();
                            String class_id = notisEntity.getClass_id();
                            String ctime = notisEntity.getCtime() + "";
                            String content = notisEntity.getContent();
                            String confirmed = notisEntity.getConfirmed();
                            String noti_id = notisEntity.getNoti_id();

                            List<AttachesEntity> attaches = notisEntity.getAttaches();

                            NoticeInfo info = new NoticeInfo(noti_id, noti_type,
                                    content_type, receiver_type,
                                    class_id, owner, content,
                                    confirmed, ctime);
                            // Quick picture notices get an id computed from class id and ctime.
                            // This happens before the attachment loop, so each Attaches row uses
                            // the replaced id.
                            if (NoticeUtil.isQuickPic(noti_type, content_type, receiver_type)) {
                                noti_id = NoticeUtil.getQuickNotiId(class_id, ctime);
                                info.setNotiId(noti_id);
                            }
                            for (AttachesEntity attach : attaches) {
                                String attach_url = attach.getAttach_url();
                                String attach_type = attach.getAttach_type();
                                String batch_id = attach.getBatch_id();
                                String record_time = attach.getRecord_time();
                                String attachCtime = attach.getCtime();
                                // The constructor receives the notice's ctime, and setCtime is
                                // then given the attachment's own ctime.
                                Attaches atts = new Attaches(noti_id, attach_type, attach_url, ctime, batch_id);
                                atts.setPic_width(attach.getPic_width());
                                atts.setPic_height(attach.getPic_height());
                                atts.setRecord_time(record_time);
                                atts.setCtime(attachCtime);

                                AttachesDao.save(atts);
                                info.setAttaches(atts);
                            }
                            NoticeInfoDao.saveNoticeInfo(info);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //userInfo
                    UserInfoDao.saveUserEntity(dataEntity.getUser());
                    //主界面
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Each parent becomes a UserInfo row with its id, name and mobile, with blank strings in the
     * other constructor slots. An RChildUser row links that parent to the child with the owner
     * flag and relation.
     */
    private void saveChildParentInfo(ChildInfo childInfo, List<ChildrenEntity.ParentsEntity> parents) {
        for (ChildrenEntity.ParentsEntity parent : parents) {
            String name = parent.getName();
            String is_owner = parent.getIs_owner();
            String pid = parent.getPid();
            String relation = parent.getRelation();
            String mobile = parent.getMobile();
            UserInfo userInfo = new UserInfo(pid, name, "", mobile, "", "");
            UserInfoDao.save(userInfo);
            RChildUser rChildUser = new RChildUser();
            rChildUser.setIsOwner(is_owner);
            rChildUser.setChildId(childInfo.getChildId());
            rChildUser.setUserId(pid);
            rChildUser.setRelation(relation);
            RChildUserDao.save(rChildUser);
        }
    }

    @Override
    public void onClick(View view) {
        // Routes clicks from the views this activity registered on.
        switch (view.getId()) {
            case R.id.abt_logo:
                // The settings screen opens only when App.isDevMode is true; otherwise the click
                // does nothing.
                if (App.isDevMode) {
                    startActivity(new Intent(this, SettingActivity.class));
                }
                break;
            case R.id.abt_login:
                login();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, IdentityChoiceActivity.class));
                break;
            case R.id.tv_password_forgot:
                Intent intent = new Intent(this, VerifyMobileActivity.class);
                // Opens mobile verification with the extra module=forgot_password.
                intent.putExtra("module", "forgot_password");
                startActivity(intent);
                break;
        }
    }

    /**
     * Closes this screen when an ExitRegOrLoginEvent arrives.
     */
    public void onEventMainThread(ExitRegOrLoginEvent event) {
        finish();
    }

    public void onEventMainThread(final TestEvent event) {
        // Shows the message carried by a TestEvent as a toast.
        UiUtil.showToast(event.msg);
    }
}
