/*
 * Inserts one Notify row through the shared mDb handle, printing any DbException instead of
 * throwing it.
 */
package com.meldeto.huilem.domain.dao;

import com.meldeto.huilem.domain.db.Notify;

import org.xutils.ex.DbException;

public class NotifyDao extends BaseDao{
	
	public static void saveNotify(Notify notify){
		try {
			mDb.save(notify);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
