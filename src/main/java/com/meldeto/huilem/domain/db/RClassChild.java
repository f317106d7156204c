/*
 * Link row in r_class_child pairing one class id with one child id, so a child in two classes
 * needs two rows. The annotations declare no uniqueness on the pair, and the int id is only the
 * row key.
 */
package com.meldeto.huilem.domain.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Link row between a class and a child.
 */
@Table(name = "r_class_child")
public class RClassChild {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "classId")
    private String classId;

    @Column(name = "childId")
    private String childId;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }
}
