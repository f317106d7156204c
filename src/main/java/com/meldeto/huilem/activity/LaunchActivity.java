/*
 * Splash screen that waits about 1.5 seconds and then routes the user. On the first launch it
 * marks the welcome screen as shown and opens it. Later launches send a logged-in user with local
 * classes to MainActivity, forwarding the saved class if it still exists. A logged-in user without
 * classes goes to class creation (teacher) or to GuanlianActivity (other types), and a user who is
 * not logged in goes to login. Before any of this, it clears persisted data once for version codes
 * below 2.
 */
package com.meldeto.huilem.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.utils.PersistTool;
import com.meldeto.huilem.utils.StaticValues;
import com.meldeto.huilem.utils.emojicon.EmoticonsUtils;

/**
 * 启动界面
 * 1.登录状态标进入对应的页面
 * 2.没有登录的，进入登录界面。
 */
public class LaunchActivity extends BaseActivity {
    private RelativeLayout rlMain;
    public static final String WELCOME_SHOWED = "welcome_showed";
    SharedPreferences sp = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_launch);

        EmoticonsUtils.initEmoticonsDB(getApplicationContext());
        //检查版本兼容性，如果是低版本，清空数据保存
        int version = AndroidUtil.getVerCode(this);
        sp = getPreferences(Context.MODE_PRIVATE);
        // The key carries the version code, e.g. version 1 reads "isClear1"; it defaults to true,
        // so the clear runs once and then the stored false stops it. Version codes of 2 or more
        // never clear.
        boolean isClear = sp.getBoolean("isClear"+version,true);
        if(version < 2 && isClear){
            PersistTool.clearAll();
            sp.edit().putBoolean("isClear"+version,false).apply();
        }

        rlMain = (RelativeLayout)findViewById(R.id.rl_main);
        // Alpha goes from 1 to 1, so nothing visibly changes; the 1500 ms animation works only as
        // a timer for the routing in onAnimationEnd.
        AlphaAnimation aa = new AlphaAnimation(1, 1);
        aa.setDuration(1500);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is written before WelcomeActivity starts, so the welcome screen appears
                // on only one launch even if it is left early.
                Intent intent;


                //判断之前是否显示过欢迎界面，默认是没有显示过
                if (!sp.getBoolean(WELCOME_SHOWED, false)) {
                    //如果没有显示过，显示欢迎界面，
                    //并且在进入欢迎界面后就将showed的状态改为true
                    sp.edit().putBoolean(WELCOME_SHOWED, true).apply();
                    intent = new Intent(LaunchActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                } else {
                    //如果等于true，则进行如下的判断。
                    String userId = ClassUData.getUserId();
                    //已登录时获取本地班级数。
                    if (!TextUtils.isEmpty(userId)) {
                        //如果有班级，则跳转到MainActivity界面
                        String userType = ClassUData.getUserType();
                        int classCount = 0;
                        // Any user type other than teacher is counted by joined classes. A null
                        // list from the DAO counts as zero, and the query runs twice.
                        if (userType.equals(StaticValues.TEACHER)) {
                            //老师
                            classCount = ClassInfoDao.findCreatedByWhere(null, null) == null ? 0 : ClassInfoDao.findCreatedByWhere(null, null).size();
                        } else {
                            //家长
                            classCount = ClassInfoDao.findJoinedByWhere(null, null) == null ? 0 : ClassInfoDao.findJoinedByWhere(null, null).size();
                        }
                        if(classCount >0){
                            intent = new Intent(LaunchActivity.this,MainActivity.class);
                            //判断是否带参数的跳转
                            if(getIntent().getBundleExtra("bundle") != null){
                                intent.putExtra("bundle",getIntent().getBundleExtra("bundle"));
                            }
                            //直接跳转到MainActivity的时候，将默认的班级ID和班级类型传到MainActivity中。
                            String classId = PersistTool.getString("class_id", "");
                            // The saved class ID and its flag are forwarded only if the class is
                            // still in the local database; otherwise MainActivity gets neither
                            // extra.
                            if (!TextUtils.isEmpty(classId)) {
                               boolean hasClass =  ClassInfoDao.exists(classId);
                                if(hasClass){
                                    intent.putExtra("class_id", classId);
                                    intent.putExtra("flag", PersistTool.getInt("flag"));
                                }
                            }
                            startActivity(intent);
                        }else{
                            //跳转到班级管理页面
                            if(userType.equals(StaticValues.TEACHER)){
                                //老师页面
                                intent = new Intent(LaunchActivity.this,CreateClassActivity.class);
                                startActivity(intent);
                            }else{
                                // JoinClassActivity checks this flag after a successful join and
                                // shows the guide while it is false.
                                App.fromMenu = false;
                                startActivity(new Intent(LaunchActivity.this, GuanlianActivity.class));
                            }
                        }
                    } else {
                        //如果没有登录，则跳转到登录界面
                        intent = new Intent(LaunchActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                // Reached in every branch, so the splash screen is removed from the back stack
                // once routing is done.
                LaunchActivity.this.finish();
            }
        });
        //启动动画
        rlMain.startAnimation(aa);
    }
}
