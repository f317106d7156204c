/*
 * Builds and sends a notice made of text plus at most one attachment: an image from the album or
 * camera, or a voice clip recorded in an on-screen panel. A status field (keyboard, accessory
 * panel, face panel) decides which input area shows, and a layout listener on the root view infers
 * the soft keyboard from height changes so the chosen panel appears once the keyboard has closed.
 * The options item either forwards the draft to RelayToActivity when no single class is given, or
 * sends it directly: any attachment is uploaded first, its URL stored, and then
 * NoticeLogic.sendNotice runs with a CallBack that handles the server reply. Recording combines a
 * MediaRecorder, a one-second Timer that feeds mHandler for the duration, and a repeating
 * mPollTask for the level bars; initRecord and stopRecord cancel both.
 */
package com.meldeto.huilem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.adapter.MenuAdapter;
import com.meldeto.huilem.domain.ChatMessage;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.NotisEntity;
import com.meldeto.huilem.domain.dao.AttachesDao;
import com.meldeto.huilem.domain.dao.NoticeInfoDao;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.v2.SendNoticeResp;
import com.meldeto.huilem.event.EventNewNoticeActivityFinish;
import com.meldeto.huilem.event.NoticeSendSucc;
import com.meldeto.huilem.logic.NoticeLogic;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.utils.AudioHelper;
import com.meldeto.huilem.utils.BitmapHelper;
import com.meldeto.huilem.utils.PathUtil;
import com.meldeto.huilem.utils.emojicon.EmoticonBean;
import com.meldeto.huilem.utils.emojicon.EmoticonsIndicatorView;
import com.meldeto.huilem.utils.emojicon.EmoticonsKeyboardBuilder;
import com.meldeto.huilem.utils.emojicon.EmoticonsPageView;
import com.meldeto.huilem.utils.emojicon.EmoticonsUtils;
import com.meldeto.huilem.utils.emojicon.IView;
import com.meldeto.huilem.utils.emojicon.Utils;
import com.meldeto.huilem.view.EmoticonsEditText;
import com.meldeto.huilem.view.RecordAnimView;
import com.meldeto.huilem.view.UiUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAlbumComponent;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Description:新通知
 */
public class NewNoticeActivity extends BaseActivity implements View.OnClickListener, TuCameraFragment.TuCameraFragmentDelegate {

    /**
     * Root view watched by the layout listener added in onResume to detect the soft keyboard
     * opening and closing.
     */
    private View activityRootView;
    ImageView emotionImageView;
    ImageView accessoryImageView;
    EmoticonsEditText mEditTextContent;
    View accessoryLayout;
    TextView pictureTextView;
    TextView cameraTextView;
    TextView recordTextView;
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    FrameLayout attachmentsLayout;
    ImageView thumbnailImageView;
    ImageView removeImageView;
    /**
     * Path of the current attachment, null when there is none; both send branches treat a null or
     * empty path as text only.
     */
    String attachFilePath = null;
    /**
     * Either "", "image" or "record"; it picks the content type code at send time and whether
     * tapping the thumbnail opens the full image viewer.
     */
    String attachType = "";
    // Seconds of the confirmed recording; recordTime belongs to the panel's current recording.
    int attachRecordTime = 0;
    /**
     * Recording panel; initRecord shows it, and it is hidden when a clip is confirmed or when
     * setStatusAccessory shows the option buttons.
     */
    View pannel_record;
    View iv_record;
    View iv_record_stop;
    RelativeLayout container_pb;
    CircularProgressBar circularProgressBar;
    View iv_play;
    View iv_play_stop;
    View container_cancel_sure;
    View tv_record_cancel;
    View tv_record_sure;
    TextView tv_duration;
    RecordAnimView recordAnimView;
    /**
     * Shown while recording; it gets a no-op click listener at that point so it absorbs taps that
     * reach it.
     */
    View mask;
    /**
     * Read from the launch intent in onCreateOptionsMenu; null or the MENU_MAIN value means no
     * single class, which turns the menu item into the next-step action.
     */
    String classId;
    String className;

    // emotion
    RelativeLayout ll_face_container;
    EmoticonsPageView mEmoticonsPageView;
    EmoticonsIndicatorView mEmoticonsIndicatorView;


    /**
     * Truncates the level from getAmplitude to an int and uses it as the bar height of
     * recordAnimView; for example 5.8 becomes 5.
     */
    private void updateDisplay(double signalEMA) {
        int signal = (int) signalEMA;
        recordAnimView.setRectHeight(signal);
    }

