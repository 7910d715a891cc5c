package com.velmevex.activity.model;

/**
 * One attachment of a driver-status alarm. The full address is domain + fileDir + fileName.
 */
public class AdasAttaches {

    private int fileType;       //文件类型 0图片 2视频
    private String domain;      //文件服务器地址
    private String fileDir;     //文件目录
    private String fileName;    //文件名

    public int getFileType() {
        return fileType;
    }

    public String getDomain() {
        return domain;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFileName() {
        return fileName;
    }
}
