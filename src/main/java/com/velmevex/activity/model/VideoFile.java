/*
 * Describes one recording on a device: its bus and channel, start and end as yyMMddHHmmss strings,
 * and display text for the date, time range and size. Every field has both a getter and a setter,
 * so the object can be filled one field at a time.
 */
package com.velmevex.activity.model;

/**
 * One recorded video file on a device. Times have a two-digit year (yyMMddHHmmss).
 */
public class VideoFile {

    private int busId;              //车辆(终端)编号
    private int channel;            //通道号
    /**
     * Two digits each for year, month, day, hour, minute and second, so plain string comparison
     * orders two times correctly within one century.
     */
    private String satrtTime;       //开始时间 yyMMddHHmmss
    private String endTime;         //结束时间 yyMMddHHmmss
    private String fileDate;        //文件日期
    private String fileTime;        //文件时间段
    /**
     * Kept as text, so a size is not summed or compared numerically here.
     */
    private String fileSize;        //文件大小(M)

    public int getBusId() {
        return busId;
    }

    public void setBusId(int busId) {
        this.busId = busId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getSatrtTime() {
        return satrtTime;
    }

    public void setSatrtTime(String satrtTime) {
        this.satrtTime = satrtTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getFileDate() {
        return fileDate;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public String getFileTime() {
        return fileTime;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
