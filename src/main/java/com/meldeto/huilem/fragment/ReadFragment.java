/*
 * Displays, for one notice in one class, which members have and have not read it, as a single list
 * with two sections. initData flattens the data into the children list: a header entry, the unread
 * members, a second header entry, then the read members. ReadInfoAdapter maps each entry to one of
 * three row layouts. Each header shows its section size over the class member count. The unread
 * header's button opens a confirmation dialog that sends a reminder request and shows a toast with
 * the result. onCreateView must run before onViewCreated, because it injects mListView and sets
 * lf, and the adapter needs both.
 */
package com.meldeto.huilem.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.dao.RChildNoticeReadDao;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.domain.v2.NoticeRemindResp;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.view.UiUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_readed_list)
public class ReadFragment extends BaseFragment {

    /**
     * Null until the injection in onCreateView runs, so initData must not be called earlier.
     */
    @ViewInject(R.id.lv_read_detail)
    ListView mListView;
    protected View contentView;
    /**
     * Taken from the container's context in onCreateView and used only by the adapter to inflate
     * row views.
     */
    private LayoutInflater lf;
    private String noticeId;
    private String classId;
    /**
     * Kept as fields so the header rows can show their sizes on every bind, not only when initData
     * builds the list.
     */
    List<ChildInfo> noticeUnReadMembers;
    List<ChildInfo> noticeReadedMembers;
    /**
     * Denominator in both header counts, from ClassInfoDao.getClassMembers for classId.
     */
    private int classMembers;
    /**
     * Loading and failure both show the same placeholder, so a photo that fails to load looks like
     * one still loading.
     */
    ImageOptions options = new ImageOptions.Builder()
            .setAutoRotate(true)
            .setLoadingDrawableId(R.mipmap.pic_loading)

            .setFailureDrawableId(R.mipmap.pic_loading)
            .build();


    /**
     * Flat backing list for the adapter. With 2 unread and 3 read members it holds 7 entries:
     * unread header at 0, members at 1–2, read header at 3, members at 4–6.
     */
    List<ChildInfo> children = new ArrayList<>();

    /**
     * The bundle keys must match the ones onViewCreated reads back.
     */
    public static ReadFragment newInstance(String noticeId, String classId) {
        ReadFragment readFragment = new ReadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("notice_id", noticeId);
        bundle.putString("class_id", classId);
        readFragment.setArguments(bundle);
        return readFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        lf = LayoutInflater.from(container.getContext());
        contentView = x.view().inject(this, inflater, container);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments both ids stay null and are still passed to the DAOs through initData.
        if (getArguments() != null) {
            noticeId = getArguments().getString("notice_id");
            classId = getArguments().getString("class_id");
        }
        initData(noticeId);
    }

    /**
     * Clearing first means a repeated call rebuilds the list instead of appending duplicate
     * sections. A fresh adapter is set each time, so no change notification is needed.
     */
    private void initData(String noticeId) {
        children.clear();
        this.classMembers = ClassInfoDao.getClassMembers(classId);
        noticeReadedMembers = RChildNoticeReadDao.getNoticeReadedMembers(noticeId);
        noticeUnReadMembers = RChildNoticeReadDao.getNoticeUnReadMembers(classId, noticeId);
        // Header entries mark the start of the unread and read sections
        ChildInfo tmpUnRead = new ChildInfo();
        // Only the type is set on this entry, and getItemViewType maps "unread" to view type 0.
        tmpUnRead.setType("unread");
        children.add(tmpUnRead);
        children.addAll(noticeUnReadMembers);
        ChildInfo tmpReaded = new ChildInfo();
        // The string "readed" maps to view type 1 in getItemViewType, so the two literals must
        // stay in step.
        tmpReaded.setType("readed");
        children.add(tmpReaded);
        children.addAll(noticeReadedMembers);
        ReadInfoAdapter readInfoAdapter = new ReadInfoAdapter();

        mListView.setAdapter(readInfoAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume, so the title is applied again each time the fragment comes back to the
        // foreground.
        setTitle("已读详情");
    }


    /**
     * Holds the views of the unread header row: its count text and the remind button.
     */
    class ViewHolderUnReadChild {
        TextView tvCount;
        Button btRemind;
    }

    class ViewHolderReadChild {
        TextView tvCount;
    }

    /**
     * Holds the views of a member row: photo and name.
     */
    class ViewHolderChildInfo {
        ImageView ivHead;
        TextView tvChildName;
    }

    /**
     * Reads children, noticeUnReadMembers, noticeReadedMembers and classMembers straight from the
     * enclosing fragment, so it always shows what the last initData call stored.
     */
    class ReadInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return children.size();
        }

