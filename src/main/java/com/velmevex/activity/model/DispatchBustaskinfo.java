/*
 * Holds one vehicle dispatch task record as a mutable bean with no behaviour beyond field access.
 * Values are read and written only through getters and setters, and nothing is validated, parsed
 * or derived, so each field holds exactly what the last caller set. Numeric fields start at 0 and
 * reference fields at null, so a stored zero cannot be told apart from a value that was never
 * supplied. No constructor, equals or hashCode is declared, so instances are built with the
 * default constructor and compared by identity.
 */
package com.velmevex.activity.model;

public class DispatchBustaskinfo {

    /**
     * A numeric key kept apart from the String taskId below; the two are set independently and
     * nothing here links them.
     */
    private long serialId;
    private long userId;//调度员id
    /**
     * Like the other long ids, this reads as 0 until set, so code that checks whether a schedule
     * is attached cannot rely on null.
     */
    private long scheduleId;//排程单id
    private String taskId;//任务id
    private String contractNumber;//合同编号
    private String bajarid;//拌合机id
    /**
     * Set separately from busId further down; the class does not keep the two vehicle ids in step.
     */
    private long carSerial;//车辆编号Id
    private String ownerCode;//车身编号
    private String licPlate;//车牌号码
    private String driverName;//驾驶员名称
    private String cusName;//客户名称
    private String projName;//工地名称
    private String adress;//工地地址
    /**
     * None of the weight fields is computed from another: weight, totalWeight, taskPlanWeight and
     * confirmWeight are each stored as given, so callers that need them to agree must set them
     * together.
     */
    private double weight;//累计重量
    /**
     * Not derived from the mileage readings such as outFacMile and inBulidMile; it holds whatever
     * value was set.
     */
    private double distance;//公里数

    /**
     * Held as a String, unlike the numeric firmId and projectId, so comparing it with a numeric id
     * needs conversion by the caller.
     */
    private String factoryId;
    private String factoryName;//站点

    private String formulaNo;//配比号
    private String slumps;//坍落度/扩展度
    private String strengthGrade;//强度等级
    private String unloadType;//浇筑方式

    private String constructionPoint;//施工部位
    /**
     * The timestamps from here through backFacTime are plain Strings with no parsing. Their format
     * is decided only by whoever sets them, and sorting or subtracting them needs conversion
     * first.
     */
    private String createTime;//创建时间
    private String outFacTime;//出厂时间
    private String intoBuildStTime;//到工地时间
    private String unLoadingStartTime;//卸料开始时间
    private String outBuildStTime;//离开工地时间
    private String backFacTime;//回场时间
    /**
     * Mileage readings are doubles, while the matching oil readings are longs, so an oil amount
     * with a fractional part cannot be kept here.
     */
    private double upMile;//上料里程
    private double downMile;//下料里程
    private String contactName;//收货人
    private String contactPhone;//收货电话
    /**
     * Stored as a long rather than a boolean. Any number is accepted, and the class gives no
     * meaning to particular values.
     */
    private long firstBus;//是否先上
    private long pon;// 是否高速
    private long upOil;//上料油量
    private long downOil;//下料油量
    private double outFacMile;//出厂里程
    private double inBulidMile;//进入施工场地里程

    private long outFacOil;//出厂油量
    private long inBulidOil;//进入施工场地油量
    /**
     * No set of allowed states is enforced; the setter stores any long.
     */
    private long taskStatus;//任务状态
    private String erpLineId;//erp线路号
    private double totalWeight;// 总重量
    /**
     * Held as a String, so any numeric use of it needs parsing by the caller, and null is possible
     * until set.
     */
    private String extend1;//lng属性
 
    private double taskPlanWeight;//计划重量
    private long discNum;//弃车数量
    private long busId;//车辆ID
    /**
     * Not calculated from the time strings above; it is stored as set, in whatever unit the caller
     * uses.
     */
    private long tranTime;//任务用时
    private String other;//其它备注

    private long  operateType; //操作类型
    /**
     * A double, unlike the long operateType beside it, so fractional quantities are kept.
     */
    private double  operateNum;//放弃方量

