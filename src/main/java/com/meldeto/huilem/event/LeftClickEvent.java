/*
 * Carries a class id, an int flag and a refresh choice, all fixed at construction with getters
 * only.
 */
package com.meldeto.huilem.event;

public class LeftClickEvent {
    String classId;
    int flag;
    boolean refreshFragment;

    public LeftClickEvent(String classId, int flag, boolean refreshFragment) {
        this.classId = classId;
        this.flag = flag;
        this.refreshFragment = refreshFragment;
    }

    /**
     * Refresh defaults to true here, so callers opt out only through the three-argument
     * constructor.
     */
    public LeftClickEvent(String classId, int flag) {
        this.classId = classId;
        this.flag = flag;
        this.refreshFragment = true;
    }

    public String getClassId() {
        return classId;
    }

    public int getFlag() {
        return flag;
    }

    public boolean ifRefreshFragment() {
        return refreshFragment;
    }

}
