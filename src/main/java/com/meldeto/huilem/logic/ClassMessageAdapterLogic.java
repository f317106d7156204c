/*
 * Binds the shared header of a class-notice list row: avatar, sender name, time and receiver
 * label. For sender rows it also binds the failed-send bar with its delete and resend actions.
 * setBaseAdapter stores the adapter and a new progress dialog in static fields, which the click
 * handlers and CallBack use later, so they always act on the most recently bound adapter and
 * dialog. Resend either sends the notice directly or first uploads a local attachment to Qiniu,
 * stores the returned key as the attachment URL and then sends. CallBack parses the server reply,
 * stores the returned notices, deletes the local copy and removes the row from the list.
 */
package com.meldeto.huilem.logic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.activity.ImageBigActivity;
import com.meldeto.huilem.adapter.ClassMessageListAdapter;
import com.meldeto.huilem.adapter.viewholder.BaseReceiverViewHolder;
import com.meldeto.huilem.adapter.viewholder.BaseSenderViewHolder;
import com.meldeto.huilem.adapter.viewholder.BaseViewHolder;
import com.meldeto.huilem.adapter.viewholder.ISender;
import com.meldeto.huilem.adapter.viewholder.QuickViewHolder;
import com.meldeto.huilem.adapter.viewholder.SenderQuickPicViewHolder;
import com.meldeto.huilem.adapter.viewholder.SystemViewHolder;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.NotisEntity;
import com.meldeto.huilem.domain.dao.AttachesDao;
import com.meldeto.huilem.domain.dao.NoticeInfoDao;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.v2.SendNoticeResp;
import com.meldeto.huilem.event.NoticeSendSucc;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.TextHelper;
import com.meldeto.huilem.view.UiUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ClassMessageAdapterLogic {

    /**
     * Progress dialog that resend shows and that the upload failure branch and CallBack cancel; it
     * is replaced on every bind.
     */
    static ProgressDialog sPd;

    /**
     * Adapter whose notice list the delete and send-success paths edit and refresh; it is
     * overwritten on every bind.
     */
    static ClassMessageListAdapter mAdapter;

    /**
     * Called once per row; failed decides whether an ISender row shows its failed bar, and
     * isMainMenu decides whether the receiver label is shown.
     */
    public static void setBaseAdapter(final Context context, ClassMessageListAdapter adapter, final BaseViewHolder viewHolder, final NoticeInfo currNotice, ImageOptions options, boolean isMainMenu, boolean failed) {

        final ImageView ivOwnerPhoto = viewHolder.getIvOwnerPhoto();
        TextView tvOwnerName = viewHolder.getTvOwnerName();
        TextView tvReceiverName = viewHolder.getTvReceiverName();
        TextView tvNotiTime = viewHolder.getTvNotiTime();

        mAdapter = adapter;

        String ownerPhoto = currNotice.getOwnerPhoto();

        // Created during binding, before any click can fire, so the resend handler always finds a
        // dialog to show.
        sPd = new ProgressDialog(context);

        // Runs on every bind, before any resend can create an UploadManager.
        App.initQiniu();

        // A relative photo path gets the Qiniu domain prefixed, so "a/b.jpg" becomes domain +
        // "/a/b.jpg". Values that start with "http" are used unchanged, and an empty value is
        // replaced by a fixed non-URL text.
        if (!TextUtils.isEmpty(ownerPhoto)) {
            if (!ownerPhoto.startsWith("http")) {
                ownerPhoto = ClassUData.getQiniuDomain() + "/" + ownerPhoto;
            }
        } else
            ownerPhoto = "默认图片";

        // Final copy so the click listener can capture the resolved address and pass it to the
        // large-image screen.
        final String attach_url = ownerPhoto;
        x.image().bind(ivOwnerPhoto, attach_url, options);

        ivOwnerPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps on the avatar of system rows do nothing; every other row opens the image
                // viewer with the resolved address and the head mipmap as its failure image.
                if (!(viewHolder instanceof SystemViewHolder)) {

                    Intent intent = new Intent(context, ImageBigActivity.class);

                    intent.putExtra("big_path", attach_url);
                    intent.putExtra("failed_image_resource", R.mipmap.head);

                    context.startActivity(intent);
                }

            }
        });

        String owner_name = currNotice.getOwnerName();
        tvOwnerName.setText(owner_name);

        String time = TextHelper.formatDate(currNotice.getCtime());
        tvNotiTime.setText(time);

        // In the main menu the row names its target and falls back to the class name when no
        // target name is set.
        if (isMainMenu) {
            tvReceiverName.setVisibility(View.VISIBLE);

            String target_name = currNotice.getTargetName();

            tvReceiverName.setText(TextUtils.isEmpty(target_name) ? currNotice.getClassName() : target_name);
        } else
            tvReceiverName.setVisibility(View.GONE);

        if (viewHolder instanceof BaseSenderViewHolder) {
            BaseSenderViewHolder holder = (BaseSenderViewHolder) viewHolder;
        } else if (viewHolder instanceof BaseReceiverViewHolder) {
            BaseReceiverViewHolder holder = (BaseReceiverViewHolder) viewHolder;
        } else if (viewHolder instanceof QuickViewHolder) {
            QuickViewHolder holder = (QuickViewHolder) viewHolder;
        } else if (viewHolder instanceof SystemViewHolder) {
            // System rows overwrite the avatar and name bound above with a fixed drawable and a
            // fixed title, and they hide the receiver label even in the main menu.
            ImageOptions systemHead = new ImageOptions.Builder()
                    .setAutoRotate(true)
                    .setLoadingDrawableId(R.drawable.notificationhead)
                    .setFailureDrawableId(R.drawable.notificationhead)
                    .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                    .build();
            x.image().bind(ivOwnerPhoto, "drawable://2130837841", systemHead);

            tvOwnerName.setText("系统通知");
            tvReceiverName.setVisibility(View.GONE);
        } else if (viewHolder instanceof SenderQuickPicViewHolder) {
            SenderQuickPicViewHolder holder = (SenderQuickPicViewHolder) viewHolder;
        }

        // Only holders that implement ISender have a failed bar, so all other rows skip this step.
        if (viewHolder instanceof ISender) {
            ISender iSender = (ISender) viewHolder;

            // 处理发送失败的状态
            handleFailedBar(failed, iSender, currNotice);
        }

    }

    /**
     * When failed is false the bar is only hidden and no listeners are set. When it is true, both
     * listeners are installed again on each bind and capture this row's notice.
     */
    static void handleFailedBar(boolean failed, ISender iSender, final NoticeInfo currNotice) {
        if (failed) {
            iSender.getFailed_bar().setVisibility(View.VISIBLE);

            iSender.getContainer_delete().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtil.showToast("删除成功");
                    // Deletes the stored notice by id, then removes it from the adapter list;
                    // List.remove(Object) matches by equals.
                    NoticeInfoDao.deleteByNoticeId(currNotice.getNotiId());

                    mAdapter.getmNotices().remove(currNotice);
                    mAdapter.notifyDataSetChanged();
                }
            });

            iSender.getContainer_resend().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shown before any branch runs; it is closed by CallBack or by the upload
                    // failure branch.
                    sPd.show();

                    final Attaches attaches = currNotice.getAttaches();

                    // There are three paths. No attachment sends at once. An attachment that
                    // already has a URL was uploaded earlier and also sends at once. One without a
                    // URL is uploaded from its local path first.
                    if (attaches != null) {
                        if (attaches.getUrl() != null) {
                            NoticeLogic.sendNotice(currNotice, new CallBack(currNotice), true);
                        } else {
                            UploadManager uploadManager = new UploadManager(RequestServerData.uploadConfig());
                            // A random UUID is the storage key, so each retry uploads under a new
                            // key.
                            String key = UUID.randomUUID() + "";

                            String token = ClassUData.getQiniuToken();

                            uploadManager.put(attaches.getLocalPath(), key, token, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    boolean ok = info.isOK();

                                    // On success the key becomes the attachment URL and is saved,
                                    // so a later resend skips the upload. On failure the dialog is
                                    // closed and nothing is sent.
                                    if (ok) {
                                        attaches.setUrl(key);
                                        AttachesDao.update(attaches);

                                        NoticeLogic.sendNotice(currNotice, new CallBack(currNotice), true);
                                    } else {
                                        UiUtil.showToast("发送失败，请检查网络");
                                        sPd.cancel();
                                    }

                                }
                            }, null);
                        }
                    } else {
                        NoticeLogic.sendNotice(currNotice, new CallBack(currNotice), true);
                    }

                }
            });
        } else
            iSender.getFailed_bar().setVisibility(View.GONE);
    }

    /**
     * 发送通知回调类
     */
    static class CallBack extends RequestServerData.WsCallBack {

        /**
         * The notice being resent. It is used to delete its local entry and remove its row once
         * the server accepts it.
         */
        private NoticeInfo noticeInfo;

        public CallBack(NoticeInfo noticeInfo) {
            this.noticeInfo = noticeInfo;
        }

        /**
         * Closes the dialog first. A result of "0" counts as accepted: the notices the server
         * returns are saved, the local entry is deleted by id, NoticeSendSucc is posted and the
         * row is removed. Any other result, or an exception while parsing or reading content and
         * data, only shows a failure toast, and the row stays.
         */
        @Override
        public void onSuccess(String data) {
            try {
                sPd.cancel();
                Gson gson = new Gson();
                SendNoticeResp sendNoticeResp = gson.fromJson(data, SendNoticeResp.class);
                SendNoticeResp.ContentEntity.DataEntity dataEntity = sendNoticeResp.getContent().getData();

                String result = dataEntity.getResult();
                if ("0".equals(result)) {
                    List<NotisEntity> cls_noti = dataEntity.getCls_noti();
                    NoticeLogic.saveNotice(cls_noti);
                    NoticeInfoDao.deleteByNoticeId(noticeInfo.getNotiId());

                    EventBus.getDefault().post(new NoticeSendSucc());
                    UiUtil.showToast("发送成功");

                    mAdapter.getmNotices().remove(noticeInfo);
                    mAdapter.notifyDataSetChanged();

                } else {
                    UiUtil.showToast("发送失败");
                }
            } catch (Exception e) {
                UiUtil.showToast("发送失败");
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(Exception e) {
            // Closes the dialog, logs the message and shows a toast; the row stays in its failed
            // state.
            sPd.cancel();
            Log.i("xxhong", "" + e.getMessage());
            UiUtil.showToast("发送失败");
        }
    }
}
