package com.velmevex.activity.model;

import java.util.List;

/**
 * Companies and buses with Hik video devices.
 */
public class BusHkVideoTree {

    private List<Company> companyList;      //公司列表
    private List<BusVideo> busList;         //车辆列表

    public List<Company> getCompanyList() {
        return companyList;
    }

    public List<BusVideo> getBusList() {
        return busList;
    }
}
