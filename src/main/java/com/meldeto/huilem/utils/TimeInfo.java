/*
 * Holds a start and an end time as plain long values with getters and setters; nothing here checks
 * that start comes before end.
 */
package com.meldeto.huilem.utils;

/**
 * 开始时间和结束时间
 */
public class TimeInfo {

    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
