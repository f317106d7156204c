/*
 * Runs a square camera preview and an audio recorder over a grid of the user's created classes,
 * and sends the photo or voice clip as a notice to one class or to all of them. Tapping a cell on
 * the camera page takes a picture, and the camera listener hands the result to photoCallBack.
 * Pressing a cell on the record page records until the finger lifts or about 60 seconds pass, and
 * then stopRecord sends the clip. Both paths build class ids from targetType and currDbmodel,
 * which the grid listeners set first, and then call sendNotice. sendNotice uploads the file to
 * Qiniu and then posts the notice with a CallBack.
 */
package com.meldeto.huilem.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.adapter.CameraViewPagerAdapter;
import com.meldeto.huilem.adapter.QuickPhotoClassAdapter;
import com.meldeto.huilem.domain.ChatMessage;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.NotisEntity;
import com.meldeto.huilem.domain.dao.AttachesDao;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.dao.NoticeInfoDao;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.v2.SendNoticeResp;
import com.meldeto.huilem.event.NoticeSendSucc;
import com.meldeto.huilem.logic.NoticeLogic;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.utils.FLogUtil;
import com.meldeto.huilem.utils.LogUtil;
import com.meldeto.huilem.utils.PathUtil;
import com.meldeto.huilem.utils.TargetType;
import com.meldeto.huilem.utils.TextUtils;
import com.meldeto.huilem.view.RoundProgressBarWidthNumber;
import com.meldeto.huilem.view.UiUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraInterface;
import org.lasque.tusdk.core.utils.hardware.TuSdkVideoCameraInterface;
import org.lasque.tusdk.core.view.TuSdkViewHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuFocusTouchView;

/**
 * Fragment：快速拍照
 */
public class QuickSendFragment extends TuFragment {
    /**
     * Argument keys written by newInstance and read back in loadView.
     */
    public static final String CLASS_ID = "class_id";
    public static final String CLASS_NAME = "class_name";
    public static final int layoutId = R.layout.fragment_quick_send;
    private ViewPager viewPager;
    private RelativeLayout llBottomBg;
    private GridView classGrid;
    private TextView tvRecord, tvCamera;
    private RelativeLayout cameraView;
    private RelativeLayout progressbarLayout;
    private View viewCamera;
    private View viewRecord;
    private ImageView cancelButton;
    private ImageView switchCameraButton;
    private ImageView ivShot;
    /**
     * Flash mode applied each time the camera reports that it has started.
     */
    private String mFlashModel = "off";
    private TuSdkStillCameraInterface mCamera;
    private String classId;
    private String className;
    /**
     * Raw screen coordinates of the last touch on the grid, used as the end offset of the photo
     * thumbnail animation.
     */
    private float rawX;
    private float rawY;
    /**
     * Stays 0 if the reflective lookup in loadView fails. Four times this value is the top offset
     * of the photo crop.
     */
    private int statusBarHeight;
    private int screenWidth;

    private ClassInfo currDbmodel;

    private TargetType targetType;

