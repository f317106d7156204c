/*
 * Handles push broadcasts where an action code in the extras selects either a JSON message payload
 * or a client id. A payload's "type" field picks one branch. That branch updates local DAO
 * records, saves red points and posts EventBus events so screens refresh, or it hands the work to
 * MessageReceiverLogic. A client id is reported to the server through RequestServerData with a
 * callback that only logs the outcome. Each non-null payload is written to the log file before
 * parsing, and any exception while handling it is logged and the message dropped.
 */
package com.meldeto.huilem.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.meldeto.huilem.App;
import com.meldeto.huilem.activity.OfflineActivity;
import com.meldeto.huilem.domain.ChatMessage;
import com.meldeto.huilem.domain.ClassNotifier;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.dao.ChatDao;
import com.meldeto.huilem.domain.dao.ChildInfoDao;
import com.meldeto.huilem.domain.dao.RChildNoticeReadDao;
import com.meldeto.huilem.domain.dao.RChildUserDao;
import com.meldeto.huilem.domain.dao.RedPointDao;
import com.meldeto.huilem.domain.dao.UserInfoDao;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.db.RChildNoticeRead;
import com.meldeto.huilem.domain.db.RedPoint;
import com.meldeto.huilem.domain.db.UserInfo;
import com.meldeto.huilem.domain.v2.ChatSendResp;
import com.meldeto.huilem.domain.v2.ConfirmNoti;
import com.meldeto.huilem.domain.v2.ReportResp;
import com.meldeto.huilem.event.ClassNoticeAdd;
import com.meldeto.huilem.event.MenuEvent;
import com.meldeto.huilem.event.ModifyChildEvent;
import com.meldeto.huilem.event.ModifyUserEvent;
import com.meldeto.huilem.event.NotifierEvent;
import com.meldeto.huilem.event.NotifyList;
import com.meldeto.huilem.logic.MessageReceiverLogic;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.FLogUtil;
import com.meldeto.huilem.utils.NotificationReceiver;
import com.meldeto.huilem.utils.StaticValues;
import com.meldeto.huilem.utils.TextUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

/**
 * 个推透传消息接收器
 *
 */
public class GTPushReceiver extends BroadcastReceiver {


