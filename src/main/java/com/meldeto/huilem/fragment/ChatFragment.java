/*
 * Drives one chat screen: the class id, child id and owner flag passed to newInstance choose the
 * conversation and the ChatAdapter that lists it. Text, emoticons, a picked image or a
 * held-to-record voice clip all end in send, which picks the receiver type from the owner flag and
 * child id, builds a ChatMessage through ChatDao.create and hands it to EMConversationManager. New
 * messages come back as NotifierEvent, and the list is refreshed only for messages found in this
 * conversation. The recorder, its file and start time are shared between startRecord and
 * stopRecord, which the touch listener calls on press and release.
 */
package com.meldeto.huilem.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldeto.huilem.R;
import com.meldeto.huilem.adapter.ChatAdapter;
import com.meldeto.huilem.adapter.VoicePlayClickListener;
import com.meldeto.huilem.chat.EMConversation;
import com.meldeto.huilem.chat.EMConversationManager;
import com.meldeto.huilem.domain.ChatMessage;
import com.meldeto.huilem.domain.dao.ChatDao;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.event.NotifierEvent;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.utils.PathUtil;
import com.meldeto.huilem.utils.emojicon.EmoticonBean;
import com.meldeto.huilem.utils.emojicon.EmoticonsIndicatorView;
import com.meldeto.huilem.utils.emojicon.EmoticonsPageView;
import com.meldeto.huilem.utils.emojicon.EmoticonsUtils;
import com.meldeto.huilem.utils.emojicon.IView;
import com.meldeto.huilem.view.EmoticonsEditText;
import com.meldeto.huilem.view.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 一个会话：老师的全班广播或与某个孩子家长的私聊，家长与老师的对话。
 * 消息由 ChatAdapter 显示，并在绑定 CREATE 状态的消息时上传附件、发送。
 */
@ContentView(R.layout.fragment_chat)
public class ChatFragment extends BaseFragment implements View.OnClickListener {

    private static final String CHILD_ID = "child_id";
    private static final String IS_CLASS_OWNER = "is_class_owner";
    /**
     * Request code matched in onActivityResult to recognise the image picker's result.
     */
    private static final int REQUEST_PICTURE = 1;

    @ViewInject(R.id.list)
    ListView listView;

    @ViewInject(R.id.et_sendmessage)
    EmoticonsEditText etContent;

    @ViewInject(R.id.tv_press_to_speak)
    TextView tvPressToSpeak;

    @ViewInject(R.id.iv_voice_mode)
    ImageView ivVoiceMode;

    @ViewInject(R.id.iv_emoticons)
    ImageView ivEmoticons;

    @ViewInject(R.id.ll_face_container)
    View faceContainer;

    @ViewInject(R.id.view_epv)
    EmoticonsPageView mEmoticonsPageView;

    @ViewInject(R.id.view_eiv)
    EmoticonsIndicatorView mEmoticonsIndicatorView;

    public String playMsgId;
    /**
     * Looked up once in onViewCreated and used by onEventMainThread to test whether a new message
     * belongs here.
     */
    public EMConversation conversation;

    private String classId;
    private String childId;
    private boolean isClassOwner;
    private ChatAdapter adapter;

    /**
     * Non-null only between a successful startRecord and the next stopRecord; stopRecord treats
     * null as nothing to stop.
     */
    private MediaRecorder recorder;
    private File voiceFile;
    private long recordStart;

    /**
     * Arguments go in a Bundle rather than fields so the fragment can read them back in
     * onViewCreated, including after the system recreates it.
     */
    public static ChatFragment newInstance(String classId, String childId, boolean isClassOwner) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(CLASS_ID, classId);
        args.putString(CHILD_ID, childId);
        args.putBoolean(IS_CLASS_OWNER, isClassOwner);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout named in @ContentView and fills every @ViewInject field, so
        // the views are ready by onViewCreated.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the arguments set by newInstance; a fragment built another way has none and
        // getArguments() returns null.
        classId = getArguments().getString(CLASS_ID);
        childId = getArguments().getString(CHILD_ID);
        isClassOwner = getArguments().getBoolean(IS_CLASS_OWNER);

