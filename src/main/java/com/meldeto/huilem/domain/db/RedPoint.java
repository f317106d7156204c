package com.meldeto.huilem.domain.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Unread counter of one kind (type, e.g. "notice") for one key (a class id).
 */
@Table(name = "red_point")
public class RedPoint {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "type")
    private String type;

    @Column(name = "key")
    private String key;

    @Column(name = "value")
    private int value;                              //未读数

    public RedPoint() {
    }

    /**
     * A new point counts one unread item.
     */
    public RedPoint(String type, String key) {
        this.type = type;
        this.key = key;
        this.value = 1;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
