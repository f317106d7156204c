/*
 * Shows one notice in detail: the sender's avatar and name, the send time, the receiving class,
 * and a body that is voice, image, text or a mix, depending on the notice's content type.
 * newInstance stores the notice in the arguments under "notice_info". onViewCreated reads it back
 * and calls initData, which loads the notice's attachment from AttachesDao, sends a read receipt
 * for user type "2", fills the header and then calls setData to build the body. Photo and
 * attachment paths that do not start with "http" are prefixed with the Qiniu domain after
 * App.initQiniu. Voice plays through an AudioHelper obtained on tap, and onDestroy stops it.
 */
package com.meldeto.huilem.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.activity.ImageBigActivity;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.AttachesDao;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.dao.UserInfoDao;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.db.UserInfo;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.utils.AudioHelper;
import com.meldeto.huilem.utils.PathUtil;
import com.meldeto.huilem.utils.TextHelper;
import com.meldeto.huilem.utils.TextUtils;

import java.io.File;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_notice_info)

public class NoticeInfoFragment extends BaseFragment {


    @ViewInject(R.id.tv_sender_name)
    TextView tvSenderName;

    @ViewInject(R.id.tv_noti_time)
    TextView tvNoTime;

    @ViewInject(R.id.tv_receiver)
    TextView tvReceiver;

    @ViewInject(R.id.tv_content_text)
    TextView tvContent;

    @ViewInject(R.id.iv_content)
    ImageView ivContent;


    @ViewInject(R.id.container_record)
    RelativeLayout rlRecord;

    @ViewInject(R.id.tv_voice_time)
    TextView tvRecordTime;

    @ViewInject(R.id.left)
    ImageView ivHead;

    /**
     * 配置图像加载属性
     */
    ImageOptions options = new ImageOptions.Builder()
            .setAutoRotate(true)
            .setLoadingDrawableId(R.mipmap.head)
            .setFailureDrawableId(R.mipmap.head)
            .build();
    @ViewInject(R.id.iv_voice_play)
    ImageView ivPlay;
    @ViewInject(R.id.pb_voice)
    ProgressBar pbVoice;
    private String noticeId;
    /**
     * Stays null until a play button is tapped, which is why onDestroy checks it before stopping
     * playback.
     */
    private AudioHelper audioHelper;
    public String playMsgId;


    public NoticeInfoFragment() {
    }