    public static StringBuilder payloadData = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // The extras' "action" int chooses the branch, and codes other than the two handled fall
        // through to default and are ignored.
        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // The bytes are decoded with the platform default charset and logged with a
                    // "gt<<" prefix before any parsing, so even malformed messages reach the log.
                    String data = new String(payload);
                    FLogUtil.saveXgLog("gt<<"+data);
                    try {
                        JSONObject root = new JSONObject(data);
                        // getString throws when "type" is absent, which lands in the catch below.
                        // "data" is read with optJSONObject and is null when missing, while some
                        // MessageReceiverLogic handlers receive the raw text instead.
                        String type = root.getString("type");
                        JSONObject msgData = root.optJSONObject("data");
                        if ("modify_class_noti".equals(type)) {//班级修改
                            MessageReceiverLogic.modifyClassNoti(msgData);
                        }else if("joined_class_noti".equals(type)){//已存在班级的成功加入
                            MessageReceiverLogic.joinClassSucc(data, context);
                        }else if("remove_member_noti".equals(type)){//删除成员
                            MessageReceiverLogic.removeMemberNoti(msgData);
                        }else if("remove_class_noti".equals(type)){//班级删除
                            MessageReceiverLogic.removeClassNoti(msgData);
                        }else if("modify_child_noti".equals(type)){//孩子修改信息

                            // All four child fields are read with getString, so a message missing
                            // any of them throws before anything is updated.
                            String child_photo=msgData.getString("child_photo");
                            String child_id=msgData.getString("child_id");
                            String child_name=msgData.getString("child_name");
                            String child_birthday=msgData.getString("child_birthday");

                            //同步本地孩子信息
                            ChildInfo childInfo = ChildInfoDao.findById(child_id);
                            if (childInfo != null){
                                //名字或头像有变化时才发送事件
                                boolean sendEvent = false;
                                // Name and photo are written back together only when a non-empty
                                // incoming name or photo differs from the stored one. Example: the
                                // pushed name and photo equal the stored ones and only the
                                // birthday changed, so sendEvent stays false, the birthday is
                                // saved and no event is posted.
                                if ((!TextUtils.isEmpty(child_name) && !childInfo.getName().equals(child_name))
                                        || (!TextUtils.isEmpty(child_photo) && !childInfo.getPhoto().equals(child_photo))){
                                    sendEvent = true;
                                    childInfo.setName(child_name);
                                    childInfo.setPhoto(child_photo);
                                }
                                // The birthday is saved whenever the child exists locally, whether
                                // or not name or photo changed.
                                childInfo.setBirthday(child_birthday);
                                ChildInfoDao.update(childInfo);

                                if (sendEvent){
                                    //发送孩子信息修改事件
                                    ModifyChildEvent event = new ModifyChildEvent(childInfo);
                                    EventBus.getDefault().post(event);
                                }
                            }

                        }else if("modify_user_noti".equals(type)){//修改用户信息

                            // All eight user fields are required, and a missing key throws before
                            // any local change.
                            String user_id=msgData.getString("user_id");
                            String name=msgData.getString("name");
                            String mobile=msgData.getString("mobile");
                            String user_photo=msgData.getString("user_photo");
                            String user_province=msgData.getString("user_province");
                            String user_city=msgData.getString("user_city");
                            String user_county=msgData.getString("user_county");
                            String school=msgData.getString("school_name");

                            UserInfo user = UserInfoDao.findById(user_id);
                            // A user not stored locally is ignored. Otherwise every field is
                            // overwritten and ModifyUserEvent is posted even if nothing differed.
                            if (user != null){
                                user.setName(name);
                                user.setMobile(mobile);
                                user.setPhoto(user_photo);
                                user.setProvince(user_province);
                                user.setCity(user_city);
                                user.setCounty(user_county);
                                user.setSchool(school);

                                UserInfoDao.update(user);

                                //发送用户信息修改事件
                                ModifyUserEvent event = new ModifyUserEvent(user);
                                EventBus.getDefault().post(event);
                            }
                        }else if("new_notification_noti".equals(type)){//新增通知

                            // Notices are processed only while ClassUData holds a non-empty user
                            // id; otherwise the message is ignored.
                            if (!TextUtils.isEmpty(ClassUData.getUserId())){
                                NoticeInfo noticeInfo = MessageReceiverLogic.newNotice(data);
                                ClassNoticeAdd messageAdd = new ClassNoticeAdd();
                                messageAdd.classId = noticeInfo.getClassId();
                                messageAdd.noticeId = noticeInfo.getNotiId();

                                // Only notices of type NOTIFY save a red point, post
                                // NotiRedPointPush and show a system notification. The inner try
                                // keeps a failure there from stopping ClassNoticeAdd, which is
                                // posted for every notice type.
                                if (noticeInfo.getNotiType().equals(StaticValues.NotifyType.NOTIFY)) {
                                    try {
                                        RedPointDao.saveNotiPoint(new RedPoint("notice", noticeInfo.getClassId()));
                                        EventBus.getDefault().post(new MenuEvent.NotiRedPointPush(noticeInfo.getClassId()));
                                        NotificationReceiver.showNotification(context, noticeInfo);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                EventBus.getDefault().post(messageAdd);
                            }
                        }else if("exit_this_user".equals(type)){//踢出
                            String token= root.optJSONObject("data").optString("token");
                            // The kick-out applies only when the pushed token is non-empty and
                            // equals ClassUData's token; any other token is ignored.
                            if (!TextUtils.isEmpty(token) && token.equals(ClassUData.getToken())){
                                // App.offlineWindowOpen is set before OfflineActivity starts, so
                                // repeated kick-out messages open it only once while the flag
                                // stays true. FLAG_ACTIVITY_NEW_TASK is required because a
                                // receiver's context is not an activity.
                                if (!App.offlineWindowOpen){
                                    App.offlineWindowOpen = true;
                                    Intent i = new Intent(context, OfflineActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(i);
                                }
                            }
                        }else if("bind_child_succ".equals(type)){//绑定孩子通知
                           MessageReceiverLogic.bindChildSucc(context, data);

                        }else if("unbind_child".equals(type)){//解绑孩子通知
                            // optString reads a missing child_id or pid as an empty string instead
                            // of throwing.
                            String child_id = msgData.optString("child_id");
                            String pid = msgData.optString("pid");
                            // When the unbinding parent is the current user, the child record
                            // itself is deleted and EventUnBindChild carries the child id. For any
                            // other parent only that parent-child link is removed.
                            if (pid.equals(ClassUData.getUserId())){
                                ChildInfoDao.deleteById(child_id);
                                NotifierEvent event = new NotifierEvent();
                                event.setEvent(NotifierEvent.Event.EventUnBindChild);
                                event.setEventData(child_id);
                                EventBus.getDefault().post(event);
                            } else {
                               RChildUserDao.delete(pid, child_id);
                            }

                        }else if("confirm_noti".equals(type)){//确认通知 发 消息
                            // The whole message is parsed with Gson into ConfirmNoti. One read row
                            // per listed child is saved for the notice id, then NotifyList with
                            // the class id prompts the notice list to refresh read status.
                            ConfirmNoti confirmNoti = new Gson().fromJson(data, ConfirmNoti.class);
                            ConfirmNoti.DataEntity dataEntity = confirmNoti.getData();

                            List<ConfirmNoti.DataEntity.ChildInfoEntity> child_info = dataEntity.getChild_info();
                            String noti_id = dataEntity.getNoti_id();

                            for (ConfirmNoti.DataEntity.ChildInfoEntity childInfoEntity : child_info){
                                String child_id = childInfoEntity.getChild_id();
                                RChildNoticeRead rChildNoticeRead = new RChildNoticeRead();
                                rChildNoticeRead.setChildId(child_id);
                                rChildNoticeRead.setNoticeId(noti_id);
                                RChildNoticeReadDao.save(rChildNoticeRead);
                            }

                            //通知 列表更新  通知阅读状态 并刷新 状态
                            NotifyList notifyList = new NotifyList();
                            notifyList.classId = dataEntity.getClass_id();
                            EventBus.getDefault().post(notifyList);

                        } else if ("chat".equals(type)) {//聊天消息
                            // Only the first entry of notis is used. It is saved, then read back
                            // by its noti id so the stored ChatMessage supplies receiver type and
                            // class id.
                            ChatSendResp.ContentEntity contentEntity = new Gson().fromJson(data, ChatSendResp.ContentEntity.class);
                            ChatSendResp.ContentEntity.DataEntity.NotisEntity notisEntity =
                                    contentEntity.getData().getNotis().get(0);

                            //保存聊天消息
                            ChatDao.saveNotisEntity(notisEntity);

                            ChatMessage chatMessage = ChatDao.findByNotiId(notisEntity.getNoti_id());

                            //推送红点
                            if (chatMessage.getReceiverType().equals(StaticValues.NotifyReceiverType.TEACHER)) {
                                RedPointDao.saveCHAT_PTOTPoint(new RedPoint("chat_parTOtea", chatMessage.getClassId()));
                            } else if (chatMessage.getReceiverType().equals(StaticValues.NotifyReceiverType.CHILD)) {
                                RedPointDao.saveCHAT_TTOPPoint(new RedPoint("chat_teaTOpar", chatMessage.getClassId()));
                            } else if (chatMessage.getNotiType().equals(StaticValues.NotifyType.CHAT)) {
                                RedPointDao.saveCHAT_TTOCPoint(new RedPoint("chat_teaTOclass", chatMessage.getClassId()));
                            }
                            EventBus.getDefault().post(new MenuEvent.ChatRedPointPush(chatMessage.getClassId()));
                            ClassNotifier.onNewMsg(context, chatMessage);

                        }
                    } catch (Exception e) {
                        // Parse errors and failures in any branch end here: the stack trace is
                        // printed and an "xg<<" line logged, and the message is not retried.
                        e.printStackTrace();
                        FLogUtil.saveXgLog("xg<<" + e.toString());
                    }

                }
                break;
            case 10002:
                //接收ClientID
                String clientid = bundle.getString("clientid");
                FLogUtil.saveXgLog("clientid<<"+clientid);
                // The client id is wrapped into a report request and sent. onStart and onFail do
                // nothing, so a failed report leaves only the earlier clientid log line.
                String reportData = RequestData.getReportData(clientid);
                RequestServerData.sendDataCallBack(reportData, new RequestServerData.WsCallBack(){
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFail(Exception e) {
                    }

                    @Override
                    public void onSuccess(String data) {
                        Log.i("data",data);
                        Gson gson = new Gson();
                        ReportResp resp = gson.fromJson(data,ReportResp.class);
                        // A result of "0" counts as a successful report, and any other value is
                        // logged as a failure.
                        String result = resp.getContent().getData().getResult();
                        if ("0".equals(result)){
                            Log.i("classu", "上报成功");
                            FLogUtil.saveXgLog("clientid上报成功");
                        }else{
                            Log.i("classu", "上报失败");
                            FLogUtil.saveXgLog("clientid上报失败");
                        }

                    }
                });
                break;
            default:
                break;
        }
    }

}
