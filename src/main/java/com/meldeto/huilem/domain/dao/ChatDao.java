/*
 * Reads and writes chat messages kept as notice_info rows in the local xUtils database, converting
 * between the NoticeInfo entity, the server's NotisEntity objects and the ChatMessage view model.
 * Query methods join notice_info with attaches, child_info, r_child_user and user_info, and pass
 * each row to inbox, which builds the message, its attachment, child and relation from that one
 * row. Outgoing messages start in create with a fresh id and CREATE status, and
 * convertToNoticeinfo maps them to NoticeInfo; updateStatus and setMessageListened later write
 * fields back by id through NoticeInfoDao. Server notices are stored by saveNotisEntity, and
 * convertFromNotice rebuilds a message from a stored notice. Status is stored as the ordinal of
 * ChatMessage.Status and read back by ordinal, so reordering that enum changes the meaning of
 * stored rows.
 */
package com.meldeto.huilem.domain.dao;

import com.meldeto.huilem.domain.AttachesEntity;
import com.meldeto.huilem.domain.ChatMessage;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.db.RChildUser;
import com.meldeto.huilem.domain.db.UserInfo;
import com.meldeto.huilem.domain.v2.ChatSendResp;
import com.meldeto.huilem.utils.StaticValues;
import com.meldeto.huilem.utils.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

/**
 * All members are static and share the inherited mDb handle.
 */
