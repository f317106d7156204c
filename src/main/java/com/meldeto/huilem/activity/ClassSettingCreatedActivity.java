/*
 * Shows the settings of a class the current user created: its id, its name, its member list, and
 * actions to rename or delete it. setData runs on every onResume, so the name and the member list
 * are read again from the local database each time the screen returns, for example after the
 * member-removal screen closes. Renaming goes out to EditTextActivity and comes back through
 * onActivityResult into classNameEdit, which sends the new name to the server. Deletion passes
 * through a confirm dialog and then deleteClass. Both server calls update local data and post
 * EventBus events only when the response result is "0".
 */
package com.meldeto.huilem.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.meldeto.huilem.R;
import com.meldeto.huilem.adapter.ClassMemberAdapter;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.ChildInfoDao;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.domain.db.RChildUser;
import com.meldeto.huilem.domain.v2.ClassDeleteResp;
import com.meldeto.huilem.domain.v2.ClassNameEditResp;
import com.meldeto.huilem.event.FragmentEvent;
import com.meldeto.huilem.event.MenuEvent;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.StaticValues;
import com.meldeto.huilem.view.UiUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 班级设置页
 */
@ContentView(R.layout.activity_class_seting)
public class ClassSettingCreatedActivity extends BaseActivity {

    @ViewInject(R.id.class_setting_tv_class_id)
    TextView tvClassId;
    @ViewInject(R.id.class_setting_tv_class_name)
    TextView tvClassName;
    @ViewInject(R.id.class_setting_bt_delete)
    Button btDelete;
    @ViewInject(R.id.lv_children)
    ExpandableListView mExpandablelistView;

    @ViewInject(R.id.ll_elv)
    LinearLayout ll_elv;

    /**
     * Intent extra keys that newIntent writes and onCreate reads.
     */
    public final static String CLASS_ID = "class_id";
    public final static String CLASS_NAME = "class_name";

    /**
     * Id of the class being shown; set once in onCreate and used by every server call and database
     * lookup in this screen.
     */
    private String classId;
    /**
     * Display name; taken from the database when the extra is empty, read again before each edit,
     * and replaced after a successful rename.
     */
    private String className;

    /**
     * Members loaded by setData for this class; both the empty check and the adapter read this
     * list.
     */
    private List<ChildInfo> classMembers;

    private ClassMemberAdapter adapter;

    /**
     * Puts both extras in the intent; an empty or null className is allowed, because onCreate then
     * looks the name up by id.
     */
    public static void newIntent(Context context, String className, String classId) {
        Intent intent = new Intent(context, ClassSettingCreatedActivity.class);
        intent.putExtra(CLASS_ID, classId);
        intent.putExtra(CLASS_NAME, className);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        classId = getIntent().getStringExtra(CLASS_ID);
        className = getIntent().getStringExtra(CLASS_NAME);
        // Falls back to the stored ClassInfo when the caller passed no name, e.g. newIntent(ctx,
        // "", id).
        if (TextUtils.isEmpty(className)) {
            className = ClassInfoDao.findByClassId(classId).getClassName();
        }
    }

