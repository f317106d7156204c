/*
 * Runs a camera screen whose shutter is a grid of a class's children: tapping a cell records who
 * the photo is for and where the finger was, then fires the camera. Capture is asynchronous, and
 * the finished photo comes back through the camera listener. photoCallBack then plays a
 * shrink-and-fly animation toward the tapped point, crops a square from the frame and saves it to
 * a file. sendNotice routes the file on one of two paths: a photo for one child is stored locally
 * and queued for SendNoticeService, while a photo for the whole class is uploaded with Qiniu and
 * then sent as a notice. The shared fields targetType, currChildInfo, rawX and rawY carry the
 * tap's choices from the grid handlers to these later callbacks.
 */
package com.meldeto.huilem.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.meldeto.huilem.R;
import com.meldeto.huilem.adapter.QuickSendChildAdapter;
import com.meldeto.huilem.domain.AttachesEntity;
import com.meldeto.huilem.domain.ChatMessage;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.NotisEntity;
import com.meldeto.huilem.domain.dao.AttachesDao;
import com.meldeto.huilem.domain.dao.ChildInfoDao;
import com.meldeto.huilem.domain.dao.NoticeInfoDao;
import com.meldeto.huilem.domain.dao.SendNoticeInfoDao;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.db.SendNoticeInfo;
import com.meldeto.huilem.domain.v2.SendNoticeResp;
import com.meldeto.huilem.event.NoticeSendSucc;
import com.meldeto.huilem.logic.NoticeLogic;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.service.SendNoticeService;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.utils.LogUtil;
import com.meldeto.huilem.utils.TargetType;
import com.meldeto.huilem.utils.TextUtils;
import com.meldeto.huilem.view.UiUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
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
 * 相机快拍
 */
public class QuickPhotoFragment extends TuFragment {

    /**
     * Layout passed to TuFragment in the constructor; it must contain the grid, camera view, shot
     * preview and the two buttons looked up in loadView.
     */
    public static final int layoutId = R.layout.fragment_quick_photo;
    /**
     * Argument keys read back in loadView; newInstance() without arguments leaves classId and
     * className null.
     */
    public static final String CLASS_ID = "class_id";

    public static final String CLASS_NAME = "class_name";

    private RelativeLayout cameraView;

    private ImageView cancelButton;

    private ImageView switchCameraButton;

    ImageView ivShot;

    private TuSdkStillCameraInterface mCamera;

    /**
     * Flash mode applied each time the camera reports it has started, if the device supports
     * flash.
     */
    private String mFlashModel = "off";
    /**
     * 状态栏高度
     */
    private int statusBarHeight;

    /**
     * Children of the class padded with null placeholders; it backs the grid adapter, which
     * offsets positions by one for its leading all-members cell.
     */
    List<ChildInfo> childInfoList;
    private GridView classGrid;
    QuickSendChildAdapter classAdapter;
    /**
     * Set by a grid tap just before capture and read later in sendNotice, when the photo arrives,
     * to choose the single-child or whole-class path.
     */
    private TargetType targetType;

    /**
     * The child chosen by the last single-child tap; only read when targetType is ONE_MEMBER.
     */
    private ChildInfo currChildInfo;

    /**
     * Screen coordinates of the last touch on the grid, used as the end offset of the shot
     * animation so the preview appears to fly into the tapped cell.
     */
    private float rawX;

    private float rawY;

    private String classId;

    private String className;
    ProgressDialog sPd;

    public QuickPhotoFragment() {
        setRootViewLayoutId(layoutId);
    }

    /**
     * 获取一个  fragment 实例
     */
    public static QuickPhotoFragment newInstance(String classId, String className) {
        QuickPhotoFragment fragment = new QuickPhotoFragment();
        Bundle args = new Bundle();
        args.putString(CLASS_ID, classId);
        args.putString(CLASS_NAME, className);
        fragment.setArguments(args);
        return fragment;
    }

    public static QuickPhotoFragment newInstance() {
        return new QuickPhotoFragment();
    }

