/*
 * Shows a live vehicle map alongside a sliding table of the same vehicles and keeps the two in
 * step. reLoadBusGps copies the checked entries of Constants.busGpsParentList into
 * busGpsParentListShow, clears and redraws the map markers on a worker thread, and rebuilds the
 * table. When the markers are in, message 201 re-enables the cluster switch and starts a
 * one-second timer that refreshes the table, recounts vehicle states and, in cluster mode,
 * regroups markers. Worker threads hand counts, cluster options and completion back to the UI
 * thread through numbered messages on myHandler. The switch's enabled state doubles as a "markers
 * loading" flag that resetMarker checks.
 */
package com.velmevex.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.listener.ITableViewListener;
import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.velmevex.activity.BusMileageActivity;
import com.velmevex.activity.BusTrackActivity;
import com.velmevex.activity.Constants;
import com.velmevex.activity.R;
import com.velmevex.activity.api.VelmevexGpsService;
import com.velmevex.activity.model.BusGpsParent;
import com.velmevex.activity.model.BusStateNum;
import com.velmevex.activity.model.RestResult;
import com.velmevex.activity.model.WzGeocoder;
import com.velmevex.activity.tableview.TableViewAdapter;
import com.velmevex.activity.tableview.TableViewModel;
import com.velmevex.activity.tableview.model.Cell;
import com.velmevex.activity.utils.AngleComputeUtil;
import com.velmevex.activity.utils.DisplayUtil;
import com.velmevex.activity.utils.MarkerCluster;
import com.velmevex.activity.utils.MyTimeTask;
import com.velmevex.activity.utils.RedressGps;
import com.velmevex.activity.utils.SpUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The fragment is itself the map, marker, info-window, camera, location-source, location and table
 * listener, so every callback below reads and writes the same fields: busParentIdMarkerMap,
 * busGpsParentListShow, tableViewModel and the cluster flags.
 */
public class HomeFragment extends Fragment implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener, AMapLocationListener, LocationSource, ITableViewListener, View.OnClickListener {
private static final String TAG="HomeFragment";
    /**
     * Message code for a finished vehicle count: msg.obj carries the BusStateNum that
     * handleMessage hands to showBusStateNum.
     */
    public static final int msgBusStateNum=1001;
    /**
     * Message code posted on every timer tick; the handler answers it by starting a new
     * calcBusStateNum worker.
     */
    public static final int msgCalcBusStateNum=1000;
    /**
     * Request code for the column settings screen: a RESULT_OK answer only rebuilds the table,
     * with the vehicles already shown.
     */
    public static final int reqBusColumnSet=2003;
    /**
     * Request code for the vehicle selection screen: a RESULT_OK answer runs reLoadBusGps, which
     * redraws both map and table.
     */
    public static final int reqBusGpsSelect=2002;

    /**
     * Created lazily by getBusMarkerView and then reused for every marker view it inflates.
     */
    private LayoutInflater inflater;
    // amap
    private MapView mapView;
    /**
     * Built once in initGpsService during onCreate; geocoder is the only caller in this class.
     */
    private VelmevexGpsService gpsService;
    private AMap aMap;
    private TextView runNumTv, stopNumTv, offNumTv,totalNumTv;
    private Switch mySwitch;
    private ImageView runNumImg,stopNumImg,offNumImg;
    /**
     * Handed in by the map in activate; onLocationChanged forwards successful fixes to it so the
     * current-position dot is drawn.
     */
    private OnLocationChangedListener mListener;
    /**
     * Exists only between activate and deactivate; deactivate destroys it and sets it to null, so
     * the next activate builds a fresh client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Its panel states drive the table height, and showMarker drops it from EXPANDED to ANCHORED
     * so the map stays visible.
     */
    private SlidingUpPanelLayout slidingUpPanelLayout;
    //车辆表格
    private TableView busTableView;
    /**
     * The adapter and model are replaced on every initializeTableView call and stay null until the
     * first one; posDataBus checks the model for null before writing cells.
     */
    private TableViewAdapter tableViewAdapter;
    private TableViewModel tableViewModel;
    //广播接收者
    private BusSearchReceiver busSearchReceiver;
    //用于加载计时器数据
    private MyHandler myHandler=new MyHandler();
    //预查车辆位置,计时器执行间隔时间
    private MyTimeTask myTimeTask;
    /**
     * Timer period in milliseconds, passed to MyTimeTask. The 5000 ms cluster check in setTimer is
     * only evaluated on these ticks, so a timed regroup fires on the first tick after the 5 s have
     * passed.
     */
    private int intervalTime=1000;
    //是否聚合显示标志
    private  boolean cluster=false;
    //当前聚合显示的标注
    private List<Marker> cluMarks=new ArrayList<>();
    //单个车辆map
    private ConcurrentHashMap<Integer, Marker> busParentIdMarkerMap=new ConcurrentHashMap<>();
    //坐标转换
    private CoordinateConverter converter;
    //最后修正聚合标注时间
    private long lastResetMarkerTime=0L;
    //标注显示方式  0:车牌  1:车id编号 2:代号
    private int showType=0;
    //标注图标样式 1-6
    private int markerType=1;
    //当前显示的车辆
    private List<BusGpsParent> busGpsParentListShow=new ArrayList<>();
    //可滑动布局是否被拉伸
    private boolean isEXPANDED=false;
    //用于车辆位置经纬度显示格式化
    private DecimalFormat decimalFormat=new DecimalFormat("0.000000");
    //信息窗口是否显示
    private boolean hasMarkerInfoWindowShow=false;

