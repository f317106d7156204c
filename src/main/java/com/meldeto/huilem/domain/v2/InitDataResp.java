/*
 * Holds the reply to an initial data load. The envelope carries version, msg_id, sender,
 * recipient, subject, creation date and status. Its content holds a data entity with a result
 * string, the user, and lists of children, created classes, joined classes and notis. The nested
 * classes are static, so a mapper such as Gson can build them without an outer instance. Each
 * accessor reads or writes one field with no checks or copies.
 */
package com.meldeto.huilem.domain.v2;

import com.meldeto.huilem.domain.ChildrenEntity;
import com.meldeto.huilem.domain.CreatedClassesEntity;
import com.meldeto.huilem.domain.JoinedClassesEntity;
import com.meldeto.huilem.domain.NotisEntity;
import com.meldeto.huilem.domain.UserEntity;

import java.util.List;

public class InitDataResp {

    /**
     * With reflection-based mapping such as Gson, each field name is the key it binds to, so
     * renaming a field changes which key it reads; declaration order does not matter.
     */
    private ContentEntity content;
    private String version;
    private String msg_id;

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

    private String from;

    public ContentEntity getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getStatus() {
        return status;
    }

    private String to;
    private String subject;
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
         * When Gson fills this entity, a key absent from the message leaves its field null rather
         * than an empty list, so check each list before iterating.
         */
        public static class DataEntity {

            /**
             * result is kept as text, so status codes are compared as strings, as the create and
             * modify flows do with "0".
             */
            private String result;
            private UserEntity user;
            private List<ChildrenEntity> children;
            private List<CreatedClassesEntity> created_classes;
            private List<JoinedClassesEntity> joined_classes;
            private List<NotisEntity> notis;

            public void setResult(String result) {
                this.result = result;
            }

            public void setUser(UserEntity user) {
                this.user = user;
            }

            /**
             * Each list setter stores the given list itself, so later changes the caller makes to
             * that list show through the matching getter.
             */
            public void setChildren(List<ChildrenEntity> children) {
                this.children = children;
            }

            public void setCreated_classes(List<CreatedClassesEntity> created_classes) {
                this.created_classes = created_classes;
            }

            public void setJoined_classes(List<JoinedClassesEntity> joined_classes) {
                this.joined_classes = joined_classes;
            }

            public void setNotis(List<NotisEntity> notis) {
                this.notis = notis;
            }

            public String getResult() {
                return result;
            }

            public UserEntity getUser() {
                return user;
            }

            public List<ChildrenEntity> getChildren() {
                return children;
            }

            public List<CreatedClassesEntity> getCreated_classes() {
                return created_classes;
            }

            public List<JoinedClassesEntity> getJoined_classes() {
                return joined_classes;
            }

            public List<NotisEntity> getNotis() {
                return notis;
            }
        }
    }
}
