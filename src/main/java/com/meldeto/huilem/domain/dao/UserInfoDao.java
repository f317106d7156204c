/*
 * Stores and reads UserInfo rows in the user_info table through the inherited database handle mDb,
 * always matching on the userId column. save(UserInfo, boolean) is the main write path: it merges
 * incoming data with any stored row, deletes that row, then inserts the merged object, and it
 * updates instead if the insert throws. saveUserEntity converts a UserEntity and goes through the
 * same merge. getField and setField read or write one named column for one userId. DbExceptions
 * are caught and printed rather than thrown, so callers see null, an empty string or no change
 * instead.
 */
package com.meldeto.huilem.domain.dao;

import android.text.TextUtils;
import android.util.Log;

import com.meldeto.huilem.domain.UserEntity;
import com.meldeto.huilem.domain.db.UserInfo;

import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public class UserInfoDao extends BaseDao{
    /**
     * Returns the row already stored for this userId without changing it, or saves the given
     * object and returns it when none exists; returns null if a DbException occurs.
     */
    public UserInfo trySave(UserInfo user) {
        try {
            List<UserInfo> users = mDb.selector(UserInfo.class).where("userId", "=", user.getUserId()).findAll();
            if (users.isEmpty()) {
                mDb.save(user);
            } else {
                user = users.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
            user = null;
        }

        return user;
    }

    public void deleteUserInfoByUserId(String userId) {
        try {
            // Every row with a matching userId is removed; errors are only printed.
            WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", userId);
            mDb.delete(UserInfo.class, whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * With checkExist true and a stored row present, the stored row is deleted and each of the
     * nine fields below that is null or "" on the incoming object is taken from it. For example,
     * an incoming name "" with a stored name "Ann" is saved as "Ann", while a non-empty incoming
     * mobile replaces the stored one. Fields outside these nine keep their incoming values.
     */
    public static void save(UserInfo myUserInfo,boolean checkExist){
        if(checkExist){
            try {
                String userId = myUserInfo.getUserId();
                List<UserInfo> userinfos = mDb.selector(UserInfo.class).where("userId", "=", userId).findAll();
                if(userinfos.size()>0){
                    // The old values are already held in dbUser, so deleting before the merge
                    // loses nothing and lets the save below insert the merged object.
                    mDb.delete(UserInfo.class,WhereBuilder.b("userId", "=", userId));
                    UserInfo dbUser = userinfos.get(0);
                    myUserInfo.setPhoto(TextUtils.isEmpty(myUserInfo.getPhoto())?dbUser.getPhoto():myUserInfo.getPhoto());
                    myUserInfo.setGender(TextUtils.isEmpty(myUserInfo.getGender())?dbUser.getGender():myUserInfo.getGender());
                    myUserInfo.setMobile(TextUtils.isEmpty(myUserInfo.getMobile())?dbUser.getMobile():myUserInfo.getMobile());
                    myUserInfo.setName(TextUtils.isEmpty(myUserInfo.getName())?dbUser.getName():myUserInfo.getName());
                    myUserInfo.setType(TextUtils.isEmpty(myUserInfo.getType())?dbUser.getType():myUserInfo.getType());
                    myUserInfo.setProvince(TextUtils.isEmpty(myUserInfo.getProvince())?dbUser.getProvince():myUserInfo.getProvince());
                    myUserInfo.setCity(TextUtils.isEmpty(myUserInfo.getCity())?dbUser.getCity():myUserInfo.getCity());
                    myUserInfo.setCounty(TextUtils.isEmpty(myUserInfo.getCounty())?dbUser.getCounty():myUserInfo.getCounty());
                    myUserInfo.setSchool(TextUtils.isEmpty(myUserInfo.getSchool())?dbUser.getSchool():myUserInfo.getSchool());
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // If the insert throws any Exception, for example when checkExist is false and the row was
        // left in place, the object is written with update instead.
        try {
            mDb.save(myUserInfo);
        } catch (Exception e) {
            try {
                mDb.update(myUserInfo);
            } catch (DbException e1) {
                e1.printStackTrace();
            }
        }
    }
    /**
     * Shorthand that always merges with the stored row.
     */
    public static void save(UserInfo userInfo) {
        save(userInfo,true);
    }

    public static void saveUserEntity(UserEntity userEntity){
        String gender = userEntity.getGender();
        userEntity.getPushflag();
        String user_id = userEntity.getUser_id();
        String user_name = userEntity.getName();
        String user_photo = userEntity.getUser_photo();
        String mobile = userEntity.getMobile();
        userEntity.getCtime();
        String type = userEntity.getType();
        // The UserInfo constructor takes id, name, photo, mobile, gender, type, province, city,
        // county and school in that order. Because it goes through the merging save, empty entity
        // fields keep the stored values.
        UserInfo userInfo = new UserInfo(user_id,user_name,user_photo,mobile,gender,type,userEntity.getUser_province(),userEntity.getUser_city(),userEntity.getUser_county(),userEntity.getSchool_name());
        UserInfoDao.save(userInfo);
    }

    public static String getField(String userId,String fieldName){
        String retStr ="";
        try{
            // Only the column named by fieldName is selected, and userId is passed as a bind
            // argument.
            String sqlStr = "select "+fieldName +" from user_info where userId=?";
            SqlInfo sqlInfo = new SqlInfo(sqlStr);
            sqlInfo.addBindArg(new KeyValue("userId", userId));
            DbModel dbModel = mDb.findDbModelFirst(sqlInfo);
            // Gives "" when no row matches. The same "" is returned when a DbException occurs.
            retStr = dbModel!=null?dbModel.getString(fieldName):"";
        } catch (DbException e) {
            e.printStackTrace();
        }
        return retStr;
    }

    public static void setField(String userId,String fieldName,String fieldValue){
        try {
            WhereBuilder wb = WhereBuilder.b("userId", "=", userId);
            KeyValue keyValue = new KeyValue(fieldName,fieldValue);
            // Sets the single column fieldName on all rows matching userId; the number of rows
            // changed is logged.
            int update = mDb.update(UserInfo.class, wb,keyValue);
            Log.i("xxhong","update<<"+update);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a raw query row onto a UserInfo, reading the userId, user_photo, mobile, gender,
     * user_name and type columns through beforeSet. A null dbModel gives an empty UserInfo, never
     * null, and location and school fields stay unset.
     */
    public static UserInfo inbox(DbModel dbModel) {
        UserInfo userinfo = new UserInfo();
        if (dbModel != null) {
            userinfo.setUserId(beforeSet(dbModel.getString("userId")));
            userinfo.setPhoto(beforeSet(dbModel.getString("user_photo")));
            userinfo.setMobile(beforeSet(dbModel.getString("mobile")));
            userinfo.setGender(beforeSet(dbModel.getString("gender")));
            userinfo.setName(beforeSet(dbModel.getString("user_name")));
            userinfo.setType(beforeSet(dbModel.getString("type")));
        }
        return userinfo;
    }

    /**
     * 更新
     * @param user
     */
    public static void update(UserInfo user){
        // Writes the object over the row with the same id column; errors are only printed.
        try {
            mDb.update(user);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据id查询用户
     * @param id
     * @return
     */
    public static UserInfo findById(String id){
        UserInfo userInfo = null;
        try {
            // userInfo stays null when nothing matches or a DbException occurs.
            userInfo = mDb.findById(UserInfo.class,id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    public static UserInfo getCurrUserInfo(String userId){
        UserInfo userInfo =null;
        try {
            // First row whose userId matches, or null if there is none or the query fails.
            userInfo = mDb.selector(UserInfo.class).where("userId", "=", userId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userInfo;
    }
}
