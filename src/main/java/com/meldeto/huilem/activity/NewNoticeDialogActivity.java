/*
 * Shows an incoming notice as a small card over a backdrop and closes it after about six seconds
 * unless the user acts first. onCreate injects the views, then initData fills in the sender's
 * avatar and name, the receiving class and the time. setData then picks the content layout by
 * content type. A background thread posts one message per second to the main-thread handler, which
 * counts recLen down and calls finish at zero. openNotice opens the main screen with the detail
 * screen on top of it. cancelNotice and a touch on the backdrop only close the card.
 */
package com.meldeto.huilem.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.AttachesDao;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.dao.UserInfoDao;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.db.UserInfo;
import com.meldeto.huilem.utils.AudioHelper;
import com.meldeto.huilem.utils.ImageUtils;
import com.meldeto.huilem.utils.TextHelper;
import com.meldeto.huilem.utils.TextUtils;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p/>
 * 新通知
 */
@ContentView(R.layout.newnotice_dialog)
public class NewNoticeDialogActivity extends Activity {
    /**
     * The caller must put a Bundle under BUNDLE that holds the NoticeInfo under NOTICE_INFO, and
     * onCreate reads both.
     */
    public final static String NOTICE_INFO = "notice_info";
    public final static String BUNDLE = "bundle";

    /**
     * Set once in onCreate from the intent, then read by initData and handed on unchanged by
     * openNotice.
     */
    NoticeInfo noticeInfo;

    /**
     * Backdrop around the card; setListener makes any touch on it dismiss the screen.
     */
    @ViewInject(R.id.rlt_noticehide)
    RelativeLayout rlt_noticehide;
    /**
     * The notice card itself; its touch listener swallows touches, and setData changes its bottom
     * padding per content type.
     */
    @ViewInject(R.id.rlt_notice)
    RelativeLayout rlt_notice;

    @ViewInject(R.id.tv_receiver)
    TextView tvReceiver;
    @ViewInject(R.id.tv_noti_time)
    TextView tvNoTime;
    @ViewInject(R.id.tv_sender_name)
    TextView tvSenderName;
    @ViewInject(R.id.tv_content_text)
    TextView tvContent;
    @ViewInject(R.id.left)
    ImageView ivHead;//头像
    @ViewInject(R.id.iv_content)
    ImageView ivContent;
    @ViewInject(R.id.tv_voice_time)
    TextView tvRecordTime; //录音时间
    @ViewInject(R.id.iv_voice_play)
    ImageView ivPlay;
    @ViewInject(R.id.container_record)//录音,播放
            RelativeLayout rlRecord;

    public String playMsgId;
    @ViewInject(R.id.pb_voice)
    ProgressBar pbVoice;//录音播放状态
    /**
     * Shared by the avatar and the content image; the same pic_loading drawable shows while
     * loading and when loading fails.
     */
    ImageOptions options = new ImageOptions.Builder()
            .setAutoRotate(true)
            .setFadeIn(true)
            .setLoadingDrawableId(R.mipmap.pic_loading)
            .setFailureDrawableId(R.mipmap.pic_loading)
            .build();

    private AudioHelper audioHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData and setListener, because xUtils sets the @ContentView layout
        // and fills every @ViewInject field here, and until then those fields are null.
        x.view().inject(this);

        Bundle bundle = getIntent().getBundleExtra(BUNDLE);
        noticeInfo = (NoticeInfo) bundle.getSerializable(NOTICE_INFO);

        initData();
        setListener();

