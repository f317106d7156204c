/*
 * Lets the user pick classes and send them a notice made from the launching intent's text and
 * optional attached file. onCreate fills viewModels with an "all classes" row at index 0 followed
 * by one row per class from ClassInfoDao.findAllCreatedClassesInfo. onItemClick toggles the rows'
 * checked flags and keeps checkedClasses in step, then rebuilds the menu so the send title shows
 * the count. Sending builds a NoticeInfo; with an attachment it first uploads the file through the
 * Qiniu UploadManager and only then calls NoticeLogic.sendNotice. CallBack handles the server
 * reply. The adapter reads the activity's own viewModels list, so the click handler and getView
 * share the same flags.
 */
package com.meldeto.huilem.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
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
import com.meldeto.huilem.event.EventNewNoticeActivityFinish;
import com.meldeto.huilem.event.NoticeSendSucc;
import com.meldeto.huilem.logic.NoticeLogic;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.utils.TextUtils;
import com.meldeto.huilem.view.UiUtil;

import de.greenrobot.event.EventBus;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class RelayToActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView relaytoListview;
    /**
     * Reassigned both in onItemClick and in getView, so it holds whichever row view was handled
     * last.
     */
    ImageView iconImageView;
    TextView leftTextView;
    TextView rightTextView;
    RelayToAdapter mAdapter;

    /**
     * Index 0 is the "all classes" row and index i ≥ 1 is a class; this list is what the adapter
     * draws from.
     */
    List<RelayToViewModel> viewModels = new ArrayList<>();
    /**
     * Maps class id to name for every checked class row. Row 0 is never put in it, so its size is
     * the number of recipients that the menu title and the send path use.
     */
    Map<String, String> checkedClasses = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relay_to);
        setTitle("发送至");
        relaytoListview = (ListView) findViewById(R.id.relayto_listview);
        relaytoListview.setOnItemClickListener(this);
        // Row 0 has an empty id. Code throughout treats position 0 as the select-all row instead
        // of a real class.
        viewModels.add(new RelayToViewModel("", "全部班级", false));
        List<ClassInfo> dbModels = ClassInfoDao.findAllCreatedClassesInfo();
        for (ClassInfo dbModel : dbModels) {
            viewModels.add(new RelayToViewModel(dbModel.getClassId(), dbModel.getClassName(), false));
        }

        mAdapter = new RelayToAdapter(viewModels);
        relaytoListview.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The icon of the row that was tapped; it is updated directly in the single-class branch.
        iconImageView = (ImageView) view.findViewById(R.id.iv_icon);
        RelayToViewModel viewModel = (RelayToViewModel) mAdapter.getItem(position);
        if (position == 0) {//全部班级
            if (!viewModel.checked) {//点击全部班级
                // Refilled from scratch so the map ends up holding exactly the class rows.
                checkedClasses.clear();
                for (int i = 0; i < viewModels.size(); i++) {
                    // Skips row 0 so its empty id never becomes a recipient, but row 0 is still
                    // marked checked below.
                    if (i > 0) {
                        checkedClasses.put(viewModels.get(i).id, viewModels.get(i).name);
                    }
                    // getChildAt returns only the row views currently laid out and gives null for
                    // the rest. Those rows get the right icon later from their checked flag when
                    // getView binds them.
                    View child = relaytoListview.getChildAt(i);
                    if (child != null) {
                        ImageView iv = (ImageView) child.findViewById(R.id.iv_icon);
                        iv.setImageResource(R.mipmap.list_check_pre);
                    }
                    viewModels.get(i).checked = true;
                }
            } else {//取消全部班级
                checkedClasses.clear();
                for (int i = 0; i < viewModels.size(); i++) {
                    View child = relaytoListview.getChildAt(i);
                    if (child != null) {
                        ImageView iv = (ImageView) child.findViewById(R.id.iv_icon);
                        iv.setImageResource(R.mipmap.list_check);
                    }
                    viewModels.get(i).checked = false;
                }
            }
        } else {
            // Toggling one class updates its icon, flag and map entry together, so the three stay
            // consistent.
            if (!viewModel.checked) {//点击选中一个班级
                iconImageView.setImageResource(R.mipmap.list_check_pre);
                viewModel.checked = true;
                checkedClasses.put(viewModel.id, viewModel.name);
            } else {//取消选中一个班级
                iconImageView.setImageResource(R.mipmap.list_check);
                viewModel.checked = false;
                checkedClasses.remove(viewModel.id);
            }
            //判断"全部班级"是否被选中
            boolean selectAll = false;
            // Row 0's flag is set from row 1 once the last row matches row 1, and cleared on any
            // row that differs. With a single class row 0's flag follows row 1.
            for (int i = 1; i < viewModels.size(); i++) {
                if (i == 1) {
                    selectAll = viewModels.get(1).checked;
                    if (viewModels.size() == 2) {
                        viewModels.get(0).checked = selectAll;
                    }
                } else {
                    // Example with three classes checked true, true, false: i=1 sets selectAll to
                    // true, i=2 matches but is not the last row, i=3 differs, so row 0 is cleared.
                    if (viewModels.get(i).checked == selectAll) {
                        if (i == viewModels.size() - 1) {
                            viewModels.get(0).checked = selectAll;
                        }
                    } else {
                        viewModels.get(0).checked = false;
                    }
                }
            }
        }
        // Makes the system call onCreateOptionsMenu again so the send title reflects the new
        // checkedClasses size.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_right, menu);
        if (checkedClasses.size() == 0) {
            menu.getItem(0).setTitle("发送");

        } else {
            // The denominator drops row 0. Example: 2 of 5 classes checked gives an adapter count
            // of 6 and the title "发送(2/5)".
            String title = MessageFormat.format("发送({0}/{1})", checkedClasses.size(), mAdapter.getCount() - 1);
            menu.getItem(0).setTitle(title);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_right_text:
                // With nothing checked a toast is shown and nothing is sent.
                if (checkedClasses.isEmpty()) {
                    UiUtil.showToast("请选择班级");
                } else {
                    // Returns before the progress dialog is shown, so no dialog is left open while
                    // offline.
                    if (!AndroidUtil.isNetworkAvailable()) {
                        UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
                        return super.onOptionsItemSelected(item);
                    }

                    // sPd is cancelled in the upload-failure branch and in CallBack once the
                    // request ends.
                    sPd.show();

                    final String attachFilePath = this.getIntent().getStringExtra("attach_file_path");
                    final String content = this.getIntent().getStringExtra("content");
                    final String attachType = this.getIntent().getStringExtra("attach_type");
                    // record_time defaults to 0 when the extra is absent.
                    final int recordTime = this.getIntent().getIntExtra("record_time", 0);
                    // Copies the keys into a list. The order follows the HashMap, so it is
                    // unspecified.
                    List<String> classIds = new ArrayList<>();
                    for (String classId : checkedClasses.keySet()) {
                        classIds.add(classId);
                    }

                    final String contentType;
                    // The code is "4" for image and "3" for record when a file path is present.
                    // Any other type, or no path at all, gives "2".
                    if (!TextUtils.isEmpty(attachFilePath)) {
                        if ("image".equals(attachType))
                            contentType = "4";
                        else if ("record".equals(attachType))
                            contentType = "3";
                        else
                            contentType = "2";
                    } else
                        contentType = "2";

                    // Each send creates a notice with a fresh random id. Its status starts at
                    // FAIL, so the copy saved on an upload or send failure is already marked
                    // failed.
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
                        // The attachment is tied to the notice by the notice id and keeps the
                        // local path alongside the uploaded URL.
                        final Attaches attaches = new Attaches();
                        attaches.setNoti_id(notice.getNotiId());
                        attaches.setType(attachType);
                        attaches.setRecord_time("" + recordTime);
                        attaches.setLocalPath(attachFilePath);
                        if (attachType.equals("image")) {
                            // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight
                            // without loading pixels, giving the image size cheaply.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(attachFilePath, options);
                            attaches.setPic_height("" + options.outHeight);
                            attaches.setPic_width("" + options.outWidth);
                        }
                        notice.setAttaches(attaches);

                        App.initQiniu();
                        UploadManager uploadManager = new UploadManager(RequestServerData.uploadConfig());
                        // The random object key is also used to build the public URL as domain +
                        // "/" + key once the upload succeeds.
                        String key = "" + UUID.randomUUID();
                        String token = ClassUData.getQiniuToken();
                        // The upload is asynchronous. The notice is sent only from this completion
                        // handler, after the URL is known.
                        uploadManager.put(attachFilePath, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                boolean ok = info.isOK();
                                // On success the attachment is saved with its URL before sending.
                                // On failure the notice is stored locally, with the last argument
                                // true where CallBack.onFail passes false.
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
                        }, null);
                    } else {
                        // Without an attachment the notice is sent straight away.
                        NoticeLogic.sendNotice(notice, new CallBack(notice));
                    }
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * One list row. checked is the only state getView uses to pick the icon.
     */
    class RelayToViewModel {
        public String id;
        public String name;
        public boolean checked;

        public RelayToViewModel(String id, String name, boolean checked) {
            this.id = id;
            this.name = name;
            this.checked = checked;
        }
    }

    /**
     * Its constructor argument is not stored. Every method reads the outer viewModels field, so
     * flag changes show up on the next getView.
     */
    class RelayToAdapter extends BaseAdapter {

        public RelayToAdapter(List<RelayToViewModel> viewModels) {

        }

        @Override
        public int getCount() {
            return viewModels.size();
        }

        @Override
        public Object getItem(int position) {
            return viewModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused; a new one is inflated only when there is none to
            // reuse.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(RelayToActivity.this);
                convertView = inflater.inflate(R.layout.relayto_listview_item, null);
            }
            // Writes the activity's fields, which therefore point at the last bound row's views.
            leftTextView = (TextView) convertView.findViewById(R.id.tv_left);
            rightTextView = (TextView) convertView.findViewById(R.id.tv_right);
            iconImageView = (ImageView) convertView.findViewById(R.id.iv_icon);

            RelayToViewModel viewModel = (RelayToViewModel) getItem(position);
            // Row 0 shows the class count, for example "共5个" when the adapter holds 6 rows.
            if (position == 0) {
                leftTextView.setText("全部班级");
                rightTextView.setVisibility(View.VISIBLE);
                int count = getCount() - 1;
                rightTextView.setText("共" + count + "个");
            } else {
                leftTextView.setText(viewModel.name);
                rightTextView.setVisibility(View.GONE);
            }
            leftTextView.setTextColor(getResources().getColor(R.color.text_primary));
            rightTextView.setTextColor(getResources().getColor(R.color.text_primary));
            // Sets the icon from the flag on every bind, so recycled views and rows changed while
            // off screen redraw correctly.
            iconImageView.setImageResource(viewModel.checked ? R.mipmap.list_check_pre : R.mipmap.list_check);
            return convertView;
        }
    }

    /**
     * Keeps the notice so the failure path can store it locally.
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
            // The dialog is cancelled only if it is still showing, since the upload branch may
            // already have closed it.
            if (sPd.isShowing()) {
                sPd.cancel();
            }
            try {
                Gson gson = new Gson();

                // Any parse error or missing nested field throws into the catch below, which shows
                // "发送失败".
                SendNoticeResp sendNoticeResp = gson.fromJson(data, SendNoticeResp.class);
                SendNoticeResp.ContentEntity.DataEntity dataEntity = sendNoticeResp.getContent().getData();
                String result = dataEntity.getResult();
                // Result "0" saves the server's per-class notices, announces success, closes this
                // screen and then posts the event that closes the editing screen. Any other result
                // is shown as raw text.
                if ("0".equals(result)) {
                    List<NotisEntity> cls_noti = dataEntity.getCls_noti();

                    NoticeLogic.saveNotice(cls_noti);

                    EventBus.getDefault().post(new NoticeSendSucc());

                    UiUtil.showToast("发送成功");
                    finish();
                    EventBus.getDefault().post(new EventNewNoticeActivityFinish());
                } else {
                    UiUtil.showToast(result);
                }
            } catch (Exception e) {
                UiUtil.showToast("发送失败");
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(Exception e) {
            // Logs the message, alerts the user, closes the dialog and saves the local notice,
            // still marked FAIL.
            Log.i("relay_debug", e.getMessage() + "");
            UiUtil.showToast(getResources().getString(R.string.info_newwork_invalid));
            sPd.cancel();
            NoticeInfoDao.saveNoticeInfo(noticeInfo, false, ChatMessage.Direct.SEND, false);
        }
    }
}
