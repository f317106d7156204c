/*
 * Notification row read from the notify table. The class has getters but no setters, so its fields
 * are filled by xUtils from stored rows, and its id is never exposed.
 */
package com.meldeto.huilem.domain.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A class notification shown by NotifyAdapter; content is HTML.
 */
@Table(name = "notify")
public class Notify {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "class_name")
    private String class_name;                      //班级名字

    @Column(name = "content")
    private String content;

    @Column(name = "ctime")
    private String ctime;

    public Notify() {
    }

    public String getClass_name() {
        return class_name;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }
}
