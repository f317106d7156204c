/*
 * Shows a class the current user joined rather than created: its name, its id, the teacher's name,
 * and the user's own children in that class. onCreate reads the class id from the intent and calls
 * setData once, so the view is not rebuilt when the screen resumes.
 */
package com.meldeto.huilem.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.meldeto.huilem.R;
import com.meldeto.huilem.adapter.MyChildrenInClassAdapter;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.dao.RChildUserDao;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.domain.db.RChildUser;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_class_seting_joined)
public class ClassSettingJoinedActivity extends BaseActivity {
    @ViewInject(R.id.class_setting_joined_tv_class_name)
    TextView mClassName;
    @ViewInject(R.id.class_setting_joined_tv_class_id)
    TextView mClassID;
    @ViewInject(R.id.class_setting_joined_tv_class_teacher)
    TextView mClassTeacher;

    @ViewInject(R.id.listview_mychildren_in_class)
    ListView childrenListView;
    MyChildrenInClassAdapter mAdapter;

    List<RChildUser> rChildUsers;

    private String classId;
    public static final String CLASS_ID="class_id";

    public static void newIntent(Context context, String className, String classId) {
        Intent intent = new Intent(context, ClassSettingJoinedActivity.class);
        intent.putExtra(CLASS_ID, classId);
        context.startActivity(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        setTitle("班级设置");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        classId=getIntent().getStringExtra(CLASS_ID);
        setData();
    }

    private void setData() {
        // Loads the class together with its owner's user info, which supplies the teacher name
        // shown below.
        ClassInfo classInfo=ClassInfoDao.findWithUserByClassId(classId);
        mClassName.setText(classInfo.getClassName());
        mClassID.setText(classId);

        mClassTeacher.setText(classInfo.getUserInfo().getName());
        // Loads the children linked to both the current user and this class; when that list is
        // empty no adapter is set and the list view shows nothing.
        rChildUsers= RChildUserDao.findAllByUseridClassid(ClassUData.getUserId(),classId);
        if(!rChildUsers.isEmpty()){
            mAdapter=new MyChildrenInClassAdapter(this,rChildUsers,classId);
            childrenListView.setAdapter(mAdapter);
        }
    }

}
