/*
 * Stores and reads notices together with their attachments, class links and read records, and
 * turns them into NoticeInfo objects for display and chat. Server data arrives as NotisEntity and
 * goes through saveNotisEntity, which writes attachments, hands the notice to saveNoticeInfo, then
 * rebuilds read records. saveNoticeInfo inserts a new notice, its class links and optionally a
 * chat message in the conversation manager, or only updates an existing one. Queries join
 * class_info and user_info to add class names and owner name and photo, and inbox maps each
 * DbModel row to a NoticeInfo. Methods with database calls print a DbException rather than throw
 * it.
 */
package com.meldeto.huilem.domain.dao;

import com.meldeto.huilem.chat.EMConversationManager;
import com.meldeto.huilem.domain.AttachesEntity;
import com.meldeto.huilem.domain.ChatMessage;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.NotisEntity;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.db.RChildNoticeRead;
import com.meldeto.huilem.domain.db.RNoticeClass;
import com.meldeto.huilem.utils.StaticValues;
import com.meldeto.huilem.utils.TextUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public class NoticeInfoDao extends BaseDao{
	
	public static List<NoticeInfo> getAllNoticeInfo(){
		List<NoticeInfo> notices=null;
		try {
			notices=mDb.findAll(NoticeInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return notices;
	}
	
	public static NoticeInfo findByNoticeId(String noticeId){
		NoticeInfo noticeInfo=null;
		try {
			noticeInfo=mDb.findById(NoticeInfo.class, noticeId);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return noticeInfo;
	}
	
	/**
	 * The first row of the descending ctime order is the class's newest notice; "-1" marks a class
	 * with no notices and "" a failed query.
	 */
	public static String getNearTime(String classId){
		String time="";
		try {
			String sql = "select ctime  from notice_info"+
					" where classId = ? order by "+
					"ctime desc";
			SqlInfo sqlInfo = new SqlInfo(sql);
			sqlInfo.addBindArg(new KeyValue("classId", classId));
			List<DbModel> list = mDb.findDbModelAll(sqlInfo);
			if(list.size()>0){
				time = list.get(0).getString("ctime");
			}else{
				time="-1";
			}
		} catch (DbException e) {
			e.printStackTrace();
			time="";
		}
		return time;
	}
	
	/**
	 * Mirrors getNearTime: ascending order gives the oldest notice's ctime, with the same "-1" and
	 * "" results.
	 */
	public static String getFarTime(String classId){
		String time="";
		try {
			String sql = "select ctime  from notice_info"+
					" where classId = ? order by "+
					"ctime asc";
			SqlInfo sqlInfo = new SqlInfo(sql);
			sqlInfo.addBindArg(new KeyValue("classId", classId));
			List<DbModel> list = mDb.findDbModelAll(sqlInfo);
			if(list.size()>0){
				time = list.get(0).getString("ctime");
			}else{
				time="-1";
			}
		} catch (DbException e) {
			e.printStackTrace();
			time="";
		}
		return time;
	}
	
	/**
	 * Removes the notice row and its class link rows, matching notiId and noticeId respectively.
	 */
	public static void deleteByNoticeId(String noticeId){
		try {
			mDb.delete(NoticeInfo.class,WhereBuilder.b("notiId", "=", noticeId));
			mDb.delete(RNoticeClass.class,WhereBuilder.b("noticeId", "=", noticeId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	//查所有消息
	public static List<NoticeInfo> getNoticeInfosByClassId(String classId){
		ArrayList<NoticeInfo> notices=null;
		
		try {
			notices=new ArrayList<NoticeInfo>();
			
			// The inner join with class_info drops notices whose classId matches no class,
			// including multi-class notices stored with an empty classId; the left join keeps
			// notices whose owner has no user row, with null owner name and photo.
			String part1="select t1.*,t2.class_name"+
					",t2.classId"+
					",t3.user_name as owner_name" +
					",t3.user_photo as owner_photo" +
					" from notice_info t1 "
					+"join class_info t2 on t1.classId=t2.classId"+
					" left join user_info t3 "
					+"on t1.ownerId=t3.userId";
			String part2=" order by t1.ctime desc";
			
			StringBuilder sql=new StringBuilder();
			sql.append(part1);
			
			// Notices of type '3' and those with status 1 are left out.
			sql.append(" where t1.notiType!='3' "
					+"and t1.status!=1 ");
			// The placeholder and its bind argument are added under the same test, so they stay
			// paired; an empty classId lists notices of all classes.
			if(!TextUtils.isEmpty(classId)){
				sql.append(" and t1.classId =? ");
			}

			sql.append(part2);
			
			String selectsql=sql.toString();
			SqlInfo sqlInfo=new SqlInfo(selectsql);
			if(!TextUtils.isEmpty(classId)){
				sqlInfo.addBindArg(new KeyValue("classId", classId));
			}
			List<DbModel> dblist=mDb.findDbModelAll(sqlInfo);
			for (DbModel dbmodel : dblist) {
				NoticeInfo noticeInfo=inbox(dbmodel);
				notices.add(noticeInfo);
			}
		} catch (DbException e) {
			e.printStackTrace();
			notices=null;
		}
		return notices;
	}
	
	//失败的通知
	public static List<NoticeInfo> getFailed(String classId) {
		ArrayList<NoticeInfo> notices=null;
		
		try {
			notices=new ArrayList<NoticeInfo>();
			
			// class_name and classId are group_concat results from r_notice_class, comma-joined
			// lists rather than single values. The left join on attaches returns one row per
			// attachment, so a notice with two attachments is listed twice. The inner join on
			// user_info drops notices whose owner has no user row. t2.* comes before t1.ctime, so
			// the row's ctime is the notice's, not the attachment's.
			String part1="select (select group_concat(t2.class_name)\n"
					+"       from r_notice_class t1       \n"
					+"       join class_info t2 on t1.classid=t2.classid   \n"
					+"       where noticeid=t1.notiid)class_name,"
					+"(select group_concat(t2.classId)\n"
					+"       from r_notice_class t1       \n"
					+"       join class_info t2 on t1.classid=t2.classid   \n"
					+"       where noticeid=t1.notiid)classId,"
					+"t2.*,"
					+"t1.notiId,t1.notiType,t1.contentType,t1.receiverType,"
					+"t1.ownerId,t1.content,t1.confirmed,"
					+"t1.ctime,t1.targetId,t1.childId,t1.status,t1.isListened,"
					+"t3.user_name as owner_name,t3.user_photo as owner_photo"
					+" from notice_info t1"
					+" left join attaches t2 "
					+"on t1.notiid=t2.noti_id "
					+"join user_info t3 "
					+"on t1.ownerId=t3.userId";
			String part2=" order by t1.ctime desc ";
			
			StringBuilder sql=new StringBuilder();
			sql.append(part1);
			
			// MessageFormat turns each doubled quote into one, so the text reads notiType='1', and
			// {0} becomes the ordinal of FAIL. AND binds tighter than OR, so the test is type 1,
			// or type 2 with receiverType 1.
			String condition=MessageFormat.format(" where (t1.notiType=''1'' or "+
					"t1.notiType=''2'' and t1.receiverType=''1'')"+
					" and t1.status={0} ", ChatMessage.Status.FAIL.ordinal());
			if(!TextUtils.isEmpty(classId)){
				// This filters on the notice's own classId column, not on the group_concat result.
				condition=condition+" and t1.classId=? ";
			}
			sql.append(condition);
			sql.append(part2);
			
			String selectsql=sql.toString();
			SqlInfo sqlInfo=new SqlInfo(selectsql);
			if(!TextUtils.isEmpty(classId)){
				sqlInfo.addBindArg(new KeyValue("classId", classId));
			}
			List<DbModel> dblist=mDb.findDbModelAll(sqlInfo);
			for (DbModel dbmodel : dblist) {
				 NoticeInfo noticeInfo=inbox(dbmodel);
				notices.add(noticeInfo);
			}
		} catch (DbException e) {
			e.printStackTrace();
			notices=null;
		}
		return notices;
	}
	

	/**
	 * 判读失败记录的通知是否存在
	 * 
	 * return 判读结果
	 */
	public static boolean containFailed(String classId){
		// Uses the same type and status test as getFailed; true only when at least one failed
		// notice matches, false when none does or the query fails.
		boolean contain=true;
		try{
			String sql="select count(1) as count from notice_info where (notitype=''1'' or notitype=''2'' and receiverType=''1'') and status={0}  ";
			sql=MessageFormat.format(sql, ChatMessage.Status.FAIL.ordinal());
			if(!TextUtils.isEmpty(classId))
				sql=sql+" and classId=? ";
			SqlInfo sqlInfo=new SqlInfo(sql);
			if(!TextUtils.isEmpty(classId))
				sqlInfo.addBindArg(new KeyValue("classId", classId));
			DbModel dbModel=mDb.findDbModelFirst(sqlInfo);
			if(dbModel.getInt("count")<=0){
				contain=false;
			}
			
		}catch(DbException e){
			e.printStackTrace();
			contain=false;
		}
		
		return contain;
	}
	
	public static NoticeInfo getNoticeWithOwnerById(String notiId){
		NoticeInfo noticeInfo=null;
		try{
			// Because of the inner joins, a notice with an empty classId or an unknown owner gives
			// no row. With several attachments only the first row's attachment is used. t4.* comes
			// first, so the row's ctime is the notice's.
			String sql="select t4.*,t1.*,"
					+ "t2.class_name,"
					+"t2.classId,"
					+"t3.user_name as owner_name," +
					"t3.user_photo as owner_photo"
					+" from notice_info t1 "
					+"join class_info t2 on t1.classId=t2.classId"
					+ " join user_info t3 "
					+"on t1.ownerId=t3.userId "
					+ "left join attaches t4 on t1.notiid= t4.noti_id where t1.notiId=?";
			SqlInfo sqlInfo=new SqlInfo(sql);
			sqlInfo.addBindArg(new KeyValue("notiId", notiId));
			DbModel dbModel=mDb.findDbModelFirst(sqlInfo);
			// Stays null when the notice is missing, a join drops it, or the query fails.
			if(dbModel!=null)
				noticeInfo=inbox(dbModel);
		}catch(DbException e){
			e.printStackTrace();
		}
		return noticeInfo;
	}
	
	/*DbModel还原成NoticeInfo对象*/
	public static NoticeInfo inbox(DbModel dbmodel){
		// Reads columns by name, so every query passed here uses the aliases class_name,
		// owner_name and owner_photo.
		String notiId=dbmodel.getString("notiId");
		String notiType = dbmodel.getString("notiType");
		String contentType =dbmodel.getString("contentType");
		String receiverType= dbmodel.getString("receiverType");
		String content = dbmodel.getString("content");
		String confirmed = dbmodel.getString("confirmed");
		String ctime= dbmodel.getString("ctime");
		String classId= dbmodel.getString("classId");
		String className= dbmodel.getString("class_name");
		String ownerId= dbmodel.getString("ownerId");
		String ownerName= dbmodel.getString("owner_name");
		String ownerImg = dbmodel.getString("owner_photo");
		// The left join on attaches gives empty url and localPath when a notice has none, and then
		// no Attaches object is built.
		Attaches attach = null;
		if (!TextUtils.isEmpty(dbmodel.getString("url")) || !TextUtils.isEmpty(dbmodel.getString("localPath")))
			attach = AttachesDao.inbox(dbmodel);
		String readedCount= "";
		// Read counts are fetched, one extra query per row, only for notices the current user
		// owns; others keep an empty string.
		if(ClassUData.getUserId().equals(ownerId)){
			readedCount = "" + RChildNoticeReadDao.getNoticeReadedMemberCount(notiId);
		}
		NoticeInfo noticeinfo=new NoticeInfo(notiId,notiType,contentType,receiverType,classId,ownerId,
				content,confirmed,ctime,className,"",ownerName,readedCount,ownerImg);
		noticeinfo.setAttaches(attach);
		return noticeinfo;
	}
	
	/**
	 * Saves each entity in turn; failures inside one save are logged there and do not stop the
	 * rest, and the returned NoticeInfo values are discarded.
	 */
	public static void saveNotisEntity(List<NotisEntity> notisEntities){
		for(NotisEntity notisEntity:notisEntities){
			saveNotisEntity(notisEntity);
		}
	}
	
	public static NoticeInfo saveNotisEntity(NotisEntity notisEntity){
		NoticeInfo ni=null;
		// Attachments are saved before the notice. setAttaches runs per attachment, so ni ends up
		// holding only the last one. Attachments and read records of an earlier save of the same
		// notice are replaced, not added to.
		try{
			String notiId=notisEntity.getNoti_id();
			String notiType=notisEntity.getNoti_type();
			String contentType=notisEntity.getContent_type();
			String receiverType=notisEntity.getReceiver_type();
			String classId=notisEntity.getClass_id();
			String ownerId=notisEntity.getOwner();
			String content=notisEntity.getContent();
			String confirmed=notisEntity.getConfirmed();
			String childId=notisEntity.getChild_id();
			long time=notisEntity.getCtime();
			
			// The long ctime is stored as its decimal string; for example, 1500 becomes "1500".
			ni=new NoticeInfo(notiId, notiType, contentType, receiverType, classId, ownerId, content, confirmed, ""+time);
			
			List<AttachesEntity> aes=notisEntity.getAttaches();
			// Clearing the notice's attachment rows first keeps a repeated sync from duplicating
			// them.
			mDb.delete(Attaches.class,WhereBuilder.b("noti_id", "=", notiId));
			for(AttachesEntity attachesEntity:aes){
				String attachType=attachesEntity.getAttach_type();
				String remoteUrl=attachesEntity.getAttach_url();
				String batchId=attachesEntity.getBatch_id();
				String attachCtime=attachesEntity.getCtime();
				Attaches attch=new Attaches(notiId, attachType, remoteUrl, attachCtime, batchId);
				mDb.save(attch);
				ni.setAttaches(attch);
			}
			ni.setChildId(childId);
			// The one-argument saveNoticeInfo passes saveAttaches false, so the attachments
			// written above are not saved again; if the notice already exists, it is only updated.
			saveNoticeInfo(ni);
			List<NotisEntity.MemberReadedEntity> memberReaded = notisEntity.getMember_readed();
			// Read records are rebuilt from the server list as one RChildNoticeRead row per child
			// that has read the notice.
			mDb.delete(RChildNoticeRead.class,WhereBuilder.b("noticeId", "=", notiId));
			for(NotisEntity.MemberReadedEntity rmember:memberReaded){
				String mChildId = rmember.getChild_id();
				RChildNoticeRead rChildNoticeRead = new RChildNoticeRead();
				rChildNoticeRead.setChildId(mChildId);
				rChildNoticeRead.setNoticeId(notiId);
				mDb.save(rChildNoticeRead);
			}
			
		}catch (DbException e) {
			e.printStackTrace();
			ni=null;
		}
		
		return ni;
	}
	
	public static List<Attaches> getAttachesByNoticeId(String noticeId){
		List<Attaches> result=null;
		try{
			// Returns attachments of the notice ordered by ctime with the descending flag set;
			// null on error.
			result=mDb.selector(Attaches.class).where("noti_id", "=", noticeId).orderBy("ctime",true).findAll();
		}catch(DbException e){
			e.printStackTrace();
		}
		return result;
	}
	
	public static NoticeInfo getNoticeInfoById(String noticeId){
		NoticeInfo notice=null;
		try{
			notice=mDb.findById(NoticeInfo.class, noticeId);
		}catch(DbException e){
			e.printStackTrace();
		}
		return notice;
	}
	
	public static void saveNoticeInfo(NoticeInfo noticeInfo) {
		ChatMessage.Direct direct = ChatMessage.Direct.RECEIVE;
		// Direction comes from ownership: SEND when the current user owns the notice, RECEIVE
		// otherwise, and the notice is always offered to the conversation.
		if(noticeInfo.getOwnerId().equals(ClassUData.getUserId())) // 这里发送的消息
			direct = ChatMessage.Direct.SEND;
		saveNoticeInfo(noticeInfo,true,direct,false);
	}
	
	public static void saveNoticeInfoToClassMessage(NoticeInfo noticeInfo) {
		try {
			// Plain insert: no existence check, no class link rows, no attachments and no chat
			// message.
			mDb.save(noticeInfo);
		} catch(DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断notiid是否存在
	 * 如果不存在，返回false
	 */
	public static boolean isExists(String notiId){
		boolean bool=false;
		try {
			SqlInfo sqlInfo=new SqlInfo("select notiId"
					+" from notice_info where notiId=?");
			sqlInfo.addBindArg(new KeyValue("notiId", notiId));
			// Only the presence of a row matters; a query error also gives false.
			DbModel dbModel=mDb.findDbModelFirst(sqlInfo);
			if(dbModel!=null){
				bool=true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bool;
		
	}
	
	public static void saveNoticeInfo(NoticeInfo noticeInfo,boolean addToConversation,ChatMessage.Direct direct,boolean saveAttaches) {
		try {
			// Everything below runs only for a new notice; an existing one is just updated,
			// leaving its class links, attachments and conversation message as they are.
			if(!isExists(noticeInfo.getNotiId())){
				mDb.save(noticeInfo);
				// 多个班级的关系表
				if(TextUtils.isEmpty(noticeInfo.getClassId())){
					// An empty classId marks a notice sent to several classes, recorded as one
					// RNoticeClass row per id from getClassIds.
					for(String classId:noticeInfo.getClassIds()){
						RNoticeClass rnc=new RNoticeClass();
						rnc.setNoticeId(noticeInfo.getNotiId());
						rnc.setClassId(classId);
						mDb.save(rnc);
					}
				}
				
				if (noticeInfo.getAttaches() != null && saveAttaches)
					AttachesDao.save(noticeInfo.getAttaches());
				// 系统消息不保存到会话中
				if(addToConversation && !noticeInfo.getNotiType().equals(StaticValues.NotifyType.SYSTEM) && 
						(!noticeInfo.getNotiType().equals(StaticValues.NotifyType.QUICK_PIC) || !noticeInfo.getReceiverType().equals(StaticValues.NotifyReceiverType.CHILD)))
				{
					// For example, a QUICK_PIC notice for a CHILD receiver is skipped, while a
					// QUICK_PIC for any other receiver type, like any non-system type, becomes a
					// chat message with the given direction.
					ChatMessage chatMessage = ChatDao.convertFromNotice(noticeInfo,direct);
					EMConversationManager.getInstance().addMessage(chatMessage,false);
				}
			}else{
				mDb.update(noticeInfo);
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static void update(NoticeInfo obj){
		try {
			// Updates the row matching the object's id without the existence check of
			// saveNoticeInfo.
			mDb.update(obj);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
}
