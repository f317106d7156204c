/*
 * Reads the reply to a child search: content.data adds a list of children to the inherited result
 * fields. Only getters exist, so fields stay null until something outside this class sets them.
 */
package com.meldeto.huilem.domain.v2;

import java.util.List;

/**
 * Reply to SearchChildReq; result and msg come from CommonResp.
 */
public class SearchChildResp {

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

            private List<ChildrenEntity> children;

            public List<ChildrenEntity> getChildren() {
                return children;
            }

            /**
             * Adds nothing to the shared ChildrenEntity; it only gives the list a nested element
             * type.
             */
            public static class ChildrenEntity extends com.meldeto.huilem.domain.ChildrenEntity {
            }
        }
    }
}