    /**
     * Runs before any view exists. It registers the receiver that onDestroy unregisters, and it
     * reads the saved label and icon settings so that onCreateView and setNumImg already see the
     * stored markerType.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");

        // 坐标转换工具
        converter = new CoordinateConverter(getContext());
        converter.from(CoordinateConverter.CoordType.GPS);

        // The service has to exist before any geocoder call; those calls come from marker clicks,
        // table clicks and position updates, all of which happen after this point.
        initGpsService();
        busSearchReceiver = new BusSearchReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velmevex.bussearch");
        intentFilter.addAction("com.velmevex.busoffline");
        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps away from this receiver, so
        // the search and offline actions only arrive from inside this app.
        getActivity().registerReceiver(busSearchReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        // When nothing has been saved yet by setShowType or setMarkerType, the defaults apply: 0
        // shows the plate and 1 picks the first icon set.
        showType= SpUtils.getInstance(getActivity()).getInt("showType",0);
        markerType= SpUtils.getInstance(getActivity()).getInt("markerType",1);
    }

    /**
     * Builds the view, wires the switch and the sliding panel, and sets up the map. No vehicles
     * are drawn here; that happens in reLoadBusGps.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Privacy consent is reported to the map library before the MapView below is created and
        // given its first lifecycle call.
        MapsInitializer.updatePrivacyShow(getActivity(),true,true);
        MapsInitializer.updatePrivacyAgree(getActivity(),true);

        mapView = view.findViewById(R.id.map);
        // The MapView needs onCreate with the saved state before initAmap calls getMap. Its later
        // lifecycle calls are forwarded from onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);

        busTableView = view.findViewById(R.id.busTableView);
        runNumTv=view.findViewById(R.id.runNumTv);
        stopNumTv=view.findViewById(R.id.stopNumTv);
        offNumTv=view.findViewById(R.id.offNumTv);
        totalNumTv=view.findViewById(R.id.totalNumTv);
        runNumImg=view.findViewById(R.id.runNumImg);
        stopNumImg=view.findViewById(R.id.stopNumImg);
        offNumImg=view.findViewById(R.id.offNumImg);

        //聚合图标点击事件
        mySwitch = view.findViewById(R.id.mySwitch);
        // A click listener, not a checked-change listener, so only taps trigger a regroup. The
        // switch is disabled while markers load, which blocks taps during that time.
        mySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mySwitch.isChecked()){
                    cluster=true;
                }else{
                    cluster=false;
                }
                // Turning clustering off also goes through resetMarker. That path makes every
                // vehicle marker visible and posts an empty option list, and addClusterMarker then
                // removes the old cluster markers.
                resetMarker();
            }
        });

        slidingUpPanelLayout = view.findViewById(R.id.slidingUpPanelLayout);
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                //slideOffset大于0.4且未设置
                if(slideOffset>0.4f&&!isEXPANDED){
                    // The flag makes the resize happen once per drag past 40 % rather than on
                    // every slide event. It is cleared only when the panel settles in ANCHORED.
                    isEXPANDED=true;
                    // The table gets the panel height minus 4 + 50 + 48 dp. For example, a 2000 px
                    // panel where 102 dp converts to 306 px leaves 1694 px for the table.
                    int slddingUpPanelLayoutHeight = panel.getHeight()- DisplayUtil.dp2px(getActivity(),4+50+48);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slddingUpPanelLayoutHeight);
                    busTableView.setLayoutParams(params);

                }
            }
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if(newState== SlidingUpPanelLayout.PanelState.EXPANDED){
                    // Fully expanded uses the same full remaining height as the slide handler
                    // above, so a panel that opens without passing the slide check still gets the
                    // tall table.
                    int slddingUpPanelLayoutHeight = panel.getHeight()- DisplayUtil.dp2px(getActivity(),4+50+48);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slddingUpPanelLayoutHeight);
                    busTableView.setLayoutParams(params);
                }
                //滑动布局掉下来时设置为默认 大小  固定高度
                if(newState== SlidingUpPanelLayout.PanelState.ANCHORED){
                    // Anchored keeps 40 % of the remaining height. With the 1694 px example,
                    // (int)(1694 * 0.4) = (int)677.6 = 677 px.
                    int slddingUpPanelLayoutHeight = (int) ((panel.getHeight()- DisplayUtil.dp2px(getActivity(),4+50+48)) * 0.4);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, slddingUpPanelLayoutHeight);
                    busTableView.setLayoutParams(params);
                    // Clearing the flag here lets the next drag past 0.4 enlarge the table again.
                    isEXPANDED=false;
                }
            }
        });

        // Map listeners and map type are set here; no markers exist until reLoadBusGps runs.
        initAmap();

        // The header count images follow the markerType read in onCreate.
        setNumImg();
        return view;
    }

    /**
     * 根据样式名称设置标注样式
     */
    private void setNumImg(){
        // Types 1 to 6 select matching running, stop and offline images for the three count
        // headers; any other value leaves the images as inflated. getBusMarkerView and
        // tableViewModel.setMarkerDrawable use the same numbering.
        switch(markerType){
            case 1:
                runNumImg.setImageResource(R.drawable.marker_car_runing);
                stopNumImg.setImageResource(R.drawable.marker_car_stop);
                offNumImg.setImageResource(R.drawable.marker_car_offline);
                break;
            case 2:
                runNumImg.setImageResource(R.drawable.marker_car_runing2);
                stopNumImg.setImageResource(R.drawable.marker_car_stop2);
                offNumImg.setImageResource(R.drawable.marker_car_offline2);
                break;
            case 3:
                runNumImg.setImageResource(R.drawable.marker_car_runing3);
                stopNumImg.setImageResource(R.drawable.marker_car_stop3);
                offNumImg.setImageResource(R.drawable.marker_car_offline3);
                break;
            case 4:
                runNumImg.setImageResource(R.drawable.marker_car_runing4);
                stopNumImg.setImageResource(R.drawable.marker_car_stop4);
                offNumImg.setImageResource(R.drawable.marker_car_offline4);
                break;
            case 5:
                runNumImg.setImageResource(R.drawable.marker_car_runing5);
                stopNumImg.setImageResource(R.drawable.marker_car_stop5);
                offNumImg.setImageResource(R.drawable.marker_car_offline5);
                break;
            case 6:
                runNumImg.setImageResource(R.drawable.marker_car_runing6);
                stopNumImg.setImageResource(R.drawable.marker_car_stop6);
                offNumImg.setImageResource(R.drawable.marker_car_offline6);
                break;
                default:
                    break;
        }
    }
    /**
     * 设置计时器
     */
    private void setTimer() {
        // An existing timer is kept, so repeated 201 messages never start a second one.
        // reLoadBusGps and onDestroy stop the timer and null the field, which lets the next 201
        // create a new one.
        if (myTimeTask != null) {
            return;
        }
        // Each tick calls resetMarker, which starts its own worker, and otherwise only posts
        // messages, so table and count updates run in myHandler.
        myTimeTask = new MyTimeTask(intervalTime, new TimerTask() {
            @Override
            public void run() {
                //聚合效果修正 5s
                if(cluster){
                    long timeNow=System.currentTimeMillis();
                    // For example, with the last regroup at t = 10000 ms, the ticks at 14000 and
                    // 15000 skip (a difference of 5000 is not greater than 5000) and the tick at
                    // 16000 regroups.
                    if(timeNow-lastResetMarkerTime>5000){
                        resetMarker();
                    }
                }
                //通知表格刷新
                myHandler.sendEmptyMessage(100);
                //请求车辆状态数量修正
                myHandler.sendEmptyMessage(msgCalcBusStateNum);
            }

        });
        myTimeTask.start();
    }

    /**
     * 初始化高德地图
     */
    private void initAmap() {
        // The map is fetched only once, so setUpMap's listeners are never registered twice.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置高德地图
     */
    private void setUpMap() {
        //设置监听器
        aMap.setOnCameraChangeListener(this);
        // onCameraChangeFinish regroups clusters for the new view, onMarkerClick opens windows,
        // onInfoWindowClick closes them, and getInfoWindow draws them.
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);

        //加载成功后回调
        aMap.setOnMapLoadedListener(this);

        //加载定位
        aMap.setLocationSource(this);

        // With tilt and rotation gestures off, the map keeps the flat, north-up view, which is the
        // view the cluster bounds and marker headings are computed against.
        UiSettings uiSettings = aMap.getUiSettings();
        //禁用俯仰
        uiSettings.setTiltGesturesEnabled(false);
        //禁用滑动旋转
        uiSettings.setRotateGesturesEnabled(false);
        //开启定位按钮
        uiSettings.setMyLocationButtonEnabled(true);

        // System dark mode selects the night map and light mode the normal one; an undefined night
        // mode matches neither case and leaves the map type unchanged.
        int currentMode = getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        switch (currentMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                // 日间模式
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                // 夜间模式
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                break;
        }
    }

