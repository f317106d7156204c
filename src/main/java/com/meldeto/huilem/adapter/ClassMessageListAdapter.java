/*
 * Shows a class's messages in a ListView: each NoticeInfo in the held list is sorted by
 * getItemViewType into a sender, receiver or system row kind, and getView inflates or reuses the
 * matching layout and holder. For every row, getView reloads one attachment from AttachesDao onto
 * the notice, calls setBaseData for the shared fields through ClassMessageAdapterLogic, and then
 * calls a binder for that kind. The binders resolve image or voice addresses, bind images through
 * xUtils, send taps to ImageBigActivity, NoticeDetailActivity or AudioHelper, and let long presses
 * copy text. The list is kept by reference, not copied, and the current user id read at
 * construction decides which side each row takes.
 */
package com.meldeto.huilem.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.activity.ImageBigActivity;
import com.meldeto.huilem.activity.NoticeDetailActivity;
import com.meldeto.huilem.adapter.viewholder.BaseViewHolder;
import com.meldeto.huilem.adapter.viewholder.ReceiverQuickNoticePicViewHolder;
import com.meldeto.huilem.adapter.viewholder.ReceiverQuickNoticeVoiceViewHolder;
import com.meldeto.huilem.adapter.viewholder.ReceiverQuickPicViewHolder;
import com.meldeto.huilem.adapter.viewholder.ReceiverTextImageViewHolder;
import com.meldeto.huilem.adapter.viewholder.ReceiverTextViewHolder;
import com.meldeto.huilem.adapter.viewholder.ReceiverTextVoiceViewHolder;
import com.meldeto.huilem.adapter.viewholder.SenderQuickNoticePicViewHolder;
import com.meldeto.huilem.adapter.viewholder.SenderQuickNoticeVoiceViewHolder;
import com.meldeto.huilem.adapter.viewholder.SenderQuickPicViewHolder;
import com.meldeto.huilem.adapter.viewholder.SenderTextImageViewHolder;
import com.meldeto.huilem.adapter.viewholder.SenderTextViewHolder;
import com.meldeto.huilem.adapter.viewholder.SenderTextVoiceViewHolder;
import com.meldeto.huilem.adapter.viewholder.SystemNoticeTextViewHolder;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.AttachesDao;
import com.meldeto.huilem.domain.dao.NoticeInfoDao;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.fragment.ClassMessageFragment;
import com.meldeto.huilem.logic.ClassMessageAdapterLogic;
import com.meldeto.huilem.utils.AudioHelper;
import com.meldeto.huilem.utils.ImageUtils;
import com.meldeto.huilem.utils.PathUtil;
import com.meldeto.huilem.utils.TextHelper;
import com.meldeto.huilem.view.ExpandableTextView;
import com.meldeto.huilem.view.UiUtil;
import com.meldeto.huilem.widget.NineGridView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Row kinds are plain negative int codes. getItemViewType returns one of them, and getView
 * switches on the same code twice: once to build or fetch the holder, and once to bind it. Adding
 * a kind therefore needs a unique value, a branch in getItemViewType and a case in both switches
 * of getView.
 */
public class ClassMessageListAdapter extends BaseAdapter {
    /**
     * Taken from the fragment once at construction. It is used to inflate rows, start activities,
     * reach the clipboard service and size images.
     */
    private Context mContext;
    private LayoutInflater lf;
    /**
     * The caller's list itself, not a copy. getItemViewType, getItem and getView index into it
     * directly, so its size must match what getCount last reported to the list view.
     */
    List<NoticeInfo> mNotices;
    public static final int SENDER_CONTENT_TEXT = -11000;   // 发出的消息,任意的消息
    public static final int SENDER_CONTENT_TEXT_IMAGE = -11001; // 发出的消息,文本,图片
    public static final int SENDER_CONTENT_TEXT_VOICE = -11002; // 发出的消息,文本,语音
    public static final int RECEIVER_CONTENT_TEXT = -11003; // 接受的消息,文本
    public static final int RECEIVER_CONTENT_TEXT_IMAGE = -11004;   // 接受的消息,文本,图片
    public static final int RECEIVER_CONTENT_TEXT_VOICE = -11005; // 接受的消息,文本,语音
    public static final int SENDER_QUICK_PIC = -11006; // 发出的消息,九宫格图
    public static final int RECEIVER_QUICK_PIC = -11007; // 接受的消息,九宫格图
    public static final int SENDER_QUICK_PIC_NOTICE = -11008; // 发出的消息,单独图片
    public static final int RECEIVER_QUICK_RECORD_NOTICE = -11009; // 接受的消息,单独录音
    public static final int SENDER_QUICK_RECORD_NOTICE = -11010; // 发出的消息,单独录音
    public static final int SENDER_IMAGE_ALL = -11011;// 所有的图片节点（图片或者是九宫格图）
    public static final int RECEIVER_IMAGE_ALL = -11012; // 所有的图片节点（图片或者是九宫格图）
    public static final int RECEIVER_QUICK_PIC_NOTICE = -11013; // 接受的消息,单独图片
    public static final int SYSTEM_NOTICE_EXIT_CLASS = -11014;  // 系统通知
    /**
     * Used for every message image. The loading and failure states both show pic_loading, and the
     * placeholder is center-cropped.
     */
    ImageOptions options = new ImageOptions.Builder().setAutoRotate(true).setLoadingDrawableId(R.mipmap.pic_loading).setFailureDrawableId(R.mipmap.pic_loading)
            .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
            .build();

