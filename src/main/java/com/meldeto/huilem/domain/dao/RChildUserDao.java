package com.meldeto.huilem.domain.dao;

import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.db.RChildUser;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

/**
 * Links between children and users (r_child_user). Errors are printed; lists are never null.
 */
public class RChildUserDao extends BaseDao {

	private static final String WITH_CHILD = "select distinct t1.*,t2.child_name,t2.child_photo,t2.child_birthday "
			+ "from r_child_user t1 join child_info t2 on t1.childId=t2.childId ";

	/**
	 * One row per (childId, userId): a stored link gets the new relation and isOwner.
	 */
	public static void save(RChildUser r) {
		try {
			RChildUser stored = findByChildAndUser(r.getChildId(), r.getUserId());
			if (stored == null) {
				mDb.save(r);
			} else {
				r.setId(stored.getId());
				mDb.update(r);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void delete(RChildUser r) {
		delete(r.getUserId(), r.getChildId());
	}

	public static void delete(String userId, String childId) {
		try {
			mDb.delete(RChildUser.class, WhereBuilder.b("userId", "=", userId).and("childId", "=", childId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All parents of the child, with userInfo filled. excludeMe leaves out the current user.
	 */
	public static List<RChildUser> findAllByChildId(String childId, boolean excludeMe) {
		String sql = "select t1.*,t2.user_name,t2.user_photo,t2.mobile,t2.gender,t2.type "
				+ "from r_child_user t1 left join user_info t2 on t1.userId=t2.userId where t1.childId=?";
		if (excludeMe) {
			return findAll(sql + " and t1.userId!=? order by t1.id", false, childId, ClassUData.getUserId());
		}
		return findAll(sql + " order by t1.id", false, childId);
	}

	/**
	 * The user's children, with childInfo filled.
	 */
	public static List<RChildUser> findAllByUserId(String userId) {
		return findAll(WITH_CHILD + "where t1.userId=? order by t1.id", true, userId);
	}

	/**
	 * The user's children that are in the class, with childInfo filled.
	 */
	public static List<RChildUser> findAllByUseridClassid(String userId, String classId) {
		return findAll(WITH_CHILD + "join r_class_child t3 on t1.childId=t3.childId "
				+ "where t1.userId=? and t3.classId=? order by t1.id", true, userId, classId);
	}

	public static RChildUser findByChildAndUser(String childId, String userId) {
		RChildUser r = null;
		try {
			r = mDb.selector(RChildUser.class).where("childId", "=", childId).and("userId", "=", userId).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * The current user's first child in the class, with childInfo filled; null when none.
	 */
	public static RChildUser findForParentsWhenChatting(String classId) {
		List<RChildUser> list = findAllByUseridClassid(ClassUData.getUserId(), classId);
		return list.isEmpty() ? null : list.get(0);
	}

	public static boolean hasAnyChild(String userId) throws DbException {
		return !findAllByUserId(userId).isEmpty();
	}

	public static boolean isOwner(String childId, String userId) {
		boolean owner = false;
		try {
			owner = mDb.selector(RChildUser.class).where("childId", "=", childId).and("userId", "=", userId)
					.and("isOwner", "=", "1").count() > 0;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return owner;
	}

	/**
	 * Reads relation, childId, userId and isOwner; a missing column gives null. id is not read,
	 * since joined rows may carry another table's id.
	 */
	public static RChildUser inbox(DbModel dbModel) {
		RChildUser r = new RChildUser();
		r.setRelation(beforeSet(dbModel.getString("relation")));
		r.setChildId(beforeSet(dbModel.getString("childId")));
		r.setUserId(beforeSet(dbModel.getString("userId")));
		r.setIsOwner(beforeSet(dbModel.getString("isOwner")));
		return r;
	}

	private static List<RChildUser> findAll(String sql, boolean withChild, String... args) {
		List<RChildUser> list = new ArrayList<RChildUser>();
		try {
			SqlInfo sqlInfo = new SqlInfo(sql);
			for (String arg : args) {
				sqlInfo.addBindArg(new KeyValue("arg", arg));
			}
			for (DbModel dbModel : mDb.findDbModelAll(sqlInfo)) {
				RChildUser r = inbox(dbModel);
				r.setId(dbModel.getInt("id"));
				if (withChild) {
					r.setChildInfo(ChildInfoDao.inbox(dbModel));
				} else {
					r.setUserInfo(UserInfoDao.inbox(dbModel));
				}
				list.add(r);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
}
