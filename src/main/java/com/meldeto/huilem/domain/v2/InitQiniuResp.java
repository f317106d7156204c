/*
 * Reads the reply with Qiniu upload settings: content.data adds a domain and a token to the
 * inherited result fields. Fields have only getters, so they stay null until set from outside this
 * class.
 */
package com.meldeto.huilem.domain.v2;

/**
 * Reply to InitQiniuReq; qiniu_token arrives encrypted.
 */
public class InitQiniuResp {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean extends CommonResp.ContentEntity.DataEntity {

            private String qiniu_domain;
            private String qiniu_token;

            public String getQiniu_domain() {
                return qiniu_domain;
            }

            /**
             * Returned as held, with no decoding in this class.
             */
            public String getQiniu_token() {
                return qiniu_token;
            }
        }
    }
}
