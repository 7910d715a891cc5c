/*
 * Holds counts of buses by state as plain fields, each with a getter and setter. Nothing in this
 * class makes the run, stop and offline counts add up to totalNum.
 */
package com.velmevex.activity.model;

/**
 * Counts of the checked buses by state.
 */
public class BusStateNum {

    private int totalNum;       //车辆总数
    private int runNum;         //行驶数
    private int stopNum;        //停车数
    private int offlineNum;     //离线数

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getRunNum() {
        return runNum;
    }

    public void setRunNum(int runNum) {
        this.runNum = runNum;
    }

    public int getStopNum() {
        return stopNum;
    }

    public void setStopNum(int stopNum) {
        this.stopNum = stopNum;
    }

    public int getOfflineNum() {
        return offlineNum;
    }

    public void setOfflineNum(int offlineNum) {
        this.offlineNum = offlineNum;
    }
}
