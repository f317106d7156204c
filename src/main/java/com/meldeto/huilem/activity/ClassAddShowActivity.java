/*
 * Displays the class name and class id passed in as intent extras, with views bound by xUtils.
 */
package com.meldeto.huilem.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.meldeto.huilem.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.class_add_show)
public class ClassAddShowActivity extends BaseActivity {

    @ViewInject(R.id.tv_class_name_show)
    TextView tvClassName;
    @ViewInject(R.id.tv_class_id_show)
    TextView tvClassId;

    /**
     * These keys must match the ones ClassAddMemberActivity writes.
     */
    public static final String CLASS_NAME = "class_name";
    public static final String CLASS_ID = "class_id";

    @Override
    protected void onResume() {
        super.onResume();
        setTitle("课堂展示");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        String className = getIntent().getStringExtra(CLASS_NAME);
        String classId = getIntent().getStringExtra(CLASS_ID);
        // A missing extra gives null, which TextView shows as empty text.
        tvClassId.setText(classId);
        tvClassName.setText(className);
    }
}
