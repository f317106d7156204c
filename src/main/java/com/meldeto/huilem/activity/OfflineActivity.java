/*
 * Shows the offline_dialog layout with one button and swallows every key press, so the button is
 * the only way out. The button finishes the screen and then calls BaseDao.logout with this
 * activity.
 */
package com.meldeto.huilem.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.dao.BaseDao;

public class OfflineActivity extends Activity {
    Button btOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.offline_dialog);
        btOk = (Button) findViewById(R.id.notice_check);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfflineActivity.this.finish();
                // finish only schedules the close, so the activity can still be passed to logout
                // as its context.
                BaseDao.logout(OfflineActivity.this, false);
            }
        });

    }

    // 屏蔽按键，只能通过按钮关闭
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

}
