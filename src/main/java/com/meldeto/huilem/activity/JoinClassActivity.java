/*
 * Lets a user look up a class by its ID and then enrol a child in it, keeping the local database
 * in step with the server. Edits to the ID field toggle the search controls. A search request that
 * returns result "0" fills the classInfo field, saves the class owner locally and shows the class
 * card. joinClass reads that field, so it relies on an earlier successful search. It rejects
 * owners and children already linked in local data, sends the join request, and on success stores
 * the class, teacher and class-child link, posts two EventBus events and opens MainActivity.
 */
package com.meldeto.huilem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.dao.RClassChildDao;
import com.meldeto.huilem.domain.dao.UserInfoDao;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.domain.db.RClassChild;
import com.meldeto.huilem.domain.db.UserInfo;
import com.meldeto.huilem.domain.v2.ClassJoinResp;
import com.meldeto.huilem.domain.v2.ClassSearchResp;
import com.meldeto.huilem.event.ExitRegOrLoginEvent;
import com.meldeto.huilem.event.FragmentEvent;
import com.meldeto.huilem.event.MenuEvent;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.utils.GuideUtil;
import com.meldeto.huilem.utils.StaticValues;
import com.meldeto.huilem.view.UiUtil;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.List;

/**
 * 填写数据加入班级界面
 */