        @Override
        public Object getItem(int position) {
            return children.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable across rebuilds of children.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The type is computed once and decides both which layout to inflate and which holder
            // class the tag is cast to.
            int type = getItemViewType(position);
            // ListView recycles views per view type, so a non-null convertView carries a holder of
            // the matching class and the casts below hold.
            if (convertView == null) {
                switch (type) {
                    case 0:
                        ViewHolderUnReadChild viewHolderUnReadChild = new ViewHolderUnReadChild();
                        // Inflated with a null parent, so the row's own root layout parameters are
                        // not applied against the list.
                        convertView = lf.inflate(R.layout.read_item_unread, null);
                        viewHolderUnReadChild.tvCount = (TextView) convertView.findViewById(R.id.tv_unread_count);
                        viewHolderUnReadChild.btRemind = (Button) convertView.findViewById(R.id.bt_remind);
                        convertView.setTag(viewHolderUnReadChild);
                        break;
                    case 1:
                        ViewHolderReadChild viewHolderReadChild = new ViewHolderReadChild();
                        convertView = lf.inflate(R.layout.read_item_readed, null);
                        viewHolderReadChild.tvCount = (TextView) convertView.findViewById(R.id.tv_read_count);
                        convertView.setTag(viewHolderReadChild);
                        break;
                    case 2:
                        ViewHolderChildInfo viewHolderChildInfo = new ViewHolderChildInfo();
                        convertView = lf.inflate(R.layout.read_item_child_info, null);
                        viewHolderChildInfo.ivHead = (ImageView) convertView.findViewById(R.id.iv_child_head);
                        viewHolderChildInfo.tvChildName = (TextView) convertView.findViewById(R.id.tmp_unread_child_name);
                        convertView.setTag(viewHolderChildInfo);
                        break;
                }
            } else {
                switch (type) {
                    case 0:
                        ViewHolderUnReadChild unReadTag = (ViewHolderUnReadChild) convertView.getTag();

                        break;
                    case 1:
                        ViewHolderReadChild readTag = (ViewHolderReadChild) convertView.getTag();

                        break;
                    case 2:
                        ViewHolderChildInfo childInfoTag = (ViewHolderChildInfo) convertView.getTag();

                        break;
                }
            }

            // Binding runs for both new and recycled views, so every field shown must be set here.
            ChildInfo childInfo = children.get(position);
            switch (type) {
                case 0:
                    ViewHolderUnReadChild viewHolderUnReadChild = (ViewHolderUnReadChild) convertView.getTag();

                    // A new listener is attached on every bind and replaces the old one, since
                    // recycled rows keep their previous listener.
                    viewHolderUnReadChild.btRemind.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog();
                        }
                    });
                    // With 2 unread out of 30 class members this shows "(2/30)". The count comes
                    // from the member list, not from children, which also holds the headers.
                    viewHolderUnReadChild.tvCount.setText("(" + noticeUnReadMembers.size() + "/" + classMembers + ")");

                    break;
                case 1:
                    ViewHolderReadChild viewHolderReadChild = (ViewHolderReadChild) convertView.getTag();
                    viewHolderReadChild.tvCount.setText("(" + noticeReadedMembers.size() + "/" + classMembers + ")");
                    break;
                case 2:
                    ViewHolderChildInfo viewHolderChildInfo = (ViewHolderChildInfo) convertView.getTag();
                    // xUtils loads the photo into the view, showing the placeholder from options
                    // while loading and on failure.
                    x.image().bind(viewHolderChildInfo.ivHead, childInfo.getPhoto(), options);
                    viewHolderChildInfo.tvChildName.setText(childInfo.getName());
                    break;
            }

            return convertView;
        }

        @Override
        public int getViewTypeCount() {

            // Must equal the number of distinct values getItemViewType returns (0, 1 and 2), or
            // recycling can hand back views of the wrong type.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Any entry whose type is neither header string, including a null type, is treated as
            // a member row (2).
            ChildInfo childInfo = children.get(position);
            String type = childInfo.getType();
            if ("unread".equals(type)) {
                return 0;
            } else if ("readed".equals(type)) {
                return 1;

            } else {
                return 2;
            }

        }


        /**
         * Cancelling only closes the dialog. Confirming builds the request from noticeId and sends
         * it. The progress indicator is shown when the send starts and hidden on failure or
         * success.
         */
        public void showDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("提示");
            builder.setMessage("再次发送消息提醒未读成员");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The reminder targets the whole notice, not a single child; only noticeId
                    // goes into the request.
                    String remindData = RequestData.getRemindData(noticeId);
                    RequestServerData.sendDataCallBack(remindData, new RequestServerData.WsCallBack() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showPd();
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            cancelPd();
                        }

                        @Override
                        public void onSuccess(String data) {
                            super.onSuccess(data);
                            cancelPd();
                            // Any exception while parsing, including a null at any step of
                            // getContent().getData().getResult(), ends in the failure toast.
                            try {
                                Gson gson = new Gson();
                                NoticeRemindResp fromJson = gson.fromJson(data, NoticeRemindResp.class);
                                String result = fromJson.getContent().getData().getResult();
                                // Only the string "0" counts as success; any other result,
                                // including null, shows the failure toast.
                                if ("0".equals(result)) {
                                    UiUtil.showToast("提醒成功");
                                } else {
                                    UiUtil.showToast("提醒失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                UiUtil.showToast("提醒失败");
                            }
                        }
                    });

                    // The dialog is cancelled as soon as sendDataCallBack returns. The response is
                    // handled by the callback, not by the dialog.
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        }
    }
}
