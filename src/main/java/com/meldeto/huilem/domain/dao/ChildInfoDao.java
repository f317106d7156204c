/*
 * Reads and writes child_info rows, mostly listing a class's children through the r_class_child
 * join table. Row mapping is shared through inbox, which ChatDao also applies to its chat rows.
 * Deleting a child also removes its user relations, read records and class links, and deletes any
 * class left with no children.
 */
package com.meldeto.huilem.domain.dao;

import android.text.TextUtils;

import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.domain.db.RChildNoticeRead;
import com.meldeto.huilem.domain.db.RChildUser;
import com.meldeto.huilem.domain.db.RClassChild;
import com.meldeto.huilem.utils.CharacterParser;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public class ChildInfoDao extends BaseDao {
	/**
	 * find all children of the class
	 */
	
	public static List<ChildInfo> findAllByClassId(String classId) {
		// Returns null, not an empty list, when the query throws.
		List<ChildInfo> list = null;
		try {
			list = new ArrayList<ChildInfo>();
			String sql = "select t1.* from child_info t1 join r_class_child t2 on t1.childId=t2.childId where t2.classId=? ";
			SqlInfo sqlInfo = new SqlInfo(sql);
			sqlInfo.addBindArg(new KeyValue("classId", String.valueOf(classId)));
			List<DbModel> dbModels = mDb.findDbModelAll(sqlInfo);
			for (DbModel dbModel : dbModels) {
				ChildInfo childInfo = inbox(dbModel);
				list.add(childInfo);
			}

		} catch (DbException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Returns an empty string when no row matches or the query throws.
	 */
	public static String findChildNameByChildId(String childId) {
		String childName = "";
		try {
			List<ChildInfo> list = new ArrayList<ChildInfo>();
			String sql = "select t1.child_name as child_name from child_info t1 where t1.childId=? ";
			SqlInfo sqlInfo = new SqlInfo(sql);
			sqlInfo.addBindArg(new KeyValue("childId", String.valueOf(childId)));
			DbModel dbModel = mDb.findDbModelFirst(sqlInfo);
			if (dbModel != null)
				childName = dbModel.getString("child_name");
		} catch (DbException e) {
			e.printStackTrace();
		}
		return childName;
	}
	
	/**
	 * Also loads each child's relation rows via RChildUserDao.findAllByChildId, one extra query
	 * per child.
	 */
	public static List<ChildInfo> findAllWithUserinfoByClassId(String classId) {
		List<ChildInfo> list = null;
		try {
			list = new ArrayList<ChildInfo>();
			String sql = "select t1.* from child_info t1 join r_class_child t2 on t1.childId=t2.childId where t2.classId=? ";
			SqlInfo sqlInfo = new SqlInfo(sql);
			sqlInfo.addBindArg(new KeyValue("classId", String.valueOf(classId)));
			List<DbModel> dbModels = mDb.findDbModelAll(sqlInfo);

			for (DbModel dbModel : dbModels) {
				ChildInfo childInfo = inbox(dbModel);
				List<RChildUser> rChildUsers = RChildUserDao.findAllByChildId(
						childInfo.getChildId(), false);
				childInfo.setRChildUsers(rChildUsers);
				list.add(childInfo);
			}

		} catch (DbException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Fields are read by column name, so a caller's query must use childId, child_name,
	 * child_photo and child_birthday.
	 */
	public static ChildInfo inbox(DbModel dbModel) {
		ChildInfo childInfo = new ChildInfo();
		childInfo.setChildId(dbModel.getString("childId"));
		childInfo.setName(dbModel.getString("child_name"));
		childInfo.setPhoto(dbModel.getString("child_photo"));
		childInfo.setBirthday(dbModel.getString("child_birthday"));
		return childInfo;
	}

	/**
	 * Inserts only when no row has this childId and returns true just then; an existing row is
	 * left unchanged, and a DbException returns false.
	 */
	public static boolean save(ChildInfo childInfo) {
		boolean isInsert = false;
		try {
			ChildInfo tmpChildInfo = mDb.findById(ChildInfo.class,
					childInfo.getChildId());
			if (tmpChildInfo == null) {
				mDb.save(childInfo);
				isInsert = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isInsert;
	}

	/**
	 * A null or empty id returns null without a query.
	 */
	public static ChildInfo findById(String childId) {
		ChildInfo childInfo = null;
		try {
			if (!TextUtils.isEmpty(childId)){
				childInfo = mDb.findById(ChildInfo.class, childId);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return childInfo;
	}
	
	/**
	 * A DbException stops the remaining steps, but the deletions already done stay.
	 */
	public static void deleteById(String childId) {
		try {
			mDb.deleteById(ChildInfo.class, childId);
			mDb.delete(RChildUser.class, WhereBuilder.b("childId", "=", childId));
			mDb.delete(RChildNoticeRead.class, WhereBuilder.b("childId", "=", childId));
			
			List<RClassChild> rs = findRClassChildren("childId", childId);
			for (RClassChild r : rs) {
				RClassChildDao.delete(r);
				
				// 如果没有一个小孩子，则干掉班级
				List<RClassChild> remaining = findRClassChildren("classId", r.getClassId());
				// Example: a class with children X and Y keeps existing after Y's link is removed;
				// had Y been its only child, the list is empty and the class is deleted.
				if (remaining.isEmpty()) {
					ClassInfoDao.deleteByClassId(r.getClassId());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private static List<RClassChild> findRClassChildren(String column, String value) throws DbException {
		List<RClassChild> rs = mDb.selector(RClassChild.class).where(column, "=", value).findAll();
		// findAll may return null; an empty list is returned instead so callers can iterate
		// directly.
		return rs == null ? new ArrayList<RClassChild>() : rs;
	}

	/**
	 * Unlike findChildrenByClassIdWithLetter, this sets a sort letter on each child.
	 */
	public static List<ChildInfo> findChildrenByClassId(String classId) {
		List<ChildInfo> list = null;
		try {
			list = new ArrayList<ChildInfo>();

			CharacterParser characterParser = CharacterParser.getInstance();

			String sql = "select distinct t1.childId,t1.child_name,t1.child_photo from child_info t1 join r_class_child t2 on t1.childId=t2.childId where t2.classId=?";
			SqlInfo sqlInfo = new SqlInfo(sql);
			sqlInfo.addBindArg(new KeyValue("classId", String.valueOf(classId)));
			List<DbModel> dbModels = mDb.findDbModelAll(sqlInfo);
			for (DbModel dbModel : dbModels) {
				ChildInfo childInfo = new ChildInfo();
				childInfo.setChildId(dbModel.getString("childId"));
				childInfo.setName(dbModel.getString("child_name"));
				childInfo.setPhoto(dbModel.getString("child_photo"));
				childInfo.setBirthday(dbModel.getString("child_birthday"));

				// 汉字转换成拼音
				String sortString = characterParser
						.getSelling(childInfo.getName()).substring(0, 1).toUpperCase();
				// Anything outside A to Z, such as a digit, is grouped under "#".
				if (sortString.matches("[A-Z]")) {
					childInfo.setLetter(sortString.toUpperCase());
				} else {
					childInfo.setLetter("#");
				}
				list.add(childInfo);
			}

		} catch (DbException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * The same distinct rows mapped through inbox, with no letter set.
	 */
	public static List<ChildInfo> findChildrenByClassIdWithLetter(String classId) {
		List<ChildInfo> list = null;
		try {
			list = new ArrayList<ChildInfo>();

			String sql = "select distinct t1.childId,t1.child_name,t1.child_photo from child_info t1 join r_class_child t2 on t1.childId=t2.childId where t2.classId=?";
			SqlInfo sqlInfo = new SqlInfo(sql);
			sqlInfo.addBindArg(new KeyValue("classId", String.valueOf(classId)));
			List<DbModel> dbModels = mDb.findDbModelAll(sqlInfo);
			for (DbModel dbModel : dbModels) {
				ChildInfo childInfo = inbox(dbModel);
				list.add(childInfo);
			}

		} catch (DbException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	public static void update(ChildInfo childInfo) {
		try {
			mDb.update(childInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when no child_info row has this id, and false when one exists or the query
	 * throws.
	 */
	public static boolean checkChildById(String childId) {
		boolean checkResult = false;
		try {
			List<ChildInfo> ds = mDb.selector(ChildInfo.class).where("childId", "=", childId).findAll();
			checkResult = ds.isEmpty();
		} catch (DbException e) {
			e.printStackTrace();

		}
		return checkResult;
	}

}
