/*
 * Pairs a class id with a notice id in public mutable fields.
 */
package com.meldeto.huilem.event;

public class ClassNoticeAdd {
    public String classId;
    public String noticeId;
}
