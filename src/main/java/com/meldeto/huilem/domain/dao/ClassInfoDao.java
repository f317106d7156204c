/*
 * Reads and writes class records in the local database through the shared mDb handle inherited
 * from BaseDao, mostly scoped to the user returned by ClassUData.getUserId(). Lookups use either
 * the xUtils selector API or raw SQL read back as DbModel rows, which inbox turns into ClassInfo
 * objects. Database calls sit in try blocks that print the exception and return a default instead:
 * null for lists and objects, false, 0 or an empty string. Deleting a class also removes its child
 * links and notices.
 */
package com.meldeto.huilem.domain.dao;

import android.text.TextUtils;

import com.meldeto.huilem.adapter.MenuAdapter;
import com.meldeto.huilem.domain.ClassUData;
import com.meldeto.huilem.domain.db.ClassInfo;
import com.meldeto.huilem.domain.db.NoticeInfo;
import com.meldeto.huilem.domain.db.RClassChild;
import com.meldeto.huilem.utils.StaticValues;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public class ClassInfoDao extends BaseDao{

	/**
	 * Returns every class whose owner is the current user, or null if the query fails; unlike
	 * findCreatedByWhere, the rows are not tagged with flag or type.
	 */
	public static List<ClassInfo> findAllCreatedClassesInfo(){
		List<ClassInfo> classinfos = null;
		try {
			classinfos = mDb.selector(ClassInfo.class).where("owner", "=", ClassUData.getUserId()).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return classinfos;
	}

	public static void save(ClassInfo classinfo)
	{
		try{
			// Replaces rather than merges: when a row with the same classId exists it is deleted
			// first, so the stored row holds only the fields of the passed object.
			ClassInfo dbclassinfo=mDb.findById(ClassInfo.class, classinfo.getClassId());
			if(dbclassinfo==null){
				mDb.save(classinfo);
			}
			else{
				mDb.deleteById(ClassInfo.class, classinfo.getClassId());
				mDb.save(classinfo);
			}
		}catch (DbException e) {
			e.printStackTrace();
		} 
		 
	}
	public static boolean exists(String classId){
		boolean bool=false;
		try{
			String sql="select count(1) as count from class_info where classId=?";
			SqlInfo sqlInfo=new SqlInfo(sql);
			sqlInfo.addBindArg(new KeyValue("classId", classId));
			DbModel dbModel=mDb.findDbModelFirst(sqlInfo);
			if(dbModel.getInt("count")>0){
				bool=true;
			}
		}catch (DbException e) {
			e.printStackTrace();
		}
		return bool;
	}
	
	/**
	 * Builds a raw WHERE expression from the owner test, then appends the caller's condition and
	 * ordering verbatim, so both must be ready SQL fragments. For user u1, strWhere "class_name
	 * like 'A%'" and orderBy "ctime desc" give owner='u1' and class_name like 'A%' order by ctime
	 * desc.
	 */
	public static List<ClassInfo> findCreatedByWhere(String strWhere,String orderBy){
		List<ClassInfo> classInfos=null;
		try{
			StringBuffer expr=new StringBuffer("owner='"+ClassUData.getUserId()+"'");
			if(!TextUtils.isEmpty(strWhere))
				expr.append(" and "+strWhere);
			if(!TextUtils.isEmpty(orderBy))
				expr.append(" order by "+orderBy);
			classInfos=mDb.selector(ClassInfo.class).where(WhereBuilder.b().expr(expr.toString())).findAll();
			// Each result is marked as created by the current user and as a class menu item, so
			// the menu adapter can show it.
			if(classInfos!=null){
				for(ClassInfo classInfo:classInfos){
					classInfo.flag=StaticValues.CREATED;
					classInfo.type=MenuAdapter.MENU_ClASS_ITEM;
				}
			}
			
		}catch (DbException e) {
			e.printStackTrace();
		}
		return classInfos;
	}
	
	/**
	 * Works like findCreatedByWhere, but keeps classes owned by anyone other than the current user
	 * and marks them JOINED.
	 */
	public static List<ClassInfo> findJoinedByWhere(String strWhere,String orderBy){
		List<ClassInfo> classInfos=null;
		try{
			StringBuffer expr=new StringBuffer("owner!='"+ClassUData.getUserId()+"'");
			if(!TextUtils.isEmpty(strWhere))
				expr.append(" and "+strWhere);
			if(!TextUtils.isEmpty(orderBy))
				expr.append(" order by "+orderBy);
			classInfos=mDb.selector(ClassInfo.class).where(WhereBuilder.b().expr(expr.toString())).findAll();
			if(classInfos!=null){
				for(ClassInfo classInfo:classInfos){
					classInfo.flag=StaticValues.JOINED;
					classInfo.type=MenuAdapter.MENU_ClASS_ITEM;
				}
			}
			
		}catch (DbException e) {
			e.printStackTrace();
		}
		return classInfos;
	}
	
	/**
	 * Removes the class, its child membership rows and its notices with three separate deletes; a
	 * DbException stops the deletes that remain.
	 */
	public static void deleteByClassId(String classId){
		try {
			mDb.delete(ClassInfo.class, WhereBuilder.b("classId", "=", classId));
			mDb.delete(RClassChild.class, WhereBuilder.b("classId", "=", classId));
			mDb.delete(NoticeInfo.class, WhereBuilder.b("classId", "=", classId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Updates the existing row matching the object's id; nothing is inserted when no row matches.
	 */
	public static void updateByClassId(ClassInfo info){
		try{
			mDb.update(info);
		}catch (DbException ex) {
			ex.printStackTrace();
		}
	}

	public static ClassInfo findByClassId(String classId){
		ClassInfo ci=null;
		try {
			ci=mDb.findById(ClassInfo.class, classId);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return ci;
	}

	public static ClassInfo findWithUserByClassId(String classId){
		ClassInfo ci=null;
		try {
			// Inner join: a class whose owner has no user_info row gives no row, and inbox then
			// returns an empty ClassInfo.
			String sql="select * from " +
					"class_info t1 join user_info t2 on t1.owner"+
					"=t2.userId"+
					" where t1.classId=?";			
			SqlInfo sqlInfo=new SqlInfo(sql);
			sqlInfo.addBindArg(new KeyValue("classId", classId));
			DbModel first=mDb.findDbModelFirst(sqlInfo);
			ci=inbox(first);
			ci.setUserInfo(UserInfoDao.inbox(first));
		} catch (DbException e) {
			e.printStackTrace();
			ci=null;
		}
		return ci;
	}
	
	/**
	 * Copies ctime, owner, classId and class_name from the row; a null row yields a ClassInfo with
	 * none of them set, never null.
	 */
	public static ClassInfo inbox(DbModel first){
		ClassInfo ci=new ClassInfo();
		if(first!=null){
		ci.setCtime(first.getString("ctime"));
		ci.setOwner(first.getString("owner"));
		ci.setClassId(first.getString("classId"));
		ci.setClassName(first.getString("class_name"));
		}
		return ci;
	}
	
	/*  查询当前用户创建的班级  */
	public static List<ClassInfo> findAllCreatedClasses(){
		List<ClassInfo> cis=null;
		
		try {
			cis=new ArrayList<ClassInfo>();
			// Only classId and class_name are selected, so ctime and owner are not filled from
			// this query; on a DbException the partly built list is dropped and null is returned.
			String sql="select classId,class_name from class_info where owner=?";			
			SqlInfo sqlInfo=new SqlInfo(sql);
			sqlInfo.addBindArg(new KeyValue("owner", ClassUData.getUserId()));
			List<DbModel> list=mDb.findDbModelAll(sqlInfo);
			for (DbModel dbModel : list) {
				ClassInfo classInfo=inbox(dbModel);
				cis.add(classInfo);
			}
		} catch (DbException e) {
			e.printStackTrace();
			cis=null;
		}
		
		return cis;
	}
	
	public static int getClassMembers(String classId){
		int count=0;
		try{
			// Counts children linked to the class through r_class_child that also have a
			// child_info row; returns 0 on error.
			String sql="select count(1) as num from child_info t1 "
					+"join r_class_child t2 on t1.childId = t2.childId "
					+"where t2.classId= ?";			
			SqlInfo sqlInfo=new SqlInfo(sql);
			sqlInfo.addBindArg(new KeyValue("classId", classId));
			DbModel Dbmodel=mDb.findDbModelFirst(sqlInfo);
			count=Dbmodel.getInt("num");
		}catch(DbException e){
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * 判断当前班级是否由当前用户创建
	 */
	public static boolean isOwner(String classId) {
		boolean bool=false;
		try{
			// Delegates to the two-argument form for the current user; any exception, including
			// one from ClassUData, gives false.
			bool=isOwner(classId, ClassUData.getUserId());
		}catch(Exception e){
			e.printStackTrace();
		}
		return bool;
	}
	

	/**
	 * 判断班级是否由指定用户创建
	 */
	public static boolean isOwner(String classId,String userId) {
		boolean result=false;
		try{
			String sql="select owner from class_info where classId=?";
			SqlInfo sqlInfo=new SqlInfo(sql);
			sqlInfo.addBindArg(new KeyValue("classId", classId));
			DbModel dbModel=mDb.findDbModelFirst(sqlInfo);
			// No class row means false; otherwise the stored owner must equal userId exactly.
			if(dbModel!=null){
				String own=dbModel.getString("owner");
				if(own.equals(userId)){
					result=true;
				}
			}
		}catch(DbException e){
			e.printStackTrace();
		}
		return result;
		
	}
	
	/**
	 * 获取班级的创建者
	 */
	public static String getClassOwnNameByCID(String classId){
		String username="";
		try{
			// The join condition sits in the WHERE clause; with no matching class or owner, the
			// empty string is returned.
			String sql="select t2.user_name as username"
					+" from class_info t1 join user_info t2 "
					+"where t1.classId= ? "
					+" and t1.owner = t2.userId";			
			SqlInfo sqlInfo=new SqlInfo(sql);
			sqlInfo.addBindArg(new KeyValue("classId", classId));
			DbModel Dbmodel=mDb.findDbModelFirst(sqlInfo);
			if(Dbmodel!=null)
				username=Dbmodel.getString("username");
		}catch(DbException e){
			e.printStackTrace();
		}
		return username;
		
	}
	
	/**
	 * 获取班级名称
	 */
	public static String getClassName(String classId){
		String classname="";
		try{
			String sql="select t1.class_name as classname "
					+" from class_info t1 "
					+"where t1.classId= ?";			
			SqlInfo sqlInfo=new SqlInfo(sql);
			sqlInfo.addBindArg(new KeyValue("classId", classId));
			DbModel Dbmodel=mDb.findDbModelFirst(sqlInfo);
			if(Dbmodel!=null)
				classname=Dbmodel.getString("classname");
		}catch(DbException e){
			e.printStackTrace();
		}
		return classname;
		
	}
	
	public static List<ClassInfo> getClassInfoByOwner(String ownerId){
		List<ClassInfo> classinfos = null;
		try {
			// Like findAllCreatedClassesInfo, but for any owner id; null on error.
			classinfos = mDb.selector(ClassInfo.class).where("owner", "=", ownerId).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return classinfos;
	}

	public static boolean checkByClassId(String classId){
		boolean result = false;
		try{
			// Returns true when no class with this id is stored locally, and false when one exists
			// or the query fails.
			List<ClassInfo> info = mDb.selector(ClassInfo.class).where("classId", "=", classId).findAll();
			result = info.isEmpty();
		}catch (DbException e){
			e.printStackTrace();
		}	
		return result;
	}
	
}
