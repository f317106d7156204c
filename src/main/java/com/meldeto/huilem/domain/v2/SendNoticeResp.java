package com.meldeto.huilem.domain.v2;

import com.meldeto.huilem.domain.NotisEntity;

import java.util.List;

/**
 * Reply to SendNoticeReq: one stored notice per class. result and msg come from CommonResp.
 */
public class SendNoticeResp {

    private ContentEntity content;

    public ContentEntity getContent() {
        return content;
    }

    public static class ContentEntity {

        private DataEntity data;

        public DataEntity getData() {
            return data;
        }

        public static class DataEntity extends CommonResp.ContentEntity.DataEntity {

            private List<NotisEntity> cls_noti;

            public List<NotisEntity> getCls_noti() {
                return cls_noti;
            }
        }
    }
}
