package com.meldeto.huilem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.utils.GuideUtil;
import com.meldeto.huilem.utils.StaticValues;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 班级创建成功：显示班级号和班级名称，进入该班级
 */
@ContentView(R.layout.activity_show_class_info)
public class ShowClassInfoActivity extends BaseActivity {

    @ViewInject(R.id.tv_class_name_show)
    TextView tvClassName;
    @ViewInject(R.id.tv_class_id_show)
    TextView tvClassId;
    @ViewInject(R.id.bt_enter_class)
    Button btEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("创建成功");
        final String classId = getIntent().getStringExtra("classId");
        tvClassId.setText(classId);
        tvClassName.setText(getIntent().getStringExtra("className"));
        btEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowClassInfoActivity.this, MainActivity.class);
                intent.putExtra("class_id", classId);
                intent.putExtra("flag", StaticValues.CREATED);
                // 首次建班（非菜单进入）显示引导页
                if (!App.fromMenu) {
                    GuideUtil.showGuide();
                }
                startActivity(intent);
                finish();
            }
        });
    }
}