    /**
     * Binds the views and listeners and reloads the members; onResume calls it, so it must be able
     * to run many times on the same views.
     */
    private void setData() {

        tvClassId.setText(classId);
        tvClassName.setText(className);

        tvClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the name again from the database so the editor opens with the stored value
                // rather than the one captured when the screen was built.
                className = ClassInfoDao.findByClassId(classId).getClassName();
                Intent intent = new Intent(ClassSettingCreatedActivity.this, EditTextActivity.class);
                intent.putExtra("edit_text", className);
                intent.putExtra("title_text", "修改班级名称");
                // EditTextActivity gets the current text and the length bounds 4 and 13; its
                // result comes back with request code 0, which onActivityResult checks.
                intent.putExtra("min_length", 4);
                intent.putExtra("max_length", 13);
                startActivityForResult(intent, 0);
            }
        });
        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog dialog = new AlertDialog.Builder(ClassSettingCreatedActivity.this).setTitle("确认删除此班级")
                        .setMessage("此操作将删除全部成员并不可恢复")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Deletion is refused unless the current user owns at least two
                                // classes: a null list or a single class shows the toast, while
                                // two or more calls deleteClass.
                                List<ClassInfo> allByWhere = ClassInfoDao.getClassInfoByOwner(ClassUData.getUserId());
                                if (allByWhere == null || allByWhere.size() <= 1) {
                                    UiUtil.showToast("您的身份是老师,至少保留一个班级哦");
                                } else {
                                    deleteClass();
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create();
                dialog.show();
                // The button colours are set after show(), because the dialog's buttons are only
                // available once it has been shown.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.blue_main));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.blue_main));
            }
        });

        //班级成员
        classMembers = ChildInfoDao.findAllWithUserinfoByClassId(classId);
        if (classMembers.isEmpty()) {//班级成员为空时隐藏班级成员模块
            ll_elv.setVisibility(View.GONE);
        } else {
            //设置引导view(删除)
            View footerView = LayoutInflater.from(this).inflate(R.layout.footer_in_classchildren, null);
            // setData runs on each resume, so checking the footer count keeps a second footer from
            // being added to the same list.
            if (mExpandablelistView.getFooterViewsCount() == 0)
                mExpandablelistView.addFooterView(footerView);

            //设置数据源
            adapter = new ClassMemberAdapter(this, classMembers);
            // A new adapter over the freshly loaded list replaces the previous one on each resume.
            mExpandablelistView.setAdapter(adapter);
            // A parent row opens that member's details.
            mExpandablelistView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // This fires for child rows, whose item the adapter returns as an RChildUser;
                    // its relation text and user id go to the detail screen, and returning true
                    // marks the click as handled.
                    RChildUser relation = (RChildUser) adapter.getChild(groupPosition, childPosition);
                    Intent intent = new Intent(ClassSettingCreatedActivity.this, ClassMemberDetailActivity.class);
                    intent.putExtra(StaticValues.RELATION_STRING, relation.getRelationStr());
                    intent.putExtra(StaticValues.USER_ID, relation.getUserId());
                    startActivity(intent);
                    return true;
                }
            });

            //删除
            TextView tvDelete = (TextView) footerView.findViewById(R.id.tv_delete);
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the member-removal screen for this class; when it closes, onResume
                    // reloads the member list.
                    Intent intent = new Intent(ClassSettingCreatedActivity.this, StudentsForDeleteActivity.class);
                    intent.putExtra("class_id", classId);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window through its layout attributes, where 1.0
        // is opaque and 0.0 fully transparent.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle("班级设置");
        // Rebinding here rather than in onCreate keeps the name and the members current after
        // returning from other screens.
        setData();
    }

    /**
     * 删除班级的请求
     */
    private void deleteClass() {
        // Builds the delete request for classId and sends it; the progress dialog opens in onStart
        // and closes in both onSuccess and onFail.
        String classDeleteData = RequestData.getClassDeleteData(classId);

        RequestServerData.sendDataCallBack(classDeleteData, new RequestServerData.WsCallBack() {
            @Override
            public void onStart() {
                showPd();
            }

            @Override
            public void onSuccess(String data) {
                cancelPd();
                Gson gson = new Gson();
                ClassDeleteResp classDeleteResp = gson.fromJson(data, ClassDeleteResp.class);
                String result = classDeleteResp.getContent().getData().getResult();
                // A result of "0" means the server deleted the class: the local row is removed,
                // the menu and fragment listeners are told through EventBus, and the screen
                // closes. Any other result only shows a toast.
                if ("0".equals(result)) {
                    UiUtil.showToast(getResources().getString(R.string.info_remove_class_success));
                    ClassInfoDao.deleteByClassId(classId);
                    EventBus.getDefault().post(new MenuEvent.ClassDeleteLocal(classId));
                    EventBus.getDefault().post(new FragmentEvent.ClassDeleteLocal(classId));
                    finish();
                } else {
                    UiUtil.showToast("班级删除失败");
                }
            }

            @Override
            public void onFail(Exception e) {
                cancelPd();
                UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
            }
        });
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the rename request (code 0) with an OK result and data is handled here; every
        // result, this one included, is then passed on to UMShareAPI.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            String className = data.getStringExtra("edit_text");
            classNameEdit(className);
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 班级名称修改的请求
     *
     * @param className
     */
    private void classNameEdit(final String className) {
        // The parameter shadows the className field. On success the view, the field and the
        // database all get the new name.
        String classNameEditData = RequestData.getClassNameEditData(className, classId);

        // Sends the new name with classId; nothing changes locally until the server answers.
        RequestServerData.sendDataCallBack(classNameEditData, new RequestServerData.WsCallBack() {

            @Override
            public void onStart() {
                showPd();
            }

            @Override
            public void onSuccess(String data) {
                cancelPd();
                Gson gson = new Gson();
                ClassNameEditResp classNameEditResp = gson.fromJson(data, ClassNameEditResp.class);
                ClassNameEditResp.ContentEntity.DataEntity dataEntity = classNameEditResp.getContent().getData();
                // On result "0" the new name goes to the label, the field and the stored
                // ClassInfo. It is then posted to the menu with the class id and to the fragment
                // with the name alone. Otherwise the server's message is shown.
                if ("0".equals(dataEntity.getResult())) {
                    tvClassName.setText(className);
                    ClassSettingCreatedActivity.this.className = className;
                    ClassInfo classInfo = ClassInfoDao.findByClassId(classId);
                    classInfo.setClassName(className);
                    ClassInfoDao.updateByClassId(classInfo);
                    EventBus.getDefault().post(new MenuEvent.ClassModifyLocal(classId, className));
                    EventBus.getDefault().post(new FragmentEvent.ClassModifyLocal(className));
                } else {
                    UiUtil.showToast(dataEntity.getMsg());
                }
            }

            @Override
            public void onFail(Exception e) {
                // A network failure leaves the old name in the view, the field and the database,
                // and closes the progress dialog.
                UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
                cancelPd();

            }
        });
    }

}
