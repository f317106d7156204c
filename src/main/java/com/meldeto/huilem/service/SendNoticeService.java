/*
 * Sends queued notices whose picture must be uploaded first. On each intent, if the network is
 * available, it loads every stored SendNoticeInfo and deletes those rows. It then uploads each
 * local picture under a random key, writes the resulting URL into the first attachment of the
 * stored request JSON and sends it through RequestServerData. Each failure branch saves the notice
 * back into the store. While notices were found, ConnectionChangeReceiver is registered so a
 * connected network can start this service again.
 */
package com.meldeto.huilem.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.meldeto.huilem.App;
import com.meldeto.huilem.R;
import com.meldeto.huilem.domain.AttachesEntity;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.SendNoticeInfoDao;
import com.meldeto.huilem.domain.db.SendNoticeInfo;
import com.meldeto.huilem.domain.v2.SendNoticeReq;
import com.meldeto.huilem.domain.v2.SendNoticeResp;
import com.meldeto.huilem.event.ExitEvent;
import com.meldeto.huilem.event.NoticeSendSucc;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.receiver.ConnectionChangeReceiver;
import com.meldeto.huilem.utils.AndroidUtil;
import com.meldeto.huilem.utils.TextUtils;
import com.meldeto.huilem.view.UiUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class SendNoticeService extends IntentService{
    /**
     * Filled with ConnectionChangeReceiver.ACTION in onCreate and used for the runtime
     * registration in onHandleIntent.
     */
    IntentFilter mFilter = new IntentFilter();
    ConnectionChangeReceiver connectionChangeReceiver = new ConnectionChangeReceiver();
    /**
     * Tracks whether connectionChangeReceiver is registered, because unregistering a receiver that
     * is not registered throws IllegalArgumentException.
     */
    boolean isRegReceiver;
    /**
     * Shared by the upload and send callbacks to parse the queued request and the server response
     * and to serialise the patched request.
     */
    Gson gson;

    /**
     * The no-argument constructor is the one the system uses to create the service. Both
     * constructors give the worker thread the same name.
     */
    public SendNoticeService() {
        super("发作业");
        gson = new Gson();
    }

    public SendNoticeService(String name) {
        super("发作业");
        gson = new Gson();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each service instance subscribes once here and unsubscribes in onDestroy.
        EventBus.getDefault().register(this);
        mFilter.addAction(ConnectionChangeReceiver.ACTION);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Any receiver registration still in place is dropped together with the EventBus
        // subscription.
        if (isRegReceiver) {
            unregisterReceiver(connectionChangeReceiver);
            isRegReceiver = false;
        }
    }

    /**
     * With greenrobot EventBus, register needs at least one onEvent method on the subscriber. This
     * one receives ExitEvent on the main thread and does nothing.
     */
    public void onEventMainThread(ExitEvent event){
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The class-level lock makes runs of this method from any instance take turns; the upload
        // and send callbacks below may run after it is released.
        synchronized (SendNoticeService.class){
            if (AndroidUtil.isNetworkAvailable()){
                // Every pending row is deleted before its upload begins, and each failure branch
                // below saves it back. Example: three queued notices give a list of size 3, all
                // three rows deleted, the receiver registered and three uploads started.
                final List<SendNoticeInfo> list = SendNoticeInfoDao.getInstance().findAllSendNotice();
                for (SendNoticeInfo sendNoticeInfo:list){
                    SendNoticeInfoDao.getInstance().delSendNoticeInfoById(
                            sendNoticeInfo.getId());
                }
                Log.i("service","notice size<<"+list.size());
                // While notices are pending, the receiver stays registered so that a
                // connectivity change restarts this service, until an empty queue or onDestroy
                // unregisters it.
                if (list.size()>0){
                    if (!isRegReceiver){
                        registerReceiver(connectionChangeReceiver, mFilter);
                        isRegReceiver = true;
                        Log.i("service","register Receiver");
                    }
                }else{
                    if (isRegReceiver){
                        // Exceptions from unregistering are logged instead of ending the run.
                        try{
                            unregisterReceiver(connectionChangeReceiver);
                            isRegReceiver = false;
                            Log.i("service","unregister Receiver");
                        }catch (Exception e){
                            Log.e("service",e.getMessage());
                        }
                    }
                }
                for (final SendNoticeInfo sendNoticeInfo : list){
                    final int id = sendNoticeInfo.getId();
                    String picLocal = sendNoticeInfo.getPicLocal();
                    // App.initQiniu runs before each UploadManager is built from
                    // RequestServerData.uploadConfig(), and a new manager is created for every
                    // notice.
                    App.initQiniu();
                    UploadManager uploadManager = new UploadManager(RequestServerData.uploadConfig());

                    // 设置图片名字
                    String key = "" + UUID.randomUUID();
                    String token = ClassUData.getQiniuToken();
                    uploadManager.put(picLocal, key, token,
                            new UpCompletionHandler() {

                                @Override
                                public void complete(String key, ResponseInfo info,
                                                     JSONObject response) {

                                    // A failed upload, or an empty returned key, saves the notice
                                    // back unchanged so a later run retries it.
                                    boolean ok = info.isOK();
                                    if (!ok) {
                                        SendNoticeInfoDao.getInstance().save(sendNoticeInfo);
                                        return;
                                    }
                                    if (TextUtils.isEmpty(key)){
                                        SendNoticeInfoDao.getInstance().save(sendNoticeInfo);
                                        return;
                                    }
                                    final String wsGson = sendNoticeInfo.getWsGson();
                                    SendNoticeReq newNoticeReq = gson.fromJson(wsGson, SendNoticeReq.class);
                                    // Only the first attachment's URL is replaced; the rest of the
                                    // request is sent as it was queued.
                                    newNoticeReq.getContent().getData().getAttaches().get(0).setAttach_url(
                                            ClassUData.getQiniuDomain()+"/"+key);

                                    String sendtext = gson.toJson(newNoticeReq);
                                    RequestServerData.sendDataCallBack(sendtext, new RequestServerData.WsCallBack(){
                                        @Override
                                        public void onStart() {
                                            super.onStart();
                                        }

                                        @Override
                                        public void onFail(Exception e) {
                                            super.onFail(e);
                                            // A send failure re-queues the notice and shows the
                                            // invalid-network toast.
                                            SendNoticeInfoDao.getInstance().save(sendNoticeInfo);
                                            UiUtil.showToast(getResources().getString(
                                                    R.string.info_newwork_invalid));
                                        }

                                        @Override
                                        public void onSuccess(String data) {
                                            super.onSuccess(data);
                                            // The response is parsed with the shared Gson and its
                                            // content data's result decides the outcome below.
                                            SendNoticeResp sendResp = gson.fromJson(data, SendNoticeResp.class);
                                            SendNoticeResp.ContentEntity.DataEntity dataEntity = sendResp.getContent().getData();
                                            String result = dataEntity.getResult();
                                            // "0" means accepted. The row is deleted by id again
                                            // and NoticeSendSucc is posted, while any other result
                                            // re-queues the notice and shows a toast.
                                            if ("0".equals(result)){
                                                Log.i("service","发送成功");
                                                SendNoticeInfoDao.getInstance().delSendNoticeInfoById(
                                                        id);
                                                EventBus.getDefault().post(new NoticeSendSucc());
                                            }else{
                                                SendNoticeInfoDao.getInstance().save(sendNoticeInfo);
                                                UiUtil.showToast(getResources().getString(
                                                        R.string.info_newwork_invalid));
                                            }

                                        }
                                    });
                                }

                            }, null);
                }
            }
        }
    }


}
