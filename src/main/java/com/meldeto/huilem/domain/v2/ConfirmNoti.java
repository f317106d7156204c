/*
 * Holds a confirmation payload as a two-level bean: a type string and a DataEntity with msg_id,
 * noti_id, class_id, a long ctime and a list of ChildInfoEntity, each wrapping one child_id. Its
 * type-plus-data layout is like the ContentEntity classes of the responses here, but it has no
 * header fields of its own.
 */
package com.meldeto.huilem.domain.v2;

import java.util.List;

public class ConfirmNoti {

    private DataEntity data;
    private String type;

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

    public static class DataEntity {

        private String msg_id;
        private String noti_id;
        private String class_id;
        /**
         * A primitive long, so an unset value reads as 0 rather than null.
         */
        private long ctime;
        /**
         * A list of one-field objects rather than a List<String>, so each id is read through
         * getChild_id on its element.
         */
        private List<ChildInfoEntity> child_info;

        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public void setNoti_id(String noti_id) {
            this.noti_id = noti_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public void setChild_info(List<ChildInfoEntity> child_info) {
            this.child_info = child_info;
        }

        public String getNoti_id() {
            return noti_id;
        }

        public String getClass_id() {
            return class_id;
        }

        public long getCtime() {
            return ctime;
        }

        public List<ChildInfoEntity> getChild_info() {
            return child_info;
        }

        public static class ChildInfoEntity {

            private String child_id;

            public void setChild_id(String child_id) {
                this.child_id = child_id;
            }

            public String getChild_id() {
                return child_id;
            }
        }
    }
}
