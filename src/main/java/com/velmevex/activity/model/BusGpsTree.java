package com.velmevex.activity.model;

import java.util.List;

/**
 * Companies and buses the user may monitor.
 */
public class BusGpsTree {

    private List<Company> companyList;          //公司列表
    private List<BusGpsParent> busList;         //车辆列表

    public List<Company> getCompanyList() {
        return companyList;
    }

    public List<BusGpsParent> getBusList() {
        return busList;
    }
}
