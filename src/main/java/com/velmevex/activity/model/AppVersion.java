package com.velmevex.activity.model;

/**
 * Latest published app version, as returned by the version check.
 */
public class AppVersion {

    private long versionCode;   //版本号
    private String url;         //下载地址
    private String remarks;     //更新说明

    public long getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getRemarks() {
        return remarks;
    }
}