    /**
     * Same settings as options but with the head drawable as placeholder. It is only handed on to
     * ClassMessageAdapterLogic through setBaseData.
     */
    ImageOptions optionsHead = new ImageOptions.Builder().setAutoRotate(true).setLoadingDrawableId(R.mipmap.head).setFailureDrawableId(R.mipmap.head)
            .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
            .build();
    /**
     * Passed unchanged to ClassMessageAdapterLogic for each row; nothing else here reads it.
     */
    private boolean isMainMenu;
    /**
     * Read once when the adapter is created. getItemViewType compares it with each notice's owner
     * id to choose sender or receiver layouts, so a change of user needs a new adapter.
     */
    private String userId = ClassUData.getUserId();
    /**
     * Like isMainMenu, only forwarded to ClassMessageAdapterLogic.setBaseAdapter.
     */
    private final boolean failed;
    private ClassMessageFragment fragment;
    private BaseViewHolder.MyItemLongClickListener mItemLongClickListener;

    /**
     * The fragment must already have a context when this runs, because the inflater is built from
     * it right away. The list is stored as given and may be null; getCount then reports no rows.
     */
    public ClassMessageListAdapter(ClassMessageFragment fragment, List<NoticeInfo> list, boolean isMainMenu, boolean failed) {
        this.fragment = fragment;
        this.failed = failed;
        this.mContext = fragment.getContext();
        this.lf = LayoutInflater.from(mContext);
        this.mNotices = list;
        this.isMainMenu = isMainMenu;
    }

    /**
     * Returns the live list, so changes made through it show up in the adapter.
     */
    public List<NoticeInfo> getmNotices() {
        return mNotices;
    }

    /**
     * Swaps in a new list reference without copying it. Rows already on screen keep their old
     * content until the list view is told to redraw.
     */
    public void setmNotices(List<NoticeInfo> mNotices) {
        this.mNotices = mNotices;
    }

    /**
     * Unlike the single attachment getView puts on the notice, this queries all attachments of the
     * notice on every bind and builds a fresh ImageAdapter. The click listener gets the same list,
     * so a tapped cell index maps straight to an attachment.
     */
    private void setSenderImageGridData(SenderQuickPicViewHolder senderQuickPicViewHolder, NoticeInfo mnotice) {
        final List<Attaches> attaches = AttachesDao.getAllAttacheByNoticeId(mnotice.getNotiId());
        NineGridView gdGrid = senderQuickPicViewHolder.getGdGrid();
        ImageAdapter imageAdapter = new ImageAdapter(mContext, attaches);
        gdGrid.setAdapter(imageAdapter);
        setGridOnItemClickListener(gdGrid, attaches);
    }

    /**
     * Overload for the receiver grid holder; the body is the same as the sender version, and
     * getView uses it for RECEIVER_QUICK_PIC.
     */
    private void setSenderImageGridData(ReceiverQuickPicViewHolder receiverQuickPicViewHolder, NoticeInfo mnotice) {
        final List<Attaches> attaches = AttachesDao.getAllAttacheByNoticeId(mnotice.getNotiId());
        NineGridView gdGrid = receiverQuickPicViewHolder.getGdGrid();
        ImageAdapter imageAdapter = new ImageAdapter(mContext, attaches);
        gdGrid.setAdapter(imageAdapter);
        setGridOnItemClickListener(gdGrid, attaches);
    }

