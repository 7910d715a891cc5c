/*
 * Holds one user's screen and behaviour settings as a plain bean. Each private field has a getter
 * that returns it and a setter that stores the argument as given, with no checks, conversion or
 * derived values. No state is shared beyond the instance and no call order is required, so any
 * setter may run at any time. Numbers and on/off settings are kept as long. Free-form or composite
 * settings, such as list layouts, SQL parts, keys and timestamps, are kept as String.
 */
package com.velmevex.activity.model;

/**
 * A new instance has every long field at 0 and every String field at null, so reading before
 * anything is set yields 0 and null rather than any chosen setting.
 */
public class BaseUserconfig {
	
	/**
	 * Nothing else in the class refers to userId; it is only stored and returned.
	 */
	private long userId;          	//用户ID
	private long zoom;              //地图级别
	/**
	 * zoom, centerX and centerY take whole numbers only, and the class fixes no unit or scale for
	 * them, so a fractional map coordinate must be converted before it is set.
	 */
	private long centerX;           //地图中心X
	private long centerY;           //地图中心Y
	private long toolbar;			//工具栏
	private long scale;				//标尺
	private long overviewMap;		//鹰眼
	private long position;          //车辆列表位置(左下右上)
	private long intervalTime;		//主界面刷新时间
	/**
	 * Only 0 and 1 are named in the note, but setShowType accepts any long and stores it
	 * unchanged.
	 */
	private long showType;          //主界面车辆点击后的车辆信息刷新:实时刷新-0，全部刷新-1
	private long palyTransInterval;		//播放轨迹时间间隔
	private long updateInterval;     //轨迹查询自动刷新时间间隔
	/**
	 * busListInfo, warnListInfo and potListInfo are opaque text here; the class neither parses nor
	 * checks the layouts they hold.
	 */
	private String busListInfo;     //车辆列表配置信息
	private long offTime;			//离线时间
	private String home;			//第一界面风格
	private long busShow;			//地图车辆显示颜色
	private long iconIntervalTime;	//对接视频参数：icon间隔时间
	private long toolNum;			//工具条数目
	private String navigationName;	//导航条名字
	private long themeId;			//主题名字
	private String  toolDiy;		//	工具条DIY
	private String warnListInfo;	//警报列表配置
	/**
	 * Like showType, this is a two-state value kept in a long with no range check.
	 */
	private long downUp;			//远程下车参数：下车-0，上车-1
	private long specialFlag;		//托管车辆
	private String potListInfo;		//常用地点列表信息
	private long warnSound;			//警报声音
	private long warnClose;			//警报量
	/**
	 * battery1 to battery4 pair by number with b1Detail to b4Detail. The class keeps all eight
	 * fields independent, so setting a level leaves its description as it was, and the reverse.
	 */
	private long battery1;			//电量1
	private long battery2;			//电量2
	private long battery3;			//电量3
	private long battery4;			//电量4
	private String b1Detail;		//电量1描述
	private String b2Detail;		//电量2描述
	private String b3Detail;		//电量3描述
	private String b4Detail;		//电量4描述
	/**
	 * Held as given; the class does no comparison or transformation on it.
	 */
	private String editPass;		//界面列表内容编辑密码
	private long aysLoad;			//同步调度设置地图标签
	private long leftHide;			//主窗口左隐藏
	private long rscFrom;			//搅拌站来源
	/**
	 * baiDu is a long setting, while the two key strings beside it are stored separately from it.
	 * Nothing here links them, so a key may be set while baiDu is 0, or left null while it is not.
	 */
	private long baiDu;				//百度
	private String baiDuKey;		//百度密匙
	private String mapabcKey;		//mapabc密匙
	private long erpType;			//erp类型，用于盘车统计时的json解析。
	/**
	 * Only 1 and 0 are named in the note; other values are stored as given.
	 */
	private long queueType;			//排队类型，12管理系统为1，其余为0
	private long lineNum;			//地图允许的最大划线数目
	private long mapSpdLimit;		//超速提醒最大车速
	private long driveLimit;		//长时间驾驶提醒
	private long stopLimit;			//长时间停车提醒
	private long rightTurn;			//巡逻任务(回到初试节点)
	private long ovSpeedTts;		//超速提醒
	private String ttsMess;			//语音播报消息设置
	/**
	 * select0, select1, select2, fromTable and whereSelect are only stored here. The class does
	 * not join them into a query, and each getter returns its string exactly as it was set,
	 * including null.
	 */
	private String select0;			//vf查询sql拼接1-select前面的，如select *,b.tvbatch as testdiy1_sub1_status_4，此值就是"select *,b.tvbatch as"
	/**
	 * Kept as a single string; the class does not split it into the five parts the note lists.
	 */
	private String connString;		//vf连接池字符串,与其他整数一样。直接编辑版本时输入(ip,port,db,user,pass)。
	private String select1;			//vf查询sql拼接2-select在from中间拼的字符串,与其他整数一样。
	private String select2;			//vf查询sql拼接2-select在from中间拼的字符串,与其他整数一样。
	private String fromTable;       //vf查询sql拼接3-form表名字符串。
	private String whereSelect;		//vf查询sql拼接4-where条件字符串。
	/**
	 * siteOpen and accountOpen are long on/off settings; the class attaches no meaning to any
	 * particular value.
	 */
	private long siteOpen;			//拌和站开启
	/**
	 * lastUpTime and createTime are Strings, so no date format is enforced here, and any ordering
	 * or comparison of them needs parsing first.
	 */
	private String lastUpTime;		//上次更新时间
	private String createTime;		//创建时间	
	private String erpName;			//erp的登录名
	private String pc;				//pc地址
	private String pCpass;          //pc密码
	private String userStatus;		//用户状态
	/**
	 * One string carries several values per the note; the class offers no accessors for the parts,
	 * so splitting is left to its readers.
	 */
	private String extend;			//备用字段：界面配置,roadBar、jobBar、WarnBar长度
	/**
	 * disNum, queueNum and phoneNum are plain counts set from outside; nothing here increments or
	 * recomputes them.
	 */
	private long disNum;			//待派车
	private long queueNum;			//待排车
	private long phoneNum;			//待开票
	/**
	 * Values other than 1 and 0 pass through unchanged.
	 */
	private long orderType;			//多人模式列表1，优先模式列表0
	private long accountOpen;		//结算单开启
	
