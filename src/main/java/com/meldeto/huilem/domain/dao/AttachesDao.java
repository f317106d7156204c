/*
 * Static helpers that store, remove and read Attaches rows through the mDb manager inherited from
 * BaseDao, and rebuild an Attaches from a raw DbModel row. save clears earlier rows sharing a key
 * before inserting, and picks the key from whichever of url or localPath is set. Every database
 * call catches DbException and only prints it, so a failure shows up as no change or a null
 * return.
 */
package com.meldeto.huilem.domain.dao;

import android.text.TextUtils;
import android.util.Log;

import com.meldeto.huilem.domain.db.Attaches;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public class AttachesDao extends BaseDao {


    /**
     * Picks a replace rule by which field is present: with a url, old rows are removed by url and
     * noti_id or by ctime; with only a localPath, rows with that path are removed; with neither,
     * the row is inserted and nothing is removed.
     */
    public static void save(Attaches attaches, boolean isQuickPic) {
        try {
            String url = attaches.getUrl();
            String localPath = attaches.getLocalPath();
            String noti_id = attaches.getNoti_id();
            if (!TextUtils.isEmpty(url)) {
                //noti_id较长时按url和noti_id删除旧记录,否则按ctime删除
                if (noti_id != null && noti_id.length() > 20) {
                    // For a 25-character noti_id, only the row with this exact url and noti_id is
                    // replaced; a 20-character one falls to the ctime branch below.
                    mDb.delete(Attaches.class, WhereBuilder.b("url", "=", url).and("noti_id", "=", attaches.getNoti_id()));
                } else {
                    // When noti_id is missing or 20 characters or fewer, any row sharing this ctime
                    // is dropped, whatever its url.
                    int delete = mDb.delete(Attaches.class, WhereBuilder.b("ctime", "=", attaches.getCtime()));
                    Log.i("xxhong", "delete<<" + delete);
                }
                mDb.save(attaches);
            } else if (!TextUtils.isEmpty(localPath)) {
                // The lookup only decides whether a delete is needed, and the new row is saved
                // either way.
                List<Attaches> existing = mDb.selector(Attaches.class).where("localPath", "=", localPath).findAll();
                if (existing != null && existing.size() > 0) {
                    WhereBuilder whereBuilder = WhereBuilder.b("localPath", "=", localPath);
                    mDb.delete(Attaches.class, whereBuilder);
                    mDb.save(attaches);//如果已存在则会覆盖之前的,相当于更新.
                } else {
                    mDb.save(attaches);
                }
            } else {
                // With no url and no localPath this is a plain insert, so repeated calls can add
                // rows with the same content.
                mDb.save(attaches);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void save(Attaches attaches) {
        save(attaches, false);
    }

    public static void update(Attaches attaches) {
        try {
            mDb.update(attaches);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void delByNoticeUrl(String url) {
        WhereBuilder b = WhereBuilder.b("url", "=", url);
        try {
            mDb.delete(Attaches.class, b);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void delByNoticeId(String noticeId) {
        WhereBuilder b = WhereBuilder.b("noti_id", "=", noticeId);
        try {
            mDb.delete(Attaches.class, b);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row found for the notice id, with no ordering requested, or null when none
     * is found or the query throws.
     */
    public static Attaches getOneAttacheByNoticeId(String noticeId) {
        Attaches attaches = null;
        try {
            List<Attaches> list = mDb.selector(Attaches.class).where("noti_id", "=", noticeId).findAll();
            if (list.size() > 0)
                attaches = list.get(0);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return attaches;
    }

    public static List<Attaches> getAllAttacheByNoticeId(String noticeId) {
        List<Attaches> list = null;
        try {
            // Sorted by ctime, where true requests descending order in xUtils; the method returns
            // null when the query throws.
            list = mDb.selector(Attaches.class).where("noti_id", "=", noticeId).orderBy("ctime", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static Attaches inbox(DbModel model) {
        Attaches attaches = new Attaches();
        attaches.setUrl(beforeSet(model.getString("url")));
        attaches.setCtime(beforeSet(model.getString("ctime")));
        attaches.setRecord_time(beforeSet(model.getString("record_time")));
        attaches.setBatch(beforeSet(model.getString("batch")));
        attaches.setLocalPath(beforeSet(model.getString("localPath")));
        // The id column is read only when the row has it. Text that trims to a whole number is
        // used, e.g. " 42 " gives 42, and anything else, such as "x", gives 0.
        if (model.getDataMap().containsKey("id")) {
            String idText = model.getString("id");
            if (idText != null) {
                Integer id;
                try {
                    id = Integer.valueOf(idText.trim());
                } catch (NumberFormatException e) {
                    id = 0;
                }
                attaches.setId(id);
            }
        }
        attaches.setNoti_id(beforeSet(model.getString("noti_id")));
        attaches.setPic_height(beforeSet(model.getString("pic_height")));
        attaches.setPic_width(beforeSet(model.getString("pic_width")));
        attaches.setType(beforeSet(model.getString("type")));
        return attaches;
    }


}
