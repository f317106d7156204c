/*
 * Link row in r_child_notice_read; callers set the child id and notice id before saving, and the
 * int id serves only as the row key.
 */
package com.meldeto.huilem.domain.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Link row: the child has read the notice.
 */
@Table(name = "r_child_notice_read")
public class RChildNoticeRead {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "childId")
    private String childId;

    @Column(name = "noticeId")
    private String noticeId;

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }
}
