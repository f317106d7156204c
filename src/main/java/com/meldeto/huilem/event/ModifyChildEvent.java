/*
 * Wraps one ChildInfo, given at construction and replaceable through the setter; there is no
 * no-argument constructor.
 */
package com.meldeto.huilem.event;

import com.meldeto.huilem.domain.db.ChildInfo;

public class ModifyChildEvent {

    ChildInfo childInfo;

    public ChildInfo getChildInfo() {
        return childInfo;
    }

    public void setChildInfo(ChildInfo childInfo) {
        this.childInfo = childInfo;
    }

    public ModifyChildEvent(ChildInfo childInfo) {
        this.childInfo = childInfo;
    }
}
