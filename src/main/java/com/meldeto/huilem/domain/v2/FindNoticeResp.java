/*
 * Reads the reply to a notice search: content.data adds a list of notices to the result fields it
 * inherits. Only getters exist, so every field stays null until something outside this class sets
 * it.
 */
package com.meldeto.huilem.domain.v2;

import com.meldeto.huilem.domain.NotisEntity;

import java.util.List;

/**
 * Reply to FindNoticeReq; result and msg come from CommonResp.
 */
public class FindNoticeResp {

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

            private List<NotisEntity> notis;

            public List<NotisEntity> getNotis() {
                return notis;
            }
        }
    }
}
