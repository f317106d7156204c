/*
 * Shows the messages of one class conversation as list rows and drives the sending of outgoing
 * ones. getView picks a layout and the ViewHolder fields from notiType and contentType, fills in
 * the nickname, avatar, content and timestamp, then passes the row to a handler for voice, image,
 * text or notice rows. Each handler reads message.status: a SEND message in any status other than
 * SUCCESS, FAIL or INPROGRESS goes to sendMsgCommon, which uploads a local attachment to Qiniu if
 * there is one and then calls sendMsg. The upload and request callbacks set SUCCESS or FAIL, store
 * it through ChatDao and repaint the row through updateView. List reloads go through a Handler
 * that reads the message list again from the shared EMConversation.
 */
package com.meldeto.huilem.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.activity.ChatActivity;
import com.meldeto.huilem.activity.ImageBigActivity;
import com.meldeto.huilem.activity.NoticeDetailActivity;
import com.meldeto.huilem.chat.EMConversation;
import com.meldeto.huilem.chat.EMConversationManager;
import com.meldeto.huilem.domain.ChatMessage;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.AttachesDao;
import com.meldeto.huilem.domain.dao.ChatDao;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.v2.ChatSendResp;
import com.meldeto.huilem.fragment.ChatFragment;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.utils.AudioHelper;
import com.meldeto.huilem.utils.DateUtils;
import com.meldeto.huilem.utils.ImageUtils;
import com.meldeto.huilem.utils.LogUtil;
import com.meldeto.huilem.utils.PathUtil;
import com.meldeto.huilem.view.UiUtil;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ChatAdapter extends BaseAdapter {

    private static final String TAG = "msg";

    // 文本
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    private static final int MESSAGE_TYPE_SENT_TXT = 1;
    // 图片
    private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 3;
    // 语音
    private static final int MESSAGE_TYPE_SENT_VOICE = 4;
    private static final int MESSAGE_TYPE_RECV_VOICE = 5;
    // 通知
    private static final int MESSAGE_TYPE_SENT_NOTIFY = 6;
    /**
     * The eight view-type ids run from 0 to 7, which matches getViewTypeCount(). ListView uses
     * each id as an index into its recycle bins, so adding an id also means raising that count.
     */
    private static final int MESSAGE_TYPE_RECV_NOTIFY = 7;

    /**
     * These are the what codes for the adapter's handler. They are processed in the order they are
     * posted, so a reload posted before a scroll request finishes first.
     */
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;

    private LayoutInflater inflater;

    /**
     * This is the list returned by conversation.getAllMessages(). Each reload replaces it rather
     * than editing it, so a position captured by an earlier getView, such as in the resend dialog,
     * indexes whatever list is current when it runs.
     */
    private List<ChatMessage> messages;

    private Activity activity;

    /**
     * 保持progress
     */
    private Map<String, Timer> timers = new Hashtable<String, Timer>();

    /**
     * Used for avatar loads, with R.mipmap.head shown while an avatar loads.
     */
    ImageOptions optionsHead;

    /**
     * Used for chat images and notice images, with R.mipmap.pic_loading shown while an image
     * loads.
     */
    ImageOptions optionsLoading;

    /**
     * Stays null until the play button of a notice voice row is tapped, which is why stopVoicePlay
     * checks it first.
     */
    private AudioHelper audioHelper;

    /**
     * Provides getListView() for scrolling and playMsgId for marking the voice row that is
     * playing.
     */
    ChatFragment fragment;

    String classId;

    boolean isClassOwner;

    /**
     * When childId is empty and isClassOwner is true, the owner is in the class-wide view. In that
     * view, tapping a received avatar opens a one-to-one chat for the sender's child.
     */
    String childId;

    /**
     * All reloads of messages go through getAllMessages() on this conversation.
     */
    EMConversation conversation;

    /**
     * The fragment must already be attached. getActivity() is read only once here, and that
     * activity is used for inflation, intents and posting to the UI thread for as long as the
     * adapter lives. The conversation comes from the manager singleton, keyed by classId, childId
     * and isClassOwner.
     */
    public ChatAdapter(ChatFragment fragment, String classId, String childId, boolean isClassOwner) {
        this.activity = fragment.getActivity();
        optionsHead = new ImageOptions.Builder()
            .setAutoRotate(true)
            .setLoadingDrawableId(R.mipmap.head).build();

        this.classId = classId;
        this.isClassOwner = isClassOwner;
        this.childId = childId;
        conversation = EMConversationManager.getInstance().getConversation(classId, childId, isClassOwner);
        messages = conversation.getAllMessages();

        this.fragment = fragment;
        inflater = LayoutInflater.from(activity);

        optionsLoading = new ImageOptions.Builder()
            .setAutoRotate(true)
            .setLoadingDrawableId(R.mipmap.pic_loading).build();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so an id does not stay with its message when a reload inserts or
        // removes messages.
        return position;
    }

    /**
     * The layout is chosen by notiType first. Notice types 1 and 2 get a notify row whatever their
     * contentType is. Otherwise contentType 0 means voice, 1 means picture, and any other value
     * means text. For example, notiType 2 with contentType 1 gives a notify row, not a picture
     * row. Each branch then picks the sent or received variant from direct.
     */
    private View createViewByMessage(ChatMessage message) {
        if (message.getNotiType().equals("1") || message.getNotiType().equals("2")) {
            return message.direct == ChatMessage.Direct.SEND ? inflater.inflate(R.layout.row_sent_notify, null) : inflater
                .inflate(R.layout.row_received_notify, null);
        } else if (message.getContentType().equals("0")) {
            return message.direct == ChatMessage.Direct.SEND ? inflater.inflate(R.layout.row_sent_voice, null) : inflater
                .inflate(R.layout.row_received_voice, null);
        } else if (message.getContentType().equals("1")) {
            return message.direct == ChatMessage.Direct.SEND ? inflater.inflate(R.layout.row_sent_picture, null) : inflater
                .inflate(R.layout.row_received_picture, null);
        } else {
            return message.direct == ChatMessage.Direct.SEND ? inflater.inflate(R.layout.row_sent_message, null) : inflater
                .inflate(R.layout.row_received_message, null);
        }
    }

    /**
     * Does nothing until a notice voice playback has created audioHelper.
     */
    public void stopVoicePlay() {
        if (audioHelper != null) {
            audioHelper.stopPlayer(!fragment.isDetached());
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChatMessage message = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createViewByMessage(message);
            // For notiType 3, the view ids are picked by contentType. Any other notiType uses the
            // notice layout's ids, which include the record container and the voice play controls.
            if (message.getNotiType().equals("3")) {
                // 语音消息
                if (message.getContentType().equals("0")) {
                    holder.iv = ((ImageView) convertView.findViewById(R.id.iv_voice));
                    holder.iv_avatar = ((ImageView) convertView.findViewById(R.id.iv_userhead));
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.ll_bubble = (LinearLayout) convertView.findViewById(R.id.ll_bubble);
                    holder.tv_usernick = ((TextView) convertView.findViewById(R.id.tv_userid));
                    holder.iv_read_status = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
                } else if (message.getContentType().equals("1")) {
                    holder.iv = ((ImageView) convertView.findViewById(R.id.iv_sendPicture));
                    holder.iv_avatar = ((ImageView) convertView.findViewById(R.id.iv_userhead));
                    holder.tv = (TextView) convertView.findViewById(R.id.percentage);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.tv_usernick = ((TextView) convertView.findViewById(R.id.tv_userid));
                    holder.mask = (ImageView) convertView.findViewById(R.id.mask);
                } else if (message.getContentType().equals("2")) {
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
                }
            } else {
                holder.iv = ((ImageView) convertView.findViewById(R.id.iv_photo));
                holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                holder.ll_bubble = (LinearLayout) convertView.findViewById(R.id.ll_bubble);
                holder.tv_usernick = ((TextView) convertView.findViewById(R.id.tv_userid));
                holder.rl_record = (RelativeLayout) convertView.findViewById(R.id.container_record);
                holder.tv_noti_time = (TextView) convertView.findViewById(R.id.tv_noti_time);
                holder.iv_voice_play = (ImageView) convertView.findViewById(R.id.iv_voice_play);
                holder.pb_voice = (ProgressBar) convertView.findViewById(R.id.pb_voice);
                holder.tv_voice_time = (TextView) convertView.findViewById(R.id.tv_voice_time);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // -----------公告点击操作------------------------
        if (holder.ll_bubble != null) {
            holder.ll_bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String notiType = message.getNotiType();
                    if (notiType.equals("1") || notiType.equals("2")) {// 通知、家庭作业记录点击
                        // The converted NoticeInfo is marked confirmed before it is passed to the
                        // detail screen.
                        NoticeInfo noticeInfo = ChatDao.convertToNoticeinfo(message);
                        // 聊天列表中的通知记录默认为已读
                        noticeInfo.setConfirmed("1");
                        if ("1".equals(notiType)) {
                            // 更新确认UI
                            ImageView ivCheck = (ImageView) v.findViewById(R.id.iv_check);
                            TextView tvCheck = (TextView) v.findViewById(R.id.tv_check);
                            if (null != ivCheck && null != tvCheck) {
                                ivCheck.setClickable(false);
                                ivCheck.setImageResource(R.mipmap.list_check_pre);
                                tvCheck.setText("已读");
                            }

                            Intent intent = new Intent(activity, NoticeDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("notice_info", noticeInfo);
                            intent.putExtra("bundle", bundle);
                            activity.startActivity(intent);
                        } else if ("2".equals(notiType)) {
                            // Type 2 opens the same detail screen with is_pic_list set, and leaves
                            // the check views as they are.
                            Intent intent = new Intent(activity, NoticeDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("notice_info", noticeInfo);
                            intent.putExtra("bundle", bundle);
                            intent.putExtra("is_pic_list", true);
                            activity.startActivity(intent);
                        }
                    }
                }
            });
        }

        if (message.getNotiType().equals("1") && holder.rl_record == null) {
            convertView = createViewByMessage(message);
        }

        // receiverType 1 shows a fixed label, with a different label for notiType 3 than for other
        // notiTypes. Type 2 shows "@" followed by the child's name. Any other value shows the
        // child's name, a space and the sender's relation.
        if (message.getReceiverType().equals("1")) {
            if (message.getNotiType().equals("3")) {
                holder.tv_usernick.setText("广播");
            } else {
                holder.tv_usernick.setText("作业");
            }
        } else if (message.getReceiverType().equals("2")) {
            holder.tv_usernick.setText("@" + message.getChildInfo().getName());
        } else {
            holder.tv_usernick.setText(message.getChildInfo().getName() + " " + message.getrChildUser().getRelationStr());
        }
        // 头像
        App.initQiniu();
        String headPhoto = message.getPhoto();
        // A photo key that does not start with "http" gets the storage domain and a slash in
        // front, so the key a.jpg becomes domain + "/a.jpg". An empty photo is replaced by a fixed
        // string that is not a URL, so bind receives that string instead of null.
        if (!TextUtils.isEmpty(headPhoto)) {
            if (!headPhoto.startsWith("http")) {
                headPhoto = ClassUData.getQiniuDomain() + "/" + headPhoto;
            }
        } else {
            headPhoto = "默认图片";
        }

        final String attach_url = headPhoto;

        x.image().bind(holder.iv_avatar, attach_url, optionsHead);
        // A listener is set in both branches so that a recycled row never keeps the avatar action
        // of the message it showed before. Received rows in the owner's class-wide view open a
        // chat for the sender's child, and only when the message has a childId. Every other avatar
        // opens the full-size viewer, with R.mipmap.head as the image to show on failure.
        if (message.direct == ChatMessage.Direct.RECEIVE && isClassOwner && TextUtils.isEmpty(childId)) {
            holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(message.getChildId())) {
                        Intent intent = new Intent(activity, ChatActivity.class).putExtra(ChatActivity.CLASS_ID, classId)
                            .putExtra(ChatActivity.CHILD_ID_FOR_SEND, message.getChildId());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
                    }

                }
            });
        } else {
            holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImageBigActivity.class);
                    intent.putExtra("big_path", attach_url);
                    intent.putExtra("failed_image_resource", R.mipmap.head);
                    activity.startActivity(intent);
                }
            });
        }

        // holder.tv is a different view in each layout: voice length, image percentage, text body
        // or notice content. This general pass sets it from getContent() first, and the handlers
        // below may then change its text or visibility, as the voice handler does with the record
        // length.
        if (TextUtils.isEmpty(message.getContent())) {
            holder.tv.setVisibility(View.GONE);
        } else {
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText(message.getContent());
        }

        // Only notiType 3 rows are sent to a handler by contentType. notiType 1 and 2 go to the
        // notice handler. Any other notiType gets no handler, and a notiType 3 row with a
        // contentType outside 0 to 2 gets none either.
        if (message.getNotiType().equals("3")) {
            switch (message.getContentType()) {
                case "0":// 语音
                    handleVoiceMessage(message, holder);
                    break;
                case "1":// 图片
                    handleImageMessage(message, holder);
                    break;
                case "2":// 文本
                    handleTextMessage(message, holder);
                    break;
                default:
                    break;
            }
        } else if (message.getNotiType().equals("1") || message.getNotiType().equals("2")) {// 处理Notice消息
            handleNoticeMessage(message, holder);
        }

        // The resend dialog is attached to SEND rows only. position comes from this bind, so
        // pressing the positive button resends whatever message sits at that index in messages at
        // that moment.
        if (message.direct == ChatMessage.Direct.SEND) {
            holder.staus_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.resend))
                        .setIcon(R.mipmap.icon_app).setMessage(activity.getString(R.string.confirm_resend))
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                resendMessage(position);
                            }
                        }).create();

                    dialog.show();

                    // The button colours are set after show(), because an AlertDialog creates its
                    // buttons only when it is shown and getButton returns null before that.
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.blue_main));
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.blue_main));
                }

            });

        }
        // Row 0 always shows its time. Later rows show theirs only when DateUtils.isCloseEnough
        // says they are not close to the previous message. ctime must be a numeric string in
        // milliseconds, because Long.parseLong throws on anything else.
        TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
        if (position == 0) {
            timestamp.setText(DateUtils.getTimestampString(new Date(Long.parseLong(message.getCtime()))));
            timestamp.setVisibility(View.VISIBLE);
        } else {
            // 当前消息和上一条消息的时间相距较远时显示时间
            ChatMessage prevMessage = getItem(position - 1);
            if (prevMessage != null && DateUtils.isCloseEnough(Long.parseLong(message.getCtime()), Long.parseLong(prevMessage.getCtime()))) {
                timestamp.setVisibility(View.GONE);
            } else {
                timestamp.setText(DateUtils.getTimestampString(new Date(Long.parseLong(message.getCtime()))));
                timestamp.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Resending does not send anything directly. It sets the status to CREATE, stores it, and
     * posts a reload with a scroll to resendPos. When the row is next bound with status CREATE,
     * its handler falls into the default branch and calls sendMsgCommon. A bad index or a DAO
     * exception is caught and reported as a toast.
     */
    public void resendMessage(int resendPos) {
        try {
            ChatMessage message = messages.get(resendPos);// 和发送SEND时不一样，需要修改Status为CREATE
            message.status = ChatMessage.Status.CREATE;
            ChatDao.updateStatus(message);
            refreshSeekTo(resendPos);
        } catch (Exception e) {
            UiUtil.showToast("重发失败");
        }
    }

    public static class ViewHolder {
        ImageView iv;

        ImageView iv_avatar;

        TextView tv;

        ProgressBar pb;

        ImageView staus_iv;

        TextView size;

        TextView tv_usernick;

        TextView tv_noti_time;

        TextView tv_voice_time;

        ProgressBar pb_voice;

        ImageView mask;

        ImageView iv_read_status;// 语音

        // 显示录音
        RelativeLayout rl_record;

        // 点击播放
        ImageView iv_voice_play;

        /**
         * This is the tap target of voice and notice rows. It stays null for picture and text rows
         * of notiType 3, because their branch in getView never looks it up.
         */
        LinearLayout ll_bubble;
    }

    /**
     * 多种消息
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Matches createViewByMessage for notiType 1 and for notiType 3 with contentType 0 to 2.
        // Every other combination, including notiType 2, returns -1, which is
        // AdapterView.ITEM_VIEW_TYPE_IGNORE. ListView keeps no scrap views for that type, so those
        // rows reach getView with a null convertView and are inflated each time.
        ChatMessage message = messages.get(position);
        if (message != null) {
            if (message.getNotiType().equals("1")) {
                return message.direct == ChatMessage.Direct.SEND ? MESSAGE_TYPE_SENT_NOTIFY : MESSAGE_TYPE_RECV_NOTIFY;
            } else if (message.getNotiType().equals("3")) {
                if (message.getContentType().equals("0")) {
                    return message.direct == ChatMessage.Direct.SEND ? MESSAGE_TYPE_SENT_VOICE : MESSAGE_TYPE_RECV_VOICE;
                } else if (message.getContentType().equals("1")) {
                    return message.direct == ChatMessage.Direct.SEND ? MESSAGE_TYPE_SENT_IMAGE : MESSAGE_TYPE_RECV_IMAGE;
                } else if (message.getContentType().equals("2")) {
                    return message.direct == ChatMessage.Direct.SEND ? MESSAGE_TYPE_SENT_TXT : MESSAGE_TYPE_RECV_TXT;
                }
            }
        }
        return -1;// error
    }

    @Override
    public int getViewTypeCount() {
        return 8;
    }

    // 刷新数据
    public void refresh() {
        if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
            return;
        }
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
        handler.sendMessage(msg);
    }

    /**
     * Does the same as the handler's refreshList, but immediately instead of through the queue. It
     * calls notifyDataSetChanged directly, so it belongs on the UI thread.
     */
    public void reBindData() {
        messages = conversation.getAllMessages();
        notifyDataSetChanged();
    }

    /**
     * 刷新列表并选中最后一条
     */
    public void refreshSelectLast() {
        // Both messages are queued in order, so the selection uses the size of the reloaded list.
        // For example, with 10 messages after the reload it selects index 9.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
    }

    /**
     * 刷新列表并定位到指定的position
     *
     * @param position
     */
    public void refreshSeekTo(int position) {
        // The scroll is queued after the reload, so setSelection is applied to the freshly loaded
        // list.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));

        Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    /**
     * Created with the Handler constructor that takes no arguments, so it is bound to the looper
     * of the thread that constructs the adapter. Reloading, notifyDataSetChanged and scrolling all
     * run on that thread.
     */
    Handler handler = new Handler() {
        private void refreshList() {
            messages = conversation.getAllMessages();
            notifyDataSetChanged();
        }

        @Override
        public void handleMessage(android.os.Message message) {
            switch (message.what) {
                case HANDLER_MESSAGE_REFRESH_LIST:
                    refreshList();
                    break;
                case HANDLER_MESSAGE_SELECT_LAST:
                    ListView listView = fragment.getListView();
                    // Skips the scroll when the list is empty, where size - 1 would be -1.
                    if (messages.size() > 0) {
                        listView.setSelection(messages.size() - 1);
                    }
                    break;

                case HANDLER_MESSAGE_SEEK_TO:
                    int position = message.arg1;
                    ListView listView1 = fragment.getListView();
                    listView1.setSelection(position);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理图片消息
     *
     * @param message
     * @param holder
     */
    private void handleImageMessage(final ChatMessage message, final ViewHolder holder) {
        // Loads the picture, sets the tap-to-enlarge listener, then sets the spinner, percentage
        // and mask from status. For a RECEIVE row that is still INPROGRESS, the load result
        // decides the status: success gives SUCCESS, and an error or a cancel gives FAIL. Each of
        // these is stored and repainted. A SEND row in any status outside the three handled ones
        // starts sending.
        App.initQiniu();

        Attaches attaches = message.getAttaches();

        String imageUri = null;

        // A local file is preferred over the remote URL and is passed as a file: URI. When both
        // are empty, imageUri stays null.
        if (TextUtils.isEmpty(attaches.getLocalPath())) {
            if (!TextUtils.isEmpty(attaches.getUrl())) {
                if (attaches.getUrl().startsWith("http")) {
                    imageUri = attaches.getUrl();
                } else {
                    imageUri = ClassUData.getQiniuDomain() + "/" + attaches.getUrl();
                }
            }
        } else {
            imageUri = new File(attaches.getLocalPath()).toURI().toString();
        }

        final String finalImageUri = imageUri;

        // loadDrawable with a callback is used instead of bind, so that one result can both set
        // the drawable and settle the status of a received image.
        x.image().loadDrawable(imageUri, optionsLoading, new org.xutils.common.Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                holder.iv.setImageDrawable(result);

                // Passes the attachment to ImageUtils.setWidthHeight to size the image view once a
                // drawable has arrived.
                ImageUtils.setWidthHeight(activity, holder.iv, message.getAttaches());

                if (message.direct == ChatMessage.Direct.RECEIVE) {
                    if (message.status == ChatMessage.Status.INPROGRESS) {
                        message.status = ChatMessage.Status.SUCCESS;
                        ChatDao.updateStatus(message);
                        // updateView only changes the spinner, retry icon, mask and percentage
                        // text. It leaves the drawable just set as it is.
                        updateView(message, holder);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (message.direct == ChatMessage.Direct.RECEIVE) {
                    if (message.status == ChatMessage.Status.INPROGRESS) {
                        message.status = ChatMessage.Status.FAIL;
                        ChatDao.updateStatus(message);
                        updateView(message, holder);
                    }
                }

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Log.e("sdfsdf", finalImageUri, cex);
                if (message.direct == ChatMessage.Direct.RECEIVE) {
                    if (message.status == ChatMessage.Status.INPROGRESS) {
                        message.status = ChatMessage.Status.FAIL;
                        ChatDao.updateStatus(message);
                        updateView(message, holder);
                    }
                }
            }

            @Override
            public void onFinished() {

            }
        });

        // The viewer gets the local path when one is set. Otherwise it gets the stored url as it
        // is, without the domain prefix that is added for loading above.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ImageBigActivity.class);
                intent.putExtra("big_path", TextUtils.isEmpty(message.getAttaches().getLocalPath()) ? message.getAttaches().getUrl() : message
                    .getAttaches().getLocalPath());
                activity.startActivity(intent);
            }
        });

        // tv is shown first, then hidden again in the SUCCESS and FAIL cases and for RECEIVE rows
        // that are INPROGRESS. The percentage stays visible only for SEND rows that are INPROGRESS
        // and in the default branch.
        holder.tv.setVisibility(View.VISIBLE);

        switch (message.status) {
            case SUCCESS:
                holder.pb.setVisibility(View.GONE);
                holder.tv.setVisibility(View.GONE);
                holder.mask.setVisibility(View.GONE);
                if (message.direct == ChatMessage.Direct.SEND) {
                    holder.staus_iv.setVisibility(View.INVISIBLE);
                }
                break;
            case FAIL:
                holder.pb.setVisibility(View.GONE);
                holder.tv.setVisibility(View.GONE);
                holder.mask.setVisibility(View.GONE);
                if (message.direct == ChatMessage.Direct.SEND) {
                    holder.staus_iv.setVisibility(View.VISIBLE);
                }
                break;
            case INPROGRESS:
                holder.pb.setVisibility(View.VISIBLE);
                if (message.direct == ChatMessage.Direct.SEND) {
                    holder.tv.setVisibility(View.VISIBLE);
                    holder.staus_iv.setVisibility(View.INVISIBLE);
                    holder.mask.setVisibility(View.VISIBLE);
                } else {
                    holder.tv.setVisibility(View.GONE);
                }
                // One progress timer per noti id of a sent message. Entries are never removed from
                // the map here, so a message id gets at most one timer while this adapter lives,
                // even after that timer cancels itself.
                if (!timers.containsKey(message.getNotiId()) && message.direct == ChatMessage.Direct.SEND) {
                    // set a timer
                    final Timer timer = new Timer();
                    timers.put(message.getNotiId(), timer);
                    if (message.direct == ChatMessage.Direct.SEND) {
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.pb.setVisibility(View.VISIBLE);
                                        holder.mask.setVisibility(View.VISIBLE);
                                        holder.tv.setVisibility(View.VISIBLE);
                                        holder.tv.setText(message.progress + "%");
                                        if (message.status == ChatMessage.Status.SUCCESS) {
                                            holder.pb.setVisibility(View.GONE);
                                            holder.tv.setVisibility(View.GONE);
                                            holder.mask.setVisibility(View.GONE);
                                            timer.cancel();
                                            refreshSelectLast();

                                        } else if (message.status == ChatMessage.Status.FAIL) {
                                            holder.pb.setVisibility(View.GONE);
                                            holder.tv.setVisibility(View.GONE);
                                            holder.mask.setVisibility(View.GONE);
                                            holder.staus_iv.setVisibility(View.VISIBLE);
                                            Toast.makeText(activity,
                                                activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast),
                                                Toast.LENGTH_SHORT).show();
                                            timer.cancel();
                                            refreshSelectLast();
                                        }
                                    }
                                });
                            }
                        }, 0, 200);
                    }
                }
                break;
            // Any other status, such as CREATE after a resend, starts the upload-and-send path for
            // SEND rows. RECEIVE rows get nothing in this branch.
            default:
                if (message.direct == ChatMessage.Direct.SEND) {
                    sendMsgCommon(message, holder);
                }
                break;
        }
    }

    /**
     * 处理通知消息
     *
     * @param message
     * @param holder
     */
    private void handleNoticeMessage(final ChatMessage message, final ViewHolder holder) {
        // Sets the notice time, then picks one of three attachment layouts by contentType: 3 or 0
        // for voice, 4 or 1 for image, and anything else for none. Each layout sets its own bubble
        // width, so a recycled row never keeps the width of its previous binding. Then, for SEND
        // rows, it maps the status. The catch below handles a ctime that will not parse, and
        // clears the time only if the time view exists.
        try {// 和正常的聊天时间一样
            holder.tv_noti_time.setText(DateUtils.getTimestampString(new Date(Long.parseLong(message.getCtime()))));
        } catch (Exception e1) {
            if (holder.tv_noti_time != null) {
                holder.tv_noti_time.setText("");
            }
        }

        final Attaches attachment = message.getAttaches();

        if (message.getContentType().equals("3") || message.getContentType().equals("0")) {// 语音
            holder.iv.setVisibility(View.GONE);
            holder.rl_record.setVisibility(View.VISIBLE);
            // A record time r is shown as r followed by two apostrophes, so 12 becomes 12''. An
            // empty record time gives empty text.
            String voiceTime = TextUtils.isEmpty(attachment.getRecord_time()) ? "" : attachment.getRecord_time() + "''";
            holder.tv_voice_time.setText(voiceTime);

            holder.iv_voice_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // audioHelper is assigned here, which is what later lets stopVoicePlay stop
                    // this playback.
                    audioHelper = AudioHelper.getInstance(activity);
                    App.initQiniu();
                    String attach_url = null;

                    // The local file is used only if it still exists on disk. Otherwise the remote
                    // URL is played directly, and downloadVoice is also started to save a local
                    // copy. When neither is set, startPlay receives null.
                    if (!TextUtils.isEmpty(attachment.getLocalPath()) && new File(attachment.getLocalPath()).exists()) {
                        attach_url = new File(attachment.getLocalPath()).toURI().toString();
                    } else if (!TextUtils.isEmpty(attachment.getUrl())) {
                        if (attachment.getUrl().startsWith("http")) {
                            attach_url = attachment.getUrl();
                        } else {
                            attach_url = ClassUData.getQiniuDomain() + "/" + attachment.getUrl();
                        }
                        downloadVoice(message, holder);
                    }

                    audioHelper.startPlay(attach_url, null, holder.pb_voice);
                }
            });

            ViewGroup.LayoutParams layoutParams = holder.ll_bubble.getLayoutParams();
            layoutParams.width = AndroidUtil.dp2px(activity, 240);
            holder.ll_bubble.setLayoutParams(layoutParams);
        } else if (message.getContentType().equals("4") || message.getContentType().equals("1")) {// 图片
            App.initQiniu();
            String attachment_url = attachment.getUrl();
            String attach_url = null;
            // Any url that does not start with "http" gets the domain prefix, including an empty
            // one, which gives domain + "/".
            if (!TextUtils.isEmpty(attachment_url) && attachment_url.startsWith("http")) {
                attach_url = attachment_url;
            } else {
                attach_url = ClassUData.getQiniuDomain() + "/" + attachment_url;
            }

            x.image().bind(holder.iv, attach_url, optionsLoading);

            holder.iv.setVisibility(View.VISIBLE);
            holder.rl_record.setVisibility(View.GONE);
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RECEIVE rows always open the stored url. SEND rows prefer the local path
                    // when one is set.
                    String imgUrl = message.getAttaches().getUrl();
                    if (message.direct == ChatMessage.Direct.SEND) {
                        imgUrl = TextUtils.isEmpty(message.getAttaches().getLocalPath()) ? message.getAttaches().getUrl() : message.getAttaches()
                            .getLocalPath();
                    }
                    Intent intent = new Intent(activity, ImageBigActivity.class);
                    intent.putExtra("big_path", imgUrl);
                    activity.startActivity(intent);
                }
            });

            ViewGroup.LayoutParams layoutParams = holder.ll_bubble.getLayoutParams();
            layoutParams.width = AndroidUtil.dp2px(activity, 178);
            holder.ll_bubble.setLayoutParams(layoutParams);
        } else {
            // 其他类型
            holder.iv.setVisibility(View.GONE);
            holder.rl_record.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = holder.ll_bubble.getLayoutParams();
            layoutParams.width = AndroidUtil.dp2px(activity, 240);
            holder.ll_bubble.setLayoutParams(layoutParams);
        }

        // Status handling in notice rows applies only to SEND rows; received notices show no send
        // state.
        if (message.direct == ChatMessage.Direct.SEND) {
            switch (message.status) {
                case SUCCESS:
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.INVISIBLE);
                    break;
                case FAIL:
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.staus_iv.setVisibility(View.INVISIBLE);
                    break;
                default:
                    sendMsgCommon(message, holder);
                    break;
            }
        }
    }

    /**
     * 处理文字消息
     */
    private void handleTextMessage(final ChatMessage message, final ViewHolder holder) {
        // Sets the text again, then maps the status of SEND rows: SUCCESS hides the spinner and
        // the retry icon, FAIL shows the retry icon, INPROGRESS shows the spinner, and any other
        // status starts sending.
        holder.tv.setText(message.getContent());
        if (message.direct == ChatMessage.Direct.SEND) {
            switch (message.status) {
                case SUCCESS:
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.INVISIBLE);
                    break;
                case FAIL:
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.staus_iv.setVisibility(View.INVISIBLE);
                    break;
                default:
                    sendMsgCommon(message, holder);
                    break;
            }
        }
    }

    /**
     * 处理语音消息
     */
    private void handleVoiceMessage(final ChatMessage message, final ViewHolder holder) {
        // record_time must be an integer string, because Integer.parseInt throws on an empty or
        // non-numeric value and the exception reaches getView.
        int voiceTime = Integer.parseInt(message.getAttaches().getRecord_time());
        holder.tv.setText(voiceTime + "''");
        holder.tv.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = holder.ll_bubble.getLayoutParams();
        // The bubble is 58 dp wide for a 1-second clip and 58 + 3t dp otherwise. A 10-second clip
        // gives 88 dp, 0 gives 58 dp, and 60 gives 238 dp, since there is no upper limit.
        if (voiceTime >= 1 && voiceTime < 2) {
            layoutParams.width = AndroidUtil.dp2px(activity, 58);
        } else {
            layoutParams.width = AndroidUtil.dp2px(activity, 58 + voiceTime * 3);
        }
        holder.ll_bubble.setLayoutParams(layoutParams);
        // Replaces the ll_bubble listener that getView set earlier.
        holder.ll_bubble.setOnClickListener(new VoicePlayClickListener(message, holder.iv, holder.iv_read_status, this, fragment));

        // The animated icon is shown only on the row whose noti id equals the fragment's playMsgId
        // while VoicePlayClickListener reports playback, so rebinding during playback keeps the
        // animation on the right row. The cast expects the voice icon drawables to be
        // AnimationDrawables.
        if (fragment.playMsgId != null && fragment.playMsgId.equals(message.getNotiId()) && VoicePlayClickListener.isPlaying) {
            if (message.direct == ChatMessage.Direct.RECEIVE) {
                holder.iv.setImageResource(R.drawable.voice_from_icon);
            } else {
                holder.iv.setImageResource(R.drawable.voice_to_icon);
            }
            AnimationDrawable voiceAnimation = (AnimationDrawable) holder.iv.getDrawable();
            voiceAnimation.start();
        } else {
            if (message.direct == ChatMessage.Direct.RECEIVE) {
                holder.iv.setImageResource(R.mipmap.sound_receive_three);
            } else {
                holder.iv.setImageResource(R.mipmap.sound_send_three);
            }
        }

        // For received voice, the unread dot follows isListened(). An INPROGRESS receive calls
        // downloadVoice on each bind. That call returns early once the local file exists, and its
        // success sets the status to SUCCESS.
        if (message.direct == ChatMessage.Direct.RECEIVE) {
            if (message.isListened()) {
                holder.iv_read_status.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_read_status.setVisibility(View.VISIBLE);
            }

            switch (message.status) {
                case INPROGRESS:
                    holder.pb.setVisibility(View.VISIBLE);
                    downloadVoice(message, holder);
                    break;

                default:
                    holder.pb.setVisibility(View.INVISIBLE);
            }
        } else {
            // Sent voice uses the same status mapping as text rows: any status outside the three
            // named ones starts sending.
            switch (message.status) {
                case SUCCESS:
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.INVISIBLE);
                    break;
                case FAIL:
                    holder.pb.setVisibility(View.GONE);
                    holder.staus_iv.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.staus_iv.setVisibility(View.INVISIBLE);
                    break;
                default:
                    sendMsgCommon(message, holder);
                    break;
            }
        }
    }

    /**
     * Does nothing if the local path already names a file that exists. Otherwise it saves the
     * remote clip in the voice directory under a random UUID name with the .amr extension. On
     * success it marks the message SUCCESS, stores the new local path in the message and in its
     * attachment row, and redraws the whole list. A failed download only shows a toast and leaves
     * the status as it was, so the next bind of an INPROGRESS row tries again.
     */
    void downloadVoice(final ChatMessage message, final ViewHolder holder) {
        // download voice local
        if (!VoicePlayClickListener.fileExists(message.getAttaches().getLocalPath())) {
            String voiceUrl = message.getAttaches().getUrl();
            // A relative storage key gets the storage domain in front.
            if (TextUtils.isEmpty(voiceUrl) || !voiceUrl.startsWith("http")) {
                voiceUrl = ClassUData.getQiniuDomain() + "/" + voiceUrl;
            }
            // Each attempt gets a new file name, so repeated attempts never write to the same
            // file.
            final String localPath = PathUtil.getInstance().getVoicePath() + File.separator + UUID.randomUUID() + ".amr";
            RequestParams params = new RequestParams(voiceUrl);
            params.setSaveFilePath(localPath);
            holder.pb.setVisibility(View.VISIBLE);
            x
                .http()
                .get(params,
                    new org.xutils.common.Callback.CommonCallback<File>() {

                        @Override
                        public void onSuccess(File result) {
                            message.status = ChatMessage.Status.SUCCESS;
                            ChatDao.updateStatus(message);
                            message.getAttaches().setLocalPath(localPath);
                            AttachesDao.update(message.getAttaches());
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            UiUtil.showToast("语音下载失败");
                        }

                        @Override
                        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {
                            holder.pb.setVisibility(View.INVISIBLE);
                        }
                    });
        }
    }

    /**
     * Marks the message INPROGRESS with progress 0, stores that, and posts a reload before any
     * network work. That way, a rebind during the send reaches the INPROGRESS branch and does not
     * start a second send. A message without an attachment or without a local path goes straight
     * to sendMsg; otherwise the file is uploaded first.
     */
    public void sendMsgCommon(final ChatMessage message, final ViewHolder holder) {
        // If the retry icon cannot be hidden in this layout, the message's id and direction are
        // logged and sending continues.
        try {
            holder.staus_iv.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Log.i("ChatMessage", message.getNotiId());
            Log.i("ChatMessage", message.direct.name());
        }
        holder.pb.setVisibility(View.VISIBLE);

        message.progress = 0;
        message.status = ChatMessage.Status.INPROGRESS;
        ChatDao.updateStatus(message);
        refreshSelectLast();

        if (message.getAttaches() == null || TextUtils.isEmpty(message.getAttaches().getLocalPath())) {
            sendMsg(message, holder);
        } else {
            App.initQiniu();
            UploadManager uploadManager = new UploadManager(RequestServerData.uploadConfig());

            // Each upload uses a new UUID as its storage key, so a resend uploads the file again
            // under a new key. The stored url then becomes domain + "/" + key.
            String key = "" + UUID.randomUUID();
            String token = ClassUData.getQiniuToken();

            uploadManager.put(message.getAttaches().getLocalPath(), key, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    // When the upload fails, the message becomes FAIL and is repainted, and
                    // sendMsg is never called.
                    boolean ok = info.isOK();
                    if (ok) {
                        String attache_Url = ClassUData.getQiniuDomain() + "/" + key;
                        message.getAttaches().setUrl(attache_Url);
                        sendMsg(message, holder);
                    } else {
                        message.status = ChatMessage.Status.FAIL;
                        updateView(message, holder);
                        ChatDao.updateStatus(message);
                    }
                }
            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    // percent is a fraction from 0.0 to 1.0, so 0.456 becomes 46. The progress
                    // timer in handleImageMessage reads this field.
                    message.progress = (int) Math.round(percent * 100);
                }
            }, null));
        }
    }

    // 发送消息
    private void sendMsg(final ChatMessage messageForSend, final ViewHolder holder) {
        // Builds the request with RequestData.chatSend and posts it. On a response of type "send",
        // the first noti_id from the server decides which local message to update: the sent one,
        // or, if the ids differ, the conversation's message with that id, with a search of the
        // adapter's list as a fallback. A result of "0" gives SUCCESS and anything else gives
        // FAIL. Either way, the view is repainted and the status is stored. A response of any
        // other type changes nothing.
        String requestStr = RequestData.chatSend(messageForSend);
        RequestServerData.sendDataCallBack(requestStr, new RequestServerData.WsCallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                ChatSendResp chatSendResp = gson.fromJson(data, ChatSendResp.class);
                if (chatSendResp.getContent().getType().equals("send")) {
                    ChatMessage messageForUpdate = messageForSend;
                    ChatSendResp.ContentEntity.DataEntity dataEntity = chatSendResp.getContent().getData();
                    // If notis is missing or empty this line throws, and the catch marks the sent
                    // message FAIL. messageForUpdate still refers to messageForSend after the
                    // catch, so the block below also runs, and its result check decides the final
                    // status.
                    try {
                        String notiId = dataEntity.getNotis().get(0).getNoti_id();
                        if (!messageForSend.getNotiId().equals(notiId)) {
                            ChatMessage messageInConversation = conversation.getMessage(notiId);
                            if (messageInConversation != null) {
                                messageForUpdate = messageInConversation;
                            } else {
                                messageForUpdate = ChatDao.findByNotiId(messages, notiId);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.w("sdf", "sendDataCallBack onSuccess but exception:" + e.getMessage());
                        messageForUpdate.status = ChatMessage.Status.FAIL;
                        updateView(messageForUpdate, holder);
                        ChatDao.updateStatus(messageForUpdate);
                    }
                    // This null check covers the case where neither lookup found a message with
                    // the server's noti_id; then nothing is updated.
                    if (messageForUpdate != null) {
                        if (dataEntity.getResult().equals("0")) {
                            messageForUpdate.status = ChatMessage.Status.SUCCESS;
                        } else {
                            LogUtil.w("sdf", "sendDataCallBack getResult!=0 " + dataEntity.getMsg());
                            messageForUpdate.status = ChatMessage.Status.FAIL;
                        }
                        updateView(messageForUpdate, holder);
                        ChatDao.updateStatus(messageForUpdate);
                    }
                }
            }

            @Override
            public void onFail(Exception cause) {
                super.onFail(cause);
                LogUtil.w("sdf", "sendDataCallBack onFail");
                // A message already marked SUCCESS is left as it is, so a late failure callback
                // does not turn a confirmed send back into a failure.
                if (messageForSend.status != ChatMessage.Status.SUCCESS) {
                    messageForSend.status = ChatMessage.Status.FAIL;
                    updateView(messageForSend, holder);
                    ChatDao.updateStatus(messageForSend);
                }
            }
        });
    }

    /**
     * Posts to the UI thread so that upload and request callbacks can call it. SUCCESS and FAIL
     * both hide the spinner. Only SEND rows change the retry icon, and only a failed SEND shows a
     * toast. mask is set only in image rows, so the percentage text is hidden only there. Any
     * other status changes nothing.
     */
    private void updateView(final ChatMessage message, final ViewHolder holder) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message.status == ChatMessage.Status.SUCCESS) {
                    holder.pb.setVisibility(View.GONE);
                    if (message.direct == ChatMessage.Direct.SEND) {
                        holder.staus_iv.setVisibility(View.INVISIBLE);
                    }
                    if (holder.mask != null) {
                        holder.mask.setVisibility(View.GONE);
                        holder.tv.setVisibility(View.GONE);
                    }
                } else if (message.status == ChatMessage.Status.FAIL) {
                    holder.pb.setVisibility(View.GONE);
                    if (message.direct == ChatMessage.Direct.SEND) {
                        holder.staus_iv.setVisibility(View.VISIBLE);
                        UiUtil.showToast(activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast));
                    }
                    if (holder.mask != null) {
                        holder.mask.setVisibility(View.GONE);
                        holder.tv.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

}
