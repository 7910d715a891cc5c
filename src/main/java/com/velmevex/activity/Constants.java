/*
 * Holds app-wide static state shared between screens, string keys for intent extras and other
 * lookups, and the server endpoints. The vehicle lists, maps and the two video trees are plain
 * mutable statics that other classes fill and read; busVideoTree and busHkVideoTree start null,
 * and the tree screens then show only their root. Endpoints are fixed once at class load: when the
 * velmevex.server JVM property splits into exactly three colon-separated parts, every endpoint is
 * built from that host and those ports; otherwise built-in remote ones are used.
 */
package com.velmevex.activity;

import com.velmevex.activity.model.BusColumn;
import com.velmevex.activity.model.BusGpsParent;
import com.velmevex.activity.model.BusHkVideoTree;
import com.velmevex.activity.model.BusVideo;
import com.velmevex.activity.model.BusVideoTree;
import com.velmevex.activity.model.Company;
import com.velmevex.activity.model.UserDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 常量
 */

public class Constants {

    //gps数量
    public static final String gpsDevice8 = "gpsDevice8";//8路
    public static final String gpsDevice24 = "gpsDevice24";//24路
    public static final String gpsDevice40 = "gpsDevice40";//40路
    public static final String gpsDevice56 = "gpsDevice56";//56路

    //保存车辆列表
    public static List<BusColumn> busColumnList = new ArrayList<BusColumn>();
    //车辆选中
    public static final String busColumnListJson = "busColumnListJson";
    //车辆选中变化
    public static final String busGpsCheckChange = "busGpsCheckChange";

    //车辆追踪
    public static List<BusColumn> busTrackColumnList = new ArrayList<BusColumn>();


    //保存公司列表
    public static List<Company> companyList = new ArrayList<Company>();

    //保存车载设备
    public static List<BusGpsParent> busGpsParentList = new ArrayList<BusGpsParent>();

    /**
     * 服务器地址设置：JVM 属性 velmevex.server=主机:REST端口:socket端口（如 127.0.0.1:8080:10087），
     * 启动时读一次，所有地址都指向该主机；不设时用应用自己的服务器地址。
     */
    private static final String[] SERVER = System.getProperty("velmevex.server", "").split(":");
    /**
     * Any property value that doesn't split into exactly three parts, such as host:port, makes
     * LOCAL false and every endpoint falls back to its built-in value.
     */
    private static final boolean LOCAL = SERVER.length == 3;
    /**
     * Local form is http, host, REST port and a trailing slash, so callers can append paths
     * directly.
     */
    public final static String REST_URL = LOCAL ? "http://" + SERVER[0] + ":" + SERVER[1] + "/" : "https://iot.fleetapp.example/";
    /**
     * Reuses REST_URL when local, so web pages and REST calls share one host and port.
     */
    public final static String WEB_URL = LOCAL ? REST_URL : "https://iot.gps.example/";
    /**
     * Same host and port as REST_URL but without the trailing slash.
     */
    public final static String MEDIA_URL = LOCAL ? "http://" + SERVER[0] + ":" + SERVER[1] : "https://multimedia.example";
    /**
     * Host for the socket connection; its port comes from the third part.
     */
    public final static String NETTY_HOST = LOCAL ? SERVER[0] : "iot.example";
    /**
     * Parsed during class initialisation, so a non-numeric third part throws NumberFormatException
     * there and the class fails to load; h:8080:9000 gives port 9000.
     */
    public final static int NETTY_PORT = LOCAL ? Integer.parseInt(SERVER[2]) : 10087;

    public final static String BAEE_URL = "https://app.example/";
    public final static String privacyAgreement = BAEE_URL + "/static/html/privacyAgreement.html";

    public final static String APP_TYPE = "106";
    public final static String APPID = "YOUR_APP_ID";

    //FTP
    public final static String ftpAddress = "203.0.113.1";
    public final static int ftpPort = 42121;
    public final static String ftpUserName = "YOUR_FTP_USER";
    public final static String ftpPassword = "YOUR_FTP_PASSWORD";

    /**
     * Null until set elsewhere; DriverstatusActivity reads its user id when building attachment
     * links.
     */
    public static UserDetail userDetail;

    //车辆接口 车载设备id 车辆对象
    public static Map<Integer, BusGpsParent> deviceBusMap = new HashMap<Integer, BusGpsParent>();

    //车辆接口 车辆id 车辆对象
    public static Map<Integer, BusVideo> busVideoMap = new HashMap<Integer, BusVideo>();
    //车载视频
    public static BusVideoTree busVideoTree = null;


    //互联网车载视频
    public static BusHkVideoTree busHkVideoTree = null;

    //互联网车辆服务 车辆id 车辆对象
    public static Map<Integer, BusVideo> busHkVideoMap = new HashMap<Integer, BusVideo>();

    /**
     * The stream base always uses port 1936 and the live path; only the host follows LOCAL.
     */
    public static final String hkVideoServerRtmp = "rtmp://" + (LOCAL ? SERVER[0] : "203.0.113.2") + ":1936/live/";

    //保存上次选中车辆
    public static final String lastCheckedBusIds = "lastCheckedBusIds";

    //保存车辆列表
    public static final String busGpsParentJson = "busGpsParentJson";

    //搜索广播
    public static final String BUS_SEARCH_BROAD = "com.velmevex.bussearch";

    //离线广播
    public static final String BUS_GPS_OFFLINE = "com.velmevex.busoffline";

    //车辆对象
    public static final String busVideoJson = "busVideoJson";

    //视频树的类型
    public static final String videoTreeType = "videoTreeType";

    //隐私协议
    public static final String privacyAgreementCkbox = "privacyAgreementCkbox";

    //记住密码
    public static final String remPwd = "remPwd";
    //login
    public static final String login_account = "account";
    public static final String login_password = "password";

    //指纹登录是否可以
    public static final String fingerprintEnable = "fingerprintEnable";

    //是否是夜晚模式
    public static final String nightModel = "nightModel";

    public static HashSet<String> COOIE;

}