    /**
     * Filled only from the arguments in onViewCreated; initData uses it with no null check, so the
     * fragment must be built through newInstance or given a "notice_info" argument.
     */
    NoticeInfo noticeInfo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            noticeInfo = (NoticeInfo) getArguments().getSerializable("notice_info");
        }
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on each resume rather than once, so the title is applied again whenever this
        // fragment returns to the foreground.
        setTitle("通知详情");
    }

    @Override
    public void onDestroy() {
        if (audioHelper != null) {
            audioHelper.stopPlayer(false);
        }
        super.onDestroy();
    }

    private void initData() {
        noticeInfo.getNotiType();
        String notiId = noticeInfo.getNotiId();

        String contentType = noticeInfo.getContentType();
        noticeInfo.getReceiverType();
        String ownerId = noticeInfo.getOwnerId();
        String ownerName = noticeInfo.getOwnerName();

        ClassUData.getUserId();
        // The attachment is stored on the notice object because setData reads it back through
        // notice.getAttaches() instead of taking it as a parameter.
        Attaches attaches = AttachesDao.getOneAttacheByNoticeId(notiId);

        noticeInfo.setAttaches(attaches);


        String content = noticeInfo.getContent();
        String classId = noticeInfo.getClassId();
        // 家长阅读通知: 回执,服务器推送 confirm_noti 给发通知的人
        if ("2".equals(ClassUData.getUserType())) {
            // The callback has no overrides, so the receipt's outcome is ignored and the screen
            // renders whether or not the request succeeds.
            RequestServerData.sendDataCallBack(RequestData.getReadedData(classId, notiId), new RequestServerData.WsCallBack() {});
        }
        //确定头信息
        App.initQiniu();
        UserInfo userInfo = UserInfoDao.findById(ownerId);
        String photo = userInfo.getPhoto();

        String img = "";

        // A photo already starting with "http" is used as is; any other value is treated as a key
        // under the Qiniu domain, e.g. "u1.jpg" becomes the domain plus "/u1.jpg".
        if (!TextUtils.isEmpty(photo) && photo.startsWith("http")) {
            img = photo;
        } else {
            img = ClassUData.getQiniuDomain() + "/" + photo;
        }
        x.image().bind(ivHead, img, options);

        // The name carried on the notice wins; the local user record is consulted only when that
        // name is empty.
        if (!TextUtils.isEmpty(ownerName)) {
            tvSenderName.setText(ownerName);
        } else {
            UserInfo userInfo1 = UserInfoDao.findById(ownerId);
            tvSenderName.setText(userInfo1.getName());
        }

        String receiverName = "";

        //班级
        String className = noticeInfo.getClassName();
        // Same fallback as the sender name: the notice's own class name first, then the class
        // record looked up by classId.
        if (!TextUtils.isEmpty(className)) {
            receiverName = className;
        } else {
            ClassInfo classInfo = ClassInfoDao.findByClassId(classId);
            receiverName = classInfo.getClassName();
        }

        String noTime = TextHelper.formatDate(noticeInfo.getCtime());

        tvNoTime.setText(noTime);
        tvReceiver.setText(receiverName);




        /**
         *  content设置
         */
        setData(contentType, noticeInfo, content);
    }

    /**
     * Content types: "0" voice only, "1" image only, "2" text only, "3" voice with optional text,
     * "4" resized image with optional text. Any other value leaves the body views as the layout
     * defines them. Each branch hides the views it does not use. Every type except "2" reads from
     * attaches without a null check. The image click listener at the end is installed for every
     * type.
     */
    private void setData(String contentType, final NoticeInfo notice, final String noticeContent) {
        final Attaches attaches = notice.getAttaches();
        if ("0".equals(contentType)) {
            // 录音
            ivContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);

            //语音时长
            if (attaches.getRecord_time() != null) {
                // Duration is followed by two apostrophes, e.g. a record time of 12 shows as 12''.
                tvRecordTime.setTextColor(Color.parseColor("#111111"));
                tvRecordTime.setText(attaches.getRecord_time() + "''");
            }
                        /* 播放语音*/
            ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The helper is fetched on tap, not when the view is built, and kept in the
                    // field so onDestroy can stop it.
                    audioHelper = AudioHelper.getInstance(mContext);

                    App.initQiniu();
                    String audio = "";
                    // Unlike the avatar rule, an empty url also takes the domain prefix here.
                    if (TextUtils.isEmpty(attaches.getUrl()) || !attaches.getUrl().startsWith("http")) {
                        audio = ClassUData.getQiniuDomain() + "/" + attaches.getUrl();
                    } else {
                        audio = attaches.getUrl();
                    }

                    audioHelper.startPlay(audio, null, pbVoice);
                }
            });
        } else if ("1".equals(contentType)) {
            //图片
            tvContent.setVisibility(View.GONE);
            rlRecord.setVisibility(View.GONE);
            //加载原图
            App.initQiniu();
            String img = "";
            if (TextUtils.isEmpty(attaches.getUrl()) || !attaches.getUrl().startsWith("http")) {
                img = ClassUData.getQiniuDomain() + "/" + attaches.getUrl();
            } else {
                img = attaches.getUrl();
            }
            x.image().bind(ivContent, img, options);
        } else if ("2".equals(contentType)) {
            ivContent.setVisibility(View.GONE);
            rlRecord.setVisibility(View.GONE);
            tvContent.setText(noticeContent.trim());
        } else if ("3".equals(contentType)) {
            //语音时长
            if (attaches.getRecord_time() != null) {
                tvRecordTime.setTextColor(Color.parseColor("#111111"));
                tvRecordTime.setText(attaches.getRecord_time() + "''");
            }
            ivContent.setVisibility(View.GONE);
                        /* 播放语音*/
            ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same player as type "0"; type "3" differs only in keeping the text view and
                    // showing it when there is text.
                    audioHelper = AudioHelper.getInstance(mContext);

                    App.initQiniu();
                    String audio = "";
                    if (TextUtils.isEmpty(attaches.getUrl()) || !attaches.getUrl().startsWith("http")) {
                        audio = ClassUData.getQiniuDomain() + "/" + attaches.getUrl();
                    } else {
                        audio = attaches.getUrl();
                    }

                    audioHelper.startPlay(audio, null, pbVoice);
                }
            });
            // Text is shown trimmed and only when non-empty; otherwise the view is hidden so no
            // blank gap remains.
            if (TextUtils.isEmpty(noticeContent)) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(noticeContent.trim());
            }
        } else if ("4".equals(contentType)) {
            rlRecord.setVisibility(View.GONE);
            // Only type "4" resizes the image view to the attachment's aspect ratio before
            // binding; type "1" keeps the layout's size.
            setWidthHeight(ivContent, attaches);
            App.initQiniu();
            String img = "";
            if (TextUtils.isEmpty(attaches.getUrl()) || !attaches.getUrl().startsWith("http")) {
                img = ClassUData.getQiniuDomain() + "/" + attaches.getUrl();
            } else {
                img = attaches.getUrl();
            }
            x.image().bind(ivContent, img, options);
            if (TextUtils.isEmpty(noticeContent)) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(noticeContent.trim());
            }
        }

        ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String photo = "";
                // Here an empty url means the image is only local, so the viewer gets a file URI
                // built from getLocalPath(); other urls follow the usual domain rule.
                if (android.text.TextUtils.isEmpty(attaches.getUrl())) {
                    photo = new File(attaches.getLocalPath()).toURI().toString();
                } else if (!attaches.getUrl().startsWith("http")) {
                    photo = ClassUData.getQiniuDomain() + "/" + attaches.getUrl();
                } else {
                    photo = attaches.getUrl();
                }

                Intent intent = new Intent(getContext(), ImageBigActivity.class);
                // The viewer receives one path under "big_path", unlike the photo grid, which
                // passes a whole list.
                intent.putExtra("big_path", photo);
                getContext().startActivity(intent);
            }
        });



    }

    /**
     * The notice must be Serializable; it is stored under "notice_info", the key onViewCreated
     * reads.
     */
    public static NoticeInfoFragment newInstance(NoticeInfo noticeInfo) {
        NoticeInfoFragment fragment = new NoticeInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("notice_info", noticeInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 判断语音文件是否存在
     */
    boolean fileExists(String name, boolean isMd5) {
        // Either a plain file name in the voice directory or, with isMd5, the MD5 of name plus
        // ".amr".
        String fileName = name;
        if (isMd5) {
            String md5 = TextHelper.md5(name);
            fileName = md5 + ".amr";
        }
        // Only checks whether the file is present in the voice directory, not its size or content.
        File file = new File(PathUtil.getInstance().getVoicePath(), fileName);
        return file.exists();
    }

    /**
     * Scales the attachment's pixel size so its longer side equals max, keeping the aspect ratio,
     * and writes the result into the view's existing layout params.
     */
    private void setWidthHeight(ImageView ivContent, Attaches attaches) {
        ViewGroup.LayoutParams lp = ivContent.getLayoutParams();
        AndroidUtil.getScreenWidth(mContext);
        int screenHeiht = AndroidUtil.getScreenHeight(mContext);

        float imageWidth = 0;
        float imageHeight = 0;

        // Integer division runs first: a screen height of 1920 gives 1920/2=960, times 5 is 4800,
        // divided by 8.0 is 600, plus 100 is 700 px.
        float max = screenHeiht / 2 * 5 / 8.0f + 100;

        String pic_height = attaches.getPic_height();

        String pic_width = attaches.getPic_width();


        int attach_width = 0;
        int attach_height = 0;
        if (!TextUtils.isEmpty(pic_height) && !TextUtils.isEmpty(pic_width)) {
            try {
                attach_height = Integer.parseInt(pic_height);
                attach_width = Integer.parseInt(pic_width);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (attach_height != 0 && attach_width != 0) {
            // With max 700, a 1000 wide by 2000 high image gives bi = 2000/700 ≈ 2.857, so the box
            // is 350 by 700; a 2000 by 1000 image gives 700 by 350.
            if (attach_height > attach_width) {
                float bi = (float) attach_height / max;
                imageWidth = attach_width / bi;
                imageHeight = max;
            } else {
                float bi = (float) attach_width / max;
                imageHeight = attach_height / bi;
                imageWidth = max;
            }

        } else {
            imageHeight = max;
            imageWidth = max;
        }
        // Fractions are truncated by the int casts, e.g. 349.9 becomes 349.
        lp.width = (int) imageWidth;
        lp.height = (int) imageHeight;
    }
}
