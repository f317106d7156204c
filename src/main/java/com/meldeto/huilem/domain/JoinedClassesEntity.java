/*
 * Plain data holder for one class record: its id, name, a numeric creation time, the teacher as a
 * UserEntity and a list of member links. Each member link (MembersEntity) ties a child id and a
 * user id together with a relation string. The nested TeacherInfoEntity carries a profile as seven
 * strings. No method validates or copies anything: every setter stores its argument as given and
 * every getter returns the stored reference, so callers share any list they pass in.
 */
package com.meldeto.huilem.domain;

import java.util.List;

public class JoinedClassesEntity {
    private String class_id;
    private String class_name;
    /**
     * Kept as a long here, while TeacherInfoEntity stores its ctime as a String, so converting
     * between the two is left to callers.
     */
    private long ctime;
    private UserEntity teacher_info;
    private List<MembersEntity> members;

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getMembers.
     */
    public void setMembers(List<MembersEntity> members) {
        this.members = members;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public long getCtime() {
        return ctime;
    }

    public List<MembersEntity> getMembers() {
        return members;
    }

    public UserEntity getTeacher_info() {
        return teacher_info;
    }

    public void setTeacher_info(UserEntity teacher_info) {
        this.teacher_info = teacher_info;
    }

    /**
     * Every field, ctime and type included, is a String, and each stays null until its setter
     * runs.
     */
    public static class TeacherInfoEntity {
        private String gender;
        private String user_id;
        private String name;
        private String user_photo;
        private String mobile;
        private String ctime;
        private String type;

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUser_photo(String user_photo) {
            this.user_photo = user_photo;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGender() {
            return gender;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public String getUser_photo() {
            return user_photo;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCtime() {
            return ctime;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * One link between the class and a member; all three values are strings and no format is
     * checked.
     */
    public static class MembersEntity {
        private String child_id;
        private String user_id;
        private String relation;

        public void setChild_id(String child_id) {
            this.child_id = child_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public String getChild_id() {
            return child_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getRelation() {
            return relation;
        }
    }
}
