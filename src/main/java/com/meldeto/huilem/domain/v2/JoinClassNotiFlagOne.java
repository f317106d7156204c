/*
 * Holds a class-join notification: a type plus a data entity with a flag, the child's id, name and
 * photo, the class id, a msg_id and the list of the child's parents. Each parent carries pid,
 * mobile, relation, name and an is_owner value. All nested classes are static, and each accessor
 * reads or writes one field.
 */
package com.meldeto.huilem.domain.v2;

import java.util.List;

public class JoinClassNotiFlagOne {

    private String type;
    private DataEntity data;

    public void setType(String type) {
        this.type = type;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * The flag is kept as text, and this class does not interpret it.
         */
        private String flag;
        private String child_id;
        private String class_id;
        private String child_name;
        private String child_photo;
        /**
         * The list reference is stored as given, so changes made through it show in both holder
         * and caller; it stays null when never set.
         */
        private List<ParentsEntity> parents;
        private String msg_id;

        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public void setChild_photo(String child_photo) {
            this.child_photo = child_photo;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setChild_id(String child_id) {
            this.child_id = child_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public void setChild_name(String child_name) {
            this.child_name = child_name;
        }

        public void setParents(List<ParentsEntity> parents) {
            this.parents = parents;
        }

        public String getChild_photo() {
            return child_photo;
        }

        public String getFlag() {
            return flag;
        }

        public String getChild_id() {
            return child_id;
        }

        public String getClass_id() {
            return class_id;
        }

        public String getChild_name() {
            return child_name;
        }

        public List<ParentsEntity> getParents() {
            return parents;
        }

        public static class ParentsEntity {

            private String pid;
            private String mobile;
            private String relation;
            private String name;
            /**
             * Stored as a String with no check on its value.
             */
            private String is_owner;

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setRelation(String relation) {
                this.relation = relation;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setIs_owner(String is_owner) {
                this.is_owner = is_owner;
            }

            public String getPid() {
                return pid;
            }

            public String getMobile() {
                return mobile;
            }

            public String getRelation() {
                return relation;
            }

            public String getName() {
                return name;
            }

            public String getIs_owner() {
                return is_owner;
            }
        }
    }
}