    /**
     * Arguments are read before initGridData because the child query depends on classId.
     */
    @Override
    protected void loadView(ViewGroup view) {
        if (getArguments() != null) {
            classId = getArguments().getString(CLASS_ID);
            className = getArguments().getString(CLASS_NAME);
        }
        //状态栏高度
        try {
            //通过反射取到被隐藏的status_bar_height资源id
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            // The hidden resource id is a static field, so the created instance only serves as the
            // receiver for Field.get; the parsed value is a resource id, converted to pixels by
            // getDimensionPixelSize.
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);

        } catch (Exception e) {
            e.printStackTrace();
        }
        classGrid = (GridView) getViewById(R.id.grid_in_camera);
        initGridData();

        cameraView = (RelativeLayout) getViewById(R.id.cameraView);
        ivShot = (ImageView) getViewById(R.id.iv_shot);
        // Must run after cameraView and ivShot are looked up, since it resizes both.
        initViewParams();

        // 获取退出按钮
        cancelButton = (ImageView) getViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(mClickListener);

        // 获取切换摄像头按钮
        switchCameraButton = (ImageView) getViewById(R.id.switchCameraButton);
        switchCameraButton.setOnClickListener(mClickListener);
        // The switch button is only shown when the device reports more than one camera.
        showViewIn(switchCameraButton, CameraHelper.cameraCounts() > 1);

