/*
 * Declares the app's server calls as a Retrofit interface. Each method returns a Call that the
 * caller executes or enqueues, and the response body is parsed into a RestResult wrapping the
 * expected payload. Most calls are form-encoded POSTs whose @FieldMap entries become form fields,
 * so parameter names are not checked here and must match what the server expects. The geocoder GET
 * keeps platform=android fixed in its path and appends the two coordinate strings as query
 * parameters. Every path starts with a slash, so Retrofit resolves it from the root of the base
 * URL's host.
 */
package com.velmevex.activity.api;

import com.velmevex.activity.model.BusGpsTree;
import com.velmevex.activity.model.BusHkVideoTree;
import com.velmevex.activity.model.BusMileage;
import com.velmevex.activity.model.BusVideoTree;
import com.velmevex.activity.model.DataFtpVideo;
import com.velmevex.activity.model.DispatchBustaskRept;
import com.velmevex.activity.model.DispatchBustaskinfo;
import com.velmevex.activity.model.Driverstatus;
import com.velmevex.activity.model.PageResult;
import com.velmevex.activity.model.RestResult;
import com.velmevex.activity.model.ServerTime;
import com.velmevex.activity.model.TrackGps;
import com.velmevex.activity.model.UserDetail;
import com.velmevex.activity.model.WzGeocoder;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VelmevexGpsService {
    @FormUrlEncoded
    @POST("/wazertgpsserver/base/user/login")
    Call<RestResult<UserDetail>> login(@FieldMap Map<String, Object> param);
    /**
     * Returns a single BusGpsTree rather than a list. getBusVideoTree and getBusHikVideoTree
     * follow the same form-POST pattern, each with its own tree type.
     */
    @FormUrlEncoded
    @POST("/wazertgpsserver/base/bus/getBusGpsTreeNew")
    Call<RestResult<BusGpsTree>> getBusGpsTreeNew(@FieldMap Map<String, Object> param);
    @FormUrlEncoded
    @POST("/wazertgpsserver/base/bus/getBusVideoTree")
    Call<RestResult<BusVideoTree>> getBusVideoTree(@FieldMap Map<String, Object> param);
    /**
     * 获取海康摄像头树形结构
     *
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST("/wazertgpsserver/base/bus/getBusHikVideoTree")
    Call<RestResult<BusHkVideoTree>> getBusHikVideoTree(@FieldMap Map<String, Object> param);
    @FormUrlEncoded
    @POST("/wazertgpsserver/base/memcached/getGpsByBusIds")
     Call<RestResult<List<TrackGps>>> getGpsByBusIds(@FieldMap Map<String, Object> param);

    /**
     * Uses the same List<TrackGps> payload type as getGpsByBusIds, so both results unwrap the same
     * way.
     */
    @FormUrlEncoded
    @POST("/wazertgpsserver/base/mongodb/findBusTrack")
    Call<RestResult<List<TrackGps>>> findBusTrack(@FieldMap Map<String, Object> param);

    /**
     *  获取车辆位置地址
     * @param latGcj02
     * @param lngGcj02
     * @return
     */
    @GET("/wazertgpsserver/common/mapApiService/geocoder?platform=android")
    Call<RestResult<WzGeocoder>> geocoder(@Query("latGcj02") String latGcj02, @Query("lngGcj02") String lngGcj02);

    /**
     * Its payload is a plain list of strings rather than a model type.
     */
    @FormUrlEncoded
    @POST("/wazertgpsserver/common/ftp/readFileListByFolder")
    Call<RestResult<List<String>>> readFileListByFolder(@FieldMap Map<String, Object> param);

    /**
     *  获取服务器时间
     */
    @GET("/wazertgpsserver/common/serverTime/getServerTime")
    Call<RestResult<ServerTime>> getServerTime();

    /**
     *  获取车辆里程统计数据
     */
    @FormUrlEncoded
    @POST("/wazertgpsserver/report/bus/selectMileageByBusID")
    Call<RestResult<BusMileage>> selectMileageByBusID(@FieldMap Map<String, Object> param);

    /**
     *获取运输任务列表
     */
    @FormUrlEncoded
    @POST("/wazertgpsserver/cerp/prodManage/selectBusTaskList")
    Call<RestResult<List<DispatchBustaskinfo>>> selectBusTaskList(@FieldMap Map<String, Object> param);

    /**
     *获取车辆派车历史记录
     */
    @FormUrlEncoded
    @POST("/wazertgpsserver/cerp/prodManage/selectBusTaskRept")
    Call<RestResult<List<DispatchBustaskRept>>> selectBusTaskRept(@FieldMap Map<String, Object> param);

    /**
     *按车辆查询派车历史记录
     */
    @FormUrlEncoded
    @POST("/wazertgpsserver/cerp/prodManage/selectBusTaskReptByBus")
    Call<RestResult<List<DispatchBustaskRept>>> selectBusTaskReptByBus(@FieldMap Map<String, Object> param);

    /**
     * 获取ftp下载文件
     */
    @FormUrlEncoded
    @POST("/wazertgpsserver/common/ftp/getDownloadFile")
    Call<RestResult<String>> getDownloadFile(@FieldMap Map<String, Object> param);


    /**
     * 查询车辆视频上传记录
     */
    @FormUrlEncoded
    @POST("/wazertgpsserver/common/ftp/selectFtpVideoList")
    Call<RestResult<List<DataFtpVideo>>> selectFtpVideoList(@FieldMap Map<String, Object> param);

    /**
     * 新增视频上传记录
     */
    @FormUrlEncoded
    @POST("/wazertgpsserver/common/ftp/addFtpVideo")
    Call<RestResult<Integer>> addFtpVideo(@FieldMap Map<String, Object> param);

    /**
     * Unlike the other list calls, this payload is wrapped in PageResult, so callers unwrap two
     * layers: first the RestResult, then the page of Driverstatus entries.
     */
    @FormUrlEncoded
    @POST("/wazertgpsserver/adas/selectDriverstatus")
    Call<RestResult<PageResult<Driverstatus>>> selectDriverstatus(@FieldMap Map<String, Object> param);
}