    ProgressDialog sPd;
    MediaRecorder mRecorder;
    /**
     * Set by startRecord and cleared by stopRecord or a failed start. A press while it is true
     * stops the recording instead of starting a new one.
     */
    boolean isRecording = false;
    /**
     * Non-null only while a clip may still be sent. Every path through stopRecord's main block
     * leaves it null.
     */
    File soundFile;
    Chronometer chronometer;
    /**
     * Created for each recording to tick the handler once a second, and cancelled whenever
     * recording ends or fails.
     */
    Timer timer;
    ImageView leftImg;
    ImageView rightImg;
    TextView promptText;
    RoundProgressBarWidthNumber progressBar;
    /**
     * Created classes padded with nulls, so grid position p maps to index p - 1 because cell 0 is
     * the all-classes label.
     */
    List<ClassInfo> classInfos = new ArrayList<ClassInfo>();
    private Toast toast;
    QuickPhotoClassAdapter classAdapter;
    /**
     * 0x111 arrives once a second from the timer. It advances the progress bar by one and calls
     * stopRecord once the bar reaches 60, which caps a clip at about a minute. 0x222 resets the
     * bar after a stop.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x111) {//0x111 开始录音，时间计时
                if (progressBar.getProgress() >= 60) {
                    stopRecord();
                } else {
                    progressBar.setProgress(progressBar.getProgress() + 1);
                }
            } else if (msg.what == 0x222) {//0x222 计时结束，清空progressbar
                progressBar.setProgress(0);
            }
        }
    };

    public QuickSendFragment() {
        // Registers fragment_quick_send as the root layout that loadView's getViewById lookups
        // search.
        setRootViewLayoutId(layoutId);
    }

    /**
     * 创建带班级参数的 {QuickSendFragment} 实例
     *
     * @return {@link QuickSendFragment}
     */
    public static QuickSendFragment newInstance(String classId, String className) {
        // The class id and name go into the arguments bundle, so they survive the fragment being
        // recreated.
        QuickSendFragment fragment = new QuickSendFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CLASS_ID, classId);
        bundle.putString(CLASS_NAME, className);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without arguments, classId and className stay null in loadView.
     */
    public static QuickSendFragment newInstance() {
        return new QuickSendFragment();
    }

