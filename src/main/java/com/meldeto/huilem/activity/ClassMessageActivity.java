/*
 * Hosts ClassMessageFragment in the root container to list notifications that failed to send,
 * opening it with the main menu id and a message number of 2.
 */
package com.meldeto.huilem.activity;

import android.os.Bundle;

import com.meldeto.huilem.R;
import com.meldeto.huilem.adapter.MenuAdapter;
import com.meldeto.huilem.fragment.ClassMessageFragment;

public class ClassMessageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_message);
        int messageNum = 2;
        ClassMessageFragment fragment = ClassMessageFragment.newInstance("" + MenuAdapter.MENU_MAIN, messageNum);
        // replace puts a fresh fragment in the container on every onCreate, including after the
        // activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.rootview, fragment).commit();
        setTitle("发送失败的通知");
    }
}
