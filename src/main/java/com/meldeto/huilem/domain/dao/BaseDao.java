/*
 * Owns the one DbManager that all DAO subclasses share, opened when the class first loads with the
 * name huilem.db, version 3 and an upgrade hook. initDb creates any table still missing, and save
 * and update write single objects. logout tears down the session: it optionally asks the server to
 * end it, then clears conversations, preferences and every table before posting ExitEvent and
 * opening LoginActivity. Database errors are caught and printed or logged, not rethrown.
 */
package com.meldeto.huilem.domain.dao;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meldeto.huilem.App;
import com.meldeto.huilem.activity.LoginActivity;
import com.meldeto.huilem.chat.EMConversationManager;
import com.meldeto.huilem.domain.db.Attaches;
import com.meldeto.huilem.domain.db.ChildInfo;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.db.Notify;
import com.meldeto.huilem.domain.db.RChildNoticeRead;
import com.meldeto.huilem.domain.db.RChildUser;
import com.meldeto.huilem.domain.db.RClassChild;
import com.meldeto.huilem.domain.db.RNoticeClass;
import com.meldeto.huilem.domain.db.RedPoint;
import com.meldeto.huilem.domain.db.SendNoticeInfo;
import com.meldeto.huilem.domain.db.UserInfo;
import com.meldeto.huilem.domain.v2.CommonResp;
import com.meldeto.huilem.event.ExitEvent;
import com.meldeto.huilem.net.RequestData;
import com.meldeto.huilem.net.RequestServerData;
import com.meldeto.huilem.utils.FLogUtil;
import com.meldeto.huilem.utils.GuideUtil;
import com.meldeto.huilem.utils.PersistTool;

import de.greenrobot.event.EventBus;

import org.xutils.DbManager;
import org.xutils.db.sqlite.SqlInfoBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class BaseDao {

    /**
     * Raising this number makes the library call onUpgrade with the stored and new versions.
     */
    private static int DB_VERSION = 3;

    public static final String DB_NAME = "huilem.db";
    private static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbVersion(DB_VERSION)
            .setDbName(DB_NAME)
            .setDbUpgradeListener(
                    new DbManager.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                            // Only a database at version 2 gets the four UserInfo columns; a
                            // version 1 database passes through with nothing added here.
                            if (oldVersion == 2) {

                                try {
                                    db.addColumn(UserInfo.class, "province");
                                    db.addColumn(UserInfo.class, "city");
                                    db.addColumn(UserInfo.class, "county");
                                    db.addColumn(UserInfo.class, "school");
                                } catch (DbException e) {
                                    e.printStackTrace();
                                    FLogUtil.e(e.getMessage());
                                }

                            }

                        }
                    });

    /**
     * Created in the static initializer, so the first use of BaseDao or any subclass opens the
     * database, and the xUtils x framework must be set up before that.
     */
    protected static DbManager mDb = x.getDb(daoConfig);


    /**
     * Creates each table that does not exist yet. Any failure is only logged, with a fallback
     * message when the exception has none.
     */
    public static void initDb() {
        try {
            // One failing create throws out of the sequence, so the tables listed after it stay
            // uncreated until a later call.
            createTable(Attaches.class);
            createTable(ChildInfo.class);
            createTable(ClassInfo.class);
            createTable(NoticeInfo.class);
            createTable(Notify.class);
            createTable(RChildNoticeRead.class);
            createTable(RChildUser.class);
            createTable(RClassChild.class);
            createTable(RedPoint.class);
            createTable(RNoticeClass.class);
            createTable(SendNoticeInfo.class);
            createTable(UserInfo.class);
        } catch (Exception e) {
            FLogUtil.e(TextUtils.isEmpty(e.getMessage()) ? "创建数据表出错" : e.getMessage());
        }
    }

    /**
     * Builds the CREATE TABLE statement from the entity's table mapping and runs it only when the
     * table is absent, so repeated calls leave existing tables and rows alone.
     */
    private static void createTable(Class<?> entityType) throws DbException {
        TableEntity<?> table = mDb.getTable(entityType);
        if (!table.tableIsExist()) {
            mDb.execNonQuery(SqlInfoBuilder.buildCreateTableSqlInfo(table));
        }
    }

    public static void logout(Context mContext) {
        logout(mContext, true);
    }

    /**
     * With activeLogout true, the exit request is sent and the local cleanup below runs at once
     * without waiting for its reply. disConnectWs runs only when a successful reply arrives, and a
     * failed request changes nothing here.
     */
    public static void logout(final Context mContext, boolean activeLogout) {

        if (activeLogout) {
            final String requestStr = RequestData.exitUser();
            RequestServerData.sendDataCallBack(requestStr, new RequestServerData.WsCallBack() {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    RequestServerData.disConnectWs();
                    CommonResp cr = new Gson().fromJson(data, CommonResp.class);
                    if (cr.getContent().getData().getResult().equals("0")) {

                    }
                }

                @Override
                public void onFail(Exception e) {

                }

            });
        }

        // Local state is cleared in this order. A DbException stops the remaining table deletes,
        // but the flag reset, the ExitEvent post and the LoginActivity start still run.
        EMConversationManager.getInstance().clear();
        PersistTool.clearAll();
        GuideUtil.clearSp();
        try {
            mDb.delete(Attaches.class);
            mDb.delete(ChildInfo.class);
            mDb.delete(ClassInfo.class);
            mDb.delete(NoticeInfo.class);
            mDb.delete(Notify.class);
            mDb.delete(RChildNoticeRead.class);
            mDb.delete(RChildUser.class);
            mDb.delete(RChildUser.class);
            mDb.delete(RClassChild.class);
            mDb.delete(RedPoint.class);
            mDb.delete(RNoticeClass.class);
            mDb.delete(SendNoticeInfo.class);
            mDb.delete(UserInfo.class);

        } catch (DbException e) {
            e.printStackTrace();
        }
        App.offlineWindowOpen = false;
        EventBus.getDefault().post(new ExitEvent());
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);

    }


    @Deprecated
    private static DbManager getDb() {
        return mDb;
    }

    public static void save(Object obj) {
        try {
            mDb.save(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses saveOrUpdate, so an object with no matching row is inserted, unlike AttachesDao.update,
     * which calls update.
     */
    public static void update(Object obj) {
        try {
            mDb.saveOrUpdate(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns its argument unchanged; AttachesDao.inbox passes every string column through it.
     */
    protected static String beforeSet(String str) {
        return str;
    }
}
