/*
 * Carries a company list and a list of video buses together; the company list can be replaced,
 * while the bus list is only read here.
 */
package com.velmevex.activity.model;

import java.util.List;

/**
 * Companies and buses with standard video devices.
 */
public class BusVideoTree {

    private List<Company> companyList;          //公司列表
    private List<BusVideo> busVideoList;        //视频车辆列表

    public List<Company> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<Company> companyList) {
        this.companyList = companyList;
    }

    public List<BusVideo> getBusVideoList() {
        return busVideoList;
    }
}
