/*
 * Carries a UserInfo in a public field; null if built without arguments.
 */
package com.meldeto.huilem.event;

import com.meldeto.huilem.domain.db.UserInfo;

/**
 * 监听修改用户信息
 */
public class ModifyUserEvent {
    public UserInfo userInfo;

    public ModifyUserEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ModifyUserEvent() {
    }
}