@ContentView(R.layout.activity_join_class)
public class JoinClassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The views below are bound by the xUtils injection in onCreate, so they are null until that
     * call has run.
     */
    @ViewInject(R.id.join_class_bt_join)
    View join_class_bt_join;
    @ViewInject(R.id.join_class_bt_search)
    TextView btSearch;
    @ViewInject(R.id.join_clss_et_classid)
    EditText etClassIdInput;
    @ViewInject(R.id.join_class_ll_contentData)
    LinearLayout llContentData;
    @ViewInject(R.id.join_class_tv_className)
    TextView tvClassName;
    @ViewInject(R.id.join_class_tv_classid)
    TextView tvClassId;
    @ViewInject(R.id.join_class_tv_class_teacher)
    TextView tvClassOwner;
    @ViewInject(R.id.parent_layout)
    View parent_layout;
    @ViewInject(R.id.join_class_tv_search)
    TextView tvSearch;
    @ViewInject(R.id.class_search)
    ImageView iv_search;
    @ViewInject(R.id.tv_prompt)
    TextView tvPrompt;

    private Boolean parentsFirstJoin = false;
    /**
     * Set only when a search returns result "0"; joinClass reads its class ID without a null
     * check, so the join button depends on a prior successful search.
     */
    ClassInfo classInfo = null;

    /**
     * Child being enrolled, taken from the launching intent; it is passed unchanged to the local
     * membership check and to the join request.
     */
    public String childId;
    public int flag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initListener, which attaches listeners to the injected views.
        x.view().inject(this);
        //老师类型的时候这里先不用
        if (ClassUData.getUserType().equals(StaticValues.PARENTS)) {
            List<ClassInfo> joinedClass = ClassInfoDao.findJoinedByWhere(null, null);
            if (joinedClass.size() == 0) {
                parentsFirstJoin = true;
            } else {
                parentsFirstJoin = false;
            }
        }
        childId = getIntent().getStringExtra(StaticValues.CHILD_ID);
        flag = getIntent().getIntExtra("flag", 0);
        initListener();
    }


    private void initListener() {
        btSearch.setOnClickListener(this);
        parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
            }
        });
        join_class_bt_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinClass();
            }
        });
        etClassIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed length decides the controls, e.g. " 123456 " trims to six characters
                // and shows the search button; any other length hides a shown class card, restores
                // the prompt and shows the plain search text instead.
                String classId = etClassIdInput.getText().toString().trim();
                if (classId.length() == 6) {
                    btSearch.setVisibility(View.VISIBLE);
                    tvSearch.setVisibility(View.GONE);
                } else {
                    llContentData.setVisibility(View.GONE);
                    tvPrompt.setVisibility(View.VISIBLE);
                    btSearch.setVisibility(View.GONE);
                    tvSearch.setVisibility(View.VISIBLE);
                }
                // Runs on every edit, so it restores the search icon and title that searchClass
                // and a successful search had changed.
                iv_search.setVisibility(View.VISIBLE);
                setTitle("搜索班级");
            }
        });
        etClassIdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Done action starts a search; returning false leaves the event
                // unconsumed, so the default editor handling still runs.
                if(i == EditorInfo.IME_ACTION_DONE){
                    searchClass();
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle("搜索班级");
        // On every resume the keyboard is shown 200 ms later rather than at once, through a
        // Handler created on the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AndroidUtil.showKeyBoard(etClassIdInput,JoinClassActivity.this);
            }
        }, 200);
    }

    /**
     * 将班级信息和班级老师显示在界面上
     */
    private void showClassInfo(ClassSearchResp classSearchContentData) {
        // Reads content, data and classu without null checks, so it expects a response that
        // searchClass has already found to be a successful "find".
        ClassSearchResp.ContentEntity.DataEntity.ClassuEntity classu = classSearchContentData.getContent().getData().getClassu();
        tvClassId.setText(classu.getClass_id());
        tvClassName.setText(classu.getClass_name());
        tvClassOwner.setText(classu.getOwner_name());
        llContentData.setVisibility(View.VISIBLE);
        tvPrompt.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //搜索班级
            case R.id.join_class_bt_search:
                // The keyboard is hidden first, then the same search runs as for the Done key.
                AndroidUtil.timerHideKeyboard(etClassIdInput);
                searchClass();
                break;
        }
    }

    private void searchClass() {
        // Search icon and button stay hidden while the request runs; they come back on "no such
        // class" or on failure, and after an empty-ID toast only a later text edit brings them
        // back.
        iv_search.setVisibility(View.GONE);
        btSearch.setVisibility(View.INVISIBLE);
        String classId = etClassIdInput.getText().toString().trim();

        if (TextUtils.isEmpty(classId)) {
            UiUtil.showToast("班级ID不能为空");
            return;
        }
        // 隐藏虚拟键盘
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // The class ID is sent as typed after trimming; no length check happens here, so the Done
        // key can search with fewer than six characters.
        String data = RequestData.getClassSearchData(classId, "1");
        RequestServerData.sendDataCallBack(data, new RequestServerData.WsCallBack() {
            @Override
            public void onStart() {
                showPd();
            }

            @Override
            public void onSuccess(String data) {
                cancelPd();
                Gson gson = new Gson();
                ClassSearchResp classSearchResp = gson.fromJson(data, ClassSearchResp.class);
                // A response whose type is not "find" changes nothing on screen beyond the
                // dismissed progress dialog.
                if (classSearchResp.getContent().getType().equals("find")) {
                    String characterResult = classSearchResp.getContent().getData().getResult();
                    if ("0".equals(characterResult)) {
                        //成功搜索后修改标题
                        setTitle("加入班级");
                        ClassSearchResp.ContentEntity.DataEntity.ClassuEntity classu = classSearchResp.getContent().getData().getClassu();

                        // A new ClassInfo replaces any from an earlier search, so a join always
                        // targets the most recently found class.
                        classInfo = new ClassInfo();
                        classInfo.setClassId(classu.getClass_id());
                        classInfo.setClassName(classu.getClass_name());
                        classInfo.setCtime(classu.getCtime());
                        //保存班主任的信息
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserId(classu.getOwner());
                        userInfo.setName(classu.getOwner_name());
                        // The owner is saved with only ID and name as soon as the class is found,
                        // whether or not the user goes on to join.
                        UserInfoDao.save(userInfo);

                        classInfo.setOwner(classu.getOwner());
                        //显示班级数据
                        showClassInfo(classSearchResp);
                    } else {
                        // Restores the controls hidden at the start of the search so the user can
                        // try another ID.
                        iv_search.setVisibility(View.VISIBLE);
                        btSearch.setVisibility(View.VISIBLE);
                        UiUtil.showToast("无此班级");
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                cancelPd();
                iv_search.setVisibility(View.VISIBLE);
                btSearch.setVisibility(View.VISIBLE);
                UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
            }
        });

    }

    private void joinClass() {
        //判断您是否为此班级的老师，或者该孩子是否已经在此班级列表中
        boolean isOwner = ClassInfoDao.isOwner(classInfo.getClassId(), ClassUData.getUserId());
        boolean hasJoined = RClassChildDao.hasJoined(classInfo.getClassId(), childId);
        String content = null;
        if (isOwner) {
            content = "您是该班级老师，无需加入";
        } else if (hasJoined) {
            content = getResources().getString(R.string.info_class_joined);
        }
        // The owner message wins when both conditions hold, because the else-if never checks
        // membership for an owner.
        if (!TextUtils.isEmpty(content)) {
            UiUtil.showToast(content);
            return;
        }

        //向远端和本地同时加入班级
        String data = RequestData.getJoinClassData(childId, classInfo.getClassId());

        RequestServerData.sendDataCallBack(data, new RequestServerData.WsCallBack() {
            @Override
            public void onStart() {
                showPd();
            }

            @Override
            public void onSuccess(String data) {
                cancelPd();
                Gson gson = new Gson();
                ClassJoinResp classJoinResp = gson.fromJson(data, ClassJoinResp.class);
                if (classJoinResp.getContent().getType().equals("join")) {
                    String characterResult = classJoinResp.getContent().getData().getResult();
                    if ("0".equals(characterResult)) {
                        UiUtil.showToast("班级加入成功");
                        //将新增加的班级添加到本地数据库
                        ClassInfoDao.save(classInfo);

                        //保存老师的信息
                        UserInfo teacher = new UserInfo();
                        ClassJoinResp.ContentEntity.DataEntity.ClassInfoEntity.TeacherInfoEntity teacherInfo = classJoinResp.getContent().getData().getClass_info().getTeacher_info();
                        teacher.setUserId(teacherInfo.getUser_id());
                        teacher.setPhoto(teacherInfo.getUser_photo());
                        teacher.setGender(teacherInfo.getGender());
                        teacher.setMobile(teacherInfo.getMobile());
                        teacher.setName(teacherInfo.getName());
                        teacher.setType(teacherInfo.getType());
                        UserInfoDao.save(teacher);

                        RClassChild rClassChild = new RClassChild();
                        rClassChild.setClassId(classInfo.getClassId());
                        rClassChild.setChildId(childId);
                        RClassChildDao.save(rClassChild);

                        EventBus.getDefault().post(new MenuEvent.ClassJoinedLocal(classInfo.getClassId()));
                        EventBus.getDefault().post(new FragmentEvent.ClassJoinedLocal(classInfo.getClassId()));

                        //跳转到主界面
                        Intent intentMain = new Intent(JoinClassActivity.this, MainActivity.class);
                        intentMain.putExtra("class_id", classInfo.getClassId());
                        intentMain.putExtra("flag", StaticValues.JOINED);
                        // The guide is shown only when App.fromMenu is false, which LaunchActivity
                        // sets before sending a parent without classes onward.
                        if (!App.fromMenu) {
                            GuideUtil.showGuide();
                        }
                        startActivity(intentMain);
                    } else if(characterResult.equals("203")){
                        UiUtil.showToast("老师的孩子不能加入自己的班级");
                    }else if(characterResult.equals("204")){
                        UiUtil.showToast("孩子已在此班级，不能重复加入");
                    }
                    else {
                        UiUtil.showToast("班级加入失败");
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                cancelPd();
                UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
            }
        });
    }

    /**
     * EventBus calls this on the main thread when an ExitRegOrLoginEvent is posted, as long as
     * this activity is registered, and it closes the screen.
     */
    public void onEventMainThread(ExitRegOrLoginEvent event) {
        finish();
    }
}
