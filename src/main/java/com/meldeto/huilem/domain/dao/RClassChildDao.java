package com.meldeto.huilem.domain.dao;

import com.meldeto.huilem.domain.db.RClassChild;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Links between classes and children (r_class_child). Errors are printed.
 */
public class RClassChildDao extends BaseDao {

	/**
	 * Inserts only when the (classId, childId) pair is not stored yet.
	 */
	public static void save(RClassChild r) {
		try {
			if (!hasJoined(r.getClassId(), r.getChildId())) {
				mDb.save(r);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes this row by its id.
	 */
	public static void delete(RClassChild r) {
		try {
			mDb.delete(r);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes all links of the class.
	 */
	public static void delete(String classId) {
		try {
			mDb.delete(RClassChild.class, WhereBuilder.b("classId", "=", classId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void delete(String classId, String childId) {
		try {
			mDb.delete(RClassChild.class, WhereBuilder.b("classId", "=", classId).and("childId", "=", childId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static boolean hasJoined(String classId, String childId) {
		boolean joined = false;
		try {
			joined = mDb.selector(RClassChild.class).where("classId", "=", classId)
					.and("childId", "=", childId).count() > 0;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return joined;
	}
}
