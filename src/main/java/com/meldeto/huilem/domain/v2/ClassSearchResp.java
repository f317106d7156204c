/*
 * Describes a class-search reply as a bean tree. ClassSearchResp holds header strings with msg_id,
 * createDate and status, plus a ContentEntity with type and a DataEntity. DataEntity holds result
 * and one ClassuEntity, which has owner, name, mail and id strings plus a list of MembersEntity.
 * Unlike the nested types of the other responses here, these nested classes are inner (non-static)
 * classes, so each one can be created only through an instance of its enclosing class. Nothing is
 * validated or derived; each getter returns the last value its setter stored, or null.
 */
package com.meldeto.huilem.domain.v2;

import java.util.List;

public class ClassSearchResp {

    private String version;
    private String msg_id;
    private String from;
    private String to;
    private String subject;
    private ContentEntity content;
    private String createDate;
    private String status;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setVersion(String version) {
        this.version = version;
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

    public String getSubject() {
        return subject;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getVersion() {
        return version;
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

    /**
     * As a non-static inner class, it needs an enclosing ClassSearchResp to be created, as in
     * resp.new ContentEntity(), and each instance keeps a hidden reference to that outer object.
     */
    public class ContentEntity {

        private String type;
        private DataEntity data;

        public void setData(DataEntity data) {
            this.data = data;
        }

        public void setType(String type) {
            this.type = type;
        }

        public DataEntity getData() {
            return data;
        }

        public String getType() {
            return type;
        }

        /**
         * Also an inner class, so creating one needs a ContentEntity instance, e.g. content.new
         * DataEntity().
         */
        public class DataEntity {

            private String result;
            /**
             * One class record, not a list, even though that record carries a members list of its
             * own.
             */
            private ClassuEntity classu;

            public void setResult(String result) {
                this.result = result;
            }

            public void setClassu(ClassuEntity classu) {
                this.classu = classu;
            }

            public String getResult() {
                return result;
            }

            public ClassuEntity getClassu() {
                return classu;
            }

            /**
             * Needs an enclosing DataEntity, e.g. data.new ClassuEntity(); ctime here is a String,
             * unlike the long ctime in ClassJoinResp.ClassInfoEntity.
             */
            public class ClassuEntity {

                private String owner;
                private String class_mail;
                private String owner_name;
                private String class_id;
                /**
                 * Stores the given list reference without copying; null and an empty list stay
                 * distinct.
                 */
                private List<MembersEntity> members;
                private String ctime;
                private String class_name;

                public void setOwner(String owner) {
                    this.owner = owner;
                }

                public void setClass_mail(String class_mail) {
                    this.class_mail = class_mail;
                }

                public void setOwner_name(String owner_name) {
                    this.owner_name = owner_name;
                }

                public void setClass_id(String class_id) {
                    this.class_id = class_id;
                }

                public void setMembers(List<MembersEntity> members) {
                    this.members = members;
                }

                public void setCtime(String ctime) {
                    this.ctime = ctime;
                }

                public void setClass_name(String class_name) {
                    this.class_name = class_name;
                }

                public String getOwner() {
                    return owner;
                }

                public String getClass_mail() {
                    return class_mail;
                }

                public String getOwner_name() {
                    return owner_name;
                }

                public String getClass_id() {
                    return class_id;
                }

                public List<MembersEntity> getMembers() {
                    return members;
                }

                public String getCtime() {
                    return ctime;
                }

                public String getClass_name() {
                    return class_name;
                }

                /**
                 * The innermost inner class, created with classu.new MembersEntity(). Each entry
                 * pairs a user_id with one child's id, name and photo plus a relation string, and
                 * nothing here checks entries for duplicates.
                 */
                public class MembersEntity {

                    private String child_photo;
                    private String child_id;
                    private String user_id;
                    private String child_name;
                    private String relation;

                    public void setChild_photo(String child_photo) {
                        this.child_photo = child_photo;
                    }

                    public void setChild_id(String child_id) {
                        this.child_id = child_id;
                    }

                    public void setUser_id(String user_id) {
                        this.user_id = user_id;
                    }

                    public void setChild_name(String child_name) {
                        this.child_name = child_name;
                    }

                    public void setRelation(String relation) {
                        this.relation = relation;
                    }

                    public String getChild_photo() {
                        return child_photo;
                    }

                    public String getChild_id() {
                        return child_id;
                    }

                    public String getUser_id() {
                        return user_id;
                    }

                    public String getChild_name() {
                        return child_name;
                    }

                    public String getRelation() {
                        return relation;
                    }
                }
            }
        }
    }

}