        // The conversation and the adapter are keyed by the same three values, so both refer to
        // the same chat.
        conversation = EMConversationManager.getInstance().getConversation(classId, childId, isClassOwner);
        adapter = new ChatAdapter(this, classId, childId, isClassOwner);
        listView.setAdapter(adapter);
        adapter.refreshSelectLast();

        view.findViewById(R.id.btn_send).setOnClickListener(this);
        view.findViewById(R.id.iv_picture).setOnClickListener(this);
        ivVoiceMode.setOnClickListener(this);
        ivEmoticons.setOnClickListener(this);
        etContent.setOnClickListener(this);
        tvPressToSpeak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true keeps the later up and cancel events of the gesture coming; on
                // release getY is relative to the button, so a finger lifted 20 px above its top
                // gives -20 and the clip is dropped.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 手指移出按钮上方再松开则取消
                    stopRecord(event.getY() >= 0);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Cancel means the system took the gesture, so the clip is discarded.
                    stopRecord(false);
                }
                return true;
            }
        });

        //表情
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
                etContent.requestFocus();
                // 删除键
                if (bean.getEventType() == 1L) {
                    // A simulated DEL key press lets the edit text delete as it would for a
                    // keyboard key.
                    etContent.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    // getSelectionStart is -1 when the field has no selection, so Math.max inserts
                    // at the start instead; otherwise the emoticon text goes in at the cursor.
                    etContent.getEditableText().insert(Math.max(etContent.getSelectionStart(), 0), bean.getContent());
                }
            }

            public void onItemDisplay(EmoticonBean bean) {
            }

            public void onPageChangeTo(int position) {
            }
        });
        mEmoticonsPageView.setBuilder(EmoticonsUtils.getSimpleBuilder(mContext));
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                String content = etContent.getText().toString();
                // 空消息不发送
                if (content.trim().length() > 0) {
                    // Content type "2" is text; text messages carry no attachment.
                    send("2", content, null);
                    etContent.setText("");
                }
                break;
            case R.id.iv_voice_mode:
                // Toggles between typing and hold-to-speak, always closing the emoticon panel.
                setInputMode(tvPressToSpeak.getVisibility() != View.VISIBLE, false);
                break;
            case R.id.iv_emoticons:
                // Toggles the emoticon panel and always leaves voice mode, so the text field is
                // visible behind it.
                setInputMode(false, faceContainer.getVisibility() != View.VISIBLE);
                break;
            case R.id.et_sendmessage:
                // Tapping the field returns to plain typing with both panels closed.
                setInputMode(false, false);
                break;
            case R.id.iv_picture:
                // The chosen image comes back through onActivityResult with REQUEST_PICTURE.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICTURE);
                break;
        }
    }

    /**
     * 文字输入、按住说话或表情面板
     */
    private void setInputMode(boolean voice, boolean face) {
        // Each flag sets a view and the icon that undoes it, so the button shows the keyboard icon
        // while its panel is open.
        tvPressToSpeak.setVisibility(voice ? View.VISIBLE : View.GONE);
        etContent.setVisibility(voice ? View.GONE : View.VISIBLE);
        ivVoiceMode.setImageResource(voice ? R.mipmap.keyboard : R.mipmap.accessory_voice);
        faceContainer.setVisibility(face ? View.VISIBLE : View.GONE);
        ivEmoticons.setImageResource(face ? R.mipmap.keyboard : R.mipmap.emotion);
        // The keyboard is hidden only when a panel needs the space; plain text mode leaves it as
        // it is.
        if (voice || face) {
            hideInput();
        }
    }

    /**
     * contentType: "0" 语音, "1" 图片, "2" 文本。
     * receiverType: "1" 老师发给全班, "2" 老师发给某个孩子的家长, "3" 家长发给老师。
     */
    private void send(String contentType, String content, Attaches attaches) {
        // Worked cases: a parent sends with type "3" and its own child id; a class owner with no
        // child id sends "1" to the whole class; a class owner with child id "c7" sends "2" with
        // targetIds ["c7"] and no sender child id.
        String receiverType = "3";
        String sendChildId = childId;
        List<String> targetIds = null;
        if (isClassOwner) {
            sendChildId = null;
            if (TextUtils.isEmpty(childId)) {
                receiverType = "1";
            } else {
                receiverType = "2";
                targetIds = new ArrayList<>();
                targetIds.add(childId);
            }
        }
        ChatMessage message = ChatDao.create(classId, sendChildId, receiverType, targetIds, contentType, content, attaches);
        // 保存并加入本班的会话；会话发出的 NotifierEvent 刷新列表，ChatAdapter 绑定这条 CREATE 消息时发送
        EMConversationManager.getInstance().addMessage(message, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled picker and a result without data.
        if (requestCode != REQUEST_PICTURE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            // A failed open or decode leaves bitmap null, which saveBitmap turns into a null file
            // and the toast below.
            bitmap = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(data.getData()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 另存一份 JPEG 作为附件
        File file = AndroidUtil.saveBitmap(bitmap);
        if (file == null) {
            UiUtil.showToast("图片读取失败");
            return;
        }
        Attaches attaches = new Attaches();
        attaches.setType("image");
        attaches.setLocalPath(file.getAbsolutePath());
        // bitmap cannot be null here, because saveBitmap returned a file; sizes are stored as
        // strings.
        attaches.setPic_width("" + bitmap.getWidth());
        attaches.setPic_height("" + bitmap.getHeight());
        // Content type "1" is an image; its text is empty and the picture travels as the
        // attachment.
        send("1", "", attaches);
    }

    private void startRecord() {
        // A random UUID name keeps each clip in the voice directory unique.
        voiceFile = new File(PathUtil.getInstance().getVoicePath(), UUID.randomUUID() + ".amr");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs source, then format, then encoder and output file, then prepare
            // before start; this order follows that.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // Taken after start, so setup time does not count towards the clip length.
            recordStart = System.currentTimeMillis();
            tvPressToSpeak.setText("松开 发送");
        } catch (Exception e) {
            // Releasing and nulling the recorder makes the release-time stopRecord a no-op.
            recorder.release();
            recorder = null;
            UiUtil.showToast("录音失败");
        }
    }

    /**
     * 录音不足 1 秒或取消时删除文件，否则作为语音消息发送
     */
    private void stopRecord(boolean send) {
        tvPressToSpeak.setText("按住 说话");
        // Null after a failed start or a previous stop, so a second call such as the one in
        // onPause does nothing more than reset the label.
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 没有录到数据
            send = false;
        }
        recorder.release();
        recorder = null;
        // Whole seconds, truncated: 1999 ms gives 1 and is sent, 999 ms gives 0 and is dropped.
        int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
        if (send && seconds >= 1) {
            Attaches attaches = new Attaches();
            attaches.setType("record");
            attaches.setLocalPath(voiceFile.getAbsolutePath());
            attaches.setRecord_time("" + seconds);
            // Content type "0" is voice, with the length in seconds stored on the attachment.
            send("0", "", attaches);
        } else {
            if (send) {
                // The toast shows only when the user meant to send; a cancel drops the clip
                // silently.
                UiUtil.showToast("录音时间太短");
            }
            voiceFile.delete();
        }
    }

    /**
     * 会话加入了新消息（推送来的或自己发的）：属于本会话时刷新并滚到最后
     */
    public void onEventMainThread(NotifierEvent event) {
        // adapter is null until onViewCreated; the event's data is taken to be a ChatMessage and
        // looked up by its noti id in this conversation.
        if (adapter != null && event.getEvent() == NotifierEvent.Event.EventNewMessage
                && conversation.getMessage(((ChatMessage) event.getData()).getNotiId()) != null) {
            adapter.refreshSelectLast();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen mid-recording discards the clip rather than sending it.
        stopRecord(false);
        adapter.stopVoicePlay();
        // Also stops any voice clip played through the shared static listener of
        // VoicePlayClickListener.
        if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }
    }
}
