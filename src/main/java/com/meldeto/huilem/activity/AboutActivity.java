/*
 * Shows the installed version name and offers two actions: rating the app in an app store and
 * opening the feedback screen.
 */
package com.meldeto.huilem.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.meldeto.huilem.R;
import com.meldeto.huilem.utils.AndroidUtil;

import java.util.List;

public class AboutActivity extends BaseActivity {

    TextView tvStar;
    TextView feedBack;
    TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("关于会了么");
        tvStar = (TextView) findViewById(R.id.tv_marking);
        feedBack = (TextView) findViewById(R.id.feedback);
        version = (TextView) findViewById(R.id.tv_version);
        // Fills the version label once, in onCreate.
        version.setText(AndroidUtil.getVerName(this));
        tvStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppMarketsAtMyDetails(AboutActivity.this);
            }
        });

        feedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开启反馈界面
                FeedbackAPI.openFeedbackActivity(AboutActivity.this);
            }
        });
    }

    public static void openAppMarketsAtMyDetails(Activity activity) {
        String url = "market://details?id=" + activity.getPackageName();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        List<ResolveInfo> list = activity.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isValid = (list != null) && (list.size() > 0);
        if (isValid) {
            try {
                activity.startActivity(intent);
            } catch (Exception localException) {

            }
        }
    }
}
