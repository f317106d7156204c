/*
 * Turns server notices into local NoticeInfo and Attaches records saved through the DAOs, and
 * builds outgoing notice requests sent over RequestServerData's WebSocket. Each sendNotice variant
 * ends in the attachment-level one. That method packs at most one image or voice-record attachment
 * and passes the JSON to sendDataCallBack with the caller's callback.
 */
package com.meldeto.huilem.logic;

import android.graphics.BitmapFactory;

import com.meldeto.huilem.domain.AttachesEntity;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.NotisEntity;
import com.meldeto.huilem.domain.dao.AttachesDao;
import com.meldeto.huilem.domain.dao.ClassInfoDao;
import com.meldeto.huilem.domain.dao.NoticeInfoDao;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.NoticeUtil;
import com.meldeto.huilem.utils.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NoticeLogic {
	public static void saveNotice(List<NotisEntity> list) {
		for (NotisEntity noti : list) {
			// Clearing stored attachments by noti_id first stops a re-saved notice from gaining
			// duplicate attachment rows.
			AttachesDao.delByNoticeId(noti.getNoti_id());
			saveNotice(noti);
		}
	}

	/**
	 * 将消息封装成实体对象
	 * 
	 * @param noti
	 * @return
	 */
	public static NoticeInfo toNoticeInfo(NotisEntity noti) {
		// Copies the same fields as saveNotice, but nothing is persisted or attached, and the
		// server noti_id is kept even for quick-picture notices.
		String noti_type = noti.getNoti_type();
		String content_type = noti.getContent_type();
		String receiver_type = noti.getReceiver_type();
		String owner = noti.getOwner();
		String class_id = noti.getClass_id();
		String time = noti.getCtime() + "";
		String content = noti.getContent();
		String confirmed = noti.getConfirmed();
		String noti_id = noti.getNoti_id();
		NoticeInfo info = new NoticeInfo(noti_id, noti_type, content_type,
				receiver_type, class_id, owner, content, confirmed, time);
		return info;
	}

	/**
	 * 存储单条消息数据封装在NoticeInfo
	 * 
	 * @param noti
	 * @return
	 */
	public static NoticeInfo saveNotice(NotisEntity noti) {
		String noti_type = noti.getNoti_type();
		String content_type = noti.getContent_type();
		String receiver_type = noti.getReceiver_type();
		String owner = noti.getOwner();
		String class_id = noti.getClass_id();
		String time = noti.getCtime() + "";
		String content = noti.getContent();
		String confirmed = noti.getConfirmed();
		String noti_id = noti.getNoti_id();
		List<AttachesEntity> attaches = noti.getAttaches();
		NoticeInfo info = new NoticeInfo(noti_id, noti_type, content_type,
				receiver_type, class_id, owner, content, confirmed, time);
		// 快捷图片消息
		if (NoticeUtil.isQuickPic(noti_type, content_type, receiver_type)) {
			// Quick-picture notices get an id built from class_id and time. It is set before the
			// attachment loop, so the attachments below are stored under this id too.
			noti_id = NoticeUtil.getQuickNotiId(class_id, time);
			info.setNotiId(noti_id);
		}
		if (attaches != null && attaches.size() > 0) {
			for (AttachesEntity entity : attaches) {
				String url = entity.getAttach_url();
				String type = entity.getAttach_type();
				String batch = entity.getBatch_id();
				String record_time = entity.getRecord_time();
				String ctime = entity.getCtime();
				// Each attachment takes the notice's creation time as its time argument, while its
				// own ctime is set separately below.
				Attaches att = new Attaches(noti_id, type, url, time, batch);
				att.setPic_width(entity.getPic_width());
				att.setPic_height(entity.getPic_height());
				att.setRecord_time(record_time);
				att.setCtime(ctime);
				// Local file paths are kept only on notices owned by the current user; other
				// notices keep just the URL.
				if (noti.getOwner().equals(ClassUData.getUserId())) {
					// 自己发送的消息
					att.setLocalPath(entity.getLocal_path());
				}
				AttachesDao.save(att);
				info.setAttaches(att);
			}
		}
		NoticeInfoDao.saveNoticeInfo(info);
		return info;
	}

	/**
	 * Builds one AttachesEntity stamped with the current time in milliseconds. It joins the
	 * request only when attachFile is non-empty and attachType is "image" or "record", so a
	 * non-empty attachFile needs a non-null attachType; otherwise the attachment list goes out
	 * empty.
	 */
	public static void sendNotice(String attachUrl, String attachType,
			String attachFile, String batch, String recordTime, String type,
			List<String> classIds, String content,
			RequestServerData.WsCallBack callBack) {
		List<String> classIdList = new ArrayList<String>();
		List<AttachesEntity> attachList = new ArrayList<AttachesEntity>();
		AttachesEntity entity = new AttachesEntity();
		entity.setCtime(System.currentTimeMillis() + "");
		if (!TextUtils.isEmpty(attachFile)) {
			if (attachType.equals("image")) {
				// 只读取图片尺寸，不解码像素
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Bounds-only decoding fills outWidth and outHeight without loading pixels. For
				// example, a 1080x1920 photo gives pic_width "1080" and pic_height "1920".
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(attachFile, options);

				String pic_width = options.outWidth + "";
				String pic_height = options.outHeight + "";
				entity.setAttach_type("image");
				entity.setLocal_path(attachFile);
				entity.setAttach_url(attachUrl);
				entity.setPic_height(pic_height);
				entity.setPic_width(pic_width);
				entity.setBatch_id(batch);
				attachList.add(entity);
			} else if (attachType.equals("record")) {
				entity.setAttach_type("record");
				entity.setAttach_url(attachUrl);
				// A null recordTime becomes the string "null" through the concatenation; record
				// attachments carry no batch id or picture size.
				entity.setRecord_time(recordTime + "");
				attachList.add(entity);
				entity.setLocal_path(attachFile);
			}
		}
		// classIdList is always passed empty here; the target classes come from classIds.
		String data = RequestData.getSendNoticeDataQuickSend(type, classIds,
				classIdList, content, attachList);

		RequestServerData.sendDataCallBack(data,callBack);
	}

	public static void sendNotice(NoticeInfo notice,
			RequestServerData.WsCallBack callBack, boolean checkClass) {

        List<String> classIds = notice.getClassIds();
		if (checkClass) {
			// 校验发送班级是否有效
			Iterator<String> iterator = classIds.iterator();
			while (iterator.hasNext()) {
				if (!ClassInfoDao.exists(iterator.next())) {
					iterator.remove();
				}
			}
		}
		notice.setClassIds(classIds);
        Attaches att = notice.getAttaches();
        String attachUrl = null;
        String attachFile = null;
        String atype = null;
        String batch = null;
        String record_time = null;

        if (att != null) {
            // An attachment without a URL leaves all five values null, so the notice is sent
            // without an attachment.
            if (att.getUrl() != null) {
                attachFile = att.getLocalPath();
                atype = att.getType();
                attachUrl = att.getUrl();
                batch = att.getBatch();
                record_time = att.getRecord_time();
            }
        }
		
		String type = notice.getContentType();
		String content = notice.getContent();
		sendNotice(attachUrl, atype, attachFile, batch, record_time, type, notice.getClassIds(), content, callBack);
	}

	public static void sendNotice(NoticeInfo notice,
			RequestServerData.WsCallBack callBack) {
		// Sends without checking the class ids against the local class table.
		sendNotice(notice, callBack, false);
	}

	/**
	 * Callback that receives a list of AttachesEntity.
	 */
	public static interface AttacheInterface {
		void getAttacheEntities(List<AttachesEntity> atts);
	}

}