        // Starts the auto-close countdown; the thread stops by itself once the activity is
        // finishing or destroyed.
        Thread thread = new Thread(new MyThread());
        thread.start();
    }


    private void setListener() {

        // Reacts to the first touch event of any kind, so a tap anywhere outside the card closes
        // the screen at once.
        rlt_noticehide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The backdrop is made translucent before finish, and the fade transition is set
                // right after finish so the card fades out rather than using the default
                // animation.
                rlt_noticehide.setBackgroundColor(getResources().getColor(R.color.translucent));
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            }
        });

        rlt_notice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the card, so a tap on the card never
                // reaches the dismiss handler when the card sits inside the backdrop.
                return true;
            }
        });
    }

    /**
     * 顶部状态栏着色
     */
    public void initSystemBar() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);  // 启用状态栏着色
        tintManager.setStatusBarTintResource(R.color.blue_main); // 设置状态栏颜色
    }

    //获取数据
    private void initData() {
        noticeInfo.getNotiType();
        final String notiId = noticeInfo.getNotiId();
        String contentType = noticeInfo.getContentType();//内容类型 0：语音 1：图片 2：文本 3：(文本和语音)  4:(文本和图片)
        noticeInfo.getReceiverType();
        String ownerId = noticeInfo.getOwnerId();
        String ownerName = noticeInfo.getOwnerName();
        ClassUData.getUserId();

        // Loads the notice's single attachment from the local database and stores it on
        // noticeInfo; setData reads it back through getAttaches.
        noticeInfo.setAttaches(AttachesDao.getOneAttacheByNoticeId(notiId));
        String content = noticeInfo.getContent();
        String classId = noticeInfo.getClassId();

        App.initQiniu();

        String photo = UserInfoDao.findById(ownerId).getPhoto();//发通知人的头像；

        String attache_url;
        // Values that start with "http" are used as full URLs; any other value is treated as a key
        // under the Qiniu domain, so "head/7.png" becomes the domain plus "/head/7.png".
        if (!TextUtils.isEmpty(photo) && photo.startsWith("http")) {
            attache_url = photo;
        } else {
            attache_url = ClassUData.getQiniuDomain() + "/" + photo;
        }
        x.image().bind(ivHead, attache_url, options);

        // The name carried by the notice comes first; only when it is empty is the sender looked
        // up in the user table.
        if (!TextUtils.isEmpty(ownerName)) {
            tvSenderName.setText(ownerName);
        } else {
            UserInfo userInfo = UserInfoDao.findById(ownerId);
            tvSenderName.setText(userInfo.getName());

        }

        String className = noticeInfo.getClassName();
        String receiver;
        // The receiver label works the same way: the notice's class name if present, otherwise the
        // name from the class table looked up by classId.
        if (!TextUtils.isEmpty(className)) {
            receiver = className;
        } else {
            ClassInfo classInfo = ClassInfoDao.findByClassId(classId);
            receiver = classInfo.getClassName();
        }


        String time = TextHelper.formatDate(noticeInfo.getCtime());
        tvNoTime.setText(time);
        tvReceiver.setText(receiver);

        setData(contentType, noticeInfo, content);
    }

    /**
     * Chooses the layout from contentType. Each branch hides the views it does not use, fills the
     * rest and sets the card's bottom padding. A type outside 0–4 changes no visibility or
     * padding, though the image click listener is still attached.
     */
    private void setData(String contentType, NoticeInfo classNotice, String content) {
        Attaches anAttache = classNotice.getAttaches();

        if ("0".equals(contentType)) {
            ivContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            // The duration is shown with a '' suffix, so a record time of 12 appears as 12''.
            if (anAttache.getRecord_time() != null) {
                tvRecordTime.setTextColor(Color.parseColor("#111111"));
                tvRecordTime.setText(anAttache.getRecord_time() + "''");
            }

            ivPlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            // setPadding takes raw pixels, so 65 is 65 px whatever the screen density.
            rlt_notice.setPadding(15, 15, 15, 65);

        } else if ("1".equals(contentType)) {
            tvContent.setVisibility(View.GONE);
            rlRecord.setVisibility(View.GONE);

            App.initQiniu();


            String attach_url;
            // Same URL rule as the avatar: full http URLs stay as they are, other values get the
            // Qiniu domain in front.
            if (!TextUtils.isEmpty(anAttache.getUrl()) && anAttache.getUrl().startsWith("http")) {
                attach_url = anAttache.getUrl();
            } else {
                attach_url = ClassUData.getQiniuDomain() + "/" + anAttache.getUrl();
            }

            x.image().bind(ivContent, attach_url, options);
            rlt_notice.setPadding(15, 15, 15, 65);

        } else if ("2".equals(contentType)) {
            ivContent.setVisibility(View.GONE);
            rlRecord.setVisibility(View.GONE);

            tvContent.setText(content.trim());

            // getLineCount is only meaningful after the TextView has been laid out, so the check
            // is posted 100 ms later. Text longer than 6 lines, for example 8, gets a bottom
            // padding of 30; shorter text keeps 65.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tvContent.getLineCount() > 6) {
                        rlt_notice.setPadding(15, 15, 15, 30);
                    } else {
                        rlt_notice.setPadding(15, 15, 15, 65);
                    }
                }
            }, 100);
        } else if ("3".equals(contentType)) {
            if (anAttache.getRecord_time() != null) {
                tvRecordTime.setTextColor(Color.parseColor("#111111"));
                tvRecordTime.setText(anAttache.getRecord_time() + "''");
            }

            ivContent.setVisibility(View.GONE);

            ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.initQiniu();

                }
            });

            // In the mixed types the text is optional; empty content hides the text view and uses
            // the same padding as voice only.
            if (TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.GONE);

                rlt_notice.setPadding(15, 15, 15, 65);

            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content.trim());
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tvContent.getLineCount() > 6) {
                            // Mixed voice and text uses 20 rather than 30 for long text, because
                            // the voice row also sits in the card.
                            rlt_notice.setPadding(15, 15, 15, 20);
                        } else {
                            rlt_notice.setPadding(15, 15, 15, 65);
                        }
                    }
                }, 100);
            }
        } else if ("4".equals(contentType)) {

            rlRecord.setVisibility(View.GONE);

            // Sizes the image view from the attachment before the image is bound, so the view does
            // not jump size when loading ends.
            ImageUtils.setWidthHeight(NewNoticeDialogActivity.this, ivContent, anAttache);

            App.initQiniu();

            String attach_url;
            if (!TextUtils.isEmpty(anAttache.getUrl()) && anAttache.getUrl().startsWith("http")) {
                attach_url = anAttache.getUrl();
            } else {
                attach_url = ClassUData.getQiniuDomain() + "/" + anAttache.getUrl();
            }

            x.image().bind(ivContent, attach_url, options);

            if (TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.GONE);
                rlt_notice.setPadding(15, 15, 15, 65);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content.trim());
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (tvContent.getLineCount() > 6) {
                            rlt_notice.setPadding(15, 15, 15, 20);
                        } else {
                            rlt_notice.setPadding(15, 15, 15, 65);
                        }
                    }
                }, 100);
            }
        }
        ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * startActivities puts MainActivity at the bottom of a new task and NoticeDetailActivity on
     * top of it, so pressing back from the detail lands on the main screen. The dialog then fades
     * out and finishes.
     */
    public void openNotice(View v) {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent intent = new Intent(this, NoticeDetailActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen reads this bundle with its own BUNDLE and NOTICE_INFO keys, which have
        // the same values as this class's keys.
        bundle.putSerializable(NoticeDetailActivity.NOTICE_INFO, noticeInfo);
        intent.putExtra(NoticeDetailActivity.BUNDLE, bundle);
        Intent[] intents = new Intent[]{mainIntent, intent};
        startActivities(intents);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Does the same as a touch on the backdrop: translucent backdrop, finish, fade.
     */
    public void cancelNotice(View v) {
        rlt_noticehide.setBackgroundColor(getResources().getColor(R.color.translucent));
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Ticks left before auto-close. The handler lowers it on the main thread once per second, so 6
     * gives about six seconds.
     */
    private int recLen = 6;

    /**
     * 每秒发送一次消息，用于倒计时自动关闭
     */
    public class MyThread implements Runnable {

        @Override
        public void run() {
            // Posts one tick per second until the dialog finishes or is destroyed. Only the tick
            // that brings recLen to exactly 0 calls finish.
            while (!isFinishing() && !isDestroyed()) {
                try {
                    Thread.sleep(1000);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Built while the activity is being constructed on the main thread, so handleMessage runs
     * there and recLen and finish are only touched on the UI thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recLen--;
                    // Counting 6, 5 … 1, the sixth tick reaches 0 and finishes. Ticks that arrive
                    // before the thread notices isFinishing push recLen below 0, so finish is not
                    // called again.
                    if (recLen == 0) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
