/*
 * Reply bean with the same content.type/content.data shape as CommonResp, but not a subclass of
 * it. Only its DataEntity extends CommonResp's, so Gson fills the inherited result and msg
 * together with child_id in one object.
 */
package com.meldeto.huilem.domain.v2;

/**
 * Reply to CreateChildReq; result and msg come from CommonResp.
 */
public class CreateChildResp {

    private ContentEntity content;

    public ContentEntity getContent() {
        return content;
    }

    public static class ContentEntity {

        private String type;
        private DataEntity data;

        public String getType() {
            return type;
        }

        public DataEntity getData() {
            return data;
        }

        public static class DataEntity extends CommonResp.ContentEntity.DataEntity {

            private String child_id;

            public String getChild_id() {
                return child_id;
            }
        }
    }
}
