/*
 * Static access point for the logged-in user's settings, spread over three stores. PersistTool
 * holds the id, password, type, token and similar keys. The user's database row, found through the
 * stored user id, holds name, photo, mobile and gender. A separate DO_NOT_CLEAR preferences file
 * holds two upload values. The class also caches the current UserInfo and builds message ids by
 * hashing the user id, password and a time.
 */
package com.meldeto.huilem.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldeto.huilem.App;
import com.meldeto.huilem.domain.dao.UserInfoDao;
import com.meldeto.huilem.domain.db.UserInfo;
import com.meldeto.huilem.utils.MD5Format;
import com.meldeto.huilem.utils.PersistTool;

public class ClassUData {
	
	// 用户类型
	public static final String USER_TYPE = "type";
	// 密码
	public static final String PASSWORD = "passWord";
//  用户名
	public static final String NAME = "user_name";
//	头像
	public static final String PHOTO = "user_photo";
//	注册时间
	public static final String C_TIME = "ctime";
	// 用户id
	public static final String USER_ID = "userId";
	// 手机号
	public static final String MOBILE = "mobile";
	public static final String GENDER = "gender";
	public static final String PUSH_FLAG = "pushflag";

	private static final String TOKEN = "token";
	


	/**
	 * Filled on the first getCurrentUser call and reset by setUserId, so the next call reads the
	 * new user's row.
	 */
	private static UserInfo userInfo;
	/**
	 * Opened when the class first loads, so App.mContext must already be set by then.
	 */
	public static SharedPreferences preferences = App.mContext
			.getSharedPreferences("DO_NOT_CLEAR", Context.MODE_PRIVATE);
	public static final String QINIU_TOKEN = "qiniu_token";
	public static final String QINIU_DOMAIN = "qiniu_domain";
	public static final String APP_URL = "app_url";

	public static UserInfo getCurrentUser() {
		if (userInfo == null)
			userInfo = UserInfoDao.getCurrUserInfo(getUserId());
		return userInfo;
	}

	private static void save(String key, String value) {
		PersistTool.saveString(key, value);
	}

	/**
	 * Writes to the row of whatever id getUserId returns at call time, so every database-backed
	 * setter depends on that id being set.
	 */
	private static void saveToDb(String key, String value) {
		UserInfoDao.setField(getUserId(), key, value);
	}

	private static String find(String key) {
		return find(key, "");
	}

	/**
	 * A missing key returns the default, which is an empty string through find(key) and "-1" for
	 * the token.
	 */
	private static String find(String key, String defaultValue) {
		return PersistTool.getString(key, defaultValue);
	}

	private static String findFromDb(String key) {
		return UserInfoDao.getField(getUserId(), key);
	}

	public static String getPhoto() {
		return findFromDb(PHOTO);
	}

	public static void setPhoto(String photo) {
		saveToDb(PHOTO, photo);
	}

	public static String getName() {
		return findFromDb(NAME);
	}

	public static void setName(String name) {
		saveToDb(NAME, name);
	}

	public static String getPassWord() {
		return find(PASSWORD);
	}

	public static void setPassWord(String passWord) {
		save(PASSWORD, passWord);
	}

	public static String getMobile() {
		return findFromDb(MOBILE);
	}

	public static void setMobile(String mobile) {
		saveToDb(MOBILE, mobile);
	}

	public static String getUserId() {
		return find(USER_ID);
	}

	/**
	 * save runs first so that saveToDb, which looks up getUserId, writes to the new user's row.
	 */
	public static void setUserId(String userId) {
		save(USER_ID, userId);
		saveToDb(USER_ID, userId);
		userInfo = null;
	}

	public static String getUserType() {
		return find(USER_TYPE);
	}

	public static void setUserType(String user_type) {
		save(USER_TYPE, user_type);
	}
	public static String getGender() {
		return findFromDb(GENDER);
	}
	public static void setGender(String gender) {
		saveToDb(GENDER, gender);
	}

	public static String getCtime() {
		return find(C_TIME);
	}

	public static void setCtime(String ctime) {
		save(C_TIME, ctime);
	}

	/**
	 * 用当前用户id、密码和时间戳拼接后生成md5校验码
	 * 
	 * @param time
	 *            时间戳
	 */
	public static String getMsgId(String time) {
		// For example, user id "12", password "ab" and time "100" are joined as "12ab100" before
		// hashing. Changing the password changes every id built afterwards.
		String user_id = getUserId();
		String password = getPassWord();
		String temp = user_id + password + time;
		return MD5Format.md5(temp);
	}

	/**
	 * 用指定的userId、密码和时间戳拼接后生成md5校验码
	 * 
	 * @param time
	 *            时间戳
	 * @param userId
	 *            用户id
	 */
	public static String getMsgId(String time, String userId) {
		// Same hash, with the given id in place of the current one. The password is still the
		// current user's.
		String password = getPassWord();
		String temp = userId + password + time;

		return MD5Format.md5(temp);

	}

	public static String getToken() {
		return find(TOKEN, "-1");
	}

	public static void setToken(String token) {
		save(TOKEN, token);
	}
	public static String getPushflag() {
		return find(PUSH_FLAG);
	}

	public static void setPushflag(String pushflag) {
		save(PUSH_FLAG, pushflag);
	}

	public static String getQiniuToken() {
		return preferences.getString(QINIU_TOKEN, "");
	}

	public static String getQiniuDomain() {
		return preferences.getString(QINIU_DOMAIN, "");
	}

	public static void setQiniuToken(String token) {
		// apply writes in the background. A read right after sees the new value in memory, while
		// the disk write may still be pending.
		preferences.edit().putString(QINIU_TOKEN, token).apply();
	}

	public static void setQiniuDomain(String domain) {
		preferences.edit().putString(QINIU_DOMAIN, domain).apply();
	}

	public static String getAPPURL() {
		// Falls back to a built-in default address when no URL has been saved.
		return PersistTool.getString(APP_URL, "http://api.service.example/");
	}
}
