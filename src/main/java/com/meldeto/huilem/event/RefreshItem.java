package com.meldeto.huilem.event;

public class RefreshItem {
    /**
     * Neither constructor sets flag; it stays null until setFlag is called.
     */
    private String flag;//0--refresh all  1--refresh pre and next  2--refresh pre to 0   3--refresh next to end
    private String selectClassId;

    public RefreshItem() {
    }

    public RefreshItem(String selectClassId) {
        this.selectClassId = selectClassId;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getSelectClassId() {
        return selectClassId;
    }

    public void setSelectClassId(String selectClassId) {
        this.selectClassId = selectClassId;
    }
}