    @Override
    protected void loadView(ViewGroup view) {
        if (getArguments() != null) {
            classId = getArguments().getString(CLASS_ID);
            className = getArguments().getString(CLASS_NAME);
        }
        // Reads the platform's internal status bar height resource by reflection. Any failure is
        // only printed, and the height stays 0.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager = (ViewPager) getViewById(R.id.vp_quick_fragment);
        llBottomBg = (RelativeLayout) getViewById(R.id.rl_quick_bg);
        classGrid = (GridView) getViewById(R.id.grid_in_camera);
        tvCamera = (TextView) getViewById(R.id.tv_camera);
        tvRecord = (TextView) getViewById(R.id.tv_record);
        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        ivShot = (ImageView) getViewById(R.id.iv_shot);

        // initViewPager must run before initViewParams and the viewRecord lookups below, because
        // it creates cameraView and viewRecord.
        initGridData();
        initViewPager();

        {
            initViewParams();
            // 获取两个图标 和 进度条
            leftImg = (ImageView) viewRecord.findViewById(R.id.img_left);
            rightImg = (ImageView) viewRecord.findViewById(R.id.img_right);
            progressbarLayout = (RelativeLayout) viewRecord.findViewById(R.id.progressBar_layout);
            progressBar = (RoundProgressBarWidthNumber) viewRecord.findViewById(R.id.progressBar2);
            chronometer = (Chronometer) viewRecord.findViewById(R.id.chronometer);
            // A second one-minute limit beside the handler's progress count. stopRecord ignores
            // repeated calls, so whichever limit fires first ends the clip.
            chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    if (SystemClock.elapsedRealtime() - chronometer.getBase() > 1000 * 60) {
                        stopRecord();
                    }
                }
            });
            promptText = (TextView) viewRecord.findViewById(R.id.record_prompt);
        }

        cancelButton = (ImageView) getViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(mClickListener);


        switchCameraButton = (ImageView) getViewById(R.id.switchCameraButton);
        switchCameraButton.setOnClickListener(mClickListener);

        // The switch button is shown only when the device reports more than one camera.
        showViewIn(switchCameraButton, CameraHelper.cameraCounts() > 1);

        sPd = new ProgressDialog(getActivity());
    }

    private void initViewParams() {
        ViewGroup.LayoutParams params;
        // From API 19, translucent system bars let the layout reach under the status and
        // navigation bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The preview, the shot thumbnail and the pager all get a height equal to the screen
        // width, so each is square.
        screenWidth = AndroidUtil.getScreenWidth(getActivity());
        params = cameraView.getLayoutParams();
        params.height = screenWidth;
        cameraView.setLayoutParams(params);

        params = ivShot.getLayoutParams();
        params.height = screenWidth;
        ivShot.setLayoutParams(params);

        params = viewPager.getLayoutParams();
        params.height = screenWidth;
        viewPager.setLayoutParams(params);
    }

    private void initGridData() {
        classInfos = ClassInfoDao.findAllCreatedClasses();

        // Pads the list with nulls up to 11 entries so the grid, with its first label cell,
        // always has a fixed number of cells. A list that already holds 11 or more is left as is.
        for (int i = classInfos.size(); i < 11; i++) {
            classInfos.add(null);
        }

        classAdapter = new QuickPhotoClassAdapter(getActivity(), classInfos, "全部班级");
        classGrid.setAdapter(classAdapter);
        classGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks act only on the camera page (item 0). Position 0 sends to all classes,
                // and any other position maps to classInfos index position - 1.
                if (viewPager.getCurrentItem() == 0) {
                    if (position == 0) {
                        //向所有班级发通知
                        targetType = TargetType.ALL_CLASS;
                        takePicture();
                    } else {
                        targetType = TargetType.ONE_CLASS;
                        // Padding cells return null here, so tapping an empty cell takes no
                        // picture.
                        ClassInfo item = classAdapter.getItem(position - 1);
                        if (item != null) {
                            currDbmodel = item;
                            takePicture();
                        }
                    }
                }
            }
        });
        classGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float currentXPosition = event.getX();
                float currentYPosition = event.getY();
                rawX = event.getRawX();
                rawY = event.getRawY();

                if (viewPager.getCurrentItem() != 0) {
                    // pointToPosition returns a negative value outside any cell, so the check
                    // below ignores touches between cells.
                    int position = classGrid.pointToPosition((int) currentXPosition, (int) currentYPosition);
                    // Pressing a cell starts a recording and lifting the finger stops and sends
                    // it, as does a cancel when a parent takes over the gesture.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (position >= 0) {
                            if (position > 0) {
                                if (classInfos.get(position - 1) != null) {
                                    targetType = TargetType.ONE_CLASS;
                                    startRecord(classInfos.get(position - 1));
                                }
                            } else if (position == 0) {
                                targetType = TargetType.ALL_CLASS;
                                startRecord(null);
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        stopRecord();
                    }
                }
                // Returning false leaves the event to the grid, so item clicks still fire. The
                // click listener ignores them here because the pager is on item 1.
                return false;
            }
        });
    }

    /**
     * Capture is asynchronous: the image arrives later in mCameraListener and then in
     * photoCallBack.
     */
    private void takePicture() {
        if (mCamera != null) {
            mCamera.captureImage();
        }
    }

    private void initViewPager() {
        viewPager = (ViewPager) getViewById(R.id.vp_quick_fragment);

        // Page 0 is the camera view and page 1 the recorder. The getCurrentItem checks throughout
        // this class rely on that order.
        viewCamera = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.quick_viewpager_camera, null);
        cameraView = (RelativeLayout) viewCamera.findViewById(R.id.cameraView);

        viewRecord = LayoutInflater.from(getActivity()).inflate(R.layout.quick_viewpager_record, null);

        ArrayList<View> views = new ArrayList<>();
        views.add(viewCamera);
        views.add(viewRecord);
        CameraViewPagerAdapter adapter = new CameraViewPagerAdapter();
        adapter.setViews(views);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the active tab and hides the camera switch on the record page, where
                // it has no use.
                switch (position) {
                    case 0:
                        tvCamera.setTextColor(getResources().getColor(R.color.blue_main));
                        tvRecord.setTextColor(getResources().getColor(R.color.text_suggestive));
                        tvCamera.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.switch_point1, 0, 0);
                        tvRecord.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.switch_point2, 0, 0);
                        switchCameraButton.setVisibility(View.VISIBLE);
                        llBottomBg.setBackgroundResource(R.color.black_overlay);
                        break;
                    case 1:
                        tvCamera.setTextColor(getResources().getColor(R.color.text_suggestive));
                        tvRecord.setTextColor(getResources().getColor(R.color.blue_main));
                        tvCamera.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.switch_point2, 0, 0);
                        tvRecord.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.switch_point1, 0, 0);
                        switchCameraButton.setVisibility(View.GONE);
                        llBottomBg.setBackgroundResource(R.color.white);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void viewDidLoad(ViewGroup view) {
        // 初始化相机
        mCamera = TuSdk.camera(getActivity(), 0, cameraView);

        // 设置相机监听器(可选)
        mCamera.setCameraListener(mCameraListener);
        // 设置聚焦区域(可选)
        mCamera.setFocusTouchView(TuFocusTouchView.getLayoutId());
        // 开始视频捕捉
        mCamera.startCameraCapture();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 如果当前页面没有被压入堆栈
        if (!isFragmentPause() && mCamera != null) {
            mCamera.startCameraCapture();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released on every pause, and onResume starts capture again unless the
        // fragment is paused.
        if (mCamera != null) {
            mCamera.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also ends any recording in progress, so the recorder and timer are not left running
        // after the view is gone.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
            stopRecord();
        }
    }

    // 按钮点击监听器
    private View.OnClickListener mClickListener = new TuSdkViewHelper.OnSafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            switch (v.getId()) {
                case R.id.cancelButton:
                    handleCancelAction();
                    break;
                case R.id.switchCameraButton:
                    handleSwitchCameraAction();
                    break;
            }
        }
    };

    // 关闭当前页面
    private void handleCancelAction() {
        dismissActivityWithAnim();
    }

    // 转动摄像头
    private void handleSwitchCameraAction() {
        if (mCamera != null) {
            mCamera.rotateCamera();
        }
    }

    // 相机监听器
    private TuSdkStillCameraInterface.TuSdkStillCameraListener mCameraListener = new TuSdkStillCameraInterface.TuSdkStillCameraListener() {

        @Override
        public void onStillCameraStateChanged(TuSdkStillCameraInterface camera, TuSdkVideoCameraInterface.CameraState state) {
            // 相机启动
            if (state == TuSdkVideoCameraInterface.CameraState.StateStarted) {
                // 设置闪关灯模式
                if (camera.canSupportFlash()) camera.setFlashMode(mFlashModel);
            }
        }

        @Override
        public void onStillCameraTakedPicture(TuSdkStillCameraInterface camera, final TuSdkResult result) {
            // 保存资源
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    photoCallBack(result);
                }
            });
        }
    };

    private void photoCallBack(TuSdkResult result) {
        final Bitmap image = result.image;
        // true makes the child animations share this set's interpolator. The 600 ms duration
        // applies to both the scale and the move.
        AnimationSet bodyAnimationSet = new AnimationSet(true);
        //设置AnimationSet的参数  true代表使用Animation的interpolator，false代表使用本身的
        bodyAnimationSet.setFillAfter(false);
        bodyAnimationSet.setDuration(600);
        {
            // Shrinks the thumbnail from full size to nothing around its own center.
            ScaleAnimation scaleAnim = new ScaleAnimation(1, 0, 1, 0, (float) 0.5, (float) 0.5);
            scaleAnim.setFillAfter(false);
            bodyAnimationSet.addAnimation(scaleAnim);
        }

        {
            // Moves the thumbnail by rawX, rawY pixels while it shrinks, toward where the class
            // cell was touched.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, rawX,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, rawY);
            translateAnimation.setFillAfter(false);
            bodyAnimationSet.addAnimation(translateAnimation);
        }


        bodyAnimationSet.setFillAfter(false);
        bodyAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivShot.setVisibility(View.VISIBLE);
                ivShot.setImageBitmap(image);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivShot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The animation runs while the code below crops, saves and sends the same bitmap.
        ivShot.startAnimation(bodyAnimationSet);


        try {

            Matrix matrix = new Matrix();
            // 裁剪
            Bitmap cropImage = Bitmap.createBitmap(image,
                    0, statusBarHeight * 4, image.getWidth(), image.getWidth(),
                    matrix, true);
            File savePicFile = AndroidUtil.saveBitmap(cropImage);
            // An empty saved file aborts the send. Preview capture is then not restarted here.
            if (savePicFile.length() <= 0) {
                UiUtil.showToast("拍照失败，请重试");
                return;
            }
            // Restarts the preview for the next shot before the upload starts.
            mCamera.startCameraCapture();
            ArrayList<String> classIds = new ArrayList<String>();
            // For all classes the ids are read fresh from the DAO, not from the null-padded grid
            // list. Otherwise currDbmodel is the class set by the click listener.
            if (targetType == TargetType.ALL_CLASS) {
                List<ClassInfo> allCreatedClasses = ClassInfoDao.findAllCreatedClasses();
                for (ClassInfo classInfo : allCreatedClasses) {
                    classIds.add(classInfo.getClassId());
                }
            } else {
                classIds.add(currDbmodel.getClassId());
            }
            // Photos go out with content type "1" and a record time of 0.
            sendNotice(classIds, "", savePicFile.getPath(), "image", 0, "", "1");

        } catch (Exception e) {
            LogUtil.e(e.getStackTrace().toString());
            UiUtil.showToast("拍照失败，请重试");
        }
    }

    /**
     * Completes one send for the notice it holds. On server result "0" it saves the returned class
     * notices and posts NoticeSendSucc. Any other result, a parse error or a network failure
     * stores the notice locally through NoticeInfoDao.
     */
    class CallBack extends RequestServerData.WsCallBack {

        NoticeInfo noticeInfo;

        public CallBack(NoticeInfo noticeInfo) {
            this.noticeInfo = noticeInfo;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String data) {
            // The progress dialog is dismissed first, so it closes even if parsing throws.
            sPd.cancel();
            try {
                Gson gson = new Gson();
                SendNoticeResp sendNoticeResp = gson.fromJson(data, SendNoticeResp.class);
                SendNoticeResp.ContentEntity.DataEntity dataEntity = sendNoticeResp.getContent().getData();
                String result = dataEntity.getResult();
                if ("0".equals(result)) {
                    List<NotisEntity> cls_noti = dataEntity.getCls_noti();
                    NoticeLogic.saveNotice(cls_noti);
                    EventBus.getDefault().post(new NoticeSendSucc());
                    UiUtil.showToast("发送成功");
                } else {
                    NoticeInfoDao.saveNoticeInfo(noticeInfo, false, ChatMessage.Direct.SEND, false);
                    UiUtil.showToast("发送失败");
                }
            } catch (Exception e) {
                NoticeInfoDao.saveNoticeInfo(noticeInfo, false, ChatMessage.Direct.SEND, false);
                UiUtil.showToast("发送失败");
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(Exception e) {
            Log.i("dev_user", e.getMessage() + "");
            UiUtil.showToast("发送失败");
            sPd.cancel();
            NoticeInfoDao.saveNoticeInfo(noticeInfo, false, ChatMessage.Direct.SEND, false);

        }
    }

    /**
     * Builds a NoticeInfo marked FAIL and an Attaches record that share one random notice id. It
     * then uploads the file under a random key and, on success, stores the key as the attachment
     * URL before handing the notice to NoticeLogic. The notice and the attachment are final
     * because the upload callback uses them.
     */
    public void sendNotice(final ArrayList<String> classIds, String batchId, String attachFilePath/*图片路径 或语音路径*/, String attachType/*image,record*/, int recordTime, String content, String contentType) {
        // With no file path, nothing is built or uploaded.
        if (TextUtils.isEmpty(attachFilePath)) {
            UiUtil.showToast("图片或语音不存在，请重新操作");
            return;
        }
        final NoticeInfo notice = new NoticeInfo();
        notice.setNotiId("" + UUID.randomUUID());
        notice.setNotiType("1");
        notice.setContentType(contentType);
        notice.setReceiverType("1");
        notice.setClassIds(classIds);
        notice.setOwnerId(ClassUData.getUserId());
        notice.setContent(content);
        notice.setStatus(ChatMessage.Status.FAIL.ordinal());
        final Attaches attaches = new Attaches();
        attaches.setNoti_id(notice.getNotiId());
        attaches.setType(attachType);
        attaches.setRecord_time("" + recordTime);
        attaches.setLocalPath(attachFilePath);
        // inJustDecodeBounds reads only the image size without decoding pixels. The width and
        // height are stored as strings.
        if (attachType.equals("image")) {// 记录拍摄的图片尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(attachFilePath, options);
            attaches.setPic_height("" + options.outHeight);
            attaches.setPic_width("" + options.outWidth);
        }
        notice.setAttaches(attaches);

        UploadManager uploadManager = new UploadManager(RequestServerData.uploadConfig());
        String key = "" + UUID.randomUUID();

        // The upload token comes from ClassUData and is passed to Qiniu unchanged.
        String uptoken = ClassUData.getQiniuToken();
        uploadManager.put(attachFilePath, key, uptoken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo rinfo, JSONObject response) {
                //成功和失败均通过 ResponseInfo 返回
                boolean ok = rinfo.isOK();
                // A failed upload stores the notice locally with the last flag true. The
                // server-failure paths in CallBack pass false.
                if (ok) {
                    attaches.setUrl(key);
                    AttachesDao.save(attaches);
                    NoticeLogic.sendNotice(notice, new CallBack(notice));
                } else {
                    UiUtil.showToast("发送失败");
                    NoticeInfoDao.saveNoticeInfo(notice, false, ChatMessage.Direct.SEND, true);
                    sPd.cancel();
                }
            }
        }, null);
    }


    private void startRecord(ClassInfo classInfo) {
        // Recording is allowed only on the record page (pager item 1).
        if (viewPager.getCurrentItem() != 0) {
            try {
                if (!isRecording) {
                    // record audio
                    if (!targetType.equals(TargetType.ONE_CLASS) || classInfo != null) {
                        isRecording = true;

                        // For ALL_CLASS this becomes null. stopRecord then chooses classes by
                        // targetType instead.
                        currDbmodel = classInfo;
                        if (toast != null) toast.cancel();

                        timer = new Timer();
                        // Delay 0 makes the first tick fire at once, so the bar reads 1 at the
                        // start and about 3 after two seconds.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(0x111);
                            }
                        }, 0, 1000);

                        // Each clip gets a new random .amr name in the voice directory, matching
                        // the AMR_NB format set below.
                        soundFile = new File(PathUtil.getInstance().getVoicePath(), UUID.randomUUID() + ".amr");
                        mRecorder = new MediaRecorder();
                        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        mRecorder.setOutputFile(soundFile.getAbsolutePath());

                        // MediaRecorder needs source, format, encoder and output file set before
                        // prepare, and prepare before start.
                        mRecorder.prepare();
                        mRecorder.start();

                        promptText.setText("松开发送");
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.start();

                        // Starts the 300 ms volume polling, which stopRecord removes.
                        handler.postDelayed(mPollTask, 300);
                    }
                } else {//录音中连续点击时
                    stopRecord();
                }
            } catch (IOException e) {
                FLogUtil.e(e.getMessage());
                e.printStackTrace();
                // The recorder failed in prepare: nothing records, so the next press starts anew.
                timer.cancel();
                // The timer and recorder were both created before prepare, so neither is null
                // here.
                mRecorder.release();
                mRecorder = null;
                isRecording = false;
            } catch (RuntimeException e) {
                FLogUtil.e(e.getMessage());
                // Likewise when start fails, for example with the microphone busy.
                timer.cancel();
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
                isRecording = false;
            }
        }
    }

    private void stopRecord() {
        // Does nothing unless a clip file exists. This lets ACTION_UP, the handler limit, the
        // chronometer limit and onDestroyView all call it safely.
        if (soundFile != null && soundFile.exists()) {
            // The cast applies to the millisecond difference, which is then divided as an int. For
            // example, 1900 ms gives 1 second and 2500 ms gives 2.
            int recordSeconds = (int) (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
            // Both the elapsed seconds and the bar must exceed 1. A 1.9 s press gives 1 second, so
            // the clip is dropped with a toast.
            if (recordSeconds <= 1 || progressBar.getProgress() <= 1) {
                toast = Toast.makeText(App.mContext, "录制的语音无效，请重新录制", Toast.LENGTH_LONG);
                toast.show();
                soundFile = null;
            }
            if (mRecorder != null) {
                try {
                    mRecorder.stop();
                } catch (RuntimeException e) {
                    // stop() throws when no audio was captured, as after a brief tap: nothing to
                    // send.
                    soundFile = null;
                }
                mRecorder.release();
                mRecorder = null;
            }
            timer.cancel();
            // Sent as a message, it runs after any 0x111 tick already queued, so the bar ends at
            // 0.
            handler.sendEmptyMessage(0x222);
            promptText.setText("按住班级录音");
            leftImg.setImageResource(R.mipmap.quickrecord_volume0_l);
            rightImg.setImageResource(R.mipmap.quickrecord_volume0_r);

            // Rebasing before stop leaves the chronometer display at zero.
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.stop();

            isRecording = false;

            handler.removeCallbacks(mPollTask);
            if (soundFile != null) {
                //1.判断size
                //2.sendNotic
                ArrayList<String> classIds = new ArrayList<String>();
                if (targetType == TargetType.ALL_CLASS) {
                    List<ClassInfo> allCreatedClasses = ClassInfoDao.findAllCreatedClasses();
                    for (ClassInfo classInfo : allCreatedClasses) {
                        classIds.add(classInfo.getClassId());
                    }
                } else {
                    if (currDbmodel != null) classIds.add(currDbmodel.getClassId());
                }
                // Nothing is sent when no class id was found, such as ALL_CLASS with no created
                // classes.
                if (classIds.size() > 0)
                    sendNotice(classIds, "", soundFile.getPath(), "record", recordSeconds, "", "0");
                soundFile = null;
            }
        }

    }

    // 录音时每300毫秒刷新一次音量显示
    private Runnable mPollTask = new Runnable() {
        // Reschedules itself every 300 ms until stopRecord removes it from the handler.
        public void run() {
            double amp = getAmplitude();
            updateDisplay(amp);
            handler.postDelayed(mPollTask, 300);
        }
    };

    public double getAmplitude() {

        // getMaxAmplitude gives the peak since the last call, at most 32767, so this ranges from 0
        // to about 12. For example, 8100 gives 3.0.
        if (mRecorder != null) return (mRecorder.getMaxAmplitude() / 2700.0);
        else return 0;

    }

    private void updateDisplay(double signalEMA) {
        // Truncated levels pair up into volume images: 0–1 gives image 1, and so on up to 10–11
        // for image 6. Anything 12 or above gives image 7.
        switch ((int) signalEMA) {
            case 0:
            case 1:
                leftImg.setImageResource(R.mipmap.quickrecord_volume1_l);
                rightImg.setImageResource(R.mipmap.quickrecord_volume1_r);
                break;
            case 2:
            case 3:
                leftImg.setImageResource(R.mipmap.quickrecord_volume2_l);
                rightImg.setImageResource(R.mipmap.quickrecord_volume2_r);
                break;
            case 4:
            case 5:
                leftImg.setImageResource(R.mipmap.quickrecord_volume3_l);
                rightImg.setImageResource(R.mipmap.quickrecord_volume3_r);
                break;
            case 6:
            case 7:
                leftImg.setImageResource(R.mipmap.quickrecord_volume4_l);
                rightImg.setImageResource(R.mipmap.quickrecord_volume4_r);
                break;
            case 8:
            case 9:
                leftImg.setImageResource(R.mipmap.quickrecord_volume5_l);
                rightImg.setImageResource(R.mipmap.quickrecord_volume5_r);
                break;
            case 10:
            case 11:
                leftImg.setImageResource(R.mipmap.quickrecord_volume6_l);
                rightImg.setImageResource(R.mipmap.quickrecord_volume6_r);
                break;
            default:
                leftImg.setImageResource(R.mipmap.quickrecord_volume7_l);
                rightImg.setImageResource(R.mipmap.quickrecord_volume7_r);
                break;
        }

    }
}