    /**
     * getMaxAmplitude reports the peak since the previous call, from 0 to 32767, so dividing by
     * 2700 gives roughly 0 to 12.1; for example 13500 yields 5.0. Without an active recorder the
     * level is 0.
     */
    public double getAmplitude() {

        if (mRecorder != null)

            return (mRecorder.getMaxAmplitude() / 2700.0);
        else
            return 0;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_notice);
        // initView binds every view and listener; the emoticon builder set below needs the
        // mEmoticonsPageView it looks up.
        initView();
        //布局监听
        activityRootView = findViewById(R.id.rootview);
        //获取屏幕的高度
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // For example, on a display 1920 pixels high keyHeight is 640, so the root must shrink or
        // grow by more than 640 pixels in one layout pass to count as the keyboard opening or
        // closing.
        keyHeight = screenHeight / 3;//阀值设置为屏幕高度的三分之一

        // 初始化表情键
        EmoticonsKeyboardBuilder emoticonBuilder = EmoticonsUtils.getSimpleBuilder(this);
        // Gives the page view its emoticon set; the indicator listener from initView then receives
        // the page count and position changes.
        mEmoticonsPageView.setBuilder(emoticonBuilder);


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the saved status on every resume, so the matching panel or keyboard comes
        // back after the album, camera or image viewer returns.
        switch (current_status) {
            case ACCESSORY_ON:
                setStatusAccessory();
                break;
            case FACE_ON:
                setStatusFace();
                break;
            case KEYBOARD_ON:
            default:
                setStatusKeyboard();
                break;
        }

