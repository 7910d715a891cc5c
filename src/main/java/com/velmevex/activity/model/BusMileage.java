package com.velmevex.activity.model;

/**
 * Mileage driven by one bus between two times, in metres.
 */
public class BusMileage {

    private long mileage;           //里程(米)
    private String startTime;       //开始时间
    private String endTime;         //结束时间

    public long getMileage() {
        return mileage;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