    /**
     * 初始化车辆表格
     * @param busGpsParents
     */
    private void initializeTableView(List<BusGpsParent> busGpsParents) {
        // Create TableView Model class  to provide Cell list for TableView
        tableViewModel = new TableViewModel();
        // The model gets the icon style before the adapter reads any cell.
        tableViewModel.setMarkerDrawable(markerType);
        // Create TableView Adapter
        tableViewAdapter = new TableViewAdapter(tableViewModel);
        busTableView.setAdapter(tableViewAdapter);
        busTableView.setTableViewListener(this);
        // Columns come from Constants.busColumnList, and rows and cells come from the given list
        // in its order. showMarker depends on that order, because it uses a row position as an
        // index into busGpsParentListShow.
        tableViewAdapter.setAllItems(tableViewModel.getColumnHeaderList(Constants.busColumnList), tableViewModel.getRowHeaderList(busGpsParents), tableViewModel.getCellList(busGpsParents));
        // Code 101 anchors the panel one second later, and onPanelStateChanged then sets the table
        // to 40 % height.
        myHandler.sendEmptyMessageDelayed(101,1000);
        // Counts refresh at once instead of waiting for the first timer tick.
        calcBusStateNum();
    }
    /**
     * 用于访问服务器
     */
    private void initGpsService() {
        // A default client is used, and response bodies are parsed by Gson into the RestResult
        // wrappers that geocoder reads.
        OkHttpClient client = new OkHttpClient.Builder().build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://iot.api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        gpsService = retrofit.create(VelmevexGpsService.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's own state is saved into the same bundle that onCreateView passes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is resumed and paused together with the fragment, as the MapView requires.
        mapView.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        // The timer and all queued messages are dropped before the map is destroyed, so no pending
        // 100, 200, 201 or count message runs against a destroyed map or table.
        super.onDestroy();
        //释放定时器资源
        if (myTimeTask != null) {
            myTimeTask.stop();
            myTimeTask = null;
        }
        //清除callbacks,message队列
        myHandler.removeCallbacksAndMessages(null);
        Log.d(TAG, "onDestroy: ");

        //销毁地图
        mapView.onDestroy();

        //解绑广播
        getActivity().unregisterReceiver(busSearchReceiver);

        //解绑定位
        if(mlocationClient!=null){
            // The client only exists if activate built it and deactivate has not yet destroyed it
            // and set it to null.
            mlocationClient.onDestroy();
        }
    }

    /**
     * 车辆在map中加载完成
     */
    @Override
    public void onMapLoaded() {
        // Collects the checked vehicles into busGpsParentListShow without drawing them; markers
        // and table rows come from reLoadBusGps.
        Log.d(TAG, "onMapLoaded: ");
        for(BusGpsParent t:Constants.busGpsParentList){
            if(t.isChecked()){
                busGpsParentListShow.add(t);
            }
        }
    }

