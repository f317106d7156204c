package com.meldeto.huilem.event;

import com.meldeto.huilem.domain.db.RClassChild;

/**
 * Event announcing a class member; the payload stays null until setRClassChild is called.
 */
public class ClassMemberAdd {
    private RClassChild RClassChild;

    public RClassChild getRClassChild() {
        return RClassChild;
    }

    public void setRClassChild(RClassChild RClassChild) {
        this.RClassChild = RClassChild;
    }
}
