package com.meldeto.huilem.domain.dao;

import com.meldeto.huilem.domain.db.ChildInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

/**
 * Read records of notices (r_child_notice_read). Errors are printed; lists are never null.
 */
public class RChildNoticeReadDao extends BaseDao {

	/**
	 * Number of distinct children that read the notice; 0 on error.
	 */
	public static int getNoticeReadedMemberCount(String noticeId) {
		int count = 0;
		try {
			String sql = "select count(distinct childId) as num from r_child_notice_read where noticeId=?";
			SqlInfo sqlInfo = new SqlInfo(sql);
			sqlInfo.addBindArg(new KeyValue("noticeId", noticeId));
			DbModel dbModel = mDb.findDbModelFirst(sqlInfo);
			count = dbModel.getInt("num");
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

	public static List<ChildInfo> getNoticeReadedMembers(String noticeId) {
		String sql = "select t1.* from child_info t1 where t1.childId in "
				+ "(select childId from r_child_notice_read where noticeId=?)";
		return findChildren(sql, noticeId);
	}

	/**
	 * Children of the class with no read record for the notice.
	 */
	public static List<ChildInfo> getNoticeUnReadMembers(String classId, String noticeId) {
		String sql = "select distinct t1.* from child_info t1 join r_class_child t2 on t1.childId=t2.childId "
				+ "where t2.classId=? and not exists (select 1 from r_child_notice_read t3 "
				+ "where t3.childId=t1.childId and t3.noticeId=?)";
		return findChildren(sql, classId, noticeId);
	}

	private static List<ChildInfo> findChildren(String sql, String... args) {
		List<ChildInfo> list = new ArrayList<ChildInfo>();
		try {
			SqlInfo sqlInfo = new SqlInfo(sql);
			for (String arg : args) {
				sqlInfo.addBindArg(new KeyValue("arg", arg));
			}
			for (DbModel dbModel : mDb.findDbModelAll(sqlInfo)) {
				list.add(ChildInfoDao.inbox(dbModel));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
}
