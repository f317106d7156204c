/*
 * Reply bean that Gson fills with content.type and with content.data.result and msg, all as
 * Strings; the class has only getters. content or data is null when the reply lacks it, so callers
 * must check each level before reading result.
 */
package com.meldeto.huilem.domain.v2;

/**
 * Reply with only content.data.result and msg; several replies extend it.
 */
public class CommonResp {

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

        public static class DataEntity {

            private String result;
            private String msg;

            public String getResult() {
                return result;
            }

            public String getMsg() {
                return msg;
            }
        }
    }
}
