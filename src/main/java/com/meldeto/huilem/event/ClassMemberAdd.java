/*
 * Holds one RClassChild record, set through the setter; it stays null until set.
 */
package com.meldeto.huilem.event;

import com.meldeto.huilem.domain.db.RClassChild;

public class ClassMemberAdd {
    private RClassChild rClassChild;

    public RClassChild getRClassChild() {
        return rClassChild;
    }

    public void setRClassChild(RClassChild rClassChild) {
        this.rClassChild = rClassChild;
    }
}