    private long  stationType; //站点模式

    private double aggreGate1;//骨料1

    /**
     * A String like the other times, with no check that it falls after createTime.
     */
    private String confirmTime;//车辆确定时间
    private double confirmWeight;//客户确认方量
    private String provinceName; //省名称
    private String cityName; //市名称
    private String districtName; //县/区名称
    private String areaName;   //地址

    /**
     * A long status with no allowed range enforced. The three sign fields after it are independent
     * Strings that stay null until set.
     */
    private long signStatus;   //签收状态
    private String signOper;   //车辆签收人
    private String signAddress;   //车辆签收地址
    private String signRemark;   //车辆签收备注
    /**
     * These numeric ids default to 0 when unset, whereas the String fields above default to null.
     */
    private long firmId;
    private long projectId;

    public long getSerialId() {
        return serialId;
    }

    public void setSerialId(long serialId) {
        this.serialId = serialId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getBajarid() {
        return bajarid;
    }

    public void setBajarid(String bajarid) {
        this.bajarid = bajarid;
    }

    public long getCarSerial() {
        return carSerial;
    }

    public void setCarSerial(long carSerial) {
        this.carSerial = carSerial;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }

    public String getLicPlate() {
        return licPlate;
    }

    public void setLicPlate(String licPlate) {
        this.licPlate = licPlate;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public String getProjName() {
        return projName;
    }

    public void setProjName(String projName) {
        this.projName = projName;
    }

    /**
     * The getter spelling defines the JavaBeans property name adress, so renaming it changes the
     * key seen by any code that maps this class by property name.
     */
    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * Negative, NaN or infinite values are stored unchanged; no range check is made.
     */
    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public String getFormulaNo() {
        return formulaNo;
    }

    public void setFormulaNo(String formulaNo) {
        this.formulaNo = formulaNo;
    }

    public String getSlumps() {
        return slumps;
    }

    public void setSlumps(String slumps) {
        this.slumps = slumps;
    }

    public String getStrengthGrade() {
        return strengthGrade;
    }

    public void setStrengthGrade(String strengthGrade) {
        this.strengthGrade = strengthGrade;
    }

    public String getUnloadType() {
        return unloadType;
    }

    public void setUnloadType(String unloadType) {
        this.unloadType = unloadType;
    }

    public String getConstructionPoint() {
        return constructionPoint;
    }

    public void setConstructionPoint(String constructionPoint) {
        this.constructionPoint = constructionPoint;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOutFacTime() {
        return outFacTime;
    }

    public void setOutFacTime(String outFacTime) {
        this.outFacTime = outFacTime;
    }

    /**
     * Returned as the raw String that was set, so null is returned if no arrival time was
     * recorded.
     */
    public String getIntoBuildStTime() {
        return intoBuildStTime;
    }

    public void setIntoBuildStTime(String intoBuildStTime) {
        this.intoBuildStTime = intoBuildStTime;
    }

    public String getUnLoadingStartTime() {
        return unLoadingStartTime;
    }

    public void setUnLoadingStartTime(String unLoadingStartTime) {
        this.unLoadingStartTime = unLoadingStartTime;
    }

    public String getOutBuildStTime() {
        return outBuildStTime;
    }

    public void setOutBuildStTime(String outBuildStTime) {
        this.outBuildStTime = outBuildStTime;
    }

    public String getBackFacTime() {
        return backFacTime;
    }

    public void setBackFacTime(String backFacTime) {
        this.backFacTime = backFacTime;
    }

    public double getUpMile() {
        return upMile;
    }

    public void setUpMile(double upMile) {
        this.upMile = upMile;
    }

    public double getDownMile() {
        return downMile;
    }

    public void setDownMile(double downMile) {
        this.downMile = downMile;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public long getFirstBus() {
        return firstBus;
    }

    public void setFirstBus(long firstBus) {
        this.firstBus = firstBus;
    }

    public long getPon() {
        return pon;
    }

    public void setPon(long pon) {
        this.pon = pon;
    }

    public long getUpOil() {
        return upOil;
    }

    public void setUpOil(long upOil) {
        this.upOil = upOil;
    }

    public long getDownOil() {
        return downOil;
    }

    public void setDownOil(long downOil) {
        this.downOil = downOil;
    }

    public double getOutFacMile() {
        return outFacMile;
    }

    public void setOutFacMile(double outFacMile) {
        this.outFacMile = outFacMile;
    }

    /**
     * As with getAdress, the spelling here fixes the property name inBulidMile for name-based
     * mapping.
     */
    public double getInBulidMile() {
        return inBulidMile;
    }

    public void setInBulidMile(double inBulidMile) {
        this.inBulidMile = inBulidMile;
    }

    public long getOutFacOil() {
        return outFacOil;
    }

    /**
     * Takes a whole-number oil value; a fractional reading must be rounded by the caller before it
     * is stored.
     */
    public void setOutFacOil(long outFacOil) {
        this.outFacOil = outFacOil;
    }

    public long getInBulidOil() {
        return inBulidOil;
    }

    public void setInBulidOil(long inBulidOil) {
        this.inBulidOil = inBulidOil;
    }

    public long getTaskStatus() {
        return taskStatus;
    }

    /**
     * A later call simply overwrites the status; no transition order between statuses is checked.
     */
    public void setTaskStatus(long taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getErpLineId() {
        return erpLineId;
    }

    public void setErpLineId(String erpLineId) {
        this.erpLineId = erpLineId;
    }

    public double getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(double totalWeight) {
        this.totalWeight = totalWeight;
    }

    public String getExtend1() {
        return extend1;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public double getTaskPlanWeight() {
        return taskPlanWeight;
    }

    public void setTaskPlanWeight(double taskPlanWeight) {
        this.taskPlanWeight = taskPlanWeight;
    }

    public long getDiscNum() {
        return discNum;
    }

    /**
     * Accepts any long, including negative counts.
     */
    public void setDiscNum(long discNum) {
        this.discNum = discNum;
    }

    public long getBusId() {
        return busId;
    }

    public void setBusId(long busId) {
        this.busId = busId;
    }

    public long getTranTime() {
        return tranTime;
    }

    /**
     * Does not recompute anything from the stored times, so changing a time string leaves this
     * value stale.
     */
    public void setTranTime(long tranTime) {
        this.tranTime = tranTime;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public long getOperateType() {
        return operateType;
    }

    public void setOperateType(long operateType) {
        this.operateType = operateType;
    }

    public double getOperateNum() {
        return operateNum;
    }

    public void setOperateNum(double operateNum) {
        this.operateNum = operateNum;
    }

    public long getStationType() {
        return stationType;
    }

    public void setStationType(long stationType) {
        this.stationType = stationType;
    }

    public double getAggreGate1() {
        return aggreGate1;
    }

    public void setAggreGate1(double aggreGate1) {
        this.aggreGate1 = aggreGate1;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public double getConfirmWeight() {
        return confirmWeight;
    }

    /**
     * Independent of weight and totalWeight, so setting it does not adjust them.
     */
    public void setConfirmWeight(double confirmWeight) {
        this.confirmWeight = confirmWeight;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public long getSignStatus() {
        return signStatus;
    }

    /**
     * No link to signOper or signAddress is kept; setting a status does not require the other sign
     * fields.
     */
    public void setSignStatus(long signStatus) {
        this.signStatus = signStatus;
    }

    public String getSignOper() {
        return signOper;
    }

    public void setSignOper(String signOper) {
        this.signOper = signOper;
    }

    public String getSignAddress() {
        return signAddress;
    }

    public void setSignAddress(String signAddress) {
        this.signAddress = signAddress;
    }

    public String getSignRemark() {
        return signRemark;
    }

    public void setSignRemark(String signRemark) {
        this.signRemark = signRemark;
    }

    public long getFirmId() {
        return firmId;
    }

    public void setFirmId(long firmId) {
        this.firmId = firmId;
    }

    public long getProjectId() {
        return projectId;
    }

    /**
     * No check on the id; 0 or negative values are stored as given.
     */
    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }
}
