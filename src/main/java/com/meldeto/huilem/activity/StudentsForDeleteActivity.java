/*
 * Lists the children of one class, found by the class id passed in the CLASS_ID extra. The
 * StudentsAdapter that fills the list gets both the loaded ChildInfo rows and that class id.
 */
package com.meldeto.huilem.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.meldeto.huilem.R;
import com.meldeto.huilem.adapter.StudentsAdapter;
import com.meldeto.huilem.domain.dao.ChildInfoDao;
import com.meldeto.huilem.domain.db.ChildInfo;

import java.util.List;

public class StudentsForDeleteActivity extends BaseActivity {
    /**
     * Intent extra key under which the caller must put the class id to list.
     */
    public static final String CLASS_ID = "class_id";

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String classId = getIntent().getStringExtra(CLASS_ID);


        // Rows are loaded once in onCreate, so members changed elsewhere show only after the
        // screen is recreated.
        List<ChildInfo> childInfos = ChildInfoDao.findAllByClassId(classId);
        StudentsAdapter adapter = new StudentsAdapter(this,childInfos,classId);

        setContentView(R.layout.activity_class_children);
        mListView = (ListView) findViewById(R.id.lv_children);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle("删除成员");
    }


}