    /**
     * Taps on cell index 8 go to the notice detail only when there are more than nine attachments.
     * With twelve attachments, tapping index 8 opens NoticeDetailActivity with is_pic_list set,
     * while tapping index 3 opens ImageBigActivity at position 3. With exactly nine, index 8 opens
     * the big image like any other cell.
     */
    public void setGridOnItemClickListener(NineGridView gridView, final List<Attaches> attaches) {
        gridView.setOnImageClickListener(new NineGridView.OnImageClickListener() {
            @Override
            public void onImageCilcked(int index, View view) {
                // Looked up before the branch, but only its noti_id is used, to load the owning
                // notice in the first branch.
                Attaches attache = attaches.get(index);
                if (attaches.size() > 9 && index == 8) {
                    // 跳转到通知
                    NoticeInfo noticeInfo = NoticeInfoDao.findByNoticeId(attache.getNoti_id());
                    Intent intent = new Intent(mContext, NoticeDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The notice goes inside a nested bundle under the key "bundle".
                    // NoticeDetailActivity has to read the bundle first and then the notice_info
                    // entry.
                    bundle.putSerializable("notice_info", noticeInfo);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("is_pic_list", true);
                    mContext.startActivity(intent);
                } else {
                    // 跳转到大图页
                    Bundle bundle = new Bundle();
                    // The cast works only if the list AttachesDao returned is itself Serializable
                    // at runtime. The whole list plus the tapped index are sent, so the viewer can
                    // page through all images.
                    bundle.putSerializable("attaches", (Serializable) attaches);
                    bundle.putInt("position", index);
                    Intent intent = new Intent(mContext, ImageBigActivity.class);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("failed_image_resource", R.mipmap.pic_loading);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Called first for every row kind, before the type-specific binder, and passes along the
     * adapter, the head image options and both flags.
     */
    public void setBaseData(BaseViewHolder viewHolder, NoticeInfo currNotice) {
        ClassMessageAdapterLogic.setBaseAdapter(mContext, this, viewHolder, currNotice, optionsHead, isMainMenu, failed);
    }

    /**
     * For a received single picture, the remote address wins: an empty url falls back to a file
     * URI of the local path. A url starting with "http" is used as is; any other url is joined to
     * the Qiniu domain with a "/", so "a/b.jpg" becomes domain + "/a/b.jpg".
     */
    private void setReceiverQuickNoticePic(ReceiverQuickNoticePicViewHolder holder, NoticeInfo classNotice, int position) {
        final Attaches attaches = classNotice.getAttaches();
        // Runs before ClassUData.getQiniuDomain is read below, in this and the other image
        // binders.
        App.initQiniu();
        String imageUri = null;
        if (TextUtils.isEmpty(attaches.getUrl())) {
            imageUri = Uri.fromFile(new File(attaches.getLocalPath())).toString();
        } else {
            if (attaches.getUrl().startsWith("http")) {
                imageUri = attaches.getUrl();
            } else {
                imageUri = ClassUData.getQiniuDomain() + "/" + attaches.getUrl();
            }
        }
        // The view is sized from the attachment before the image is bound.
        ImageUtils.setWidthHeight(mContext, holder.getIvContent(), attaches, true);
        // imageUri is assigned in several branches, so it is not effectively final; this final
        // copy is what the click listener can capture.
        final String attach_url = imageUri;
        holder.getIvContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ImageBigActivity.class);
                intent.putExtra("big_path", attach_url);
                intent.putExtra("failed_image_resource", R.mipmap.pic_loading);
                mContext.startActivity(intent);
            }
        });

        // The image loads through xUtils with the shared options, so pic_loading shows until it
        // finishes or fails.
        x.image().bind(holder.getIvContent(), imageUri, options);

    }

    /**
     * For a sent single picture, the local file wins, but only if its path is non-empty and the
     * file still exists. Otherwise a non-empty url is used, either as is for "http" or prefixed
     * with the Qiniu domain. If neither is present the URI stays null, and nothing is bound when
     * the attachment itself is null.
     */
    private void setSenderQuickNoticePic(SenderQuickNoticePicViewHolder holder, NoticeInfo classNotice, int position) {
        final Attaches attaches = classNotice.getAttaches();
        if (attaches != null) {
            ImageUtils.setWidthHeight(mContext, holder.getIvContent(), attaches, true);
            App.initQiniu();
            String localPath = attaches.getLocalPath(); // 获取本地的图片绝对路径:
            String imageUri = null;
            if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {// 先判断本地:
                imageUri = Uri.fromFile(new File(attaches.getLocalPath())).toString();
            } else if (!TextUtils.isEmpty(attaches.getUrl())) {
                if (attaches.getUrl().startsWith("http")) {
                    imageUri = attaches.getUrl();
                } else {
                    imageUri = ClassUData.getQiniuDomain() + "/" + attaches.getUrl();
                }
            }

            final String attach_url = imageUri;
            x.image().bind(holder.getIvContent(), attach_url, options);

            holder.getIvContent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ImageBigActivity.class);
                    // Unlike the bound image, the extra carries the raw local path whenever one is
                    // stored, and otherwise the stored url as it is, not the resolved URI.
                    intent.putExtra("big_path", TextUtils.isEmpty(localPath) ? attaches.getUrl() : localPath);
                    intent.putExtra("failed_image_resource", R.mipmap.pic_loading);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * For a received text and image row, only the url is looked at, not the local path. It
     * resolves the same way as the other binders, and an empty url leaves the URI null.
     */
    private void setReceiverTextImageData(ReceiverTextImageViewHolder holder, NoticeInfo classNotice, int recyclerViewItemPostion) {
        String content = classNotice.getContent();
        final Attaches attaches = classNotice.getAttaches();
        App.initQiniu();
        String imageUri = null;
        if (!TextUtils.isEmpty(attaches.getUrl())) {
            if (attaches.getUrl().startsWith("http")) {
                imageUri = attaches.getUrl();
            } else {
                imageUri = ClassUData.getQiniuDomain() + "/" + attaches.getUrl();
            }
        }

        final String attach_url = imageUri;
        // This overload is called without the boolean argument that the quick-notice picture
        // binders pass.
        ImageUtils.setWidthHeight(mContext, holder.getIvContent(), attaches);
        x.image().bind(holder.getIvContent(), attach_url, options);

        holder.getIvContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ImageBigActivity.class);
                intent.putExtra("big_path", attach_url);
                intent.putExtra("failed_image_resource", R.mipmap.pic_loading);
                mContext.startActivity(intent);
            }
        });
        // Both branches set visibility explicitly because rows are recycled. A reused view would
        // otherwise keep the previous row's text shown or hidden.
        if (TextUtils.isEmpty(content)) {
            holder.getTvContentText().setVisibility(View.GONE);
        } else {
            holder.getTvContentText().setVisibility(View.VISIBLE);
            holder.getTvContentText().setText(content);
            // The text is read back from the view after setText, and that string is what the long
            // press copies.
            final String contentText = holder.getTvContentText().getText().toString();
            holder.getTvContentText().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Returning true below consumes the long press, so the copy and the toast are
                    // the whole response to it.
                    cmb.setText(contentText);
                    UiUtil.showToast("已复制到剪贴板");
                    return true;
                }
            });
        }
    }

    /**
     * Shows the stored duration followed by two single quotes, so "12" appears as 12''. A null
     * time leaves the text the view already had. The play view parameter is not touched.
     */
    private void setRecordTime(TextView tvVoiceTime, View rlVoicePlay, String recordTime) {
        if (recordTime != null) {
            tvVoiceTime.setText(recordTime + "''");
        }
    }

    /**
     * For a received text and voice row, a non-empty local path is used without checking that the
     * file exists. After that, the url is used as is or prefixed with the Qiniu domain. If both
     * are empty the address is null, and a play listener is still attached.
     */
    private void setReceiverTextVoiceData(ReceiverTextVoiceViewHolder holder, NoticeInfo classNotice, int recyclerViewItemPostion) {
        String content = classNotice.getContent();
        final Attaches attaches = classNotice.getAttaches();
        final String record_time = attaches.getRecord_time();
        setRecordTime(holder.getTvVoiceTime(), holder.getRlPlay(), record_time);
        final String path = attaches.getLocalPath();
        String attach_url = null;
        if (!TextUtils.isEmpty(path)) {
            attach_url = path;
        } else {
            if (!TextUtils.isEmpty(attaches.getUrl())) {
                if (attaches.getUrl().startsWith("http")) {
                    attach_url = attaches.getUrl();
                } else {
                    attach_url = ClassUData.getQiniuDomain() + "/" + attaches.getUrl();
                }
            }
        }
        // A new listener is set on each bind, which replaces the one a recycled view carried from
        // its previous row.
        holder.getRlPlay().setOnClickListener(getVoicePlayClickListener(attach_url, holder.pb_voice));
        if (TextUtils.isEmpty(content)) {
            holder.getTvContentText().setVisibility(View.GONE);
        } else {
            holder.getTvContentText().setVisibility(View.VISIBLE);
            holder.getTvContentText().setText(content);
            final String contentText = holder.getTvContentText().getText().toString();
            holder.getTvContentText().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(contentText);
                    UiUtil.showToast("已复制到剪贴板");
                    return true;
                }
            });
        }
    }

    /**
     * Same voice address rules as setReceiverTextVoiceData: local path first, then url. This row
     * kind has no text view to fill.
     */
    private void setReceiverQuickNoticeVoice(ReceiverQuickNoticeVoiceViewHolder holder, NoticeInfo classNotice, int recyclerViewItemPostion) {
        final Attaches attaches = classNotice.getAttaches();
        final String record_time = attaches.getRecord_time();
        setRecordTime(holder.getTvVoiceTime(), holder.getRlPlay(), record_time);
        final String path = attaches.getLocalPath();
        String attach_url = null;
        if (!TextUtils.isEmpty(path)) {
            attach_url = path;
        } else {
            if (!TextUtils.isEmpty(attaches.getUrl())) {
                if (attaches.getUrl().startsWith("http")) {
                    attach_url = attaches.getUrl();
                } else {
                    attach_url = ClassUData.getQiniuDomain() + "/" + attaches.getUrl();
                }
            }
        }
        holder.getRlPlay().setOnClickListener(getVoicePlayClickListener(attach_url, holder.pb_voice));
    }

    /**
     * Plain received text. Unlike the combined binders, the text view is always filled and never
     * hidden, even when the content is empty.
     */
    private void setReceiverTextData(ReceiverTextViewHolder receiverTextViewHolder, NoticeInfo classNotice, int recyclerViewItemPostion) {
        String content = classNotice.getContent();
        // 接收文本
        receiverTextViewHolder.getTvContentText().setText(content);
        final String contentText = receiverTextViewHolder.getTvContentText().getText().toString();
        receiverTextViewHolder.getTvContentText().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(contentText);
                UiUtil.showToast("已复制到剪贴板");
                return true;
            }
        });
    }

    /**
     * Sent text and voice row. It resolves the voice address exactly like the receiver version and
     * handles the optional text the same way.
     */
    private void setSenderTextVoice(SenderTextVoiceViewHolder holder, NoticeInfo classNotice, int recyclerViewItemPostion) {
        // 发出文本语音
        String content = classNotice.getContent();
        final Attaches attaches = classNotice.getAttaches();
        final String record_time = attaches.getRecord_time();
        setRecordTime(holder.getTvVoiceTime(), holder.getRlPlay(), record_time);
        final String path = attaches.getLocalPath();
        String attach_url = null;
        if (!TextUtils.isEmpty(path)) {
            attach_url = path;
        } else {
            if (!TextUtils.isEmpty(attaches.getUrl())) {
                if (attaches.getUrl().startsWith("http")) {
                    attach_url = attaches.getUrl();
                } else {
                    attach_url = ClassUData.getQiniuDomain() + "/" + attaches.getUrl();
                }
            }
        }
        holder.getRlPlay().setOnClickListener(getVoicePlayClickListener(attach_url, holder.pb_voice));
        if (TextUtils.isEmpty(content)) {
            holder.getTvContentText().setVisibility(View.GONE);
        } else {
            holder.getTvContentText().setVisibility(View.VISIBLE);
            holder.getTvContentText().setText(content);
            final String contentText = holder.getTvContentText().getText().toString();
            holder.getTvContentText().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(contentText);
                    UiUtil.showToast("已复制到剪贴板");
                    return true;
                }
            });
        }
    }


    /**
     * Every voice binder builds its tap handler here. Each tap goes to the AudioHelper instance
     * for this context, with the address fixed at bind time and the row's progress bar.
     */
    View.OnClickListener getVoicePlayClickListener(final String attach_url, final ProgressBar pb_voice) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AudioHelper.getInstance(mContext).startPlay(attach_url, null, pb_voice);
            }
        };
    }

    /**
     * Sent voice-only row. The address rules match the other voice binders, and there is no text.
     */
    private void setSenderQuickNoticeVoice(SenderQuickNoticeVoiceViewHolder holder, NoticeInfo classNotice, int recyclerViewItemPostion) {
        final Attaches attaches = classNotice.getAttaches();
        final String record_time = attaches.getRecord_time();
        setRecordTime(holder.getTvVoiceTime(), holder.getRlPlay(), record_time);
        final String path = attaches.getLocalPath();
        String attach_url = null;
        if (!TextUtils.isEmpty(path)) {
            attach_url = path;
        } else {
            if (!TextUtils.isEmpty(attaches.getUrl())) {
                if (attaches.getUrl().startsWith("http")) {
                    attach_url = attaches.getUrl();
                } else {
                    attach_url = ClassUData.getQiniuDomain() + "/" + attaches.getUrl();
                }
            }
        }
        holder.getRlPlay().setOnClickListener(getVoicePlayClickListener(attach_url, holder.pb_voice));
    }

    /**
     * For a sent text and image row, a non-empty local path is preferred, but unlike
     * setSenderQuickNoticePic the file's existence is not checked. With no local path, the url is
     * used as is or prefixed with the Qiniu domain. The text part below is handled even when there
     * is no attachment.
     */
    private void setSenderTextImageData(SenderTextImageViewHolder holder, NoticeInfo classNotice, int recyclerViewItemPostion) {
        // 发出文本图片
        String content = classNotice.getContent();
        final Attaches attaches = classNotice.getAttaches();
        if (attaches != null) {
            App.initQiniu();
            String imageUri = null;
            if (attaches == null || TextUtils.isEmpty(attaches.getLocalPath())) { // 先判断本地:
                if (!TextUtils.isEmpty(attaches.getUrl())) {
                    if (attaches.getUrl().startsWith("http")) {
                        imageUri = attaches.getUrl();
                    } else {
                        imageUri = ClassUData.getQiniuDomain() + "/" + attaches.getUrl();
                    }

                }
            } else {
                imageUri = Uri.fromFile(new File(attaches.getLocalPath())).toString();
            }
            final String attach_url = imageUri;
            // 设置点击事件
            holder.getIvContent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ImageBigActivity.class);
                    intent.putExtra("big_path", attach_url);
                    intent.putExtra("failed_image_resource", R.mipmap.pic_loading);
                    mContext.startActivity(intent);
                }
            });

            // Sizing and binding happen after the click listener is set, using the final copy of
            // the URI.
            ImageUtils.setWidthHeight(mContext, holder.getIvContent(), attaches);
            x.image().bind(holder.getIvContent(), attach_url, options);
        }
        if (TextUtils.isEmpty(content)) {
            holder.getTvContentText().setVisibility(View.GONE);
        } else {
            holder.getTvContentText().setVisibility(View.VISIBLE);
            holder.getTvContentText().setText(content);
            final String contentText = holder.getTvContentText().getText().toString();
            holder.getTvContentText().setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(contentText);
                    UiUtil.showToast("已复制到剪贴板");
                    return true;
                }
            });

        }
    }

    /**
     * Plain sent text. Like the receiver version, the view is always shown and filled.
     */
    private void setSenderTextData(SenderTextViewHolder senderTextViewHolder, NoticeInfo classNotice, int recyclerViewItemPostion) {
        // 发出文本
        String content = classNotice.getContent();
        senderTextViewHolder.getTvContentText().setText(content);
        final String contentText = senderTextViewHolder.getTvContentText().getText().toString();
        senderTextViewHolder.getTvContentText().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(contentText);
                UiUtil.showToast("已复制到剪贴板");
                return true;
            }
        });
    }

    /**
     * 判断语音目录下文件是否存在
     *
     * @param fileName 文件名
     * @param md5      是否先将文件名做 md5 并加上 .amr 后缀
     * @return 文件是否存在
     */
    boolean fileExists(String fileName, boolean md5) {
        // With md5 set, the name becomes the hex digest plus ".amr", so fileExists("x", true)
        // checks for <md5 of x>.amr.
        if (md5) {
            fileName = TextHelper.md5(fileName) + ".amr";
        }
        // The file is looked up only in PathUtil's voice directory.
        File file = new File(PathUtil.getInstance().getVoicePath(), fileName);
        return file.exists();
    }

    /**
     * Stores the listener on the adapter.
     */
    public void setOnItemLongClickListener(BaseViewHolder.MyItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getItem or getView for a
        // position while the list is null.
        return mNotices != null ? mNotices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mNotices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when items are added or removed earlier in the
        // list.
        return position;
    }

    /**
     * 按消息类型创建或复用对应的 ViewHolder，并填充数据
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // 1.处理初始化
        int itemType = getItemViewType(position);
        // Every holder starts out null. Exactly one is set, by the case that matches itemType, and
        // the binding switch below reads only that one.
        ReceiverTextViewHolder receiverTextViewHolder = null;
        ReceiverTextVoiceViewHolder receiverTextVoiceViewHolder = null;
        ReceiverTextImageViewHolder receiverTextImageViewHolder = null;

        ReceiverQuickNoticePicViewHolder receiverQuickNoticePicViewHolder = null;
        ReceiverQuickNoticeVoiceViewHolder receiverQuickNoticeVoiceViewHolder = null;

        SenderTextViewHolder senderTextViewHolder = null;
        SenderTextImageViewHolder senderTextImageViewHolder = null;
        SenderTextVoiceViewHolder senderTextVoiceViewHolder = null;

        SenderQuickPicViewHolder senderQuickPicViewHolder = null;
        ReceiverQuickPicViewHolder receiverQuickPicViewHolder = null;

        SenderQuickNoticePicViewHolder senderQuickNoticePicViewHolder = null;
        SenderQuickNoticeVoiceViewHolder senderQuickNoticeVoiceViewHolder = null;


        SystemNoticeTextViewHolder systemNoticeTextViewHolder = null;


        // A fresh row inflates the layout for its kind and stores the new holder as the view's
        // tag, so that later reuse can find it.
        if (null == view) {
            switch (itemType) {
                case RECEIVER_CONTENT_TEXT:
                    // Inflated with no parent, so the root layout attributes are not resolved
                    // against the list.
                    view = lf.inflate(R.layout.notice_item_text_receiver, null);
                    receiverTextViewHolder = new ReceiverTextViewHolder(view);
                    view.setTag(receiverTextViewHolder);
                    break;
                case RECEIVER_CONTENT_TEXT_VOICE:
                    view = lf.inflate(R.layout.notice_item_text_voice_receiver, null);
                    receiverTextVoiceViewHolder = new ReceiverTextVoiceViewHolder(view);
                    view.setTag(receiverTextVoiceViewHolder);
                    break;
                case RECEIVER_CONTENT_TEXT_IMAGE:
                    view = lf.inflate(R.layout.notice_item_text_image_receiver, null);
                    receiverTextImageViewHolder = new ReceiverTextImageViewHolder(view);
                    view.setTag(receiverTextImageViewHolder);
                    break;
                case RECEIVER_QUICK_RECORD_NOTICE:
                    view = lf.inflate(R.layout.notice_item_quick_notice_record_receiver, null);
                    receiverQuickNoticeVoiceViewHolder = new ReceiverQuickNoticeVoiceViewHolder(view);
                    view.setTag(receiverQuickNoticeVoiceViewHolder);
                    break;
                case SENDER_CONTENT_TEXT:
                    view = lf.inflate(R.layout.notice_item_text_sender, null);
                    senderTextViewHolder = new SenderTextViewHolder(view);
                    view.setTag(senderTextViewHolder);
                    break;
                case SENDER_CONTENT_TEXT_IMAGE:
                    view = lf.inflate(R.layout.notice_item_text_image_sender, null);
                    senderTextImageViewHolder = new SenderTextImageViewHolder(view);
                    view.setTag(senderTextImageViewHolder);
                    break;
                case SENDER_CONTENT_TEXT_VOICE:
                    view = lf.inflate(R.layout.notice_item_text_voice_sender, null);
                    senderTextVoiceViewHolder = new SenderTextVoiceViewHolder(view);
                    view.setTag(senderTextVoiceViewHolder);
                    break;
                case SENDER_QUICK_RECORD_NOTICE:
                    view = lf.inflate(R.layout.notice_item_quick_notice_record_sender, null);
                    senderQuickNoticeVoiceViewHolder = new SenderQuickNoticeVoiceViewHolder(view);
                    view.setTag(senderQuickNoticeVoiceViewHolder);
                    break;

                case SENDER_QUICK_PIC:
                    view = lf.inflate(R.layout.notice_item_quick_pic_sender, null);
                    senderQuickPicViewHolder = new SenderQuickPicViewHolder(view);
                    view.setTag(senderQuickPicViewHolder);
                    break;
                case SENDER_QUICK_PIC_NOTICE:
                    view = lf.inflate(R.layout.notice_item_quick_notice_pic_sender, null);
                    senderQuickNoticePicViewHolder = new SenderQuickNoticePicViewHolder(view);
                    view.setTag(senderQuickNoticePicViewHolder);
                    break;

                case RECEIVER_QUICK_PIC:
                    view = lf.inflate(R.layout.notice_item_quick_pic_receiver, null);
                    receiverQuickPicViewHolder = new ReceiverQuickPicViewHolder(view);
                    view.setTag(receiverQuickPicViewHolder);
                    break;
                case RECEIVER_QUICK_PIC_NOTICE:
                    view = lf.inflate(R.layout.notice_item_quick_notice_pic_receiver, null);
                    receiverQuickNoticePicViewHolder = new ReceiverQuickNoticePicViewHolder(view);
                    view.setTag(receiverQuickNoticePicViewHolder);
                    break;

                case SYSTEM_NOTICE_EXIT_CLASS:
                    view = lf.inflate(R.layout.notice_item_system_text, null);
                    systemNoticeTextViewHolder = new SystemNoticeTextViewHolder(view);
                    view.setTag(systemNoticeTextViewHolder);
                    break;
                default:
            }
        } else {
            // A recycled view is cast to the holder for this kind. This relies on the list view
            // handing back only a view that was created for the same view type.
            switch (itemType) {
                case RECEIVER_CONTENT_TEXT:
                    receiverTextViewHolder = (ReceiverTextViewHolder) view.getTag();
                    break;
                case RECEIVER_CONTENT_TEXT_VOICE:
                    receiverTextVoiceViewHolder = (ReceiverTextVoiceViewHolder) view.getTag();
                    break;
                case RECEIVER_CONTENT_TEXT_IMAGE:
                    receiverTextImageViewHolder = (ReceiverTextImageViewHolder) view.getTag();
                    break;
                case RECEIVER_QUICK_RECORD_NOTICE:
                    receiverQuickNoticeVoiceViewHolder = (ReceiverQuickNoticeVoiceViewHolder) view.getTag();
                    break;
                case SENDER_CONTENT_TEXT:
                    senderTextViewHolder = (SenderTextViewHolder) view.getTag();
                    break;
                case SENDER_CONTENT_TEXT_IMAGE:
                    senderTextImageViewHolder = (SenderTextImageViewHolder) view.getTag();
                    break;
                case SENDER_CONTENT_TEXT_VOICE:
                    senderTextVoiceViewHolder = (SenderTextVoiceViewHolder) view.getTag();
                    break;
                case SENDER_QUICK_RECORD_NOTICE:
                    senderQuickNoticeVoiceViewHolder = (SenderQuickNoticeVoiceViewHolder) view.getTag();
                    break;

                case SENDER_QUICK_PIC:
                    senderQuickPicViewHolder = (SenderQuickPicViewHolder) view.getTag();
                    break;
                case SENDER_QUICK_PIC_NOTICE:
                    senderQuickNoticePicViewHolder = (SenderQuickNoticePicViewHolder) view.getTag();
                    break;

                case RECEIVER_QUICK_PIC:
                    receiverQuickPicViewHolder = (ReceiverQuickPicViewHolder) view.getTag();
                    break;
                case RECEIVER_QUICK_PIC_NOTICE:
                    receiverQuickNoticePicViewHolder = (ReceiverQuickNoticePicViewHolder) view.getTag();
                    break;
                case SYSTEM_NOTICE_EXIT_CLASS:
                    systemNoticeTextViewHolder = (SystemNoticeTextViewHolder) view.getTag();
                default:
            }
        }
        // 2.处理数据
        NoticeInfo noticeInfo = mNotices.get(position);
        // On every bind, the notice's attachment is replaced with a fresh single-attachment
        // lookup, so the binders see the database state rather than what the list held. The grid
        // kinds load their full attachment list themselves.
        noticeInfo.setAttaches(AttachesDao.getOneAttacheByNoticeId(noticeInfo.getNotiId()));
        // For each kind, setBaseData runs before the content binder.
        switch (itemType) {
            case RECEIVER_CONTENT_TEXT:
                setBaseData(receiverTextViewHolder, noticeInfo);
                setReceiverTextData(receiverTextViewHolder, noticeInfo, position);
                break;
            case RECEIVER_CONTENT_TEXT_VOICE:
                setBaseData(receiverTextVoiceViewHolder, noticeInfo);
                setReceiverTextVoiceData(receiverTextVoiceViewHolder, noticeInfo, position);
                break;
            case RECEIVER_CONTENT_TEXT_IMAGE:
                setBaseData(receiverTextImageViewHolder, noticeInfo);
                setReceiverTextImageData(receiverTextImageViewHolder, noticeInfo, position);
                break;
            case RECEIVER_QUICK_RECORD_NOTICE:
                setBaseData(receiverQuickNoticeVoiceViewHolder, noticeInfo);
                setReceiverQuickNoticeVoice(receiverQuickNoticeVoiceViewHolder, noticeInfo, position);
                break;
            case SENDER_CONTENT_TEXT:
                setBaseData(senderTextViewHolder, noticeInfo);
                setSenderTextData(senderTextViewHolder, noticeInfo, position);
                break;
            case SENDER_CONTENT_TEXT_IMAGE:
                setBaseData(senderTextImageViewHolder, noticeInfo);
                setSenderTextImageData(senderTextImageViewHolder, noticeInfo, position);
                break;
            case SENDER_CONTENT_TEXT_VOICE:
                setBaseData(senderTextVoiceViewHolder, noticeInfo);
                setSenderTextVoice(senderTextVoiceViewHolder, noticeInfo, position);
                break;
            case SENDER_QUICK_RECORD_NOTICE:
                setBaseData(senderQuickNoticeVoiceViewHolder, noticeInfo);
                setSenderQuickNoticeVoice(senderQuickNoticeVoiceViewHolder, noticeInfo, position);
                break;
            // Both grid kinds use the overloaded setSenderImageGridData; overload resolution picks
            // the version from the holder's static type.
            case SENDER_QUICK_PIC:
                setBaseData(senderQuickPicViewHolder, noticeInfo);
                setSenderImageGridData(senderQuickPicViewHolder, noticeInfo);
                break;
            case SENDER_QUICK_PIC_NOTICE:
                setBaseData(senderQuickNoticePicViewHolder, noticeInfo);
                setSenderQuickNoticePic(senderQuickNoticePicViewHolder, noticeInfo, position);
                break;
            case RECEIVER_QUICK_PIC:
                setBaseData(receiverQuickPicViewHolder, noticeInfo);
                setSenderImageGridData(receiverQuickPicViewHolder, noticeInfo);
                break;
            case RECEIVER_QUICK_PIC_NOTICE:
                setBaseData(receiverQuickNoticePicViewHolder, noticeInfo);
                setReceiverQuickNoticePic(receiverQuickNoticePicViewHolder, noticeInfo, position);
                break;
            case SYSTEM_NOTICE_EXIT_CLASS:
                setBaseData(systemNoticeTextViewHolder, noticeInfo);
                // The expandable text view gets the content parsed as HTML markup, not the raw
                // string.
                ExpandableTextView textView = systemNoticeTextViewHolder.getTextView();
                // 系统通知内容为 HTML 文本
                textView.setText(Html.fromHtml(noticeInfo.getContent()));
                break;
            default:
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Android uses this count to keep a separate pool of recycled views for each type; the sum
        // comes to 15.
        return 14 + 1;
    }

    /**
     * 根据通知类型、内容类型以及发送者是否为当前用户确定条目类型
     */
    @Override
    public int getItemViewType(int position) {
        // A notiType of "-1" is checked before the owner, so system rows look the same whoever
        // sent them.
        NoticeInfo classNotice = mNotices.get(position);
        String owner_id = classNotice.getOwnerId();
        String notiType = classNotice.getNotiType();
        String contentType = classNotice.getContentType();
        if ("-1".equals(notiType)) {
            return SYSTEM_NOTICE_EXIT_CLASS;
        }
        // userId is the receiver of equals, so a null owner id just falls to the receiver branch.
        // An own notice with notiType "2" becomes SENDER_QUICK_PIC whatever its contentType. An
        // own notice with notiType "0" and contentType "3" becomes SENDER_CONTENT_TEXT_VOICE.
        if (userId.equals(owner_id)) {
            if ("2".equals(notiType)) {// 发出的消息,九宫格图
                return SENDER_QUICK_PIC;
            } else {
                if ("0".equals(contentType)) { // 发出的消息,单独录音
                    return SENDER_QUICK_RECORD_NOTICE;
                } else if ("1".equals(contentType)) { // 发出的消息,单独图片
                    return SENDER_QUICK_PIC_NOTICE;
                } else if ("2".equals(contentType)) { // 发出的消息,文本
                    return SENDER_CONTENT_TEXT;
                } else if ("3".equals(contentType)) { // 发出的消息,文本,语音
                    return SENDER_CONTENT_TEXT_VOICE;
                } else if ("4".equals(contentType)) { // 发出的消息,文本,图片
                    return SENDER_CONTENT_TEXT_IMAGE;
                } else if ("testItem".equals(contentType)) {
                    return SENDER_IMAGE_ALL;
                }
                // Any other content type on an own message is shown as plain sent text.
                return SENDER_CONTENT_TEXT;
            }
        } else {
            if ("2".equals(notiType)) {// 别人发出的消息,九宫格图
                return RECEIVER_QUICK_PIC;
            } else {
                if ("0".equals(contentType)) { // 别人发出的消息,语音消息
                    return RECEIVER_QUICK_RECORD_NOTICE;
                } else if ("1".equals(contentType)) { // 别人发出的消息,单独图片
                    return RECEIVER_QUICK_PIC_NOTICE;
                } else if ("2".equals(contentType)) { // 别人发出的消息,文本
                    return RECEIVER_CONTENT_TEXT;
                } else if ("3".equals(contentType)) { // 别人发出的消息,文本,语音
                    return RECEIVER_CONTENT_TEXT_VOICE;
                } else if ("4".equals(contentType)) { // 别人发出的消息,文本,图片
                    return RECEIVER_CONTENT_TEXT_IMAGE;
                }
            }
        }
        // Reached when someone else's message has an unknown content type, and it is then shown as
        // plain received text.
        return RECEIVER_CONTENT_TEXT;
    }


}
