package com.velmevex.activity.model;

/**
 * A recorded video the device was asked to upload to the FTP server, with its upload state.
 */
public class DataFtpVideo {

    private int channel;            //通道号
    private String startTime;       //开始时间
    private String endTime;         //结束时间
    private int uploadState;        //上传状态 0已上传 1正在发送指令 2正在上传 3上传失败

    public int getChannel() {
        return channel;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getUploadState() {
        return uploadState;
    }
}
