/*
 * Holds a nested, mutable response tree. At the top are the version, msg_id, from, to and subject
 * strings and a ContentEntity. Its DataEntity carries result and msg strings, one ChildInfoEntity
 * with its list of ParentsEntity, and a list of JoinedClassesEntity, each with a
 * TeacherInfoEntity. Every type is a plain bean with a no-argument default constructor and a
 * getter and setter per field, so a caller builds it top-down: create each nested object and pass
 * it to the parent's setter. No method validates or derives anything; each getter returns what the
 * matching setter last stored, or the field's default if it was never set.
 */
package com.meldeto.huilem.domain.v2;

import java.util.List;

/**
 * Unlike ChatSendResp and ClassJoinResp, this header has no createDate or status fields, so those
 * values have nowhere to be stored on this type.
 */
public class BindChildResp {

    private String version;
    private String msg_id;
    private String from;
    private String to;
    private String subject;
    /**
     * Null until setContent is called, and nothing here creates the nested objects, so a read such
     * as getContent().getData().getChild_info() needs a null check at each level.
     */
    private ContentEntity content;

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

    /**
     * Declared static, as is every nested type in this file, so it can be created with new
     * BindChildResp.ContentEntity() without an enclosing BindChildResp instance.
     */
    public static class ContentEntity {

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

        /**
         * Groups the outcome strings with the child record and its class list; all four fields
         * start as null.
         */
        public static class DataEntity {

            private String msg;
            private String result;
            /**
             * A single object, in contrast to joined_classes beside it, which is a list.
             */
            private ChildInfoEntity child_info;
            /**
             * Null until set; an empty list and null are distinct states here, and callers
             * iterating it must handle both.
             */
            private List<JoinedClassesEntity> joined_classes;

            public void setResult(String result) {
                this.result = result;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setChild_info(ChildInfoEntity child_info) {
                this.child_info = child_info;
            }

            /**
             * Stores the caller's list reference directly, with no copy, so later changes the
             * caller makes to that list show through getJoined_classes; passing null clears the
             * field.
             */
            public void setJoined_classes(List<JoinedClassesEntity> joined_classes) {
                this.joined_classes = joined_classes;
            }

            public String getResult() {
                return result;
            }

            public String getMsg() {
                return msg;
            }

            public ChildInfoEntity getChild_info() {
                return child_info;
            }

            public List<JoinedClassesEntity> getJoined_classes() {
                return joined_classes;
            }

            /**
             * Describes one child; child_birthday is kept as a String, so no date format is
             * enforced or parsed here.
             */
            public static class ChildInfoEntity {

                private String child_birthday;
                private String child_name;
                /**
                 * Keeps ParentsEntity items in the order the list gives them; nothing here checks
                 * for repeated pid values or limits the count.
                 */
                private List<ParentsEntity> parents;
                private String child_id;
                private String child_photo;

                public void setChild_photo(String child_photo) {
                    this.child_photo = child_photo;
                }

                public void setChild_id(String child_id) {
                    this.child_id = child_id;
                }

                public void setChild_birthday(String child_birthday) {
                    this.child_birthday = child_birthday;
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

                public String getChild_id() {
                    return child_id;
                }

                public String getChild_birthday() {
                    return child_birthday;
                }

                public String getChild_name() {
                    return child_name;
                }

                public List<ParentsEntity> getParents() {
                    return parents;
                }

                /**
                 * Each entry keeps its own strings; is_owner is a String rather than a boolean, so
                 * any test of it is a text comparison left to callers.
                 */
                public static class ParentsEntity {

                    private String mobile;
                    private String relation;
                    private String name;
                    private String is_owner;
                    private String pid;

                    public void setPid(String pid) {
                        this.pid = pid;
                    }

                    public void setRelation(String relation) {
                        this.relation = relation;
                    }

                    public void setMobile(String mobile) {
                        this.mobile = mobile;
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

                    public String getRelation() {
                        return relation;
                    }

                    public String getMobile() {
                        return mobile;
                    }

                    public String getName() {
                        return name;
                    }

                    public String getIs_owner() {
                        return is_owner;
                    }
                }
            }

            /**
             * Same four fields as ClassJoinResp.ClassInfoEntity but declared separately, so the
             * two types are not interchangeable even though their shapes match.
             */
            public static class JoinedClassesEntity {

                private TeacherInfoEntity teacher_info;
                private String class_id;
                /**
                 * A primitive long, so an unset value reads as 0 rather than null, and callers
                 * cannot tell an unset value from an explicit zero.
                 */
                private long ctime;
                private String class_name;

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
                 * This teacher record keeps ctime as a String, while the enclosing
                 * JoinedClassesEntity keeps ctime as a long and ClassJoinResp's TeacherInfoEntity
                 * also uses long. A value cannot be passed between these fields without converting
                 * it.
                 */
                public static class TeacherInfoEntity {

                    private String gender;
                    private String user_id;
                    private String name;
                    private String user_photo;
                    private String mobile;
                    /**
                     * Null when unset, unlike the outer long ctime, which defaults to 0.
                     */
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
            }
        }
    }
}
