/*
 * A row in r_child_user linking a child id to a user id with a relation code and an owner flag,
 * keyed by an int id. childInfo and userInfo are not columns. Their getters create empty objects
 * on demand, so they never return null and do not load anything from the ids. getIdentityStr looks
 * the child up through ChildInfoDao and builds a label from the child's name and the relation.
 */
package com.meldeto.huilem.domain.db;

import com.meldeto.huilem.domain.dao.ChildInfoDao;
import com.meldeto.huilem.utils.StaticValues;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "r_child_user")
public class RChildUser {
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "relation")
    private String relation;

    @Column(name = "childId")
    private String childId;

    @Column(name = "userId")
    private String userId;



    @Column(name = "isOwner")
    private String isOwner; //是否是创建人

    private ChildInfo childInfo;
    private UserInfo userInfo;


    /**
     * The lazily created ChildInfo is blank; it is not read from childId.
     */
    public ChildInfo getChildInfo() {
        if (childInfo == null)
            childInfo = new ChildInfo();
        return childInfo;
    }

    public void setChildInfo(ChildInfo childInfo) {
        this.childInfo = childInfo;
    }

    public UserInfo getUserInfo() {
        if (userInfo == null)
            userInfo = new UserInfo();
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
    }

    /**
     * Queries the child table on every call and returns "" when no child matches childId.
     */
    public String getIdentityStr() {
        String relation_str = "";
        ChildInfo childInfo = ChildInfoDao.findById(childId);
        if(childInfo!=null){
            relation_str = getIdentityStr(childInfo.getName(),relation);
        }
        return relation_str;
    }


    public String getRelationStr(){
        // Concatenating with "" turns a null relation into the string "null" before the lookup.
        return StaticValues.getRelationshipString(""+relation);
    }

    /**
     * FATHER maps to 爸爸, MOTHER to 妈妈, and any other value, including null, to 亲属. For example,
     * ("Ann", FATHER) gives "Ann的爸爸", and a null childName gives "null的爸爸".
     */
    public static String getIdentityStr(String childName,String relation){
        String relation_str = "";
        if (StaticValues.FATHER.equals(relation)) {
            relation_str = "爸爸";
        } else if (StaticValues.MOTHER.equals(relation)) {
            relation_str = "妈妈";
        } else {
            relation_str = "亲属";
        }
        return childName + "的"+relation_str;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