        // onResume runs on each return to the screen, so listenerAdded keeps exactly one layout
        // listener attached.
        if (!listenerAdded) {
            activityRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int
                        oldTop, int oldRight, int oldBottom) {
                    //old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值

                    //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
                    if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {

                        // The root shrank by more than keyHeight, taken as the keyboard opening,
                        // so both panels hide to leave it the space.
                        accessoryLayout.setVisibility(View.GONE);
                        ll_face_container.setVisibility(View.GONE);
                    }
                    //键盘收起
                    else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {

                        // The root grew by more than keyHeight, taken as the keyboard closing, so
                        // the panel for the current status is shown now; on SDK 18 and above the
                        // setters leave it hidden when coming from the keyboard and rely on this
                        // branch.
                        if (current_status == FACE_ON) {
                            // A prev_status of ACCESSORY_ON means setStatusFace already showed the
                            // face panel itself.
                            if (prev_status != ACCESSORY_ON) {
                                emotionImageView.setImageResource(R.mipmap.keyboard);
                                ll_face_container.setVisibility(View.VISIBLE);
                            }

                        } else if (current_status == ACCESSORY_ON) {
                            // A prev_status of FACE_ON means setStatusAccessory already showed the
                            // option buttons itself.
                            if (prev_status != FACE_ON) {
                                accessoryLayout.setVisibility(View.VISIBLE);
                                pictureTextView.setVisibility(View.VISIBLE);
                                cameraTextView.setVisibility(View.VISIBLE);
                                recordTextView.setVisibility(View.VISIBLE);
                                pannel_record.setVisibility(View.GONE);
                            }

                        }
                        else {
                            // The keyboard closed while in keyboard status. Setting current_status
                            // before the call makes the setter record it as prev_status, which
                            // meets the setter's own condition to show its panel at once; for
                            // example prev FACE_ON leads to setStatusFace with prev ACCESSORY_ON,
                            // so the face panel appears.
                            if (prev_status == FACE_ON) {
                                current_status = ACCESSORY_ON;
                                setStatusFace();
                            }

                            else {
                                current_status = FACE_ON;
                                setStatusAccessory();
                            }
                        }
                    }
                }
            });
            listenerAdded = true;
        }


    }


    private void initView() {
        // All lookups and listeners sit in one try; an exception is printed and every step after
        // it is skipped.
        try {

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitle("新作业");

            accessoryLayout = findViewById(R.id.layout_accessory);//附属
            attachmentsLayout = (FrameLayout) findViewById(R.id.layout_attachments);//附件

            // Thumbnail and remove button are looked up inside attachmentsLayout, not the whole
            // window.
            thumbnailImageView = (ImageView) attachmentsLayout.findViewById(R.id.iv_thumbnail);//附件图片
            removeImageView = (ImageView) attachmentsLayout.findViewById(R.id.iv_remove);//附件删除按钮

            thumbnailImageView.setOnClickListener(this);
            removeImageView.setOnClickListener(this);

            recordTextView = (TextView) accessoryLayout.findViewById(R.id.tv_record);//录音
            cameraTextView = (TextView) accessoryLayout.findViewById(R.id.tv_camera);//相机
            pictureTextView = (TextView) accessoryLayout.findViewById(R.id.tv_picture);//相册

            emotionImageView = (ImageView) findViewById(R.id.iv_emotion);
            accessoryImageView = (ImageView) findViewById(R.id.iv_accessory);
            mask = findViewById(R.id.mask);

            pannel_record = findViewById(R.id.pannel_record);//录音板
            iv_record = findViewById(R.id.iv_record);//录音按钮
            iv_record_stop = findViewById(R.id.iv_record_stop);//停止按钮
            container_pb = (RelativeLayout) findViewById(R.id.container_pb);

            circularProgressBar = (CircularProgressBar) findViewById(R.id.circularProgressbar);//圆环
            iv_play = findViewById(R.id.iv_play);//播放
            iv_play_stop = findViewById(R.id.iv_play_stop);//停止播放
            container_cancel_sure = findViewById(R.id.container_cancel_sure);
            tv_record_cancel = findViewById(R.id.tv_record_cancel);//取消
            tv_record_sure = findViewById(R.id.tv_record_sure);//确定
            tv_duration = (TextView) findViewById(R.id.tv_duration);//点击录音
            recordAnimView = (RecordAnimView) findViewById(R.id.recordAnimView);

            //表情
            ll_face_container = (RelativeLayout) findViewById(R.id.ll_face_container);
            mEditTextContent = (EmoticonsEditText) findViewById(R.id.et_notice);
            mEditTextContent.setOnClickListener(this);
            // The keyboard opens at start, matching the initial KEYBOARD_ON status.
            Utils.openSoftKeyboard(mEditTextContent);

            mEmoticonsPageView = (EmoticonsPageView) findViewById(R.id.view_epv);
            mEmoticonsIndicatorView = (EmoticonsIndicatorView) findViewById(R.id.view_eiv);

            // Forwards the page view's page count and position changes to the dot indicator.
            mEmoticonsPageView.setOnIndicatorListener(new EmoticonsPageView.OnEmoticonsPageViewListener() {

                public void emoticonsPageViewInitFinish(int count) {
                    mEmoticonsIndicatorView.init(count);
                }

                public void emoticonsPageViewCountChanged(int count) {
                    mEmoticonsIndicatorView.setIndicatorCount(count);
                }

                public void playTo(int position) {
                    mEmoticonsIndicatorView.playTo(position);
                }

                public void playBy(int oldPosition, int newPosition) {
                    mEmoticonsIndicatorView.playBy(oldPosition, newPosition);
                }

            });

            mEmoticonsPageView.setIViewListener(new IView() {

                public void onItemClick(EmoticonBean bean) {
                    // Focus is requested first so the delete key event and the insertion below act
                    // on the edit text.
                    if (mEditTextContent != null) {
                        mEditTextContent.setFocusable(true);
                        mEditTextContent.setFocusableInTouchMode(true);
                        mEditTextContent.requestFocus();
                        // 删除键
                        if (bean.getEventType() == EmoticonBean.FACE_TYPE_DEL) {
                            // The delete item is handed to the edit text's onKeyDown as a
                            // KEYCODE_DEL key-down event instead of editing the text directly.
                            int action = KeyEvent.ACTION_DOWN;
                            int code = KeyEvent.KEYCODE_DEL;
                            KeyEvent event = new KeyEvent(action, code);
                            mEditTextContent.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                        } else {
                            // getSelectionStart is -1 when the text has no cursor; then the
                            // emoticon is appended, otherwise it is inserted at the cursor.
                            int index = mEditTextContent.getSelectionStart();
                            Editable editable = mEditTextContent.getEditableText();
                            if (index < 0) {
                                editable.append(bean.getContent());
                            } else {
                                editable.insert(index, bean.getContent());
                            }
                        }
                    }
                }

                public void onItemDisplay(EmoticonBean bean) {
                }

                public void onPageChangeTo(int position) {
                    // do nothing
                }

            });



            pictureTextView.setOnClickListener(this);
            cameraTextView.setOnClickListener(this);
            recordTextView.setOnClickListener(this);

            iv_record.setOnClickListener(this);
            iv_play.setOnClickListener(this);
            iv_play_stop.setOnClickListener(this);
            iv_record_stop.setOnClickListener(this);
            tv_record_cancel.setOnClickListener(this);
            tv_record_sure.setOnClickListener(this);
            // The emoticon button toggles between face status and keyboard status.
            emotionImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View view){
                    if (current_status != FACE_ON) {
                        setStatusFace();
                    } else {
                        setStatusKeyboard();
                    }
                }
            });

            // The accessory button toggles between accessory status and keyboard status.
            accessoryImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View view){
                    if (current_status != ACCESSORY_ON) {
                        setStatusAccessory();
                    } else {
                        setStatusKeyboard();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Input statuses; current_status selects whether the keyboard, the accessory panel or the face
     * panel is shown, and prev_status holds the status before the last setter call.
     */
    static final int KEYBOARD_ON = 0;
    static final int ACCESSORY_ON = 1;
    static final int FACE_ON = 2;
    int current_status = KEYBOARD_ON;
    int prev_status;
    boolean listenerAdded = false;


    /**
     * Face status hides the accessory panel and the keyboard. The face panel shows at once only
     * when coming from the accessory panel or below SDK 18; otherwise the layout listener shows it
     * after the keyboard has closed.
     */
    void setStatusFace() {
        prev_status = current_status;
        current_status = FACE_ON;
        accessoryLayout.setVisibility(View.GONE);
        mEditTextContent.clearFocus();
        hideInput(mEditTextContent);
        if (prev_status == ACCESSORY_ON || Build.VERSION.SDK_INT < 18) {
            emotionImageView.setImageResource(R.mipmap.keyboard);
            ll_face_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Accessory status hides the face panel and the keyboard and resets the emoticon icon. The
     * three option buttons show at once only when coming from the face panel or below SDK 18, with
     * the recording panel hidden.
     */
    void setStatusAccessory() {

        prev_status = current_status;
        current_status = ACCESSORY_ON;
        emotionImageView.setImageResource(R.mipmap.emotion);
        ll_face_container.setVisibility(View.GONE);
        mEditTextContent.clearFocus();
        hideInput(mEditTextContent);

        if (prev_status == FACE_ON || Build.VERSION.SDK_INT < 18) {
            accessoryLayout.setVisibility(View.VISIBLE);
            pictureTextView.setVisibility(View.VISIBLE);
            cameraTextView.setVisibility(View.VISIBLE);
            recordTextView.setVisibility(View.VISIBLE);
            pannel_record.setVisibility(View.GONE);
        }

    }

    /**
     * Keyboard status hides both panels and opens the keyboard; the layout listener then sees the
     * root shrink and keeps the panels hidden.
     */
    void setStatusKeyboard() {

        prev_status = current_status;
        current_status = KEYBOARD_ON;
        emotionImageView.setImageResource(R.mipmap.emotion);
        ll_face_container.setVisibility(View.GONE);
        accessoryLayout.setVisibility(View.GONE);
        Utils.openSoftKeyboard(mEditTextContent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_right, menu);
        // The class extras are read here, so classId and className are only set once the menu has
        // been created.
        classId = getIntent().getStringExtra("class_id");
        className = getIntent().getStringExtra("class_name");
        //所有班级
        if (classId == null || classId.equals("" + MenuAdapter.MENU_MAIN)) {
            menu.getItem(0).setTitle("下一步");
        } else {
            menu.getItem(0).setTitle("发送");
        }
        return true;
    }

    /**
     * Follows the EventBus naming rule for main-thread delivery; each posted
     * EventNewNoticeActivityFinish closes this screen while it is registered.
     */
    public void onEventMainThread(EventNewNoticeActivityFinish e) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_right_text:
                //所有班级
                if (item.getTitle().equals("下一步")) {

                    // This check counts untrimmed text, so a draft of spaces passes; the send
                    // branch below trims before checking.
                    if (TextUtils.isEmpty(attachFilePath) && mEditTextContent.length()==0) {
                        UiUtil.showToast("请输入内容或选择附件");
                        break;
                    }
                    // The draft is passed as extras: attach_type, attach_file_path (null when
                    // none), record_time and content. The intent is attached to the menu item
                    // rather than started here.
                    Intent intent = new Intent(this, RelayToActivity.class);
                    intent.putExtra("attach_type", attachType);
                    intent.putExtra("attach_file_path", attachFilePath);
                    intent.putExtra("record_time", attachRecordTime);
                    intent.putExtra("content", mEditTextContent.getText().toString());
                    item.setIntent(intent);
                    break;
                }
                else if (!AndroidUtil.isNetworkAvailable()) {
                    UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
                } else {

                    String content = mEditTextContent.getText().toString().trim();

                    // Nothing to send: returning true consumes the selection without reaching
                    // super.
                    if (content.length() == 0 && TextUtils.isEmpty(attachFilePath)) {
                        UiUtil.showToast("请输入通知内容或选择附件");
                        return true;
                    }

                    // sPd stays shown for the whole send and is cancelled in the upload failure
                    // branch or in CallBack.
                    sPd.show();

                    // The notice targets only the single class from the intent.
                    List<String> classIds = new ArrayList<String>();
                    classIds.add(classId);

                    String tmpContentType;

                    // Content type codes: "4" for image, "3" for record, and "2" for text only or
                    // any other type; for example a confirmed voice clip gives "3".
                    if (!com.meldeto.huilem.utils.TextUtils.isEmpty(attachFilePath)) {

                        if ("image".equals(attachType)) {
                            tmpContentType = "4";
                        } else if ("record".equals(attachType)) {
                            tmpContentType = "3";
                        } else {
                            tmpContentType = "2";
                        }

                    } else {
                        tmpContentType = "2";
                    }

                    final String contentType = tmpContentType;

                    // A random UUID becomes the notice id and also links the attachment row.
                    // Status starts as FAIL, which is the status the locally saved copy carries
                    // when the upload or send fails.
                    final NoticeInfo notice = new NoticeInfo();
                    notice.setNotiId("" + UUID.randomUUID());
                    notice.setNotiType("1");
                    notice.setContentType(contentType);
                    notice.setReceiverType("1");
                    notice.setClassIds(classIds);
                    notice.setOwnerId(ClassUData.getUserId());
                    notice.setContent(content);
                    notice.setStatus(ChatMessage.Status.FAIL.ordinal());
                    notice.setCtime("" + System.currentTimeMillis());

                    if (!TextUtils.isEmpty(attachFilePath)) {
                        final Attaches attaches = new Attaches();
                        attaches.setNoti_id(notice.getNotiId());
                        attaches.setType(attachType);

                        // record_time comes from attachRecordTime, which is set when a clip is
                        // confirmed and reset by the remove button.
                        attaches.setRecord_time("" + attachRecordTime);
                        attaches.setLocalPath(attachFilePath);
                        if (attachType.equals("image")) {
                            // inJustDecodeBounds makes decodeFile read only the header: it returns
                            // no bitmap but fills outWidth and outHeight, which are stored as
                            // strings.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
                            BitmapFactory.decodeFile(attachFilePath, options);
                            attaches.setPic_height("" + options.outHeight);
                            attaches.setPic_width("" + options.outWidth);
                        }

                        notice.setAttaches(attaches);

                        //初始化七牛相关
                        App.initQiniu();
                        // The upload manager is built from RequestServerData.uploadConfig; the
                        // object key is a fresh random UUID and the token comes from ClassUData.
                        UploadManager uploadManager = new UploadManager(RequestServerData.uploadConfig());
                        String key = "" + UUID.randomUUID();
                        String token = ClassUData.getQiniuToken();
                        // Runs when the upload ends. On success the URL is the domain plus "/"
                        // plus key, the attachment row is saved, and only then is the notice sent;
                        // on failure the dialog closes and the notice is saved locally, so in this
                        // path the notice is not sent without its attachment URL.
                        UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {

                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                boolean ok = info.isOK();
                                if (ok) {

                                    attaches.setUrl(ClassUData.getQiniuDomain() + "/" + key);
                                    AttachesDao.save(attaches);
                                    NoticeLogic.sendNotice(notice, new CallBack(notice));
                                } else {

                                    UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
                                    sPd.cancel();
                                    NoticeInfoDao.saveNoticeInfo(notice, false, ChatMessage.Direct.SEND, true);
                                }
                            }
                        };
                        // Starts the upload of the local file; the final null passes no upload
                        // options.
                        uploadManager.put(attachFilePath, key, token, upCompletionHandler, null);
                    } else {
                        // Text-only notices skip the upload and go straight to the server with the
                        // same CallBack.
                        NoticeLogic.sendNotice(notice, new CallBack(notice));
                    }
                }
                break;
        }

        // Every path that breaks out of the switch, including the next-step branch, still reaches
        // super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the soft keyboard from whichever view holds focus, so leaving the screen closes
        // it.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Tapping the text field returns to keyboard status, hiding any open panel.
            case R.id.et_notice:
                setStatusKeyboard();
                break;
            case R.id.iv_thumbnail: //点击缩略图时
                // Only image attachments open in ImageBigActivity; tapping a voice thumbnail does
                // nothing.
                if (attachType.equals("image")) {

                    Intent intent = new Intent(this, ImageBigActivity.class);
                    intent.putExtra("big_path", attachFilePath);
                    startActivity(intent);
                }

                break;
            case R.id.iv_remove: //点击取消按钮时 ，清空附件选项
                // INVISIBLE hides the attachment area but keeps its space in the layout.
                attachmentsLayout.setVisibility(View.INVISIBLE);
                thumbnailImageView.setImageBitmap(null);
                attachFilePath = null;
                // Resetting the recorded seconds as well keeps a removed recording's length from
                // being sent with a later image.
                attachType = "";
                recordTime = 0;
                attachRecordTime = 0;
                break;
            case R.id.tv_picture:

                //选择图片
                Log.i("New","click");
                // The picked image is decoded, rotated by its stored orientation and saved again,
                // and that second file's path becomes the attachment. When the first saveBitmap
                // returns null, attachFilePath keeps its previous value while the type and
                // thumbnail are still updated.
                final TuAlbumComponent comp = TuSdkGeeV1.albumCommponent(this, new TuSdkComponent.TuSdkComponentDelegate() {
                    @Override
                    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {

                            File file = AndroidUtil.saveBitmap(result.imageSqlInfo.path);
                            if (file!=null) {
                                Bitmap bitmap = BitmapFactory.decodeFile(result.imageSqlInfo.path);
                                bitmap = BitmapHelper.rotateBitmap(bitmap, result.imageSqlInfo.orientation);
                                file = AndroidUtil.saveBitmap(bitmap);
                                attachFilePath = file.getAbsolutePath();
                            }

                        attachType = "image";
                        attachmentsLayout.setVisibility(View.VISIBLE);
                        // Clearing first removes the old thumbnail before the new path is bound.
                        thumbnailImageView.setImageBitmap(null);

                        x.image().bind(thumbnailImageView, attachFilePath, new ImageOptions.Builder().setAutoRotate(true).build());

                    }
                });

                // The album screen closes itself once a picture is chosen.
                comp.setAutoDismissWhenCompleted(true).showComponent();
                break;
            case R.id.tv_camera: //照相

                // showAlertIfNotSupportCamera returns true when the device cannot use a camera; a
                // toast then shows and the method returns before any options are built.
                if (CameraHelper.showAlertIfNotSupportCamera(this)) {
                    UiUtil.showToast("您的手机不支持摄像头,无法拍照");
                    return;
                }

                // Camera options: captures go to temporary storage, filters, filter history and
                // online filters are off, and long-press capture is on.
                TuCameraOption option = new TuCameraOption();
                option.setRootViewLayoutId(TuSdkContext.getLayoutResId("cam"));
                option.setSaveToTemp(true);
                option.setEnableFilters(false);
                option.setShowFilterDefault(false);
                option.setEnableFilterConfig(false);
                option.setSaveLastFilter(false);
                option.setAutoSelectGroupDefaultFilter(false);
                // 关闭历史滤镜列表
                option.setEnableFiltersHistory(false);
                option.setEnableOnlineFilter(false);
                // 显示滤镜小标题
                option.setDisplayFiltersSubtitles(true);
                // 开启长按拍照
                option.setEnableLongTouchCapture(true);

                TuCameraFragment fragment = option.fragment();
                // This activity is the delegate, so the captured photo arrives in
                // onTuCameraFragmentCaptured.
                fragment.setDelegate(this);

                TuSdkHelperComponent componentHelper = new TuSdkHelperComponent(this);
                componentHelper.presentModalNavigationActivity(fragment, true);

                break;
            case R.id.tv_record:

                // The record option swaps the three option buttons for the recording panel, which
                // initRecord resets to its idle state.
                recordTextView.setVisibility(View.GONE);
                pictureTextView.setVisibility(View.GONE);
                cameraTextView.setVisibility(View.GONE);

                initRecord();
                break;
            //开始录音
            case R.id.iv_record:

                // The record button gives way to the stop button, and cancel and confirm stay
                // hidden until the recording ends.
                iv_record.setVisibility(View.GONE);
                iv_record_stop.setVisibility(View.VISIBLE);
                container_cancel_sure.setVisibility(View.GONE);
                mask.setVisibility(View.VISIBLE);

                // The click listener makes the mask clickable so it consumes taps that reach it
                // during recording.
                mask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                //record sound
                {
                    // Each recording gets its own file name, so a new recording leaves one already
                    // confirmed as the attachment in place.
                    soundFile = new File(PathUtil.getInstance().getVoicePath(), "sound" + System.currentTimeMillis() + ".amr");

                    // Records AMR-NB from the microphone; MediaRecorder needs the source, format,
                    // encoder and output file set in this order before prepare.
                    mRecorder = new MediaRecorder();
                    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    mRecorder.setOutputFile(soundFile.getAbsolutePath());
                    // Amplitude polling starts with the recorder and reposts itself every
                    // POLL_INTERVAL ms until the recording stops or the panel resets.
                    mHandler.postDelayed(mPollTask, POLL_INTERVAL);
                    try {
                        mRecorder.prepare();
                        mRecorder.start();
                        // recordTime restarts at 0 and a new Timer is built because a cancelled
                        // Timer cannot schedule again; it sends message 1 to mHandler every second
                        // after a first one-second delay.
                        recordTime = 0;
                        mTimer = new Timer();
                        recordAnimView.setTime("0''");

                        mTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                //当前序号为 1--60
                                                mHandler.sendEmptyMessage(1);
                                            }
                                        },
                                1000, 1000
                        );
                    } catch (IOException e) {
                        // If prepare fails, initRecord resets the panel and also removes the
                        // mPollTask posted above.
                        e.printStackTrace();
                        UiUtil.showToast("录音失败");
                        initRecord();
                    }

                }

                break;
            case R.id.iv_record_stop:

                // Taps within the first second are ignored: stopping works only after at least one
                // timer tick.
                if (recordTime >= 1) {
                    stopRecord();
                }

                break;
            case R.id.iv_play:

                // Plays the last clip with circularProgressBar as progress and shows cancel and
                // confirm, so the clip can be kept or discarded after listening.
                if (soundFile != null) {
                    container_pb.setVisibility(View.VISIBLE);
                    iv_play.setVisibility(View.GONE);
                    iv_play_stop.setVisibility(View.VISIBLE);
                    container_cancel_sure.setVisibility(View.VISIBLE);

                    audioHelper = AudioHelper.getInstance(this);
                    audioHelper.startPlay(soundFile.getAbsolutePath(), null, circularProgressBar);
                    // onStop restores the play button; setProgress hides the level bars and shows
                    // the elapsed seconds, for example "3''".
                    audioHelper.setIPlayInstance(new AudioHelper.IPlay() {

                        @Override
                        public void onStop() {
                            iv_play.setVisibility(View.VISIBLE);
                            iv_play_stop.setVisibility(View.GONE);
                        }

                        @Override
                        public void setProgress(int progress, int total) {

                            recordAnimView.setVisibility(View.GONE);
                            tv_duration.setText(progress + "''");
                        }
                    });
                }


                break;
            case R.id.iv_play_stop:

                // A manual stop restores the play button and keeps cancel and confirm visible.
                iv_play.setVisibility(View.VISIBLE);
                iv_play_stop.setVisibility(View.GONE);
                container_cancel_sure.setVisibility(View.VISIBLE);
                if (audioHelper!=null) {
                    audioHelper.stopPlayer(true);
                }
                break;

            case R.id.tv_record_cancel:
                // Cancel discards the clip: initRecord clears soundFile and recordTime and shows
                // the idle panel.
                initRecord();
                break;
            case R.id.tv_record_sure:
                // Confirming copies the clip's path and seconds into the attachment fields before
                // the panel is reset.
                attachFilePath = soundFile.getAbsolutePath();
                attachRecordTime = recordTime;
                // false keeps soundFile and recordTime, since replay uses the file. The duration
                // sent with the attachment is kept in attachRecordTime.
                initRecord(false);
                pannel_record.setVisibility(View.GONE);

                // Marked as record, so sending uses content type "3" and the thumbnail shows the
                // voice icon.
                attachType = "record";
                thumbnailImageView.setImageResource(R.mipmap.accessory_voice);
                attachmentsLayout.setVisibility(View.VISIBLE);
                // Returns to keyboard status once the clip is attached.
                setStatusKeyboard();
                break;
            default:
                break;
        }

    }

    /**
     * Full reset that also drops the current clip and its seconds.
     */
    void initRecord() {
        initRecord(true);
    }

    /**
     * Resets the panel to its idle look, stops any playback and cancels the Timer and the
     * amplitude polling. mTimer is never null here because the field starts with a Timer. With
     * clearData false the file and seconds stay, which the confirm button relies on.
     */
    void initRecord(boolean clearData) {

        pannel_record.setVisibility(View.VISIBLE);//开始录音状态
        iv_record.setVisibility(View.VISIBLE);//录音按钮是显示的

        container_pb.setVisibility(View.GONE);//隐藏整个圆环布局

        circularProgressBar.setProgress(0f);
        iv_play.setVisibility(View.VISIBLE);
        iv_record_stop.setVisibility(View.GONE);
        container_cancel_sure.setVisibility(View.GONE);
        mask.setVisibility(View.GONE);
        if (audioHelper!=null) {
            audioHelper.stopPlayer(true);
        }
        recordAnimView.setVisibility(View.GONE);
        tv_duration.setVisibility(View.VISIBLE);
        tv_duration.setText("点击录音");
        mTimer.cancel();
        mHandler.removeCallbacks(mPollTask);
        if (clearData) {
            recordTime = 0;
            soundFile = null;
        }

    }

    /**
     * Ends a recording. A positive recordTime switches the panel to playback with cancel and
     * confirm and shows the seconds; zero shows a toast and resets the panel. In both cases the
     * recorder is stopped and released, then the Timer and polling are cancelled; mRecorder is set
     * to null only when stop and release both succeed.
     */
    void stopRecord() {

        if (recordTime <= 0) {
            toast = Toast.makeText(App.mContext, "按键时间太短", Toast.LENGTH_SHORT);
            toast.show();
            initRecord();
        } else {
            iv_record_stop.setVisibility(View.GONE);
            container_pb.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.VISIBLE);
            iv_play_stop.setVisibility(View.GONE);
            container_cancel_sure.setVisibility(View.VISIBLE);
            recordAnimView.setVisibility(View.GONE);
            tv_duration.setVisibility(View.VISIBLE);
            tv_duration.setText(recordTime + "''");
        }
        if (mRecorder != null) {
            try {
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mTimer.cancel();
        mHandler.removeCallbacks(mPollTask);

    }

    @Override
    protected void onDestroy() {

        // The timer, the amplitude polling and the recorder may still be live if the screen closes
        // mid-recording, so all are stopped before super.onDestroy.
        if (mTimer!=null) {
            mTimer.cancel();
        }
        mHandler.removeCallbacks(mPollTask);

        // Same release steps as stopRecord; an exception from stop is printed and the destroy goes
        // on.
        if (mRecorder != null) {
            try {
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Set when a recording starts and cleared after release in stopRecord or onDestroy;
     * getAmplitude returns 0 while it is null.
     */
    private MediaRecorder mRecorder;//录音相关

    /**
     * Milliseconds between amplitude reads, so the bars update about three times a second.
     */
    private static final int POLL_INTERVAL = 300;
    Timer mTimer = new Timer();
    /**
     * Seconds recorded in the panel; mHandler counts it up and stops at 60.
     */
    int recordTime = 0;
    /**
     * Created on the main thread, so Timer ticks sent from the Timer thread update views here.
     * Each tick adds a second; tick 60 reaches 60, and tick 61 finds 60 and calls stopRecord, so a
     * recording lasts about 61 seconds with recordTime 60.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (recordTime >= 60) {
                    stopRecord();
                } else {
                    recordTime++;//录音时间增加一秒
                    recordAnimView.setTime(recordTime + "''");
                    recordAnimView.setVisibility(View.VISIBLE);
                    tv_duration.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Reads the level, redraws the bars and reposts itself; it stops only when removeCallbacks
     * runs in initRecord, stopRecord or onDestroy.
     */
    private Runnable mPollTask = new Runnable() {

        public void run() {
            double amp = getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);

        }
    };
    /**
     * Current clip; a full initRecord sets it to null, which makes the play button do nothing.
     */
    private File soundFile;
    private Toast toast;
    private AudioHelper audioHelper;

    /**
     * 拍照完成回调
     *
     * @param tuCameraFragment
     * @param result
     */
    @Override
    public void onTuCameraFragmentCaptured(TuCameraFragment tuCameraFragment, TuSdkResult result) {

        // Closes the camera screen before handling the result.
        tuCameraFragment.hubDismissRightNow();
        tuCameraFragment.dismissActivityWithAnim();

        // imageFile is preferred, then the imageSqlInfo path; without either a toast asks to
        // retry, while the type and attachment area are still set below.
        File file = result.imageFile;
        if (result.imageFile != null) {
            attachFilePath = file.getPath();

            x.image().bind(thumbnailImageView, result.imageFile.getPath(), new ImageOptions.Builder().setAutoRotate(true).build());
        } else if (result.imageSqlInfo != null) {
            attachFilePath = result.imageSqlInfo.path;

            x.image().bind(thumbnailImageView, result.imageSqlInfo.path, new ImageOptions.Builder().setAutoRotate(true).build());
        } else {
            UiUtil.showToast("摄像头拍照失败，请重试");
        }
        attachType = "image";
        attachmentsLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result) {
        return false;
    }

    @Override
    public void onTuAlbumDemand(TuCameraFragment fragment) {

    }

    /**
     * 组件错误事件
     *
     * @param fragment 组件实例
     * @param result   组件数据结果(如果存在)
     * @param error    错误对象
     */
    @Override
    public void onComponentError(TuFragment fragment, TuSdkResult result, Error error) {
        // Component errors are only logged.
        TLog.d("onComponentError: fragment - %s, result - %s, error - %s", fragment, result, error);
    }

    /**
     * Handles the server reply for one notice and keeps that notice so a failed send can be stored
     * locally.
     */
    class CallBack extends RequestServerData.WsCallBack {

        private NoticeInfo noticeInfo;

        public CallBack(NoticeInfo noticeInfo) {
            this.noticeInfo = noticeInfo;
        }


        @Override
        public void onSuccess(String data) {

            try {

                // The dialog closes before parsing, so it also closes when parsing throws.
                sPd.cancel();
                Gson gson = new Gson();
                SendNoticeResp sendNoticeResp = gson.fromJson(data, SendNoticeResp.class);

                SendNoticeResp.ContentEntity.DataEntity dataEntity = sendNoticeResp.getContent().getData();
                String result = dataEntity.getResult();

                // "0" means success: the returned class notices are saved, NoticeSendSucc is
                // posted and a toast shows. Any other result shows a failure toast, and the screen
                // closes in both cases.
                if ("0".equals(result)) {
                    List<NotisEntity> cls_noti = dataEntity.getCls_noti();
                    //保存到数据库
                    NoticeLogic.saveNotice(cls_noti);
                    EventBus.getDefault().post(new NoticeSendSucc());
                    UiUtil.showToast("发送成功");
                } else {
                    UiUtil.showToast("发送失败");
                }

                NewNoticeActivity.this.finish();

            } catch (Exception e) {

                // A parse error or missing field ends here: a toast shows, the screen stays open
                // and nothing is saved.
                UiUtil.showToast("发送失败");
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(Exception e) {
            sPd.cancel();
            Log.i("xxhong", "" + e.getMessage());

            // A network failure saves the notice with its FAIL status, and the screen stays open.
            NoticeInfoDao.saveNoticeInfo(noticeInfo, false, ChatMessage.Direct.SEND, true);

        }
    }

}