    /**
     * 初始化车辆
     */
    private void initBus(List<BusGpsParent> busGpsParentList) {
        // Passing true to clear keeps the current-location layer while every vehicle and cluster
        // marker is removed.
        aMap.clear(true);
        // The id map is emptied together with the markers, so posDataBus, broadcasts and geocoder
        // replies find no removed marker.
        busParentIdMarkerMap.clear();
        // A disabled switch means "loading": resetMarker returns at once until message 201 enables
        // the switch again.
        mySwitch.setEnabled(false);
        //转换后经纬度
        //车辆经纬度含原始
        LatLngBounds.Builder builder=null;
        // The first vehicle inside China adds both its transformed and its raw position to the
        // bounds; later ones add only the transformed position. With vehicles A and B, the bounds
        // cover A transformed, A raw and B transformed.
        for(BusGpsParent t:busGpsParentList){
            LatLng latLng=new LatLng(t.getLat(),t.getLng());
            // A vehicle that fails the outOfChina check is left out of the bounds only;
            // addBusMarker still draws it.
            if(RedressGps.outOfChina(t.getLat(),t.getLng())){
                continue;
            }
            if(null==builder){
                builder = LatLngBounds.builder();
                builder.include(RedressGps.transform(latLng));
                builder.include(latLng);
            }else{
                builder.include(RedressGps.transform(latLng));
            }
        }
        // If no vehicle passes the check, builder stays null. Then neither the camera move nor
        // addBusMarker runs, so message 201 is never sent, the switch stays disabled and no timer
        // is started.
        if(builder!=null){
            //车辆移动中心点
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),50),200,new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    Log.d(TAG, "aMap.animateCamera.onFinish: ");
                    addBusMarker(busGpsParentList);
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "aMap.animateCamera.onCancel: ");
                    addBusMarker(busGpsParentList);
                }
            });
        }
    }

    private void addBusMarker(final List<BusGpsParent> busGpsParentList){
        // The 32 dp info-window offset is computed on the calling thread, before the worker
        // starts.
        final int offset = DisplayUtil.dip2px(getActivity(), 32);
        new Thread(){
            @Override
            public void run() {
                long timeStart=System.currentTimeMillis();
                for(BusGpsParent t:busGpsParentList){
                    Marker marker=null;
                    // Raw latitude and longitude are given with setGps(true), which leaves
                    // coordinate conversion to the map library. Camera moves elsewhere in this
                    // class use RedressGps.transform on the same values.
                    LatLng latLng=new LatLng(t.getLat(),t.getLng());
                    //车辆标注
                    marker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0.32692307f)
                            .icon(BitmapDescriptorFactory.fromView(getBusMarkerView(t,false)))
                            .setInfoWindowOffset(0, offset)
                            .position(latLng).setGps(true));
                    // Attaching the vehicle lets render, resetMarker and the style setters read
                    // the vehicle back from the marker.
                    marker.setObject(t);
                    // Keyed by bus id; a repeated id overwrites the entry, so only the later
                    // marker can then be reached by id.
                    busParentIdMarkerMap.put(t.getBusID(),marker);
                }
                Log.d(TAG, "run: "+(System.currentTimeMillis()-timeStart));
                // Posted after the last marker is added; the handler's 201 case ends loading by
                // enabling the switch and starting the timer.
                myHandler.sendEmptyMessage(201);
            }
        }.start();

    }
    /**
     * 获取标注视图
     * @param busGpsParent
     * @param isAnimation 是否为标注移动动画
     * @return
     */
    private View getBusMarkerView(BusGpsParent busGpsParent,boolean isAnimation){
        // Each call inflates a fresh view, because BitmapDescriptorFactory.fromView renders it
        // into a new icon bitmap.
        if(inflater==null){
            inflater = LayoutInflater.from(getContext());
        }
        TextView textView = null;
        final View view = inflater.inflate(R.layout.bus_marker_view, null);
        ImageView carImg = (ImageView) view.findViewById(R.id.car_img);
        // Online with speed 0 and isAnimation false gives the stop image with no rotation. Any
        // other online case gives the running image rotated by getAngle. Offline gives the offline
        // image, also rotated. A markerType outside 1 to 6 keeps the layout's default image.
        if (busGpsParent.isOnline()) {
            // isAnimation true makes even a stopped vehicle show the running image, so posDataBus
            // can draw the temporary heading while the marker moves.
            if (busGpsParent.getSpeed() == 0&&!isAnimation) {// 车辆停止
                switch (markerType){
                    case 1:
                        carImg.setImageResource(R.drawable.marker_car_stop);
                        break;
                    case 2:
                        carImg.setImageResource(R.drawable.marker_car_stop2);
                        break;
                    case 3:
                        carImg.setImageResource(R.drawable.marker_car_stop3);
                        break;
                    case 4:
                        carImg.setImageResource(R.drawable.marker_car_stop4);
                        break;
                    case 5:
                        carImg.setImageResource(R.drawable.marker_car_stop5);
                        break;
                    case 6:
                        carImg.setImageResource(R.drawable.marker_car_stop6);
                        break;
                }
            } else {//车辆运行
                switch (markerType){
                    case 1:
                        carImg.setImageResource(R.drawable.marker_car_runing);
                        break;
                    case 2:
                        carImg.setImageResource(R.drawable.marker_car_runing2);
                        break;
                    case 3:
                        carImg.setImageResource(R.drawable.marker_car_runing3);
                        break;
                    case 4:
                        carImg.setImageResource(R.drawable.marker_car_runing4);
                        break;
                    case 5:
                        carImg.setImageResource(R.drawable.marker_car_runing5);
                        break;
                    case 6:
                        carImg.setImageResource(R.drawable.marker_car_runing6);
                        break;
                }
                carImg.setRotation(busGpsParent.getAngle());
            }
        } else {// 车辆离线
            switch (markerType){
                case 1:
                    carImg.setImageResource(R.drawable.marker_car_offline);
                    break;
                case 2:
                    carImg.setImageResource(R.drawable.marker_car_offline2);
                    break;
                case 3:
                    carImg.setImageResource(R.drawable.marker_car_offline3);
                    break;
                case 4:
                    carImg.setImageResource(R.drawable.marker_car_offline4);
                    break;
                case 5:
                    carImg.setImageResource(R.drawable.marker_car_offline5);
                    break;
                case 6:
                    carImg.setImageResource(R.drawable.marker_car_offline6);
                    break;
            }
            carImg.setRotation(busGpsParent.getAngle());
        }
        textView = (TextView) view.findViewById(R.id.carPlateTv);
        textView.setText(busGpsParent.getBusLicPlate());

        // The text set just above is replaced here: showType 0 shows the plate, 1 the owner code,
        // and any other value the marker title.
        if(showType==0){
            textView.setText(busGpsParent.getBusLicPlate());
        }else if(showType==1){
            textView.setText(busGpsParent.getBusOwnerCode());
        }else{
            textView.setText(busGpsParent.getMarkerTitle());
        }

        return view;
    }
    /**
     * 根据车辆编号更新表格中的车辆数据
     * 更新车辆标注
     * 设置信息窗口
     * @param busGpsParent
     */
    public void posDataBus(BusGpsParent busGpsParent) {
        // Updates the table cells and the marker for one vehicle, matched by bus id. It is called
        // from the offline broadcast with a vehicle parsed from JSON, so the marker keeps the
        // object that was attached when it was created.
        Marker marker = busParentIdMarkerMap.get(busGpsParent.getBusID());
        // Cells change only after initializeTableView has built a model and when the vehicle has a
        // row in getBusCellsMap. The new values appear at the next code-100 refresh.
        if(tableViewModel!=null){
            List<Cell> cells=tableViewModel.getBusCellsMap().get(busGpsParent.getBusID());
            if(cells!=null) {
                for (Cell cell : cells) {
                    String columnId = cell.getColumnName();

                    switch (columnId) {
                        case "icon":
                            if (busGpsParent.isOnline()) {
                                // The icon column uses 2 for online with speed above 1, 3 for
                                // other online speeds, and 1 for offline. A speed of exactly 1
                                // therefore gets 3 here, while getBusMarkerView draws the running
                                // image for it.
                                if (busGpsParent.getSpeed() > 1) {
                                    cell.setmData(2);
                                }else{
                                    cell.setmData(3);
                                }
                            } else {
                                cell.setmData(1);
                            }
                            break;
                        case "time":
                            cell.setmData(busGpsParent.getTime());
                            break;
                        case "lng":
                            cell.setmData(decimalFormat.format(busGpsParent.getLng()));
                            break;
                        case "lat":
                            cell.setmData(decimalFormat.format(busGpsParent.getLat()));
                            break;
                        case "speed":
                            cell.setmData(busGpsParent.getSpeed());
                            break;
                        case "mileage":
                            cell.setmData(busGpsParent.getMileage());
                            break;
                        case "stopTime":
                            cell.setmData(busGpsParent.getFormatStopTime());
                            break;
                        case "acc":
                            cell.setmData(busGpsParent.isAcc()?"开":"关");
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        if(marker!=null){
            LatLng latLng=new LatLng(busGpsParent.getLat(),busGpsParent.getLng());

            if(marker.isVisible()){
                // An open window is redrawn with showInfoWindow, and a new address is requested
                // because the position has changed.
                if(marker.isInfoWindowShown()){
                    marker.showInfoWindow();
                    //地址反解析
                    geocoder(busGpsParent);
                }
                //移动小车标注
                //两点间距离大于500m 不设置动画
                LatLng latLngLast=new LatLng(busGpsParent.getLatLast(),busGpsParent.getLngLast());
                // Straight-line distance in metres between the last and current raw points. Below
                // 500 m the marker is animated; for example, 800 m jumps directly in the else
                // branch.
                float distance= AMapUtils.calculateLineDistance(latLngLast,latLng);
                if(distance<500){
                    // The heading is saved because the azimuth below overwrites it only for the
                    // duration of the animation; onAnimationEnd restores it.
                    final float lastAngle=busGpsParent.getAngle();

                    //标注动画
                    TranslateAnimation translateAnimation=new TranslateAnimation(RedressGps.transform(latLng));
                    translateAnimation.setInterpolator(new DecelerateInterpolator());
                    translateAnimation.setDuration(600);

                    // Moves over 2 m redraw the icon with the azimuth from the last point to the
                    // current one and the running image. For example, a 1.5 m move keeps the
                    // existing icon and only slides the marker.
                    if(distance>2) {
                        float rotateAngle = Float.parseFloat(String.valueOf(AngleComputeUtil.computeAzimuth(latLngLast, latLng)));
                        busGpsParent.setAngle(rotateAngle);
                        marker.setIcon(BitmapDescriptorFactory.fromView(getBusMarkerView(busGpsParent,true)));
                    }
                    marker.setAnimation(translateAnimation);
                    marker.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart() {
                            // With its window open, the camera follows the marker over the same
                            // 600 ms.
                            if(marker.isInfoWindowShown()){
                                aMap.animateCamera(CameraUpdateFactory.changeLatLng(RedressGps.transform(latLng)),600,null);
                            }
                        }

                        @Override
                        public void onAnimationEnd() {
                            // When the animation ends, the saved heading and the normal icon are
                            // restored and the marker is placed at the raw position.
                            busGpsParent.setAngle(lastAngle);
                            // 设置车辆标注
                            marker.setIcon(BitmapDescriptorFactory.fromView(getBusMarkerView(busGpsParent,false)));
                            marker.setPosition(latLng);
                        }
                    });
                    //开始动画
                    marker.startAnimation();
                }else{
                    // For jumps of 500 m or more, the marker is moved and redrawn at once, and an
                    // open window pulls the camera over 250 ms.
                    marker.setPosition(latLng);
                    // 设置车辆标注
                    marker.setIcon(BitmapDescriptorFactory.fromView(getBusMarkerView(busGpsParent,false)));
                    if(marker.isInfoWindowShown()){
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(RedressGps.transform(latLng)),250,null);
                    }
                }
            }else{
                // Markers that are not visible are updated without animation, so they are current
                // when they become visible again.
                marker.setPosition(latLng);
                // 设置车辆标注
                marker.setIcon(BitmapDescriptorFactory.fromView(getBusMarkerView(busGpsParent,false)));
                if(marker.isInfoWindowShown()){
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(RedressGps.transform(latLng)),250,null);
                }
            }
        }
    }

    /**
     * 标注显示方式切换
     */
    public void setShowType(int showType){
        // An equal value does nothing. A new value is saved under "showType", which onCreate reads
        // back.
        if(this.showType!=showType){
            this.showType=showType;
            SpUtils.getInstance(getActivity()).putInt("showType",showType);
            // Icons are rebuilt on a worker and clusters then regrouped; resetMarker returns early
            // if markers are still loading.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // ConcurrentHashMap iteration is weakly consistent, so entries added by a
                    // running addBusMarker do not raise concurrent-modification errors.
                    for(Marker marker:busParentIdMarkerMap.values()){
                        BusGpsParent busGpsParent= (BusGpsParent) marker.getObject();
                        marker.setIcon(BitmapDescriptorFactory.fromView(getBusMarkerView(busGpsParent,false)));
                    }
                    //修正marker状态
                    resetMarker();
                }
            }).start();
        }
    }

    /**
     * 标注样式切换
     */
    public void setMarkerType(int markerType){
        // An equal value does nothing. A new value is saved under "markerType", and marker icons,
        // header images and table icons all switch to the new set.
        if(this.markerType!=markerType){
            this.markerType=markerType;
            SpUtils.getInstance(getActivity()).putInt("markerType",markerType);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for(Marker marker:busParentIdMarkerMap.values()){
                        BusGpsParent busGpsParent= (BusGpsParent) marker.getObject();
                        marker.setIcon(BitmapDescriptorFactory.fromView(getBusMarkerView(busGpsParent,false)));
                    }
                    //修正marker状态
                    resetMarker();
                }
            }).start();

            //标注样式切换
            setNumImg();
            // tableViewModel and tableViewAdapter are used without a null check, so this call
            // expects initializeTableView to have run.
            tableViewModel.setMarkerDrawable(markerType);
            tableViewAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 添加聚合标注
     * @param miList
     */
    private void addClusterMarker(ArrayList<MarkerOptions> miList){
        // Runs on the handler thread via code 200. Every previous cluster marker is destroyed and
        // removed first, so a null or empty list simply clears the clusters.
        if(cluMarks!=null){
            for(Marker marker:cluMarks){
                marker.destroy();
                marker.remove();
            }
            cluMarks.clear();
        }
        if(miList!=null&&miList.size()>0){
                // The false argument asks addMarkers not to move the camera to the new markers.
                cluMarks.addAll(aMap.addMarkers(miList,false));
        }
    }

    /**
     * 修正聚合的点
     */
    private void resetMarker() {
        //车辆标注加载中时不修正
        if(!mySwitch.isEnabled()){
            // The switch is disabled from initBus or reLoadBusGps until code 201, which makes
            // regrouping a no-op while markers load.
            return;
        }
        new Thread(() -> {
            ArrayList<MarkerOptions> options = new ArrayList<>();
            try {
                if (cluster) {
                    // The projection and the visible bounds are read once, so every cluster in
                    // this pass is measured against the same camera.
                    Projection projection = aMap.getProjection();
                    //marker聚合点
                    List<MarkerCluster> markerClusters = new ArrayList<MarkerCluster>();
                    //地图可见区域范围
                    LatLngBounds latLngBounds = projection.getMapBounds(aMap.getCameraPosition().target, aMap.getCameraPosition().zoom);
                    // Only vehicle markers are in this map; cluster markers live in cluMarks and
                    // are never grouped.
                    for (Marker now : busParentIdMarkerMap.values()) {
                        BusGpsParent busGpsParent = (BusGpsParent) now.getObject();
                            // Membership is tested on the transformed position of the attached
                            // vehicle's data, and vehicles outside the visible area join no
                            // cluster.
                            LatLng nowLatLng=new LatLng(busGpsParent.getLat(),busGpsParent.getLng());
                            //不在可见区域范围内
                            if (!latLngBounds.contains(RedressGps.transform(nowLatLng))) {
                                continue;
                            }
                        boolean isAddedIntoCluster=false;
                        // Grouping is first-fit in the map's iteration order. For vehicles A, B
                        // and C, where B lies inside A's cluster bounds and C does not, the result
                        // is two clusters: {A, B} and {C}.
                        if (markerClusters.size() == 0) {
                            markerClusters.add(new MarkerCluster(getActivity(), now,projection));
                        } else {
                            //只加入第一个包含该点的聚合
                            for (MarkerCluster markerCluster : markerClusters) {
                                if(markerCluster.getBounds().contains(RedressGps.transform(nowLatLng))){
                                    markerCluster.addMarker(now);
                                    isAddedIntoCluster=true;
                                    break;
                                }
                            }
                            if (!isAddedIntoCluster) {
                                markerClusters.add(new MarkerCluster(getActivity(), now,projection));
                            }
                        }
                    }
                    for (MarkerCluster markerCluster : markerClusters) {
                        // Only clusters whose setOptions returns true contribute a marker to the
                        // options list.
                        if (markerCluster.setOptions()) {
                            options.add(markerCluster.getOptions());
                        }
                    }
                    // Only cluster mode updates the time stamp, so the 5 s timer check counts from
                    // the last cluster pass.
                    lastResetMarkerTime=System.currentTimeMillis();
                } else {
                    // Without clustering every vehicle marker is shown, and the options list stays
                    // empty.
                    for (Marker nowMarker : busParentIdMarkerMap.values()) {
                        nowMarker.setVisible(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // The message is sent even after an exception, carrying whatever options were
                // gathered, so addClusterMarker always runs and replaces the old clusters.
                if (myHandler != null) {
                    //通知主线程刷新聚合标注
                    Message message =new Message();
                    message.what=200;
                    message.obj=options;
                    myHandler.sendMessage(message);
                }
            }
        }).start();
    }


    private void calcBusStateNum(){
        // The worker counts a copy taken here, so reLoadBusGps may refill the list meanwhile.
        final List<BusGpsParent> shown=new ArrayList<>(busGpsParentListShow);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int runNum=0,stopNum=0,offlineNum=0,total=0;
                // Only checked vehicles count. For example, three checked vehicles that are online
                // at speed 0, online at speed 40 and offline give stop 1, run 1, offline 1 and
                // total 3.
                for(BusGpsParent t:shown){
                    //显示的车辆
                    if(t.isChecked()){
                        total++;
                        if(t.isOnline()){
                            if(t.getSpeed()==0){
                                stopNum++;
                            }else{
                                runNum++;
                            }
                        }else{
                            offlineNum++;
                        }
                    }
                }
                Message message=new Message();
                BusStateNum busStateNum=new BusStateNum();
                busStateNum.setOfflineNum(offlineNum);
                busStateNum.setRunNum(runNum);
                busStateNum.setStopNum(stopNum);
                busStateNum.setTotalNum(total);
                message.obj=busStateNum;
                message.what=msgBusStateNum;
                // The result is posted as msgBusStateNum, so showBusStateNum sets the labels on
                // the handler thread.
                myHandler.sendMessage(message);
            }
        }).start();
    }

    private void showBusStateNum(BusStateNum busStateNum){
        // Each label combines a fixed text with its count, so the four values always come from the
        // same counting pass.
        totalNumTv.setText(busStateNum.getTotalNum()+"辆");
        runNumTv.setText("行驶:("+busStateNum.getRunNum()+")");
        stopNumTv.setText("停车:("+busStateNum.getStopNum()+")");
        offNumTv.setText("离线:("+busStateNum.getOfflineNum()+")");
    }

    /**
     * 监听自定义infowindow窗口的infocontents事件回调
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Both window callbacks inflate the same layout and fill it through render, so either path
        // draws the same window.
        View infoWindow=getLayoutInflater().inflate(R.layout.custom_info_window_car, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 监听自定义infowindow窗口的infocontents事件回调
     */
    @Override
    public View getInfoContents(Marker marker) {
        View infoContents= getLayoutInflater().inflate(R.layout.custom_info_window_car, null);
        render(marker, infoContents);
        return infoContents;
    }
    /**
     * 绘制自定义的infowindow窗口
     */
    public void render(Marker marker, View view) {
        // A marker without an attached vehicle, such as a cluster marker built from options, takes
        // the first branch and shows only a title and its snippet.
        BusGpsParent busGpsParent = (BusGpsParent) marker.getObject();
        // 设置车牌
        RelativeLayout plateLayout = (RelativeLayout) view.findViewById(R.id.plateLayout);
        RelativeLayout clusterLayout = (RelativeLayout) view.findViewById(R.id.clusterLayout);
        TextView titleTV = (TextView) view.findViewById(R.id.title);
        TextView snippetTV = (TextView) view.findViewById(R.id.snippet);
        TextView placeTV = (TextView) view.findViewById(R.id.buslicplate);
        TextView companynameTV = (TextView) view.findViewById(R.id.companyname);
        TextView timeTV = (TextView) view.findViewById(R.id.time);
        TextView stopTimeTv=(TextView)view.findViewById(R.id.stopTime);
        TextView speedTV = (TextView) view.findViewById(R.id.speed);
        TextView mileageTV = (TextView) view.findViewById(R.id.mileage);
        TextView addressTV = (TextView) view.findViewById(R.id.address);

        Button trackBtn=(Button)view.findViewById(R.id.busTrackBtn);
        Button navMapBtn=(Button)view.findViewById(R.id.navMapBtn);
        Button mileageBtn=(Button)view.findViewById(R.id.busMileageBtn);

        LinearLayout actionBtnLayout=(LinearLayout)view.findViewById(R.id.actionBtnLayout);

        if(busGpsParent==null){
            actionBtnLayout.setVisibility(View.GONE);
            plateLayout.setVisibility(View.GONE);
            companynameTV.setVisibility(View.GONE);
            timeTV.setVisibility(View.GONE);
            speedTV.setVisibility(View.GONE);
            stopTimeTv.setVisibility(View.GONE);
            addressTV.setVisibility(View.GONE);
            mileageTV.setVisibility(View.GONE);

            clusterLayout.setVisibility(View.VISIBLE);
            snippetTV.setVisibility(View.VISIBLE);
            titleTV.setText("车辆聚合点");
            snippetTV.setText(""+marker.getSnippet());
            return;
        }else{
            actionBtnLayout.setVisibility(View.VISIBLE);
            plateLayout.setVisibility(View.VISIBLE);
            companynameTV.setVisibility(View.VISIBLE);
            timeTV.setVisibility(View.VISIBLE);
            speedTV.setVisibility(View.VISIBLE);
            mileageTV.setVisibility(View.VISIBLE);
            addressTV.setVisibility(View.VISIBLE);
            // The stop-time line is shown only when a formatted stop time exists.
            if(busGpsParent.getFormatStopTime()!=null){
                stopTimeTv.setVisibility(View.VISIBLE);
                stopTimeTv.setText(busGpsParent.getFormatStopTime());
            }else{
                stopTimeTv.setVisibility(View.GONE);
            }
            clusterLayout.setVisibility(View.GONE);
            snippetTV.setVisibility(View.GONE);
        }

        // The address stays null until a geocoder reply sets it, and until then a placeholder text
        // is shown.
        addressTV.setText(busGpsParent.getAddress()==null?"解析中...":busGpsParent.getAddress());
        placeTV.setText(""+busGpsParent.getMarkerTitle());
        companynameTV.setText(""+busGpsParent.getCompanyName());
        timeTV.setText("" + busGpsParent.getTime());
        speedTV.setText((busGpsParent.getSpeed()) + "km/h");
        //处理未获取的里程数据
        if(busGpsParent.getMileage()==null){
            // Mileage was made visible above, so each render starts visible and hides the line
            // only when no mileage exists.
            mileageTV.setVisibility(View.GONE);
        }else {
            mileageTV.setText("" + (busGpsParent.getMileage()) + "km");
        }


        trackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BusTrackActivity.class);
                // The track and mileage screens both receive the vehicle as JSON under
                // "busGpsParentJson".
                intent.putExtra("busGpsParentJson",new Gson().toJson(busGpsParent));
                startActivity(intent);
            }
        });


        navMapBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNavMapDialog(busGpsParent);
            }
        });

        mileageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BusMileageActivity.class);
                intent.putExtra("busGpsParentJson",new Gson().toJson(busGpsParent));
                startActivity(intent);
            }
        });
    }

    /**
     * 动画结束后刷新相机位置
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        //修正聚合样式
        resetMarker();
    }

    /**
     * 信息窗口点击事件
     * 隐藏信息框
     * @param marker
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Closing the window also clears the flag that marker and table clicks set.
        marker.hideInfoWindow();
        hasMarkerInfoWindowShow=false;
    }

    /**
     * 标注点击事件
     * 展开车辆信息框
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        //显示车辆信息框
        marker.showInfoWindow();
        // The window is opened before the null check, so cluster markers show their window too.
        BusGpsParent busGpsParent=(BusGpsParent)marker.getObject();
        // A cluster marker carries no bus: only its window shows and the table is left alone.
        if(busGpsParent==null){
            return false;
        }
        //选中表格行
        selectTableViewRow(busGpsParent);
        // Only vehicle markers select a table row, set the flag and request an address.
        hasMarkerInfoWindowShow=true;

        //地址反解析
        geocoder(busGpsParent);
        // Returning false leaves the map's default marker-click handling in place.
        return false;
    }

    @Override public void onCellClicked(@NonNull RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {
        // Single and double cell taps, like row-header taps, open the vehicle of that row; long
        // presses and column headers do nothing.
        showMarker(rowPosition);
    }

    @Override public void onCellDoubleClicked(@NonNull RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {
        showMarker(rowPosition);
    }

    @Override public void onCellLongPressed(@NonNull RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {
    }

    @Override public void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder columnHeaderView, int columnPosition) {
    }

    @Override public void onColumnHeaderDoubleClicked(@NonNull RecyclerView.ViewHolder columnHeaderView, int columnPosition) {
    }

    @Override public void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder columnHeaderView, int columnPosition) {
    }

    /**
     * 根据行号显示对应车辆标注信息框
     * @param rowPosition
     */
    private void showMarker(int rowPosition) {
        // An expanded panel drops to ANCHORED so the map is visible behind the opened window.
        if(slidingUpPanelLayout.getPanelState()== SlidingUpPanelLayout.PanelState.EXPANDED){
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        }
        // The row position is used as an index into busGpsParentListShow, the same list the table
        // rows were built from.
        BusGpsParent busGpsParent=busGpsParentListShow.get(rowPosition);
        if (busGpsParent == null) {
            return;
        }
        Marker marker=busParentIdMarkerMap.get(busGpsParent.getBusID());
        if(marker==null){
            return;
        }
        LatLng latLng=new LatLng(busGpsParent.getLat(),busGpsParent.getLng());
        // The camera jumps without animation to zoom 16 at the transformed position, before the
        // window opens.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(RedressGps.transform(latLng),16));
        marker.showInfoWindow();
        busTableView.setSelectedRow(rowPosition);
        tableViewAdapter.notifyDataSetChanged();
        hasMarkerInfoWindowShow=true;

        //地址反解析
        geocoder(busGpsParent);
    }

    /**
     * 选中车辆所在表格行
     * @param busGpsParent
     */
    private void selectTableViewRow(BusGpsParent busGpsParent){
        //直接设选中的position
        int pos=tableViewModel.getBusRowMap().get(busGpsParent.getBusID());
        // The row comes from getBusRowMap by bus id, so a bus without a row there has no position
        // to select. The row is then selected, scrolled into view with offset 1, and the table
        // redrawn.
        Log.d(TAG, "selectTableViewRow: "+pos);
        busTableView.getSelectionHandler().setSelectedRowPosition(pos);
        busTableView.scrollToRowPosition(pos,1);
        tableViewAdapter.notifyDataSetChanged();
    }

    /**
     * 定位地址反解析
     * @param busGpsParent
     */
    private void geocoder(BusGpsParent busGpsParent){
        // The transformed coordinates are sent as decimal strings.
        LatLng latLng=RedressGps.transform(new LatLng(busGpsParent.getLat(),busGpsParent.getLng()));
        gpsService.geocoder("" + latLng.latitude,
                "" + latLng.longitude).enqueue(new Callback<RestResult<WzGeocoder>>() {
            @Override
            public void onResponse(Call<RestResult<WzGeocoder>> call, Response<RestResult<WzGeocoder>> response) {
                // Only a non-null body with code 200 is used; any other reply leaves the address
                // as it was.
                if(response.body()!=null&&response.body().getCode()==200){
                    WzGeocoder geocoder=response.body().getData();
                    busGpsParent.setAddress(geocoder.getAddress());
                    // The marker is looked up again by id because the map may have been rebuilt
                    // while the request was pending.
                    Marker marker=busParentIdMarkerMap.get(busGpsParent.getBusID());
                    if(marker==null){
                        return;
                    }
                    if(!marker.isInfoWindowShown()){
                        //信息窗口未显示时不刷新
                        return;
                    }
                    // showInfoWindow is called again so the open window re-renders with the new
                    // address.
                    marker.showInfoWindow();
                }
            }
            @Override
            public void onFailure(Call<RestResult<WzGeocoder>> call, Throwable t) {
            }
        });
    }

    /**
     * 高德api定位
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.d(TAG, "onLocationChanged: "+aMapLocation);
        if (mListener != null) {
            // Only fixes with error code 0 reach the map's location dot; failed fixes are logged
            // and a null location is dropped.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            } else if (aMapLocation != null) {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 高德地图
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        Log.d(TAG, "activate:");
        // The map calls this when location display is enabled, and the listener stored here is the
        // one onLocationChanged uses.
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            try{
                mlocationClient = new AMapLocationClient(getActivity());
                mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                mlocationClient.setLocationListener(this);
                //设置为高精度定位模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // Single-fix mode: each later activate call on an existing client asks for one
                // more fix through startLocation.
                mLocationOption.setOnceLocation(true);
                //设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
                // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
                // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
                // 在定位结束后，在合适的生命周期调用onDestroy()方法
                // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
                mlocationClient.startLocation();
                Log.d(TAG, "activate: startLocation");
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            mlocationClient.startLocation();
        }
    }
    /**
     * 高德地图
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The client is stopped, destroyed and set to null, so activate builds a new one next
        // time.
        Log.d(TAG, "deactivate: ");
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 车辆详细导航地图选择
     */
    private void showNavMapDialog(final BusGpsParent busGpsParent){
        // Opens a bottom sheet with two buttons, each launching an external map app at the
        // vehicle's raw coordinates with the plate as the label.
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.nav_map_select, null);
        root.findViewById(R.id.btn_open_amap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The package is set explicitly, so if that app is missing, startActivity
                    // throws and the catch shows the "not installed" toast.
                    intent.setPackage("com.autonavi.minimap");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("androidamap://viewMap?" +
                            "sourceApplication=demoapp"+
                            "&poiname="+busGpsParent.getBusLicPlate()+
                            "&lat="+busGpsParent.getLat()+
                            "&lon="+busGpsParent.getLng()+
                            "&dev=1"+
                            "&style=2"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "未安装高德地图", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.findViewById(R.id.btn_open_bdmap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // 移动APP调起Android百度地图方式举例
                    Intent intent = new Intent();
                    // This intent has only a URI, so the system chooses the app from the scheme,
                    // and coord_type declares the raw coordinates as WGS84.
                    intent.setData (android.net.Uri.parse("baidumap://map/marker?" +
                            "location="+busGpsParent.getLat()+
                            ","+busGpsParent.getLng()+"&" +
                            "title="+busGpsParent.getBusLicPlate()+
                            "&coord_type=wgs84"+
                            "&traffic=on"+
                            "&src=demoapp"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "未安装百度地图", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        // The dialog sits at the bottom at full screen width, and its height is the content's
        // unconstrained measured height.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        lp.height =root.getMeasuredHeight();
        lp.alpha = 9.0f;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 可见区域变化
     * @param cameraPosition
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int rowPosition) {
        // Row-header taps behave like cell taps.
        showMarker(rowPosition);
    }

    @Override
    public void onRowHeaderDoubleClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int rowPosition) {

    }

    @Override
    public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder rowHeaderView, int rowPosition) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave both table and map unchanged.
        if(resultCode== Activity.RESULT_OK){
            //车辆列表显示字段修改：
            if(requestCode== reqBusColumnSet){
                Log.d(TAG, "onActivityResult: ");
                Log.d(TAG, "onActivityResult: "+data.getStringExtra("busColumnListJson"));
                //车辆列表设置
                initializeTableView(busGpsParentListShow);
            }

            //重新加载车辆
            if(requestCode==reqBusGpsSelect){
                //车辆列表设置
                reLoadBusGps();
            }
        }
    }

    /**
     * 重新选择车辆,重新加载车辆信息
     */
    public void reLoadBusGps(){
        // Loading starts by disabling the switch, stopping the timer and dropping queued messages,
        // so no tick or old 201 runs while markers are replaced.
        mySwitch.setEnabled(false);
        if (myTimeTask != null) {
            myTimeTask.stop();
            myTimeTask = null;
        }
        //清除callbacks,message队列
        myHandler.removeCallbacksAndMessages(null);
        List<BusGpsParent> busGpsParentList=new ArrayList<>();
        StringBuilder sb=new StringBuilder();
        for(BusGpsParent t:Constants.busGpsParentList){
            if(t.isChecked()){
                // Checked ids are joined with a trailing comma; for example, buses 12 and 15 give
                // "12,15,".
                sb.append(t.getBusID()+",");
                busGpsParentList.add(t);
            }
        }
        String lastCheckedBusIds=sb.toString();
        Log.d(TAG, "reLoadBusGps: "+lastCheckedBusIds);
        String userName;
        // Account type 0 keys the saved selection by user id, and other accounts key it by the
        // sub-account name.
        if(Constants.userDetail.getAccountType()==0){
            userName=""+Constants.userDetail.getUserID();
        }else{
            userName=Constants.userDetail.getAuthUsersSub().getAccount();
        }
        SpUtils.getInstance(getActivity()).putString("lastCheckedBusIds_"+userName,lastCheckedBusIds);

        // The list is cleared and refilled in place, because showMarker and calcBusStateNum read
        // this same field.
        busGpsParentListShow.clear();
        busGpsParentListShow.addAll(busGpsParentList);
        // The map and the table are both built from the same list, which keeps row positions and
        // marker ids matched.
        initBus(busGpsParentListShow);
        initializeTableView(busGpsParentListShow);
    }

    // Methods of the View.OnClickListener interface
    @Override
    public void onClick(View v) {
    }

    /**
     * Handles the two actions registered in onCreate; both read the vehicle as JSON from
     * "busGpsParentJson".
     */
    class BusSearchReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.velmevex.bussearch")){
                String busGpsParentJson=intent.getStringExtra("busGpsParentJson");
                Log.d(TAG, "onReceive: "+busGpsParentJson);
                BusGpsParent busGpsParent=new Gson().fromJson(busGpsParentJson,BusGpsParent.class);

                // Only the id is matched against existing markers, and a vehicle without a marker
                // is ignored.
                Marker marker=busParentIdMarkerMap.get(busGpsParent.getBusID());
                if(marker==null){
                    return;
                }
                LatLng latLng=new LatLng(busGpsParent.getLat(),busGpsParent.getLng());
                // The camera jumps to the broadcast's transformed position at zoom 16, then the
                // window opens and the table row is selected.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(RedressGps.transform(latLng),16));
                marker.showInfoWindow();
                //表格定位
                selectTableViewRow(busGpsParent);
            }

            if(intent.getAction().equals("com.velmevex.busoffline")){
                //更新车辆在表格及地图中的状态
                Log.d(TAG, "onReceive: BUS_GPS_OFFLINE");
                String busGpsParentJson=intent.getStringExtra("busGpsParentJson");
                BusGpsParent busGpsParent= new Gson().fromJson(busGpsParentJson,BusGpsParent.class);
                // An offline update goes through posDataBus, which updates the table cells and the
                // marker the same way a position change would.
                posDataBus(busGpsParent);
            }
        }
    }

    /**
     * 主线程消息处理
     */
    class MyHandler extends Handler {

        /**
         * Runs on the looper of the thread that constructed the fragment. Every worker and timer
         * result reaches the views through the codes handled here.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    //通知表格刷新
                    tableViewAdapter.notifyDataSetChanged();
                    break;
                case 200:
                    // An empty list still reaches addClusterMarker, where it clears the old
                    // cluster markers.
                    if (msg.obj != null) {
                        ArrayList<MarkerOptions> miList= (ArrayList<MarkerOptions>) msg.obj;
                        addClusterMarker(miList);
                    }
                    break;
                case msgBusStateNum:
                    BusStateNum busStateNum=(BusStateNum)msg.obj;
                    showBusStateNum(busStateNum);
                    break;
                case msgCalcBusStateNum:
                    calcBusStateNum();
                    break;
                case 101:
                    // Anchoring triggers onPanelStateChanged, which sets the table to 40 % height.
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    break;
                case 201:
                    // Marks loading as finished. The switch enables regrouping, a first regroup
                    // runs in cluster mode, and the timer starts unless one is already running.
                    mySwitch.setEnabled(true);
                    if(cluster){
                        resetMarker();
                    }
                    setTimer();
                    break;
            }
        }
    }
}
