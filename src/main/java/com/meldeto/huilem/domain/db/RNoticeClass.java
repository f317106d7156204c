package com.meldeto.huilem.domain.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Link row between a notice and one of the classes it was sent to.
 */
@Table(name = "r_notice_class")
public class RNoticeClass {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "noticeId")
    private String noticeId;

    @Column(name = "classId")
    private String classId;

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
