/*
 * Describes the reply to a class-join request as a mutable bean tree. ClassJoinResp holds header
 * strings with msg_id, createDate and status, plus a ContentEntity with type, is_online and a
 * DataEntity. DataEntity holds result, msg, its own msg_id and one ClassInfoEntity with a nested
 * TeacherInfoEntity. Construction runs top-down: create each inner object, fill it through its
 * setters, then pass it to the parent's setter. Each getter returns what was last stored or the
 * field default: null for objects, 0 for the long ctime fields.
 */
package com.meldeto.huilem.domain.v2;

public class ClassJoinResp {

    private String version;
    private String msg_id;
    private String from;
    private String to;
    private String subject;
    /**
     * Null until setContent is called; callers reading deep fields must null-check each level
     * because nothing here creates the nested objects.
     */
    private ContentEntity content;
    private String createDate;
    private String status;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setContent(ContentEntity content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getSubject() {
        return subject;
    }

    public ContentEntity getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getStatus() {
        return status;
    }

    public static class ContentEntity {

        private String type;
        private DataEntity data;
        /**
         * Unlike the ContentEntity types of BindChildResp, ChatSendResp and ClassSearchResp, this
         * one carries is_online. It is a String, so any yes/no reading of it is a text comparison
         * by callers.
         */
        private String is_online;

        public void setType(String type) {
            this.type = type;
        }

        public void setData(DataEntity data) {
            this.data = data;
        }

        public void setIs_online(String is_online) {
            this.is_online = is_online;
        }

        public String getType() {
            return type;
        }

        public DataEntity getData() {
            return data;
        }

        public String getIs_online() {
            return is_online;
        }

        public static class DataEntity {

            private String msg;
            private String result;
            /**
             * A second msg_id at the data level, separate from the header msg_id; the two are set
             * independently and nothing here keeps them equal.
             */
            private String msg_id;
            /**
             * A single class record, whereas BindChildResp.DataEntity holds a list of classes in
             * joined_classes.
             */
            private ClassInfoEntity class_info;

            public void setMsg_id(String msg_id) {
                this.msg_id = msg_id;
            }

            public void setResult(String result) {
                this.result = result;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setClass_info(ClassInfoEntity class_info) {
                this.class_info = class_info;
            }

            public String getMsg_id() {
                return msg_id;
            }

            public String getResult() {
                return result;
            }

            public String getMsg() {
                return msg;
            }

            public ClassInfoEntity getClass_info() {
                return class_info;
            }

            public static class ClassInfoEntity {

                private TeacherInfoEntity teacher_info;
                private String class_id;
                /**
                 * A primitive long, so an unset value reads as 0, not null.
                 */
                private long ctime;
                private String class_name;

                public void setClass_id(String class_id) {
                    this.class_id = class_id;
                }

                public void setClass_name(String class_name) {
                    this.class_name = class_name;
                }

                public void setTeacher_info(TeacherInfoEntity teacher_info) {
                    this.teacher_info = teacher_info;
                }

                public void setCtime(long ctime) {
                    this.ctime = ctime;
                }

                public String getClass_id() {
                    return class_id;
                }

                public String getClass_name() {
                    return class_name;
                }

                public TeacherInfoEntity getTeacher_info() {
                    return teacher_info;
                }

                public long getCtime() {
                    return ctime;
                }

                /**
                 * Keeps ctime as a long, while BindChildResp's TeacherInfoEntity keeps the same
                 * field as a String. Copying a value across needs a conversion such as
                 * Long.parseLong, which throws NumberFormatException on non-numeric text.
                 */
                public static class TeacherInfoEntity {

                    private String gender;
                    private String user_id;
                    private String name;
                    private String user_photo;
                    private String mobile;
                    /**
                     * Defaults to 0 when setCtime is never called.
                     */
                    private long ctime;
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

                    public void setCtime(long ctime) {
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

                    public long getCtime() {
                        return ctime;
                    }

                    public String getType() {
                        return type;
                    }
                }
            }
        }
    }
}
