/*
 * Reads the login reply: content.data adds the logged-in user to the inherited result fields. Only
 * getters exist, so content stays null until something outside this class sets it.
 */
package com.meldeto.huilem.domain.v2;

import com.meldeto.huilem.domain.UserEntity;

/**
 * Reply to LoginReq; user is the top-level domain.UserEntity.
 */
public class UserLoginResp {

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

            private UserEntity user;

            public UserEntity getUser() {
                return user;
            }
        }
    }
}