public class ChatDao extends BaseDao {
    /**
     * 获取聊天记录
     */
    public static List<ChatMessage> getAllByClassIdChildId(String classId, String clickChildId) {
        // Returns the class's chat in ctime order, or null rather than an empty list when the
        // query throws, so callers must check for null.
        List<ChatMessage> list = null;
        try {
            // The query is a union of two branches: the first takes receiverType '3' notices with
            // their child and the sender's relation to that child, the second takes other notices
            // with the sender's user_info photo and the targeted child; whereDiscussedParent is
            // used only by the first branch.
            String whereDiscussed = " t1.classId=? ";
            String whereDiscussedParent = whereDiscussed;

            // Notices matching this filter are dropped from the second branch by the left join on
            // t5 and the 't5.notiId is null' test; receivertype '3' is listed so the first
            // branch's rows are not repeated by union all, and status 1 rows are hidden from the
            // second branch only.
            String whereExclude = " (notitype='2' and receivertype='2') or receivertype='3' or notitype='-1' or status=1 ";
            if (!TextUtils.isEmpty(clickChildId)) {
                // Example: with clicked child C, a notiType '3' notice targeted at D is excluded
                // from the second branch, one targeted at C is kept.
                whereExclude = whereExclude + " or (notitype='3' and targetId!=?) ";
                whereDiscussedParent = whereDiscussedParent + " and t1.childId=? ";

            }
            list = new ArrayList<ChatMessage>();
            // The second branch inner-joins user_info, so a notice whose owner has no user_info
            // row never comes from that branch.
            String sql = "select * from("
                    + "select t1.*,t3.*,t4.child_name,t4.child_photo photo,t5.relation from notice_info t1\n" + "                left join attaches t3 on t1.notiId=t3.noti_id  \n" + "                left join child_info t4 on t1.childid=t4.childId  \n" + "                left join r_child_user t5 on t1.ownerId=t5.userId and t1.childId=t5.childId                 \n" + "                where t1.receiverType='3' and " + whereDiscussedParent + "union all\n" + "select t1.*,t3.*,t4.child_name,t2.user_photo photo,'' relation from notice_info t1\n" + "                         left join attaches t3 on t1.notiId=t3.noti_id\n" + " " + "                join user_info t2 on t1.[ownerId]=t2.userid                 \n" + "                 left join child_info t4 on t1.targetId=t4.childId                 \n" + "left join (select notiid from notice_info where " + whereExclude + " )t5 on t1.notiId=t5.notiId " + " where t5.notiId is null and "
                    + whereDiscussed + ")t order by t.ctime ";
            SqlInfo sqlInfo = new SqlInfo(sql);
            // bind arguments in the order of their placeholders
            sqlInfo.addBindArg(new KeyValue("classId", String.valueOf(classId)));
            // With a clicked child the four placeholders are classId, childId in the first branch,
            // targetId in the exclusion subquery, then classId in the second branch; without one
            // only the two classId values are bound.
            if (!TextUtils.isEmpty(clickChildId)) {
                sqlInfo.addBindArg(new KeyValue("childId", clickChildId));
                sqlInfo.addBindArg(new KeyValue("targetId", clickChildId));
            }
            sqlInfo.addBindArg(new KeyValue("classId", String.valueOf(classId)));
            List<DbModel> dbModels = mDb.findDbModelAll(sqlInfo);
            for (DbModel dbModel : dbModels) {
                ChatMessage chatMessage = inbox(dbModel);
                list.add(chatMessage);
            }
        } catch (DbException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
    /**
     * 获取聊天记录
     */
    public static ChatMessage findByNotiId(String notiId) {
        ChatMessage chatMessage = null;
        try {
            // Same two-branch shape as the list query, but the branches are kept apart by
            // receiverType '3' versus '!=3' instead of an exclusion subquery, and attachment
            // columns are named instead of t3.*.
            String sql = "select t1.*,t3.type,t3.url,t3.localPath,t3.pic_width,t3.pic_height,t3.record_time,t4.child_name,t4.child_photo photo,t5.relation from notice_info t1\n" + "                left join attaches t3 on t1.notiId=t3.noti_id  \n" + "                left join child_info t4 on t1.childid=t4.childId  \n" + "                left join r_child_user t5 on t1.ownerId=t5.userId and t1.childId=t5.childId                 \n" + "                where t1.receiverType='3' and t1.notiId=? union all\n" + "select t1.*,t3.type,t3.url,t3.localPath,t3.pic_width,t3.pic_height,t3.record_time,t4.child_name,t2.user_photo photo,'' relation from notice_info t1\n" + "                         left join attaches t3 on t1.notiId=t3.noti_id\n" + " " + "                join user_info t2 on t1.[ownerId]=t2.userid                 \n" + "                 left join child_info t4 on t1.targetId=t4.childId                 \n" + "                 where t1.receiverType!='3' and t1.notiId=? ";
            SqlInfo sqlInfo = new SqlInfo(sql);
            // notiId is bound twice, once per branch.
            sqlInfo.addBindArg(new KeyValue("notiId", String.valueOf(notiId)));
            sqlInfo.addBindArg(new KeyValue("notiId", String.valueOf(notiId)));
            // Only the first row is used, so a notice joined to several attachment rows yields one
            // message with one attachment; null means no match or a DbException.
            DbModel dbModel = mDb.findDbModelFirst(sqlInfo);
            if (dbModel != null) {
                chatMessage = inbox(dbModel);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return chatMessage;
    }

    /**
     * Builds one ChatMessage from a joined row; the same row also feeds AttachesDao.inbox,
     * ChildInfoDao.inbox and RChildUserDao.inbox, so a query must expose the column names those
     * methods read.
     */
    public static ChatMessage inbox(DbModel dbModel) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setCtime(beforeSet(dbModel
                .getString("ctime")));
        chatMessage.setChildId(beforeSet(dbModel
                .getString("childId")));
        chatMessage.setClassId(beforeSet(dbModel
                .getString("classId")));
        chatMessage.setConfirmed(beforeSet(dbModel
                .getString("confirmed")));
        chatMessage.setContent(beforeSet(dbModel
                .getString("content")));
        chatMessage.setNotiId(beforeSet(dbModel
                .getString("notiId")));
        chatMessage.setContentType(beforeSet(dbModel
                .getString("contentType")));
        chatMessage.setNotiType(beforeSet(dbModel
                .getString("notiType")));
        chatMessage.setReceiverType(beforeSet(dbModel
                .getString("receiverType")));
        chatMessage.setSenderId(beforeSet(dbModel
                .getString("ownerId")));
        // A non-null beforeSet result is the presence test here; the stored targetId becomes a
        // one-element target list, otherwise target ids stay unset.
        if (beforeSet(dbModel.getString("targetId")) != null) {
            List<String> targetIds = new ArrayList<>();
            targetIds.add(dbModel.getString("targetId"));
            chatMessage.setTargetIds(targetIds);
        }
        // An attachment is built only when the row has a url or localPath, so a notice whose left
        // join found no attachment gets none.
        if (beforeSet(dbModel.getString("url")) != null || beforeSet(dbModel.getString("localPath")) != null) {
            chatMessage.setAttaches(AttachesDao.inbox(dbModel));
        }
        // Child info and relation are set for every row, whether or not the left joins matched.
        chatMessage.setChildInfo(ChildInfoDao.inbox(dbModel));
        chatMessage.setrChildUser(RChildUserDao.inbox(dbModel));
        chatMessage.setPhoto(beforeSet(dbModel
                .getString("photo")));
        // Messages whose ownerId equals ClassUData.getUserId() are SEND, all others RECEIVE.
        chatMessage.direct = chatMessage.getSenderId().equals(ClassUData.
                getUserId()) ? ChatMessage.Direct.SEND : ChatMessage.Direct.RECEIVE;
        // The status value is compared with each Status ordinal in turn; a missing or null column
        // gives CREATE, while a value matching no ordinal leaves status as ChatMessage initialises
        // it.
        if (dbModel.getDataMap().containsKey("status")
                && beforeSet(dbModel.getString("status")) != null) {
            int _status =  dbModel.getInt("status");
            if (_status == ChatMessage.Status.CREATE.ordinal()){
                chatMessage.status = ChatMessage.Status.CREATE;
            } else if (_status == ChatMessage.Status.INPROGRESS.ordinal()){
                chatMessage.status = ChatMessage.Status.INPROGRESS;
            } else if (_status == ChatMessage.Status.FAIL.ordinal()){
                chatMessage.status = ChatMessage.Status.FAIL;
            } else if (_status == ChatMessage.Status.SUCCESS.ordinal()){
                chatMessage.status = ChatMessage.Status.SUCCESS;
            }
        } else {
            chatMessage.status = ChatMessage.Status.CREATE;
        }

        // isListened is set only when the column exists and is non-null; otherwise ChatMessage's
        // default stays.
        if (dbModel.getDataMap().containsKey("isListened")
                && beforeSet(dbModel.getString("isListened"))
                != null) {
            chatMessage.setIsListened(dbModel.getBoolean("isListened"));
        }
        return chatMessage;
    }


    /**
     * 保存聊天记录
     */
    public static void saveNotisEntity(List<ChatSendResp.ContentEntity.DataEntity.NotisEntity> notisEntities) {

        // The single-notice overload handles DbException itself, so only other exceptions reach
        // this catch, and one of them ends the loop with the remaining notices unsaved.
        try {
            for (ChatSendResp.ContentEntity.DataEntity.NotisEntity notisEntity : notisEntities) {
                saveNotisEntity(notisEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the saved NoticeInfo, or null on a DbException; getChild_id() and getAttaches() are
     * used without null checks, and only the first child id and first target id are kept.
     */
    public static NoticeInfo saveNotisEntity(ChatSendResp.ContentEntity.DataEntity.NotisEntity notisEntity) {
        NoticeInfo noticeInfo = null;
        try {

            String notiId = notisEntity.getNoti_id();
            String notiType = notisEntity.getNoti_type();
            String contentType = notisEntity.getContent_type();
            String receiverType = notisEntity.getReceiver_type();

            String classId = notisEntity.getClass_id();//班级id
            String ownerId = notisEntity.getOwner();
            String content = notisEntity.getContent();
            String confirmed = notisEntity.getConfirmed();
            String childId = "";
            // An empty child list stores an empty string, not null, as childId.
            if (!notisEntity.getChild_id().isEmpty()) {
                childId = notisEntity.getChild_id().get(0);
            }
            long ctime = notisEntity.getCtime();

            List<AttachesEntity> attaches = notisEntity.getAttaches();

            // ctime is stored as the decimal string of the server's long, e.g. 123 becomes "123".
            noticeInfo = new NoticeInfo(notiId, notiType, contentType,
                    receiverType, classId, ownerId, content, confirmed, ctime + "");
            // Each attachment is saved under this notice's notiId, replacing those of an earlier
            // save of the same notice. setAttaches is called once per attachment, so the notice
            // object ends up holding the last one.
            mDb.delete(Attaches.class, WhereBuilder.b("noti_id", "=", notiId));
            for (AttachesEntity attach : attaches) {
                String type = attach.getAttach_type();
                String url = attach.getAttach_url();
                String batch = attach.getBatch_id();
                String attachCtime = attach.getCtime();
                Attaches attachesDB = new Attaches(notiId, type, url, attachCtime, batch);
                attachesDB.setPic_width(attach.getPic_width());
                attachesDB.setPic_height(attach.getPic_height());
                attachesDB.setRecord_time(attach.getRecord_time());
                mDb.save(attachesDB);
                noticeInfo.setAttaches(attachesDB);
            }

            noticeInfo.setChildId(childId);
            if (notisEntity.getTarget_id() != null && !notisEntity.getTarget_id().isEmpty()) {
                noticeInfo.setTargetId(notisEntity.getTarget_id().get(0));
            }

            // Status is stored as an ordinal: INPROGRESS when the notice has attachments, SUCCESS
            // when it has none.
            if (attaches.size() > 0)
                noticeInfo.setStatus(ChatMessage.Status.INPROGRESS.ordinal());
            else
                noticeInfo.setStatus(ChatMessage.Status.SUCCESS.ordinal());
            // The notice is saved after its attachments, so if an attachment save throws, the
            // attachment rows already written remain while the notice is not saved.
            NoticeInfoDao.saveNoticeInfo(noticeInfo);
        } catch (DbException e) {
            e.printStackTrace();
            noticeInfo = null;
        }
        return  noticeInfo;
    }

    /**
     * Builds an outgoing message in memory only; nothing is written here, and convertToNoticeinfo
     * can turn the result into a NoticeInfo for storage.
     */
    public static ChatMessage create(String classId, String childId, String receiverType, List<String> targetIds, String contentType, String content, Attaches attaches) {
        ChatMessage chatMessage = new ChatMessage();
        // A random UUID with dashes removed and letters upper-cased gives a 32-character id.
        chatMessage.setNotiId(UUID.randomUUID().toString().replace("-", "")
                .toUpperCase());
        chatMessage.setChildId(childId);

        // A CHILD receiver with targets shows the first target child and the current user's photo;
        // otherwise a childId shows that child, its photo and its relation to the current user;
        // with neither, only the current user's photo is set.
        if (null != targetIds && targetIds.size() > 0 && receiverType.equals(StaticValues.NotifyReceiverType.CHILD)) {
            ChildInfo targetChild = ChildInfoDao.findById(targetIds
                    .get(0));
            chatMessage.setChildInfo(targetChild);
            chatMessage.setPhoto(ClassUData
                    .getPhoto());
        } else if (!TextUtils.isEmpty(childId)) {
            ChildInfo childInfo = ChildInfoDao.findById(childId);
            chatMessage.setChildInfo(childInfo);
            if (childInfo != null){
                chatMessage.setPhoto(childInfo.getPhoto());
            }
            RChildUser rChildUser = RChildUserDao.findByChildAndUser(childId, ClassUData.getUserId());
            chatMessage.setrChildUser(rChildUser);
        } else {
            chatMessage.setPhoto(ClassUData.getPhoto());

        }
        chatMessage.setSenderId(ClassUData.getUserId());
        chatMessage.setContentType(contentType);
        chatMessage.setReceiverType(receiverType);
        chatMessage.setTargetIds(targetIds);
        chatMessage.setContent(content);
        chatMessage.setClassId(classId);

        chatMessage.setIsListened(false);

        // The attachment is linked only if its noti_id is empty, and then takes this message's id;
        // one that already has a noti_id is not attached at all.
        if (attaches != null && TextUtils.isEmpty(attaches.getNoti_id())){
            attaches.setNoti_id(chatMessage.getNotiId());
            chatMessage.setAttaches(attaches);
        }

        //聊天消息
        chatMessage.setNotiType(StaticValues.NotifyType.CHAT);
        // ctime is the current epoch milliseconds as a string, the same form saveNotisEntity
        // stores.
        chatMessage.setCtime(System.currentTimeMillis() + "");
        chatMessage.setConfirmed("0");
        chatMessage.direct = ChatMessage.Direct.SEND;
        chatMessage.status = ChatMessage.Status.CREATE;
        return chatMessage;
    }

    /**
     * Linear search of an in-memory list: returns the first message with this id, or null; the
     * database is not consulted.
     */
    public static ChatMessage findByNotiId(List<ChatMessage> messageList, String notiId) {
        for (ChatMessage chatMessage : messageList) {
            if (chatMessage.getNotiId().equals(notiId)){
                return chatMessage;
            }
        }
        return null;
    }

    /**
     * Writes the message's status ordinal onto the stored notice with the same id; false means no
     * notice with that id exists and nothing was written.
     */
    public static boolean updateStatus(ChatMessage message) {
        NoticeInfo notice = NoticeInfoDao.getNoticeInfoById(message.getNotiId());
        if (notice == null) {
            return false;
        }

        notice.setStatus(message.status.ordinal());

        NoticeInfoDao.update(notice);
        return true;
    }

    /**
     * Same load, modify and update steps as updateStatus, for the listened flag.
     */
    public static boolean setMessageListened(String msgId, boolean isListened) {
        NoticeInfo notice = NoticeInfoDao.getNoticeInfoById(msgId);
        if (notice == null) {
            return false;
        }

        notice.setListened(isListened);

        NoticeInfoDao.update(notice);

        return true;
    }

    /**
     * Rebuilds a message from a stored notice without a join query, fetching child, relation and
     * photo separately by receiver type and direction.
     */
    public static ChatMessage convertFromNotice(NoticeInfo notice, ChatMessage.Direct direct) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setClassId(notice.getClassId());
        chatMessage.setIsListened(notice.isListened());
        chatMessage.setContent(notice.getContent());
        chatMessage.setContentType(notice.getContentType());
        chatMessage.setAttaches(notice.getAttaches());
        chatMessage.setChildId(notice.getChildId());

        chatMessage.setConfirmed(notice.getConfirmed());
        chatMessage.setCtime(notice.getCtime());
        chatMessage.setNotiId(notice.getNotiId());
        chatMessage.setNotiType(notice.getNotiType());
        chatMessage.setReceiverType(notice.getReceiverType());
        chatMessage.setSenderId(notice.getOwnerId());

        chatMessage.setAttaches(notice.getAttaches());
        // The target list always has exactly one element, which is null when the notice has no
        // targetId.
        List<String> targetIds = new ArrayList<>();
        targetIds.add(notice.getTargetId());
        chatMessage.setTargetIds(targetIds);

        chatMessage.direct = direct;
        // The stored status must be a valid index into Status.values(); a value outside that range
        // throws ArrayIndexOutOfBoundsException.
        chatMessage.status = ChatMessage.Status.values()[notice.getStatus()];

        // TEACHER: child from childId and relation between that child and the sender; CHILD: child
        // is the single target; other types: child and relation come from
        // findForParentsWhenChatting only when isOwner(classId) is false.
        if (chatMessage.getReceiverType().equals(StaticValues.NotifyReceiverType.TEACHER)){
            String searchChildId = chatMessage.getChildId();
            chatMessage.setChildInfo(ChildInfoDao.findById(searchChildId));
            RChildUser rChildUser = RChildUserDao.findByChildAndUser(searchChildId, chatMessage.getSenderId());
            chatMessage.setrChildUser(rChildUser);
        } else if (chatMessage.getReceiverType().equals(StaticValues.NotifyReceiverType.CHILD)){
            String searchChildId = chatMessage.getTargetIds().get(0);
            chatMessage.setChildInfo(ChildInfoDao.findById(searchChildId));
        } else {
            boolean isTeacher = ClassInfoDao.isOwner(chatMessage.getClassId());
            if (!isTeacher){
                RChildUser rChildUser = RChildUserDao.findForParentsWhenChatting(chatMessage.getClassId());
                if (rChildUser != null){
                    chatMessage.setChildInfo(rChildUser.getChildInfo());
                    chatMessage.setrChildUser(rChildUser);
                }
            }
        }

        // Outgoing messages take the current user's photo when isOwner(classId) is true, otherwise
        // the child's photo if child info was found.
        if (direct == ChatMessage.Direct.SEND){
            boolean isTeacher = ClassInfoDao.isOwner(chatMessage.getClassId());
            if (isTeacher){
                chatMessage.setPhoto(ClassUData.getPhoto());
            } else {
                if (chatMessage.getChildInfo() != null){
                    chatMessage.setPhoto(chatMessage.getChildInfo().getPhoto());
                }
            }
        } else {
            // Incoming messages take the sender's user_info photo when the sender owns the class,
            // otherwise the child's photo if child info was found; in any other case photo stays
            // unset.
            boolean isTeacher = ClassInfoDao.isOwner(chatMessage.getClassId(), chatMessage.getSenderId());
            if (isTeacher){
                UserInfo teacher = UserInfoDao.findById(notice.getOwnerId());
                if (teacher != null)
                    chatMessage.setPhoto(teacher.getPhoto());
            } else {
                if (chatMessage.getChildId() != null && chatMessage.getChildInfo() != null){
                    chatMessage.setPhoto(chatMessage.getChildInfo().getPhoto());
                } else {
                    if (chatMessage.getChildInfo() != null){
                        chatMessage.setPhoto(chatMessage.getChildInfo().getPhoto());
                    }
                }

            }

        }


        return chatMessage;
    }

    /**
     * Maps a message to a NoticeInfo without saving it; only the first target id is kept, and the
     * message photo becomes the owner photo.
     */
    public static NoticeInfo convertToNoticeinfo(ChatMessage chatMessage) {
        NoticeInfo notice = new NoticeInfo();
        notice.setChildId(chatMessage.getChildId());
        notice.setStatus(chatMessage.status.ordinal());

        notice.setAttaches(chatMessage.getAttaches());

        notice.setOwnerId(chatMessage.getSenderId());
        notice.setConfirmed(chatMessage.getConfirmed());

        notice.setContent(chatMessage.getContent());
        notice.setContentType(chatMessage.getContentType());
        notice.setCtime(chatMessage.getCtime());
        notice.setNotiId(chatMessage.getNotiId());
        notice.setNotiType(chatMessage.getNotiType());
        notice.setReceiverType(chatMessage.getReceiverType());
        notice.setStatus(chatMessage.status.ordinal());
        notice.setListened(chatMessage.isListened());
        notice.setClassId(chatMessage.getClassId());
        notice.setOwnerPhoto(chatMessage.getPhoto());

        if (chatMessage.getTargetIds() != null && chatMessage.getTargetIds().size() > 0){
            notice.setTargetId(chatMessage.getTargetIds().get(0));
        }

        return notice;
    }



}