        sPd = new ProgressDialog(getActivity());
    }

    /**
     * Makes the preview and the shot overlay square by setting each height to the screen width,
     * matching the width-by-width crop in photoCallBack.
     */
    private void initViewParams() {
        //系统版本大于等于19时，透明状态栏和底部导航栏
        if (Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        ViewGroup.LayoutParams layoutParams = cameraView.getLayoutParams();
        layoutParams.height = AndroidUtil.getScreenWidth(getActivity());
        cameraView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = ivShot.getLayoutParams();
        layoutParams2.height = AndroidUtil.getScreenWidth(getActivity());
        ivShot.setLayoutParams(layoutParams2);
    }

    private void initGridData() {
        childInfoList = ChildInfoDao.findChildrenByClassId(classId);
        // Pads the list with nulls up to 11 entries so the grid, with its first label cell, always
        // shows at least 12 cells. A class with 11 or more children gets no padding. The null
        // cells are empty slots, and the click handler ignores them.
        for (int i = childInfoList.size(); i < 11; i++) {
            childInfoList.add(null);
        }
        // The label string becomes grid cell 0, the tap target that sends to all members, so child
        // n sits at grid position n + 1.
        classAdapter = new QuickSendChildAdapter(getActivity(), childInfoList, "全部成员");
        classGrid.setAdapter(classAdapter);
        classGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击第一个小孩，发送给全部小孩
                if (position == 0) {
                    targetType = TargetType.ALL_MEMBER;
                    takePicture();
                } else {
                    targetType = TargetType.ONE_MEMBER;
                    // Shifts by one because grid position 0 is the all-members cell, e.g. position
                    // 3 maps to adapter item 2.
                    ChildInfo childInfo = classAdapter.getItem(position - 1);
                    if (childInfo == null) {
                        return;
                    }
                    currChildInfo = childInfo;
                    takePicture();
                }
            }
        });
        classGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        classGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records the touch on every event and returns false so the grid still receives
                // the gesture and fires its item click.
                rawX = event.getRawX();
                rawY = event.getRawY();
                return false;
            }
        });

    }

    /**
     * Does nothing once the camera is released in onDestroyView; otherwise the photo arrives later
     * through mCameraListener.
     */
    private void takePicture() {
        if (mCamera != null) {
            mCamera.captureImage();
        }
    }

    @Override
    protected void viewDidLoad(ViewGroup view) {
        // 初始化相机
        mCamera = TuSdk.camera(getActivity(), 0, cameraView);

        // 设置相机状态监听器
        mCamera.setCameraListener(mCameraListener);
        mCamera.setFocusTouchView(TuFocusTouchView.getLayoutId());
        mCamera.startCameraCapture();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the preview released in onPause, unless isFragmentPause reports true.
        if (!isFragmentPause() && mCamera != null) mCamera.startCameraCapture();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCamera != null) mCamera.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCamera != null) {
            // Nulling the field turns takePicture, the switch button and onResume into no-ops
            // after the view is gone.
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 方法说明：退出
     */
    private void handleCancelAction() {
        // 退出页面
        dismissActivityWithAnim();
    }

    /**
     * 方法说明：切换摄像头
     */
    private void handleSwitchCameraAction() {
        if (mCamera != null) mCamera.rotateCamera();
    }

    private void handleCaptureAction() {
        if (mCamera != null) mCamera.captureImage();
    }

    /**
     * 快照设置 View 的点击事件
     */
    private View.OnClickListener mClickListener = new TuSdkViewHelper.OnSafeClickListener() {
        // OnSafeClickListener is the TuSdk wrapper delivering clicks to onSafeClick; only the
        // cancel and switch ids are handled.
        @Override
        public void onSafeClick(View v) {
            switch (v.getId()) {
                case R.id.cancelButton:
                    handleCancelAction();
                    break;
                case R.id.switchCameraButton:
                    handleSwitchCameraAction();
                    break;
                default:
                    break;
            }
        }
    };

    /** 相机状态处理监听器 */
    private TuSdkStillCameraInterface.TuSdkStillCameraListener mCameraListener = new TuSdkStillCameraInterface.TuSdkStillCameraListener() {
        @Override
        public void onStillCameraStateChanged(TuSdkStillCameraInterface camera, TuSdkVideoCameraInterface.CameraState state) {
            // Flash is set on every transition to StateStarted, so it is reapplied after each
            // capture restarts the camera.
            if (state == TuSdkVideoCameraInterface.CameraState.StateStarted && camera.canSupportFlash()) {
                // 设置闪光模式
                camera.setFlashMode(mFlashModel);
            }
        }

        @Override
        public void onStillCameraTakedPicture(TuSdkStillCameraInterface camera, TuSdkResult result) {
            // The only route from a capture to the crop, save and send steps.
            photoCallBack(result);
        }
    };

    /**
     * 拍照回调
     *
     * @param result
     */
    private void photoCallBack(final TuSdkResult result) {
        result.logInfo();

        final Bitmap image = result.image;
        // The set is started even when image is null; the overlay then shows nothing while it
        // animates.
        AnimationSet animationSet = new AnimationSet(true);
        //保持动画结束后的状态
        animationSet.setFillAfter(true);
        animationSet.setDuration(600);
        //缩小动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 0.5f, 0.5f);
        animationSet.addAnimation(scaleAnimation);
        //移动动画
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, rawX, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, rawY);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivShot.setVisibility(View.VISIBLE);
                ivShot.setImageBitmap(image);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the overlay once the animation ends; fill-after would otherwise keep it in
                // its final shrunken state.
                ivShot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ivShot.startAnimation(animationSet);

        // 获取的bitmap数据
        if (image == null) {
            LogUtil.e("tudsdk", "返回图片为空");
        } else {
            try {

                Matrix matrix = new Matrix();
                //保存图片
                Bitmap newBitmap = Bitmap.createBitmap(image, 0, statusBarHeight * 4, image.getWidth(), image.getWidth(), matrix, true);
                File file = AndroidUtil.saveBitmap(newBitmap);
                sendNotice(file);

                // Restarts the preview for the next shot; on the exception path the call is
                // skipped.
                mCamera.startCameraCapture();
            } catch (Exception e) {
                LogUtil.e(e.getStackTrace().toString());
                UiUtil.showToast("拍照失败，请重试");
            }
        }
    }

    /**
     * Synchronized so two photos arriving close together build and queue their records one at a
     * time; the target fields are read as they stand when the photo arrives.
     */
    public synchronized void sendNotice(File file) {
        final List<String> classIds = new ArrayList<String>();
        classIds.add(classId);
        String attachUrl = "";
        String localPath = file.getPath();
        // The single-child path never uploads here: it stores the notice, attachment and request
        // text locally and starts SendNoticeService to process the queue.
        if (targetType == TargetType.ONE_MEMBER) {
            long currTimeMillis = System.currentTimeMillis();
            List<String> targets = new ArrayList<String>();
            targets.add(currChildInfo.getChildId());
            List<AttachesEntity> attaches = new ArrayList<AttachesEntity>();
            AttachesEntity attach = new AttachesEntity();
            attach.setCtime(currTimeMillis + "");
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without loading pixels, so only
            // the saved file's dimensions are read.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, options);
            String outWidth = options.outWidth + "";
            String outHeight = options.outHeight + "";
            attach.setAttach_type("image");
            attach.setAttach_url(attachUrl);
            attach.setPic_height(outHeight);
            attach.setPic_width(outWidth);
            attach.setBatch_id("");
            attach.setLocal_path(localPath);
            attaches.add(attach);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String formatTime = format.format(currTimeMillis);
            String userId = ClassUData.getUserId();
            // Id is classId followed by the date as yyyyMMdd, e.g. "c7" on a given day gives "c7"
            // plus eight digits; every single-child photo of that class on the same day gets the
            // same id, shared with the Attaches row below.
            NoticeInfo noticeInfo = new NoticeInfo(classId + formatTime, "2", "1", "2",
                    classId, userId, "", "", currTimeMillis + "");

            // 保存attaches
            Attaches atts = new Attaches(classId + formatTime, "image", "", currTimeMillis + "", "");
            atts.setPic_width(outWidth);
            atts.setPic_height(outHeight);
            atts.setCtime(currTimeMillis + "");
            atts.setLocalPath(localPath);
            AttachesDao.save(atts);
            NoticeInfoDao.saveNoticeInfo(noticeInfo);
            // The request body is built from the class id, the one target child and the attachment
            // with an empty URL and its local path, then stored keyed by that path.
            String sendNoticeData = RequestData.getSendNoticeDataQuickPhoto(classIds, targets, attaches);
            SendNoticeInfo sendNoticeInfo = new SendNoticeInfo(localPath, sendNoticeData);
            SendNoticeInfoDao.getInstance().save(sendNoticeInfo);
            Log.i("xxhong", "保存一次个人快拍");
            Intent intent = new Intent(getActivity(), SendNoticeService.class);
            getActivity().startService(intent);
        } else {
            // The whole-class path sends an image with no batch id, no voice time and empty
            // content, content type "1".
            sendQuickNotice(classIds, "", localPath, "image", 0, "", "1");

        }
    }

    /**
     * description:发送通知</br>
     * return void</br>
     *
     * @param classIds    班级id
     * @param batchId     批次id
     * @param attachPath  附件本地路径
     * @param attachType  附件类型，如 image
     * @param voiceTime   录音时长
     * @param content     内容
     * @param contentType 内容类型
     */
    public void sendQuickNotice(List<String> classIds, String batchId, String attachPath, String attachType, int voiceTime, String content, String contentType) {
        // An empty path stops here with a toast, before any notice is built or any upload starts.
        if (TextUtils.isEmpty(attachPath)) {
            UiUtil.showToast("图片或语音不存在，请重新操作");
        } else {
            //构建一个notice
            final NoticeInfo notice = new NoticeInfo();
            // Each whole-class notice gets a random UUID id, unlike the date-based id of the
            // single-child path.
            notice.setNotiId("" + UUID.randomUUID());

            notice.setNotiType("1");

            //内容类型
            notice.setContentType(contentType);
            notice.setReceiverType("1");
            notice.setClassIds(classIds);
            notice.setOwnerId(ClassUData.getUserId());
            //文字内容
            notice.setContent(content);
            //失败状态
            notice.setStatus(ChatMessage.Status.FAIL.ordinal());
            //附件
            final Attaches attaches = new Attaches();
            // The attachment carries the notice id, linking the two records when both are saved.
            attaches.setNoti_id(notice.getNotiId());
            attaches.setType(attachType);
            attaches.setRecord_time(voiceTime + "");
            attaches.setLocalPath(attachPath);
            //设置图片
            if (attachType.equals("image")) {
                //获取图片的宽高
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(attachPath, options);
                attaches.setPic_height(options.outHeight + "");
                attaches.setPic_width(options.outWidth + "");
            }
            notice.setAttaches(attaches);

            //上传
            UploadManager uploadManager = new UploadManager(RequestServerData.uploadConfig());
            // A random key names the uploaded object; on success the key itself, not a full URL,
            // is stored as the attachment URL.
            String key = "" + UUID.randomUUID();
            String token = ClassUData.getQiniuToken();
            // The final null passes no extra upload options; the handler runs once when the upload
            // finishes or fails.
            uploadManager.put(attachPath, key, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info,
                                             JSONObject res) {
                            boolean ok = info.isOK();
                            if (ok) {
                                // The attachment is saved, and the notice sent, only after a
                                // successful upload, so the notice refers to an object that
                                // exists.
                                attaches.setUrl(key);
                                AttachesDao.save(attaches);
                                NoticeLogic.sendNotice(notice, new NoticeCallBack(notice));
                            } else {
                                UiUtil.showToast("发送失败");
                                // The failed notice is stored with a last flag of true, unlike the
                                // false used by NoticeCallBack after a failed send.
                                NoticeInfoDao.saveNoticeInfo(notice, false, ChatMessage.Direct.SEND, true);
                                sPd.cancel();
                            }
                        }
                    }, null);

        }
    }

    /**
     * Handles the reply to a whole-class send; it holds the notice so a failed reply can save it
     * locally.
     */
    class NoticeCallBack extends RequestServerData.WsCallBack {
        NoticeInfo noticeInfo;

        public NoticeCallBack(NoticeInfo noticeInfo) {
            super();
            this.noticeInfo = noticeInfo;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {
            // The dialog is cancelled first so it closes whether parsing succeeds or throws.
            sPd.cancel();
            try {
                Gson gson = new Gson();
                SendNoticeResp sendNoticeResp = gson.fromJson(result,
                        SendNoticeResp.class);
                SendNoticeResp.ContentEntity.DataEntity data = sendNoticeResp.getContent().getData();
                String status = data.getResult();
                // A result of "0" means success: the notices returned by the server are saved and
                // a NoticeSendSucc event is posted so other screens reload.
                if ("0".equals(status)) {
                    List<NotisEntity> cls_noti = data.getCls_noti();
                    //保存通知
                    NoticeLogic.saveNotice(cls_noti);
                    //通知刷新
                    EventBus.getDefault().post(new NoticeSendSucc());
                    UiUtil.showToast("发送成功");
                } else {
                    //改为发送失败
                    NoticeInfoDao.saveNoticeInfo(noticeInfo, false, ChatMessage.Direct.SEND, false);
                    UiUtil.showToast("发送失败");
                }
            } catch (Exception e) {
                // Any parse error, such as a reply missing content or data, is treated like a
                // rejected send.
                NoticeInfoDao.saveNoticeInfo(noticeInfo, false, ChatMessage.Direct.SEND, false);
                UiUtil.showToast("发送失败");
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(Exception ex) {
            // The empty-string append keeps a null exception message from reaching Log.i as null.
            Log.i("xxhong", ex.getMessage() + "");
            UiUtil.showToast("发送失败");
            sPd.cancel();
            NoticeInfoDao.saveNoticeInfo(noticeInfo, false, ChatMessage.Direct.SEND, false);
        }

    }

    /**
     * Parses a send reply like NoticeCallBack but holds no notice, so failures only show a toast
     * and save nothing locally.
     */
    class CallBack extends RequestServerData.WsCallBack {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {
            try {
                // The base class handles the reply first, inside the try, so an exception from it
                // also ends in the failure toast.
                super.onSuccess(result);
                Gson gson = new Gson();
                SendNoticeResp sendNoticeResp = gson.fromJson(result,
                        SendNoticeResp.class);
                SendNoticeResp.ContentEntity.DataEntity data = sendNoticeResp.getContent().getData();
                String status = data.getResult();
                if ("0".equals(status)) {
                    List<NotisEntity> cls_noti = data.getCls_noti();
                    //保存通知
                    NoticeLogic.saveNotice(cls_noti);
                    //通知刷新
                    EventBus.getDefault().post(new NoticeSendSucc());
                    UiUtil.showToast("发送成功");
                } else {
                    UiUtil.showToast("发送失败");
                }
            } catch (Exception e) {
                UiUtil.showToast("发送失败");
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(Exception ex) {
            Log.i("xxhong", ex.getMessage()+"");
            // Failure handling is left to the base class after logging the message.
            super.onFail(ex);
        }

    }

}
