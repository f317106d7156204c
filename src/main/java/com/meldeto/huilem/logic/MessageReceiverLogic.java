/*
 * Applies pushed messages about class membership and notices to the local tables and announces the
 * changes. joinClassSucc, newNotice and bindChildSucc parse the whole JSON text with Gson.
 * modifyClassNoti, removeClassNoti and removeMemberNoti read fields from an already extracted
 * JSONObject. After the database writes, the methods post EventBus events so the side menu and
 * fragments refresh. Some also save a locally built system notice or show a system notification.
 * joinClassSucc passes JSONException to its caller, while the three removal and rename handlers
 * catch and print their exceptions.
 */
package com.meldeto.huilem.logic;

import android.content.Context;

import com.google.gson.Gson;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.NotisEntity;
import com.meldeto.huilem.domain.dao.ChildInfoDao;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.dao.NoticeInfoDao;
import com.meldeto.huilem.domain.dao.RChildUserDao;
import com.meldeto.huilem.domain.dao.RClassChildDao;
import com.meldeto.huilem.domain.dao.UserInfoDao;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.db.RChildUser;
import com.meldeto.huilem.domain.db.RClassChild;
import com.meldeto.huilem.domain.db.UserInfo;
import com.meldeto.huilem.domain.v2.BindChildSucc;
import com.meldeto.huilem.domain.v2.JoinClassNotiFlagOne;
import com.meldeto.huilem.domain.v2.JoinClassNotiFlagTwo;
import com.meldeto.huilem.domain.v2.NoticeNew;
import com.meldeto.huilem.event.ClassNoticeAdd;
import com.meldeto.huilem.event.FragmentEvent;
import com.meldeto.huilem.event.MenuEvent;
import com.meldeto.huilem.event.NotifierEvent;
import com.meldeto.huilem.utils.NotificationReceiver;
import com.meldeto.huilem.utils.StaticValues;

import de.greenrobot.event.EventBus;

