/*
 * Holds another class-join notification: a type plus data with child id, user id, relation, flag,
 * a ctime and msg_id. The data also holds nested class info with the class id, name, its own ctime
 * and the teacher's id, name, mobile and photo. Nested classes are static, and each accessor reads
 * or writes one field without checks.
 */
package com.meldeto.huilem.domain.v2;

public class JoinClassNotiFlagTwo {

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

        private String child_id;
        private String user_id;
        private String flag;
        /**
         * ctime is a primitive long, unlike the string fields, so an unset value reads as 0 rather
         * than null and cannot be told apart from an explicit zero. Its unit is not fixed by this
         * class.
         */
        private long ctime;

        private String relation;
        private String msg_id;

        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        /**
         * Declared after the msg_id accessors, but field order has no effect on access or on
         * name-based mapping.
         */
        private ClassInfoEntity class_info;

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setChild_id(String child_id) {
            this.child_id = child_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public void setClass_info(ClassInfoEntity class_info) {
            this.class_info = class_info;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public String getFlag() {
            return flag;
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

        public ClassInfoEntity getClass_info() {
            return class_info;
        }

        public long getCtime() {
            return ctime;
        }

        /**
         * Has its own ctime, separate from the notification's ctime in the enclosing data; nothing
         * here links the two.
         */
        public static class ClassInfoEntity {

            private String class_id;
            private String class_name;
            private long ctime;
            private TeacherInfoEntity teacher_info;

            public void setTeacher_info(TeacherInfoEntity teacher_info) {
                this.teacher_info = teacher_info;
            }

            public void setClass_id(String class_id) {
                this.class_id = class_id;
            }

            public void setCtime(long ctime) {
                this.ctime = ctime;
            }

            public void setClass_name(String class_name) {
                this.class_name = class_name;
            }

            public TeacherInfoEntity getTeacher_info() {
                return teacher_info;
            }

            public String getClass_id() {
                return class_id;
            }

            public long getCtime() {
                return ctime;
            }

            public String getClass_name() {
                return class_name;
            }

            /**
             * Teacher details sit two levels down, so reading the name takes
             * getClass_info().getTeacher_info().getName(), and each step returns null if that part
             * was never set.
             */
            public static class TeacherInfoEntity {

                private String user_id;
                private String name;
                private String mobile;
                private String user_photo;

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
            }
        }
    }
}
