/*
 * Offers ways to invite parents into a class: an SMS with a fixed text, a screen showing the class
 * name and id, a copy-link screen, and sharing to a WeChat friend or Moments through the Umeng
 * share SDK. The layout and the five rows come from xUtils annotations, so x.view().inject must
 * run in onCreate before any row is touched. The class name and id arrive as intent extras and
 * feed both the class-show screen and the share text.
 */
package com.meldeto.huilem.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.class_add_member)
public class ClassAddMemberActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Null until x.view().inject runs.
     */
    @ViewInject(R.id.rl_add_member_sms)
    RelativeLayout rlSms;
    @ViewInject(R.id.rl_add_member_class_show)
    RelativeLayout rlClassShow;
    @ViewInject(R.id.rl_add_member_copy_link)
    RelativeLayout rlCopyLink;
    @ViewInject(R.id.rl_add_member_weichat_friend)
    RelativeLayout rlWxFriend;
    @ViewInject(R.id.rl_add_member_weichat_friends)
    RelativeLayout rlWxFriends;
    private String className;
    private String classId;

    private boolean isFromMainUI = false;

    /**
     * CLASS_NAME and CLASS_ID hold the same strings as ClassAddShowActivity's keys, which is why
     * the extras forwarded on the class-show click are read there.
     */
    public static final String FROM_MAIN_UI = "from_main_ui";
    public static final String CLASS_NAME = "class_name";
    public static final String CLASS_ID = "class_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        className = getIntent().getStringExtra(CLASS_NAME);
        classId = getIntent().getStringExtra(CLASS_ID);
        // Defaults to false when the extra is absent, so only callers that pass true hide the
        // class-show row.
        isFromMainUI = getIntent().getBooleanExtra(FROM_MAIN_UI, false);

        if (isFromMainUI) {
            rlClassShow.setVisibility(View.GONE);
        } else {
            rlClassShow.setVisibility(View.VISIBLE);
        }
        setOnClickListeners();

    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle("邀请家长");
    }

    private void setOnClickListeners() {
        rlSms.setOnClickListener(this);
        rlClassShow.setOnClickListener(this);
        rlCopyLink.setOnClickListener(this);
        rlWxFriend.setOnClickListener(this);
        rlWxFriends.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_member_sms:
                sendSMS("推荐一个软件给你,超级老师 http://203.0.113.10");
                break;
            case R.id.rl_add_member_class_show:
                // Name and id are forwarded as received; either may be null if the launching
                // intent lacked them.
                Intent intent = new Intent(this, ClassAddShowActivity.class);
                intent.putExtra(CLASS_NAME, className);
                intent.putExtra(CLASS_ID, classId);
                startActivity(intent);
                break;
            case R.id.rl_add_member_copy_link:
                Intent intent1 = new Intent(this, CopyLineActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_add_member_weichat_friend:
                wechatShare(0);
                break;
            case R.id.rl_add_member_weichat_friends:
                wechatShare(1);
                break;
        }
    }

    /**
     * flag 0 shares to a WeChat friend, 1 to Moments, through the share SDK as SharedDialog does.
     */
    private void wechatShare(int flag) {
        // Without a class id, a generic app text is used. With one, the text joins the user's
        // name, the id and the class name: name A, id 1203 and class X give "A邀请您加入1203班(X)". A
        // missing class name shows as "null" in the parentheses.
        String text = classId == null ? "分享app：为老师和家长沟通、一起辅导孩子而量身设计。"
                : ClassUData.getName() + "邀请您加入" + classId + "班(" + className + ")";
        new ShareAction(this).setPlatform(flag == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                .withTitle("“会了么”--专注于家校沟通、作业辅导。").withText(text)
                .withMedia(new UMImage(this, "http://203.0.113.10/classu_android_share.png"))
                .withTargetUrl(ClassUData.getAPPURL()).share();
    }


    /**
     * Opens a messaging app with the body prefilled; the user still picks recipients and sends.
     */
    private void sendSMS(String smsBody) {
        Uri smsUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsUri);
        sendIntent.putExtra("sms_body", smsBody);
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivity(sendIntent);
    }

}
