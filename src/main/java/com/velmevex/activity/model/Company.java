package com.velmevex.activity.model;

/**
 * A company or fleet in the bus tree. pid is the parent company, 0 directly under the root.
 */
public class Company {

    private int companyID;          //公司主键编号
    private int pid;                //上级公司编号
    private String companyName;     //公司名称
    private boolean checked;        //选中状态

    public int getCompanyID() {
        return companyID;
    }

    public int getPid() {
        return pid;
    }

    public String getCompanyName() {
        return companyName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
