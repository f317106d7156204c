package com.meldeto.huilem.domain.dao;

import com.meldeto.huilem.domain.db.SendNoticeInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * Queue of quick-photo notices waiting to be sent (send_notice_info). Used as a singleton;
 * save is the inherited BaseDao.save.
 */
public class SendNoticeInfoDao extends BaseDao {

	private static SendNoticeInfoDao instance;

	public static synchronized SendNoticeInfoDao getInstance() {
		if (instance == null)
			instance = new SendNoticeInfoDao();
		return instance;
	}

	/**
	 * Never null: an empty queue or an error gives an empty list.
	 */
	public List<SendNoticeInfo> findAllSendNotice() {
		List<SendNoticeInfo> list = null;
		try {
			list = mDb.selector(SendNoticeInfo.class).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list == null ? new ArrayList<SendNoticeInfo>() : list;
	}

	public void delSendNoticeInfoById(int id) {
		try {
			mDb.deleteById(SendNoticeInfo.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
