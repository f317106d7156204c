/*
 * Reads the reply carrying one user's profile: content.data adds a user on top of the inherited
 * result fields. Only getters exist, so every field stays null until something outside this class
 * fills it.
 */
package com.meldeto.huilem.domain.v2;

/**
 * Reply to GetUserinfoReq; result and msg come from CommonResp.
 */
public class GetUserInfoResp {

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

            private UserEntity user;

            public UserEntity getUser() {
                return user;
            }

            /**
             * Empty subclass that adds no fields or methods to the shared UserEntity.
             */
            public static class UserEntity extends com.meldeto.huilem.domain.UserEntity {
            }
        }
    }
}