import java.text.MessageFormat;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiverLogic {
    // 加入班级
    public static void joinClassSucc(String data, Context context) throws JSONException {

        // The flag picks the payload shape. "1" carries a child, the child's parents and a
        // class_id. "2" carries a child_id plus full class and teacher info. Any other flag does
        // nothing. A missing data or flag field throws JSONException to the caller.
        JSONObject resultJString = new JSONObject(data);
        JSONObject dataJString = resultJString.getJSONObject("data");
        String flag = dataJString.getString("flag");

        Gson gson = new Gson();
        if (flag.equals("1")) {
            JoinClassNotiFlagOne joinClassNotiFlagOne = gson.fromJson(data, JoinClassNotiFlagOne.class);
            JoinClassNotiFlagOne.DataEntity dataEntity = joinClassNotiFlagOne.getData();

            ChildInfo childInfo = new ChildInfo();
            childInfo.setChildId(dataEntity.getChild_id()); // 孩子ID
            childInfo.setName(dataEntity.getChild_name()); // 孩子姓名
            childInfo.setPhoto(dataEntity.getChild_photo()); // 孩子头像
            // The child is saved before the class check, so it is stored even when the class is
            // not known locally.
            ChildInfoDao.save(childInfo);

            // The class link, join event and notification happen only when the class is already in
            // the local class table. For an unknown class_id only the child and parents are saved.
            ClassInfo classInfo = ClassInfoDao.findByClassId(dataEntity.getClass_id()); // 查询班级表

            if (classInfo != null) {
                RClassChild rClassChild = new RClassChild();
                rClassChild.setClassId(dataEntity.getClass_id());
                rClassChild.setChildId(dataEntity.getChild_id()); // 班级保存孩子关系
                RClassChildDao.save(rClassChild);

                // 发送加入班级事件
                EventBus.getDefault().post(new FragmentEvent.ClassJoinedPush(rClassChild.getClassId(), rClassChild.getChildId()));

                // 加入班级通知
                String content = MessageFormat.format("{0}：{1}加入了班级",
                        classInfo.getClassName(), dataEntity.getChild_name());
                NotificationReceiver.showNotifi(context, content);
            }

            // 保存家长信息及家长与孩子的关系
            for (JoinClassNotiFlagOne.DataEntity.ParentsEntity parentsEntity : dataEntity.getParents()) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(parentsEntity.getPid()); // 家长ID
                userInfo.setName(parentsEntity.getName());// 家长姓名
                userInfo.setMobile(parentsEntity.getMobile()); // 家长手机
                UserInfoDao.save(userInfo);

                RChildUser rChildUser = new RChildUser();
                rChildUser.setChildId(dataEntity.getChild_id()); // 孩子ID
                rChildUser.setUserId(parentsEntity.getPid()); // 家长ID
                rChildUser.setRelation(parentsEntity.getRelation()); // 关系
                rChildUser.setIsOwner(parentsEntity.getIs_owner()); // 是否监护人
                RChildUserDao.save(rChildUser);
            }

        } else if (flag.equals("2")) {
            JoinClassNotiFlagTwo joinClassNotiFlagTwo = gson.fromJson(data, JoinClassNotiFlagTwo.class);
            JoinClassNotiFlagTwo.DataEntity dataEntity = joinClassNotiFlagTwo.getData();

            // When the child is not stored locally nothing is written, because the class, teacher
            // and link all hang on that child.
            ChildInfo childInfo = ChildInfoDao.findById(dataEntity.getChild_id()); // 查询孩子表
            if (childInfo != null) { // 如果孩子信息已经存在，保存班级与孩子关系
                UserInfo userInfo = new UserInfo();
                JoinClassNotiFlagTwo.DataEntity.ClassInfoEntity classInfoEntity = dataEntity.getClass_info();
                JoinClassNotiFlagTwo.DataEntity.ClassInfoEntity.TeacherInfoEntity classInfoEntityTeacherEntity = classInfoEntity.getTeacher_info();

                userInfo.setUserId(classInfoEntityTeacherEntity.getUser_id()); // 老师ID
                userInfo.setName(classInfoEntityTeacherEntity.getName()); // 老师姓名
                userInfo.setMobile(classInfoEntityTeacherEntity.getMobile()); // 老师手机号
                userInfo.setPhoto(classInfoEntityTeacherEntity.getUser_photo()); // 老师头像
                UserInfoDao.save(userInfo); // 老师保存到用户表

                // 班级信息保存到班级表
                ClassInfo classInfo = new ClassInfo();
                classInfo.setClassId(classInfoEntity.getClass_id()); // 班级ID
                classInfo.setClassName(classInfoEntity.getClass_name()); // 班级名称
                // The class owner is the teacher's user id saved just above.
                classInfo.setOwner(userInfo.getUserId()); // 班级老师
                // The numeric creation time is stored as text by appending it to an empty string.
                classInfo.setCtime(classInfoEntity.getCtime() + ""); // 班级创建时间
                ClassInfoDao.save(classInfo);

                RClassChild rClassChild = new RClassChild();
                rClassChild.setClassId(classInfoEntity.getClass_id()); // 班级ID
                rClassChild.setChildId(dataEntity.getChild_id()); // 孩子ID

                RClassChildDao.save(rClassChild);

                String content = MessageFormat.format("您的孩子加入了班级：{0}",
                        classInfoEntity.getClass_name());

                // 更新侧边栏数据
                EventBus.getDefault().post(new MenuEvent.MenuRefresh()); // 刷新侧边栏
                EventBus.getDefault().post(new FragmentEvent.FragmentRefresh()); // 刷新fragment

                NotificationReceiver.showNotifi(context, content);

            }
        }
    }

    // 修改班级通知
    public static void modifyClassNoti(JSONObject cDataJson) {
        // Renames a stored class from class_id and class_name and posts rename events to menu and
        // fragment. Any exception thrown along the way is printed and ends the method before the
        // events.
        try {
            String classId = cDataJson.getString("class_id"); // 班级ID
            String className = cDataJson.getString("class_name"); // 班级名称

            ClassInfo classInfo = ClassInfoDao.findByClassId(classId);
            classInfo.setClassName(className);
            ClassInfoDao.updateByClassId(classInfo);

            EventBus.getDefault().post(new MenuEvent.ClassModifyPush(classId, className));
            EventBus.getDefault().post(new FragmentEvent.ClassModifyPush(classId, className));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 移除班级通知
    public static void removeClassNoti(JSONObject resultContentDataJson) {
        // Reads the class and its owner before anything is deleted, because the notice text needs
        // both names.
        try {
            String classId = resultContentDataJson.getString("class_id");

            ClassInfo classInfo = ClassInfoDao.findByClassId(classId);

            UserInfo userInfo = UserInfoDao.findById(classInfo.getOwner());

            if (classInfo != null) {
                // 保存解散班级通知
                NoticeInfo noticeInfo = new NoticeInfo();
                // The notice is built locally and has no server id, so a random UUID serves as its
                // id.
                noticeInfo.setNotiId(UUID.randomUUID() + "");
                noticeInfo.setNotiType(StaticValues.NotifyType.SYSTEM); // 通知类型*****
                noticeInfo.setClassId(classId); // 班级ID
                noticeInfo.setOwnerId(ClassUData.getUserId()); // 发送者（当前家长）****
                // The owner name falls back to empty when the user is not stored. The text embeds
                // an HTML font tag that greys the verb.
                noticeInfo.setContent((userInfo != null ? userInfo.getName() : "") + "<font color='#555555'>解散了</font>" + classInfo.getClassName() + "!"); // 内容
                noticeInfo.setCtime(System.currentTimeMillis() + ""); // 当前时间****

                // 删除班级表
                ClassInfoDao.deleteByClassId(classId);
                RClassChildDao.delete(classId);

                EventBus.getDefault().post(new MenuEvent.ClassDeletePush(classId));
                EventBus.getDefault().post(new FragmentEvent.ClassDeletePush(classId));

                // The notice is saved after the delete events, and ClassNoticeAdd follows the
                // save, so listeners can read the new notice.
                NoticeInfoDao.saveNoticeInfo(noticeInfo);

                EventBus.getDefault().post(new ClassNoticeAdd());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles a child leaving a class. type, child_id and class_id are read, and the child, class
     * and owner name are looked up before any deletion. Type "1" means the teacher removed the
     * child; any other type is treated as the parent leaving. Both branches save a system notice
     * and end with ClassNoticeAdd. A JSONException from a missing field stops the method before
     * anything is written.
     */
    public static void removeMemberNoti(JSONObject resultContentDataJson) {
        try {
            String childId = null;
            String classId = null;
            String type = resultContentDataJson.getString("type");

            childId = resultContentDataJson.getString("child_id");
            classId = resultContentDataJson.getString("class_id");
            ChildInfo child = ChildInfoDao.findById(childId);
            ClassInfo classInfo = ClassInfoDao.findByClassId(classId);
            String ownName = ClassInfoDao.getClassOwnNameByCID(classId);

            if ("1".equals(type)) { // 1.老师把家长踢出 1你被老师踢出
                NoticeInfo noticeInfo = new NoticeInfo();
                noticeInfo.setNotiId(UUID.randomUUID() + "");
                noticeInfo.setNotiType(StaticValues.NotifyType.SYSTEM); // 通知类型*****
                noticeInfo.setClassId(classId); // 班级ID
                noticeInfo.setChildId(childId); // 孩子ID
                noticeInfo.setOwnerId(ClassUData.getUserId());// 发送者
                noticeInfo.setContent(ownName
                        + "<font color='#555555'>老师把您移出了</font>"
                        + (classInfo != null ? classInfo.getClassName() : "") + "!"); // 内容
                noticeInfo.setCtime(System.currentTimeMillis() + ""); // 发送时间

                // 删除班级中的孩子，再查询当前用户在该班级内的孩子
                RClassChildDao.delete(classId,childId);
                List<RChildUser> rChildUsers = RChildUserDao.findAllByUseridClassid(ClassUData.getUserId(),classId);
                if(rChildUsers.isEmpty()){//当户下没有该班级内的孩子，更新列表
                    EventBus.getDefault()
                            .post(new MenuEvent.RemoveMemberPush(classId));
                    EventBus.getDefault().post(
                            new FragmentEvent.RemoveMemberPush(classId));
                }
                // 构造孩子移出班级事件
                NotifierEvent notifierEvent = new NotifierEvent();
                notifierEvent.setEvent(NotifierEvent.Event.EventChildOutClass);
                notifierEvent.setEventData(new String[]{classId, childId});

                // 保存退出班级通知
                NoticeInfoDao.saveNoticeInfo(noticeInfo);

            } else { // 2.家长自己退出班级 2你已退出了
                NoticeInfo noticeInfo = new NoticeInfo();
                noticeInfo.setNotiId(UUID.randomUUID() + "");
                noticeInfo.setNotiType(StaticValues.NotifyType.SYSTEM); // 退出班级通知*****
                noticeInfo.setClassId(classId); // 班级ID
                noticeInfo.setChildId(childId); // 孩子ID
                // The child and class names each fall back to empty when they are not stored
                // locally.
                noticeInfo.setContent((child != null ? child.getName() : "") + "<font color='#555555'>已退出了</font>" + (classInfo != null ? classInfo.getClassName() : "") + "!"); // 内容
                noticeInfo.setOwnerId(ClassUData.getUserId()); // 发送者
                noticeInfo.setCtime(System.currentTimeMillis() + ""); // 时间;

                // 保存退出班级通知
                NoticeInfoDao.saveNoticeInfo(noticeInfo);

                // 删除班级中的孩子
                RClassChildDao.delete(classId, childId);

                // 发送事件
                EventBus.getDefault().post(new FragmentEvent.ClassExitPush(classId, childId));
                // 更新侧边栏数据
                EventBus.getDefault().post(new MenuEvent.MenuRefresh());
                EventBus.getDefault().post(new FragmentEvent.FragmentRefresh());
            }

            // Posted for both branches, after the notice has been saved.
            EventBus.getDefault().post(new ClassNoticeAdd());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 新的班级通知消息入库
    public static NoticeInfo newNotice(String data) {
        // Parses the payload's data into a NotisEntity and returns whatever NoticeLogic.saveNotice
        // produces for it.
        Gson gson = new Gson();
        NoticeNew noticeNew = gson.fromJson(data,
                NoticeNew.class);
        NotisEntity notisEntity = noticeNew.getData();
        NoticeInfo noticeInfo = NoticeLogic.saveNotice(notisEntity);
        return noticeInfo;
    }

    /**
     * The binding parent is always saved as a user. Only when the child is known locally is the
     * parent linked to it with owner flag "0" and a notification shown that names parent and
     * child.
     */
    public static void bindChildSucc(Context context,String data) {
        BindChildSucc bindChildSucc = new Gson().fromJson(data, BindChildSucc.class);
        String child_id = bindChildSucc.getData().getChild_id();//添加到RChildUser
        BindChildSucc.DataEntity.ParentEntity parentEntity = bindChildSucc.getData().getParent();
        //1.保存家长信息
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(parentEntity.getPid());
        userInfo.setMobile(parentEntity.getMobile());
        userInfo.setName(parentEntity.getName());
        UserInfoDao.save(userInfo);
        //2.保存关系
        ChildInfo childInfo = ChildInfoDao.findById(child_id);
        if(childInfo!=null){
            RChildUser rChildUser = new RChildUser();
            rChildUser.setRelation(parentEntity.getRelation());
            rChildUser.setIsOwner("0");
            rChildUser.setChildId(child_id);
            rChildUser.setUserId(parentEntity.getPid());
            RChildUserDao.save(rChildUser);

            String content = MessageFormat.format("{0}绑定了孩子{1}",parentEntity.getName(),childInfo.getName());
            // 绑定孩子成功通知
            NotificationReceiver.showNotifi(context, content);
        }
    }

}