	/**
	 * Every getter below returns its field directly and every setter assigns its argument without
	 * validation. String setters store the reference they are given, so null is accepted and later
	 * returned.
	 */
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getZoom() {
		return zoom;
	}
	public void setZoom(long zoom) {
		this.zoom = zoom;
	}
	public long getCenterX() {
		return centerX;
	}
	public void setCenterX(long centerX) {
		this.centerX = centerX;
	}
	public long getCenterY() {
		return centerY;
	}
	public void setCenterY(long centerY) {
		this.centerY = centerY;
	}
	public long getToolbar() {
		return toolbar;
	}
	public void setToolbar(long toolbar) {
		this.toolbar = toolbar;
	}
	public long getScale() {
		return scale;
	}
	public void setScale(long scale) {
		this.scale = scale;
	}
	public long getOverviewMap() {
		return overviewMap;
	}
	public void setOverviewMap(long overviewMap) {
		this.overviewMap = overviewMap;
	}
	public long getPosition() {
		return position;
	}
	public void setPosition(long position) {
		this.position = position;
	}
	public long getIntervalTime() {
		return intervalTime;
	}
	public void setIntervalTime(long intervalTime) {
		this.intervalTime = intervalTime;
	}
	public long getShowType() {
		return showType;
	}
	public void setShowType(long showType) {
		this.showType = showType;
	}
	public long getPalyTransInterval() {
		return palyTransInterval;
	}
	public void setPalyTransInterval(long palyTransInterval) {
		this.palyTransInterval = palyTransInterval;
	}
	public long getUpdateInterval() {
		return updateInterval;
	}
	public void setUpdateInterval(long updateInterval) {
		this.updateInterval = updateInterval;
	}
	public String getBusListInfo() {
		return busListInfo;
	}
	public void setBusListInfo(String busListInfo) {
		this.busListInfo = busListInfo;
	}
	public long getOffTime() {
		return offTime;
	}
	public void setOffTime(long offTime) {
		this.offTime = offTime;
	}
	public String getHome() {
		return home;
	}
	public void setHome(String home) {
		this.home = home;
	}
	public long getBusShow() {
		return busShow;
	}
	public void setBusShow(long busShow) {
		this.busShow = busShow;
	}
	public long getIconIntervalTime() {
		return iconIntervalTime;
	}
	public void setIconIntervalTime(long iconIntervalTime) {
		this.iconIntervalTime = iconIntervalTime;
	}
	public long getToolNum() {
		return toolNum;
	}
	public void setToolNum(long toolNum) {
		this.toolNum = toolNum;
	}
	public String getNavigationName() {
		return navigationName;
	}
	public void setNavigationName(String navigationName) {
		this.navigationName = navigationName;
	}
	public long getThemeId() {
		return themeId;
	}
	public void setThemeId(long themeId) {
		this.themeId = themeId;
	}
	public String getToolDiy() {
		return toolDiy;
	}
	public void setToolDiy(String toolDiy) {
		this.toolDiy = toolDiy;
	}
	public String getWarnListInfo() {
		return warnListInfo;
	}
	public void setWarnListInfo(String warnListInfo) {
		this.warnListInfo = warnListInfo;
	}
	public long getDownUp() {
		return downUp;
	}
	public void setDownUp(long downUp) {
		this.downUp = downUp;
	}
	public long getSpecialFlag() {
		return specialFlag;
	}
	public void setSpecialFlag(long specialFlag) {
		this.specialFlag = specialFlag;
	}
	public String getPotListInfo() {
		return potListInfo;
	}
	public void setPotListInfo(String potListInfo) {
		this.potListInfo = potListInfo;
	}
	public long getWarnSound() {
		return warnSound;
	}
	public void setWarnSound(long warnSound) {
		this.warnSound = warnSound;
	}
	public long getWarnClose() {
		return warnClose;
	}
	public void setWarnClose(long warnClose) {
		this.warnClose = warnClose;
	}
	public long getBattery1() {
		return battery1;
	}
	public void setBattery1(long battery1) {
		this.battery1 = battery1;
	}
	public long getBattery2() {
		return battery2;
	}
	public void setBattery2(long battery2) {
		this.battery2 = battery2;
	}
	public long getBattery3() {
		return battery3;
	}
	public void setBattery3(long battery3) {
		this.battery3 = battery3;
	}
	public long getBattery4() {
		return battery4;
	}
	public void setBattery4(long battery4) {
		this.battery4 = battery4;
	}
	public String getB1Detail() {
		return b1Detail;
	}
	public void setB1Detail(String b1Detail) {
		this.b1Detail = b1Detail;
	}
	public String getB2Detail() {
		return b2Detail;
	}
	public void setB2Detail(String b2Detail) {
		this.b2Detail = b2Detail;
	}
	public String getB3Detail() {
		return b3Detail;
	}
	public void setB3Detail(String b3Detail) {
		this.b3Detail = b3Detail;
	}
	public String getB4Detail() {
		return b4Detail;
	}
	public void setB4Detail(String b4Detail) {
		this.b4Detail = b4Detail;
	}
	public String getEditPass() {
		return editPass;
	}
	public void setEditPass(String editPass) {
		this.editPass = editPass;
	}
	public long getAysLoad() {
		return aysLoad;
	}
	public void setAysLoad(long aysLoad) {
		this.aysLoad = aysLoad;
	}
	public long getLeftHide() {
		return leftHide;
	}
	public void setLeftHide(long leftHide) {
		this.leftHide = leftHide;
	}
	public long getRscFrom() {
		return rscFrom;
	}
	public void setRscFrom(long rscFrom) {
		this.rscFrom = rscFrom;
	}
	public long getBaiDu() {
		return baiDu;
	}
	public void setBaiDu(long baiDu) {
		this.baiDu = baiDu;
	}
	public String getBaiDuKey() {
		return baiDuKey;
	}
	public void setBaiDuKey(String baiDuKey) {
		this.baiDuKey = baiDuKey;
	}
	public String getMapabcKey() {
		return mapabcKey;
	}
	public void setMapabcKey(String mapabcKey) {
		this.mapabcKey = mapabcKey;
	}
	public long getErpType() {
		return erpType;
	}
	public void setErpType(long erpType) {
		this.erpType = erpType;
	}
	public long getQueueType() {
		return queueType;
	}
	public void setQueueType(long queueType) {
		this.queueType = queueType;
	}
	public long getLineNum() {
		return lineNum;
	}
	public void setLineNum(long lineNum) {
		this.lineNum = lineNum;
	}
	public long getMapSpdLimit() {
		return mapSpdLimit;
	}
	public void setMapSpdLimit(long mapSpdLimit) {
		this.mapSpdLimit = mapSpdLimit;
	}
	public long getDriveLimit() {
		return driveLimit;
	}
	public void setDriveLimit(long driveLimit) {
		this.driveLimit = driveLimit;
	}
	public long getStopLimit() {
		return stopLimit;
	}
	public void setStopLimit(long stopLimit) {
		this.stopLimit = stopLimit;
	}
	public long getRightTurn() {
		return rightTurn;
	}
	public void setRightTurn(long rightTurn) {
		this.rightTurn = rightTurn;
	}
	public long getOvSpeedTts() {
		return ovSpeedTts;
	}
	public void setOvSpeedTts(long ovSpeedTts) {
		this.ovSpeedTts = ovSpeedTts;
	}
	public String getTtsMess() {
		return ttsMess;
	}
	public void setTtsMess(String ttsMess) {
		this.ttsMess = ttsMess;
	}
	public String getSelect0() {
		return select0;
	}
	public void setSelect0(String select0) {
		this.select0 = select0;
	}
	public String getConnString() {
		return connString;
	}
	public void setConnString(String connString) {
		this.connString = connString;
	}
	public String getSelect1() {
		return select1;
	}
	public void setSelect1(String select1) {
		this.select1 = select1;
	}
	public String getSelect2() {
		return select2;
	}
	public void setSelect2(String select2) {
		this.select2 = select2;
	}
	public String getFromTable() {
		return fromTable;
	}
	public void setFromTable(String fromTable) {
		this.fromTable = fromTable;
	}
	public String getWhereSelect() {
		return whereSelect;
	}
	public void setWhereSelect(String whereSelect) {
		this.whereSelect = whereSelect;
	}
	public long getSiteOpen() {
		return siteOpen;
	}
	public void setSiteOpen(long siteOpen) {
		this.siteOpen = siteOpen;
	}
	public String getLastUpTime() {
		return lastUpTime;
	}
	public void setLastUpTime(String lastUpTime) {
		this.lastUpTime = lastUpTime;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getErpName() {
		return erpName;
	}
	public void setErpName(String erpName) {
		this.erpName = erpName;
	}
	public String getPc() {
		return pc;
	}
	public void setPc(String pc) {
		this.pc = pc;
	}
	/**
	 * These accessor names keep the field's lowercase first letter, so JavaBeans introspection
	 * reports the property as pCpass.
	 */
	public String getpCpass() {
		return pCpass;
	}
	public void setpCpass(String pCpass) {
		this.pCpass = pCpass;
	}
	public String getUserStatus() {
		return userStatus;
	}
	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}
	public String getExtend() {
		return extend;
	}
	public void setExtend(String extend) {
		this.extend = extend;
	}
	public long getDisNum() {
		return disNum;
	}
	public void setDisNum(long disNum) {
		this.disNum = disNum;
	}
	public long getQueueNum() {
		return queueNum;
	}
	public void setQueueNum(long queueNum) {
		this.queueNum = queueNum;
	}
	public long getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(long phoneNum) {
		this.phoneNum = phoneNum;
	}
	public long getOrderType() {
		return orderType;
	}
	public void setOrderType(long orderType) {
		this.orderType = orderType;
	}
	public long getAccountOpen() {
		return accountOpen;
	}
	public void setAccountOpen(long accountOpen) {
		this.accountOpen = accountOpen;
	}

}
