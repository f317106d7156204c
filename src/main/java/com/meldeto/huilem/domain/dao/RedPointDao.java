package com.meldeto.huilem.domain.dao;

import com.meldeto.huilem.domain.db.RedPoint;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * Unread red dots (red_point), one row per (type, key). Errors are printed.
 */
public class RedPointDao extends BaseDao {

	public static void saveNotiPoint(RedPoint point) {
		savePoint(point);
	}

	public static void saveCHAT_PTOTPoint(RedPoint point) {
		savePoint(point);
	}

	public static void saveCHAT_TTOPPoint(RedPoint point) {
		savePoint(point);
	}

	public static void saveCHAT_TTOCPoint(RedPoint point) {
		savePoint(point);
	}

	/**
	 * Inserts the point, or adds its value to the stored row with the same type and key.
	 */
	private static void savePoint(RedPoint point) {
		try {
			RedPoint stored = mDb.selector(RedPoint.class).where("type", "=", point.getType())
					.and("key", "=", point.getKey()).findFirst();
			if (stored == null) {
				mDb.save(point);
			} else {
				stored.setValue(stored.getValue() + point.getValue());
				mDb.update(stored, "value");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Never null: no points gives an empty list.
	 */
	public static List<RedPoint> findByType(String type) {
		List<RedPoint> points = null;
		try {
			points = mDb.selector(RedPoint.class).where("type", "=", type).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return points == null ? new ArrayList<RedPoint>() : points;
	}

	/**
	 * Note the argument order: key (class id) first. Null when absent.
	 */
	public static RedPoint findByKey_Type(String key, String type) {
		RedPoint point = null;
		try {
			point = mDb.selector(RedPoint.class).where("key", "=", key).and("type", "=", type).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return point;
	}

	public static void deleteById(int id) {
		try {
			mDb.deleteById(RedPoint.class, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
