/*
 * Runs the main screen of a vehicle tracking app: a three-page pager holding a live map of
 * vehicles with a sliding status table, a grid of function shortcuts, and an account page. Vehicle
 * positions arrive by two paths, REST snapshots through the Retrofit service and pushed socket
 * frames handed to posData. Both paths update the shared BusGpsParent objects kept in Constants
 * and then redraw the marker and table row through updateMakerAndTable. A one-second tick, started
 * once the markers are built, marks stale vehicles offline against an estimated server clock,
 * regroups clusters, refreshes the table and recounts states. Worker threads build marker icons,
 * clusters and counts and post their results back through MyHandler. MyHandler also times socket
 * restarts, re-login and the silent version check.
 */
package com.velmevex.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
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
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.listener.ITableViewListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.ByteString;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.velmevex.activity.adapter.FunctionMenuAdapter;
import com.velmevex.activity.adapter.RecyclerSpace;
import com.velmevex.activity.adapter.ViewPagerAdapter;
import com.velmevex.activity.api.VelmevexGpsService;
import com.velmevex.activity.fragment.MineFragment;
import com.velmevex.activity.model.AppVersion;
import com.velmevex.activity.model.BusColumn;
import com.velmevex.activity.model.BusGpsParent;
import com.velmevex.activity.model.BusHkVideoTree;
import com.velmevex.activity.model.BusStateNum;
import com.velmevex.activity.model.BusVideo;
import com.velmevex.activity.model.BusVideoTree;
import com.velmevex.activity.model.Company;
import com.velmevex.activity.model.FunctionMenu;
import com.velmevex.activity.model.Menu;
import com.velmevex.activity.model.RestResult;
import com.velmevex.activity.model.ServerTime;
import com.velmevex.activity.model.TrackGps;
import com.velmevex.activity.model.UserDetail;
import com.velmevex.activity.model.WzGeocoder;
import com.velmevex.activity.netty.LoginReturnMsg;
import com.velmevex.activity.netty.PosDataMsg;
import com.velmevex.activity.netty.TermMsgUtl;
import com.velmevex.activity.protobuf.DuSyData;
import com.velmevex.activity.service.NettyIntentService;
import com.velmevex.activity.tableview.BusTrackTableViewModel;
import com.velmevex.activity.tableview.TableViewAdapter;
import com.velmevex.activity.tableview.TableViewModel;
import com.velmevex.activity.tableview.model.Cell;
import com.velmevex.activity.utils.AngleComputeUtil;
import com.velmevex.activity.utils.BiometricPromptUtil;
import com.velmevex.activity.utils.DisplayUtil;
import com.velmevex.activity.utils.MarkerCluster;
import com.velmevex.activity.utils.MyTimeTask;
import com.velmevex.activity.utils.RedressGps;
import com.velmevex.activity.utils.SpUtils;
import com.velmevex.activity.view.AutoSizeTextView;
import com.velmevex.activity.view.NoScrollViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is its own listener for pager, map, marker, info window, camera, location, table
 * and socket callbacks, so each of those events lands in a method of this class.
 */
public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        LoginReturnMsg, PosDataMsg, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener,
        AMapLocationListener, LocationSource, ITableViewListener, View.OnClickListener {

    private static final String TAG = "MainActivity";
    /**
     * 车辆状态数量
     */
    private TextView totalNumTv, runNumTv, stopNumTv, offNumTv;
    private ImageView runNumImg, stopNumImg, offNumImg;
    /**
     * The socket status icon and text change only through setNettyState, driven by connect and
     * disconnect broadcasts and by MyHandler's start and restart messages.
     */
    private ImageView nettyStateImg;
    private TextView nettyStateTv;

    private NoScrollViewPager mainViewPage;
    public BottomNavigationView navView;

    private MapView mapView;
    private AMap aMap;

    /**
     * Created in a field initializer on the main thread, so its messages run there; worker threads
     * reach the views only by posting to it.
     */
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Every code here and in the private codes below is matched in the single switch in MyHandler,
     * so all values must stay distinct. The request codes 2002 and 2003 used with
     * startActivityForResult are a separate namespace and do not clash with them.
     */
    public static final int msgGetBusGps         = 10000;
    public static final int msgReLogin           = 10001;
    public static final int msgCalcBusStateNum   = 1000;
    public static final int msgBusStateNum       = 1001;
    public static final int msgMarkerAnimationEnd= 2022;
    public static final int msgStartNettyService = 2002;
    public static final int msgReStartNettyService = 2003;
    public static final int msgUpdateVersion= 10002;
    private TextView current_version_tv;

    private ProgressDialog dialog = null;

    /**
     * Tick length in milliseconds. setTimer also adds it to serverTimeMillis on each tick, so the
     * clock estimate and the schedule stay tied to this one field.
     */
    private int intervalTime = 1000;//定时器执行时间间隔
    public VelmevexGpsService gpsService;
    /**
     * The offline thresholds are compared with serverTimeMillis minus the last fix time.
     * gpsOffLineTime applies when ACC is on, accOffLineTime when ACC is off, and videoOffLineTime
     * applies to both video lists whatever the ACC state.
     */
    private int gpsOffLineTime = 125000;//125S
    private int videoOffLineTime = 60000;//60S
    private int accOffLineTime = 5 * 60 * 1000;//5分钟

    /**
     * Parses the time strings stored on BusGpsParent and BusVideo; posData reformats 14-digit
     * device times into exactly this layout before storing them.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Estimate of the server's clock, starting from the phone clock until the first server reply.
     * getServerTime replaces it, and between replies each tick adds intervalTime, so the offline
     * checks do not depend on the phone clock.
     */
    private long serverTimeMillis = System.currentTimeMillis();//后台当前时间戳
    /**
     * Tick counter starting at 0, so the very first tick runs both the every-5-ticks online check
     * and the every-60-ticks server time sync.
     */
    private long timeCount = 0;

    /**
     * onCreate swaps in a longer list on newer systems to include background location. The request
     * result is only logged, so a refusal does not stop the screen from working.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    //android 10 权限
    private static String BACKGROUND_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";

    //转换
    private CoordinateConverter converter;

    private RecyclerView queryRecyclerView, monitorRecyclerView, crepRecyclerView; //应用菜单
    private FunctionMenuAdapter menuAdapter, menuAdapter2, menuAdapter3;

    private LinearLayout cerpLayout;

    private static final int msgRefreshTable = 100;
    private static final int msgSetDPMarkHeight = 101;
    private static final int msgAddClusterMarkers = 200;

    /**
     * Mirrors the clustering switch. resetMarker reads it to choose between building cluster
     * markers and showing every bus marker, and the tick reads it to decide whether to regroup.
     */
    private boolean cluster = false;
    /**
     * Cluster markers currently on the map. addClusterMarker removes all of them before adding a
     * new set, so only one set is shown at a time.
     */
    private List<Marker> cluMarks = new ArrayList<>();
    /**
     * Bus ID to its map marker. It is a concurrent map because addBusMarker fills it on a worker
     * thread while main-thread callbacks and other worker threads read it. initBus clears it
     * before a rebuild.
     */
    private ConcurrentHashMap<Integer, Marker> busParentIdMarkerMap = new ConcurrentHashMap<>();

    /**
     * Set when a clustering pass finishes. The tick regroups only when more than 5000 ms have
     * passed since then, which limits how often moving buses trigger a new pass.
     */
    private long lastResetMarkerTime = 0;//上次重设标记图标时间戳

    /**
     * Label under each marker: 0 is the plate, 1 the owner code, and any other value the marker
     * title. Persisted under the key showType.
     */
    private int showType = 0;
    /**
     * Icon style from 1 to 6, shared by the markers, the count images and the table icons. Values
     * outside that range leave the layout's default image.
     */
    private int markerType = 1;

    private Switch mySwitch;

    private MyTimeTask myTimeTask;

    //table 列表
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private TableView busTableView;
    private TableViewAdapter tableViewAdapter;
    private TableViewModel tableViewModel;
    /**
     * The checked buses in table row order. showMarker indexes it by row position, so it must be
     * rebuilt together with the table.
     */
    private List<BusGpsParent> busGpsParentListShow = new ArrayList<>();

    /**
     * Lets onPanelSlide resize the table only once per upward slide. It is reset when the panel
     * settles at ANCHORED.
     */
    private boolean isEXPANDED = false;

    private static final int msgBusMarkersAdded = 201;

    /**
     * Six decimals for the latitude and longitude cells, two decimals for mileage decoded in
     * posData.
     */
    private DecimalFormat decimalFormatLatLng = new DecimalFormat("0.000000");
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private boolean hasMarkerInfoWindowShow = false;//是否有泡泡显示

    /**
     * Set by activate. onLocationChanged passes each successful fix to it so the map draws the
     * device location.
     */
    private LocationSource.OnLocationChangedListener mListener;
    // 声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;

    private RelativeLayout nightModeLayout;
    private TextView nightModeTv;

    private RelativeLayout privacyLayout;
    private Switch fingerprintSwitch;

    /**
     * Created lazily on the first marker view and reused for all later marker views.
     */
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.d(TAG, "onCreate: "+Constants.userDetail);
        navView = findViewById(R.id.nav_view);
        mainViewPage = findViewById(R.id.mainViewPage);

        // Column settings saved earlier are restored from JSON; without them the defaults are
        // built. Either way Constants.busColumnList is set before onMapLoaded builds the table
        // from it.
        String busColumnListJson = SpUtils.getInstance(this).getString("busColumnListJson", null);
        if(busColumnListJson != null) {
            Type type = new TypeToken<List<BusColumn>>(){}.getType();
            Constants.busColumnList = new Gson().fromJson(busColumnListJson, type);
        }else {
            Constants.busColumnList = new ArrayList<>();
            //初始化表格列属性
            TableViewModel tableViewModel = new TableViewModel();
            tableViewModel.initDefaultColumn(Constants.busColumnList);
        }

        // The track table columns are rebuilt from defaults on every start and are never restored
        // from storage.
        Constants.busTrackColumnList = new ArrayList<>();
        BusTrackTableViewModel busTrackTableViewModel = new BusTrackTableViewModel();
        busTrackTableViewModel.initDefaultColumn(Constants.busTrackColumnList);

        dialog = new ProgressDialog(this);

        converter  = new CoordinateConverter(this);
        converter.from(CoordinateConverter.CoordType.GPS);

        // Restores the label and icon styles before any marker or table row is drawn, since both
        // read these fields.
        showType = SpUtils.getInstance(this).getInt("showType", 0);
        markerType = SpUtils.getInstance(this).getInt("markerType", 1);

        // Each branch returns false, so the tap itself never selects the nav item. The page change
        // calls invalidateOptionsMenu, and onPrepareOptionsMenu checks the item, so the bar
        // follows the pager whether the user taps a tab or swipes.
        navView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    mainViewPage.setCurrentItem(0, true);
                    return false;
                case R.id.navigation_menu:
                    mainViewPage.setCurrentItem(1, true);
                    return false;
                case R.id.navigation_mine:
                    mainViewPage.setCurrentItem(2, true);
                    return false;
            }
            return false;
        });

        // Registered before the first socket start, which is only queued below to run one second
        // later.
        registerReceiver();

        // Without a signed-in user, the login screen opens and msgReLogin finishes this screen one
        // second later. None of the network setup runs in that case, so gpsService stays null.
        if(Constants.userDetail==null) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, LoginActivity.class);
            startActivity(intent);
            showToast("请重新登录");
            myHandler.sendEmptyMessageDelayed(msgReLogin,1*1000);
        }else{
            // initGpsService must come first, because the REST calls that follow use gpsService.
            // The version check waits 5 s and runs silently, and the socket service starts after 1
            // s.
            initGpsService();
            getBusVideoTree(Constants.userDetail);
            getBusHikVideoTree(Constants.userDetail);
            myHandler.sendEmptyMessageDelayed(msgUpdateVersion,5*1000);
            getServerTime();

            //启动netty服务
            myHandler.sendEmptyMessageDelayed(msgStartNettyService, 1*1000);
        }

        // The pages are built after the user check, so the account page and the menus see either
        // the signed-in user or null.
        intViewPage(savedInstanceState);

        // On API 29 and above, when the app also targets above 28, background location is added to
        // the requested permissions.
        if (Build.VERSION.SDK_INT > 28 && getApplicationInfo().targetSdkVersion > 28) {
            needPermissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    BACKGROUND_LOCATION_PERMISSION
            };
        }
        //权限申请
        PermissionX.init(this)
                .permissions(needPermissions)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        Log.d(TAG, "onResult: "+allGranted);
                    }
                });

        //添加netty消息处理接口
        TermMsgUtl.addPosDataMsg(MainActivity.this);
        // From here TermMsgUtl routes login replies and position frames to this screen. onDestroy
        // unhooks both before it stops the socket service.
        TermMsgUtl.loginReturnMsg = this;
    }

    /**
     * Passes a Messenger that wraps myHandler, so the service can post message codes back to this
     * screen.
     */
    private void startNettyService(){
        Intent intent = new Intent();
        intent.putExtra("main_messenger", new Messenger(myHandler));
        intent.setClass(MainActivity.this, NettyIntentService.class);
        startService(intent);
    }

    /**
     * Turns the socket connect and disconnect broadcasts into the status icon and text. Each
     * disconnect schedules msgStartNettyService 2 s later, which shows the connecting state and
     * starts the service again, so every drop leads to a new attempt.
     */
    private BroadcastReceiver nettyConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction()!=null) {
                if (intent.getAction().equals("com.velmevex.activity.netty_connect")) {
                    setNettyState(true, "连接成功");
                }
                if (intent.getAction().equals("com.velmevex.activity.netty_disconnect")) {
                    setNettyState(false, "未连接");

                    myHandler.sendEmptyMessageDelayed(msgStartNettyService, 2*1000);
                }
            }
        }
    };

    private BusSearchReceiver busSearchReceiver;
    /**
     * Focuses the map on a bus chosen on another screen and sent as JSON in a broadcast. A bus
     * with no marker here is ignored; otherwise the camera jumps to zoom 16 on the corrected
     * coordinate and the marker's window opens.
     */
    class BusSearchReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.velmevex.bussearch")){
                String busGpsParentJson = intent.getStringExtra("busGpsParentJson");
                Log.d(TAG, "onReceive: "+busGpsParentJson);
                BusGpsParent busGpsParent = new Gson().fromJson(busGpsParentJson, BusGpsParent.class);
                Marker marker = busParentIdMarkerMap.get(busGpsParent.getBusID());
                if(marker==null){
                    return;
                }
                LatLng latLng = new LatLng(busGpsParent.getLat(), busGpsParent.getLng());
                //移动视角
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(RedressGps.transform(latLng), 16));
                marker.showInfoWindow();
            }
        }
    }

    private void registerReceiver(){
        // Both receivers registered here are unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.velmevex.activity.netty_connect");
        intentFilter.addAction("com.velmevex.activity.netty_disconnect");
        registerReceiver(nettyConnectReceiver, intentFilter);

        busSearchReceiver = new BusSearchReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.velmevex.bussearch");
        registerReceiver(busSearchReceiver, intentFilter2);
    }

    private void showToast(String text){
        Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
    }

    private void intViewPage(Bundle savedInstanceState){
        // The page order, 0 for the home map, 1 for the menu and 2 for the account page, must
        // match the nav handler and onPrepareOptionsMenu. An offscreen limit of 3 keeps every page
        // attached, so paging never tears down the MapView. Saving the pager's own state is turned
        // off.
        List<View> viewList = new ArrayList<>();//将要分页显示的View装入数组中
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View homeView = layoutInflater.inflate(R.layout.fragment_home, null);
        viewList.add(homeView);
        View menuView = layoutInflater.inflate(R.layout.fragment_menu, null);
        viewList.add(menuView);
        View mineView = layoutInflater.inflate(R.layout.fragment_mine, null);
        viewList.add(mineView);

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(viewList);
        mainViewPage.setAdapter(pagerAdapter);
        mainViewPage.addOnPageChangeListener(this);
        mainViewPage.setOffscreenPageLimit(3);
        mainViewPage.setSaveEnabled(false);

        //设置首页
        setHomePager(homeView, savedInstanceState);
        //设置个人中心
        setMinePager(mineView);
        //设置应用列表
        setMenuPager(menuView);
    }

    /**
     * 设置首页
     * @param view
     */
    private void setHomePager(View view, Bundle savedInstanceState){
        // The privacy consent flags are set before the MapView is created, and the MapView
        // receives the saved state. getMap and setUpMap run only once, guarded by aMap being null.
        MapsInitializer.updatePrivacyShow(this,true,true);
        MapsInitializer.updatePrivacyAgree(this,true);

        mapView = (MapView) view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        if(aMap==null){
            aMap = mapView.getMap();
            setUpMap();
        }
        busTableView = view.findViewById(R.id.busTableView);

        runNumTv = view.findViewById(R.id.runNumTv);
        stopNumTv = view.findViewById(R.id.stopNumTv);
        offNumTv = view.findViewById(R.id.offNumTv);
        totalNumTv = view.findViewById(R.id.totalNumTv);
        runNumImg = view.findViewById(R.id.runNumImg);
        stopNumImg = view.findViewById(R.id.stopNumImg);
        offNumImg = view.findViewById(R.id.offNumImg);

        //netty socket 连接状态
        nettyStateTv = view.findViewById(R.id.nettyStateTv);
        nettyStateImg = view.findViewById(R.id.nettyStateImg);

        mySwitch = view.findViewById(R.id.mySwitch);
        // Flips the clustering flag from the switch and regroups at once. resetMarker ignores the
        // call while the switch is disabled during a marker rebuild.
        mySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mySwitch.isChecked()){
                    cluster = true;
                }else{
                    cluster = false;
                }
                resetMarker();
            }
        });

        slidingUpPanelLayout = view.findViewById(R.id.slidingUpPanelLayout);
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Past 40 percent of the slide, the table grows to the panel height minus 102 dp.
                // With a 2000 px panel at density 3, 102 dp is 306 px, so the table gets 1694 px.
                if(slideOffset > 0.4f && !isEXPANDED){
                    isEXPANDED = true;
                    int panelH = panel.getHeight() - DisplayUtil.dp2px(MainActivity.this, 102);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, panelH);
                    busTableView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if(newState== SlidingUpPanelLayout.PanelState.EXPANDED){
                    int panelH = panel.getHeight() - DisplayUtil.dp2px(MainActivity.this, 102);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, panelH);
                    busTableView.setLayoutParams(layoutParams);
                }
                // At ANCHORED the table takes 40 percent of that height: 1694 px becomes 677 px
                // after the int cast truncates 677.6. The flag then resets so the next upward
                // slide enlarges the table again.
                if(newState== SlidingUpPanelLayout.PanelState.ANCHORED){
                    int panelH = panel.getHeight() - DisplayUtil.dp2px(MainActivity.this, 102);
                    int tableHeight = (int)(panelH*0.4);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, tableHeight);
                    busTableView.setLayoutParams(layoutParams);
                    isEXPANDED = false;
                }
            }
        });

        //车辆数量
        setNumImg();
    }

    //地图配置
    private void setUpMap() {
        // Routes the map callbacks to this class and makes it the location source, so activate
        // runs when the map's location layer starts. Tilt and rotate gestures are turned off.
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapLoadedListener(this);
        //自定义定位小蓝点
        aMap.setLocationSource(this);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setTiltGesturesEnabled(false);//设置地图是否可以倾斜
        uiSettings.setRotateGesturesEnabled(false);//是否可以旋转地图
        uiSettings.setMyLocationButtonEnabled(true);//是否自定添加定位按钮

        // 获取日间和夜间模式
        int currentNightModeType = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightModeType) {
            case Configuration.UI_MODE_NIGHT_NO:
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
                break;
        }
    }

    /**
     * Picks the run, stop and offline images of the count row from markerType. Values outside 1 to
     * 6 change nothing and leave the earlier images.
     */
    private void setNumImg(){
        switch (markerType){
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
        }
    }

    /**
     * 设置个人中心
     * @param view
     */
    private void setMinePager(View view){
        // Logout opens the login screen and finishes this one; onDestroy then stops the socket
        // service and unhooks the listeners.
        Button logOutBtn = (Button) view.findViewById(R.id.logOutBtn);
        logOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        AutoSizeTextView accountTv = (AutoSizeTextView) view.findViewById(R.id.accountTv);
        AutoSizeTextView userNameTv = (AutoSizeTextView) view.findViewById(R.id.userNameTv);
        // Account type 1 shows the sub-user's name and account, and any other type shows the main
        // user's. With no user, both fields keep their layout text.
        if(Constants.userDetail!=null){
            if(Constants.userDetail.getAccountType()==1){
                userNameTv.setText(Constants.userDetail.getAuthUsersSub().getUserName());
                accountTv.setText("账号:"+Constants.userDetail.getAuthUsersSub().getAccount());
            }else{
                accountTv.setText("账号:"+Constants.userDetail.getAccount());
                userNameTv.setText(Constants.userDetail.getUserName());
            }
        }

        current_version_tv = view.findViewById(R.id.current_version_tv);
        // Shows the installed version code from getCurrentVersion, which is 0 if the package
        // lookup fails.
        current_version_tv.setText("V_"+getCurrentVersion());

        nightModeLayout = view.findViewById(R.id.nightModeLayout);  //夜间模式
        nightModeTv = view.findViewById(R.id.nightModeTv);//模式名称
        nightModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineFragment.showNighModelDialog(MainActivity.this);
            }
        });

        privacyLayout = view.findViewById(R.id.privacyLayout);
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, PrivacyAgreementActivity.class);
                startActivity(intent);
            }
        });

        //指纹加密
        fingerprintSwitch = view.findViewById(R.id.fingerprintSwitch);
        // The switch shows the saved value but is disabled when BiometricPromptUtil reports no
        // fingerprint support. Each change is saved under fingerprintEnable.
        boolean fingerprintEnable = SpUtils.getInstance(this).getBoolean("fingerprintEnable", false);
        fingerprintSwitch.setChecked(fingerprintEnable);

        BiometricPromptUtil biometricPromptUtil = new BiometricPromptUtil(this);
        fingerprintSwitch.setEnabled(biometricPromptUtil.supportFingerprint());

        fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.getInstance(MainActivity.this).putBoolean("fingerprintEnable", isChecked);
            }
        });
    }

    /**
     * 设置应用列表
     * @param menuView
     */
    private void setMenuPager(View menuView){
        // initMenus must run before the adapters are attached, because it creates all three of
        // them. The third group is hidden when the user's server menus add no entries to it.
        monitorRecyclerView = menuView.findViewById(R.id.monitorRecyclerView);
        queryRecyclerView = menuView.findViewById(R.id.queryRecyclerView);
        crepRecyclerView = menuView.findViewById(R.id.crepRecyclerView);

        cerpLayout = menuView.findViewById(R.id.cerpLayout);

        initMenus();
        monitorRecyclerView.setAdapter(menuAdapter);
        monitorRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        monitorRecyclerView.addItemDecoration(new RecyclerSpace(1, getResources().getColor(R.color.divider_gray), 1));

        queryRecyclerView.setAdapter(menuAdapter2);
        queryRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        queryRecyclerView.addItemDecoration(new RecyclerSpace(1, getResources().getColor(R.color.divider_gray), 1));

        crepRecyclerView.setAdapter(menuAdapter3);
        crepRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        crepRecyclerView.addItemDecoration(new RecyclerSpace(1, getResources().getColor(R.color.divider_gray), 1));

        if(menuAdapter3.getItemCount()==0) {
            cerpLayout.setVisibility(View.GONE);
        }
    }

    private void initMenus() {
        List<FunctionMenu> menus = new ArrayList<>();
        List<FunctionMenu> menus2 = new ArrayList<>();
        List<FunctionMenu> menus3 = new ArrayList<>();

        // Order matters: position 0 of this list is handled on its own in the click listener
        // below.
        menus.add(new FunctionMenu(BusSearchActivity.class, "定位监控", R.drawable.home_menu_ssjk));
        menus.add(new FunctionMenu(BusTrackActivity.class, "轨迹回放", R.drawable.home_menu_gjhf));
        menus.add(new FunctionMenu(BusVideoActivity.class, "部标视频", R.drawable.home_menu_spjk));
        menus.add(new FunctionMenu(BusVideoSearchActivity.class, "录像查询", R.drawable.home_menu_lxcx));

        // Extra entries follow the component names in the user's server menu list. A component
        // listed twice adds its entry twice.
        // Without a signed-in user (the screen is closing for the login screen) none are added.
        List<Menu> menuList = Constants.userDetail == null ? new ArrayList<>() : Constants.userDetail.getMenuList();
        for (Menu menu : menuList) {
            if("HikVideoMonitor".equals(menu.getComponent())){
                menus.add(new FunctionMenu(BusHikVideoActivity.class, "海康视频", R.drawable.home_menu_hksp));
            }
            if("DispatchBusTaskList".equals(menu.getComponent())){
                menus3.add(new FunctionMenu(BusTaskListActivity.class, "发货流水", R.drawable.home_menu_fhls));
            }
            if("BusTaskReptDay".equals(menu.getComponent())){
                menus3.add(new FunctionMenu(BusTaskReptDayActivity.class, "生产统计(日)", R.drawable.home_menu_rept_daily));
            }
            if("BusTaskReptMonth".equals(menu.getComponent())){
                menus3.add(new FunctionMenu(BusTaskReptMonthActivity.class, "生产统计(月)", R.drawable.home_menu_rept_month));
            }
            if("TransportReptDay".equals(menu.getComponent())){
                menus3.add(new FunctionMenu(TransportReptDayActivity.class, "运输统计(日)", R.drawable.home_menu_transport_day));
            }
            if("TransportReptMonth".equals(menu.getComponent())){
                menus3.add(new FunctionMenu(TransportReptMonthActivity.class, "运输统计(月)", R.drawable.home_menu_transport_month));
            }
        }

        menuAdapter = new FunctionMenuAdapter(this, menus);
        menuAdapter.setOnItemClickLitener(new FunctionMenuAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the monitoring entry. Instead of opening its activity it selects
                // the home tab, whose listener then pages back to the map.
                if(position==0){
                    navView.setSelectedItemId(R.id.navigation_home);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, menus.get(position).getClazz());
                startActivity(intent);
            }
        });

        menus2.add(new FunctionMenu(BusMileageActivity.class, "里程查询", R.drawable.home_menu_lcxx));
        menus2.add(new FunctionMenu(DriverstatusListActivity.class, "驾驶员状态", R.drawable.home_menu_jsyzt));
        menuAdapter2 = new FunctionMenuAdapter(this, menus2);
        menuAdapter2.setOnItemClickLitener(new FunctionMenuAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, menus2.get(position).getClazz());
                startActivity(intent);
            }
        });

        menuAdapter3 = new FunctionMenuAdapter(this, menus3);
        menuAdapter3.setOnItemClickLitener(new FunctionMenuAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, menus3.get(position).getClazz());
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化tableView
     * @param busGpsParentList
     */
    private void initializeTableView(List<BusGpsParent> busGpsParentList){
        // Builds a new model and adapter on every call and replaces the table's adapter, so column
        // changes from BusColumnSetActivity take effect. updateMakerAndTable and
        // selectTableViewRow then read the cell and row lookups of this model. The method ends
        // with a state count.
        tableViewModel = new TableViewModel();
        tableViewModel.setMarkerDrawable(markerType);
        tableViewAdapter = new TableViewAdapter(tableViewModel);

        busTableView.setAdapter(tableViewAdapter);
        busTableView.setTableViewListener(this);

        tableViewAdapter.setAllItems(tableViewModel.getColumnHeaderList(Constants.busColumnList),
                tableViewModel.getRowHeaderList(busGpsParentList),
                tableViewModel.getCellList(busGpsParentList));

        calcBusStateNum();
    }

    private void initGpsService(){
        // Builds Retrofit with a Gson converter against Constants.REST_URL. It must run before any
        // REST call, since gpsService is null until then.
        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.REST_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        gpsService = retrofit.create(VelmevexGpsService.class);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Starts the once-per-interval tick. The guard keeps a second call from starting a parallel
     * timer. reLoadBusGps stops the timer and clears the field, so the next msgBusMarkersAdded can
     * start a fresh one.
     */
    private void setTimer(){
        if(myTimeTask!=null){
            return;
        }
        myTimeTask = new MyTimeTask(intervalTime, new TimerTask() {
            @Override
            public void run() {
                // With clustering on, regroups at most once every 5 s even when the camera stays
                // still, so moving buses change groups.
                if(cluster){
                    if(System.currentTimeMillis() - lastResetMarkerTime > 5000){
                        resetMarker();
                    }
                }

                //刷新5秒一次
                if(timeCount%5 == 0){
                    calcBusOnline();
                }

                //60秒同步一次服务器时间
                if(timeCount%60==0){
                    // Ticks 0, 60, 120 and so on resync the clock with the server. Between resyncs
                    // the next line moves the estimate forward.
                    getServerTime();
                }

                // Between resyncs the estimate grows by exactly intervalTime per tick, whatever
                // time has really passed.
                serverTimeMillis += intervalTime;

                // The table refresh and the state count go through the handler so the views change
                // on the main thread.
                myHandler.sendEmptyMessage(msgRefreshTable);

                myHandler.sendEmptyMessage(msgCalcBusStateNum);
                timeCount++;
            }
        });
        myTimeTask.start();
    }

    /**
     * 计算车辆在线
     */
    private void calcBusOnline(){
        // Checks every bus in Constants.busGpsParentList, not only the shown ones, and a bus only
        // ever goes from online to offline here; posData and getGpsByBusIds set it online again.
        // With ACC on, a fix 130 s old gives 130000 > 125000, so the bus goes offline. With ACC
        // off, a fix 4 minutes old gives 240000, below 300000, so it stays online.
        for (BusGpsParent busGpsParent : Constants.busGpsParentList) {
            if(busGpsParent.isOnline()){
                try {
                    long gpsTimeMillis = dateFormat.parse(busGpsParent.getTime()).getTime();
                    if(busGpsParent.isAcc()){//acc开启按设置时间计算
                        if(serverTimeMillis-gpsTimeMillis > gpsOffLineTime){
                            busGpsParent.setOnline(false);
                        }
                    }else{
                        if(serverTimeMillis-gpsTimeMillis > accOffLineTime){//acc关闭5分钟
                            busGpsParent.setOnline(false);
                        }
                    }
                    if(!busGpsParent.isOnline()){
                        // Only a switch to offline redraws the marker and the table row.
                        updateMakerAndTable(busGpsParent);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        //视频GPS
        if(Constants.busVideoTree!=null){
            // The video lists use one 60 s threshold and ignore ACC. They have no marker or table
            // row, so only the flag changes.
            for (BusVideo busVideo : Constants.busVideoTree.getBusVideoList()) {
                if(busVideo.isOnline()){
                    try {
                        long gpsTimeMillis = dateFormat.parse(busVideo.getTime()).getTime();
                        if(serverTimeMillis-gpsTimeMillis > videoOffLineTime){
                            busVideo.setOnline(false);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if(Constants.busHkVideoTree!=null){
            for (BusVideo busHkVideo : Constants.busHkVideoTree.getBusList()) {
                if(busHkVideo.isOnline()){
                    try {
                        long gpsTimeMillis = dateFormat.parse(busHkVideo.getTime()).getTime();
                        if(serverTimeMillis-gpsTimeMillis > videoOffLineTime){
                            busHkVideo.setOnline(false);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        //刷新状态下，任务栏显示
        Log.d(TAG, "onPrepareOptionsMenu: ");
        // Search, bus list and settings appear only on the map page. Checking the nav item here
        // keeps the bottom bar in step, because the nav listener never selects items itself.
        switch (mainViewPage.getCurrentItem()){
            case 0:
                menu.findItem(R.id.menu_search).setVisible(true);
                menu.findItem(R.id.menu_bus_list).setVisible(true);
                menu.findItem(R.id.menu_set).setVisible(true);

                navView.getMenu().getItem(0).setChecked(true);
                break;
            case 1:
                menu.findItem(R.id.menu_search).setVisible(false);
                menu.findItem(R.id.menu_bus_list).setVisible(false);
                menu.findItem(R.id.menu_set).setVisible(false);

                navView.getMenu().getItem(1).setChecked(true);
                break;
            case 2:
                menu.findItem(R.id.menu_search).setVisible(false);
                menu.findItem(R.id.menu_bus_list).setVisible(false);
                menu.findItem(R.id.menu_set).setVisible(false);

                navView.getMenu().getItem(2).setChecked(true);
                break;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected: "+item.getTitle());
        int id = item.getItemId();

        if (id == R.id.menu_bus_list) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, BusGpsTreeActivity.class);
            // Request code 2002 makes onActivityResult reload the markers once the selection
            // screen returns OK.
            startActivityForResult(intent, 2002);
            return true;
        }
        if (id == R.id.menu_search) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, BusSearchActivity.class);
            startActivity(intent);
            return true;
        }

        // The label and icon style items apply and persist the choice, then fall through to the
        // super call instead of returning true.
        if (id == R.id.show_type1) {
            setShowType(0);
        }
        if (id == R.id.show_type2) {
            setShowType(1);
        }
        if (id == R.id.show_type3) {
            setShowType(2);
        }

        if (id == R.id.marker_show_type1) {
            setMarkerType(1);
        }
        if (id == R.id.marker_show_type2) {
            setMarkerType(2);
        }
        if (id == R.id.marker_show_type3) {
            setMarkerType(3);
        }
        if (id == R.id.marker_show_type4) {
            setMarkerType(4);
        }
        if (id == R.id.marker_show_type5) {
            setMarkerType(5);
        }
        if (id == R.id.marker_show_type6) {
            setMarkerType(6);
        }
        if (id == R.id.menu_column_set) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, BusColumnSetActivity.class);
            // Request code 2003 makes onActivityResult rebuild the table from
            // Constants.busColumnList when the column screen returns OK.
            startActivityForResult(intent, 2003);
            return true;
        }
        if (id == R.id.menu_location_device_set) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, LocationDeviceSetActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on; a cancelled tree or column screen leaves the map
        // and the table as they were.
        if(resultCode==RESULT_OK){
            if(requestCode == 2002){//车辆树选择完成
                reLoadBusGps();
            }
            if(requestCode == 2003){//显示列修改完成
                String busColumnListJson = data.getStringExtra("busColumnListJson");
                Log.d(TAG, "onActivityResult: "+busColumnListJson);
                initializeTableView(busGpsParentListShow);
            }
        }
    }

    private long mExitTime;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back must be pressed twice within 2000 ms to close. A press at 0 ms shows the hint, and
        // a second press at 1500 ms finishes the screen, while a second press at 2500 ms only
        // shows the hint again and restarts the window. mExitTime starts at 0, so the first press
        // always shows the hint.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {// 如果两次按键时间间隔大于2000 ms，则不退出
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();// 更新mExitTime
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are dropped and the tick stopped early, so no queued animation
        // end, retry or count reaches a dying screen. The socket hooks are then removed and the
        // service stopped, and the map and location client are released last.
        super.onDestroy();

        Log.d(TAG, "onDestroy: ");

        unregisterReceiver(busSearchReceiver);

        myHandler.removeCallbacksAndMessages(null);

        if(myTimeTask!=null){
            myTimeTask.stop();
            myTimeTask = null;
        }

        unregisterReceiver(nettyConnectReceiver);

        //移除netty消息处理接口
        TermMsgUtl.removePosDataMsg(this);
        TermMsgUtl.loginReturnMsg = null;

        Intent intent = new Intent();
        intent.setClass(MainActivity.this, NettyIntentService.class);
        stopService(intent);

        if(aMap != null){
            aMap.clear();
        }

        if(mapView != null) {
            mapView.onDestroy();
        }
        if(null != mlocationClient){
            mlocationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onRestart: ");
        if(mapView != null) {
            mapView.onResume();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        if(mapView != null) {
            mapView.onPause();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart: ");
    }

    /**
     * Forces a font scale of 1.0 on every call, so text sizes ignore the system font size setting.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.fontScale = 1.0f;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Rebuilding the options menu also syncs the bottom nav check state through
        // onPrepareOptionsMenu.
        invalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void loginReturn(DuSyData.DuMomClient duMomClient) {
        Log.d(TAG, "loginReturn: "+duMomClient);
        // After each socket login a REST snapshot is fetched 50 ms later, so buses get current
        // positions without waiting for the next pushed frame.
        myHandler.sendEmptyMessageDelayed(msgGetBusGps,50);
    }

    @Override
    public void posData(DuSyData.DuMomClient duMomClient) {
        //设备ID
        int terminalID = duMomClient.getMsg().getId();
        // One terminal ID may match a tracked bus, a video device and an entry in the second video
        // map, or none of them. Each match is updated on its own.
        BusGpsParent busGpsParent = Constants.deviceBusMap.get(terminalID);
        BusVideo busVideo = Constants.busVideoMap.get(terminalID);
        BusVideo busHkVideo = Constants.busHkVideoMap.get(terminalID);

        //GPS 状态标志
        long hwStatus = duMomClient.getMsg().getGps().getHwStatus();
        // Bit 11 of the hardware status word (mask 0x800) is the ACC flag, and all
        // other bits are ignored. For example, status 0x803 gives acc = true and 0x003 gives
        // false. getGpsByBusIds reads the same bit from the REST status.
        boolean acc = (hwStatus & 0x800) == 0x800;

        //GPS时间
        long gpstime = duMomClient.getMsg().getGps().getTime();

        //如果GPS时间是14位 则格式化
        String gpstimeStr = String.valueOf(gpstime);
        // A 14-digit number is split 4, 2, 2, 2, 2, 2 into the yyyy-MM-dd HH:mm:ss layout that
        // dateFormat parses. Any other length is stored as the plain number.
        if(gpstimeStr.length()==14){//格式化为yyyy-MM-dd HH:mm:ss
            String s1 = gpstimeStr.substring(0, 4);
            String s2 = gpstimeStr.substring(4, 6);
            String s3 = gpstimeStr.substring(6, 8);
            String s4 = gpstimeStr.substring(8, 10);
            String s5 = gpstimeStr.substring(10, 12);
            String s6 = gpstimeStr.substring(12, 14);
            gpstimeStr = s1 + "-" +s2 +"-"+ s3+ " " +s4+ ":" +s5+ ":" +s6;//格式化时间
        }

        //速度
        double speed = duMomClient.getMsg().getGps().getSpeed();

        if(busGpsParent!=null){
            busGpsParent.setAcc(acc);

            busGpsParent.setTime(gpstimeStr);
            busGpsParent.setOnline(true);

            busGpsParent.setAngle(duMomClient.getMsg().getGps().getAngle());

            // The old position is saved before the new one is written, so updateMakerAndTable can
            // measure the move and choose between animating and jumping.
            busGpsParent.setLatLast(busGpsParent.getLat());
            busGpsParent.setLngLast(busGpsParent.getLng());

            // Raw coordinates are integers divided by 3600000, so 108000000 becomes 30.0 degrees.
            busGpsParent.setLng(duMomClient.getMsg().getGps().getLongitude()/3600000d);
            busGpsParent.setLat(duMomClient.getMsg().getGps().getLatitude()/3600000d);
            // Speeds below 1 are stored as 0, so a bus at 0.6 counts as stopped in calcBusStateNum
            // and gets the stop icon.
            busGpsParent.setSpeed(speed < 1? 0 : speed);

            DuSyData.ExtraData extraData = duMomClient.getMsg().getExdata();
            if(extraData!=null){
                // Scans the custom parameters. At the first entry with parameter ID 17 the loop
                // ends whatever the value's length; an 8-byte value there is read as a big-endian
                // long stop time. An ID 1 entry with 4 bytes is mileage divided by 1000, so 123456
                // becomes 123.46; other lengths are ignored.
                if(extraData.getCustCount() > 0) {
                    List<DuSyData.ParamData> custList = extraData.getCustList();
                    for (int i = 0; i < custList.size(); i++) {
                        DuSyData.ParamData paramData = custList.get(i);
                        if(paramData.hasParamid() && paramData.getParamid() == 17){
                            try {
                                int valLength = paramData.getValue().toByteArray().length;
                                if (valLength == 8) {//停车时间
                                    ByteString value = paramData.getValue();
                                    ByteBuffer byteBuffer = value.asReadOnlyByteBuffer();
                                    long valLong = byteBuffer.getLong();

                                    busGpsParent.setStopTime(String.valueOf(valLong));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }

                        if(paramData.getParamid() == 1){
                            int valLength = paramData.getValue().toByteArray().length;
                            if (valLength == 4) {//里程
                                ByteString value = paramData.getValue();
                                ByteBuffer byteBuffer = value.asReadOnlyByteBuffer();
                                int valInt = byteBuffer.getInt();
                                busGpsParent.setMileage(decimalFormat.format(valInt/1000d));
                            }
                        }
                    }
                }
            }

            //更新标记和表格
            updateMakerAndTable(busGpsParent);
        }

        // Video entries take only the online flag, time, ACC and speed; their position is not
        // stored here.
        if(busVideo!=null){
            busVideo.setOnline(true);
            busVideo.setTime(gpstimeStr);
            busVideo.setAcc(acc);
            busVideo.setSpeed(speed < 1 ? 0 : speed);
        }

        if(busHkVideo!=null){
            busHkVideo.setOnline(true);
            busHkVideo.setTime(gpstimeStr);
            busHkVideo.setAcc(acc);
            busHkVideo.setSpeed(speed < 1 ? 0 : speed);
        }

    }

    private void updateMakerAndTable(BusGpsParent busGpsParent){
        // Updates this bus's table cells by column name. The icon cell codes are 1 for offline, 2
        // for online faster than 1, and 3 for online at 1 or slower.
        if(tableViewModel != null){
            List<Cell> cellList = tableViewModel.getBusCellsMap().get(busGpsParent.getBusID());
            if(cellList != null) {
                for (Cell cell : cellList) {
                    switch (cell.getColumnName()){
                        case "icon":
                            if(!busGpsParent.isOnline()){
                                cell.setmData(1);
                            }else{
                                if(busGpsParent.getSpeed() > 1){
                                    cell.setmData(2);
                                }else{
                                    cell.setmData(3);
                                }
                            }
                            break;
                        case "time":
                            cell.setmData(busGpsParent.getTime());
                            break;
                        case "lat":
                            cell.setmData(decimalFormatLatLng.format(busGpsParent.getLat()));
                            break;
                        case "lng":
                            cell.setmData(decimalFormatLatLng.format(busGpsParent.getLng()));
                            break;
                        case "acc":
                            cell.setmData(busGpsParent.isAcc() ? "开" : "关");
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
                    }
                }
            }
        }

        // A move under 500 m animates over 600 ms toward the corrected coordinate. A longer jump,
        // and any move of a hidden marker, places the marker at once.
        Marker marker = busParentIdMarkerMap.get(busGpsParent.getBusID());
        if(marker != null) {
            LatLng latLng = new LatLng(busGpsParent.getLat(), busGpsParent.getLng());
            if(marker.isVisible()) {
                // An open window is redrawn with the new data, and the address is looked up again
                // for the new position.
                if (marker.isInfoWindowShown()) {
                    //根据动画不断刷新数据
                    marker.showInfoWindow();
                    //逆地理编码
                    geocoder(busGpsParent);
                }

                LatLng lastLatLng = new LatLng(busGpsParent.getLatLast(), busGpsParent.getLngLast());
                float distance = AMapUtils.calculateLineDistance(lastLatLng, latLng);

                if (distance < 500) {
                    float angel = busGpsParent.getAngle();
                    TranslateAnimation translateAnimation = new TranslateAnimation(RedressGps.transform(latLng));
                    translateAnimation.setInterpolator(new DecelerateInterpolator());
                    translateAnimation.setDuration(600);
                    // Past 2 m the heading is recomputed from the last and new fix, only to draw a
                    // running icon pointing along the move. A move of 1 m keeps the current icon.
                    // The reported angle is restored below, so the table and later icons keep the
                    // device's value.
                    if(distance>2) {//小于2米不变动
                        busGpsParent.setAngle(Float.parseFloat(String.valueOf(AngleComputeUtil.computeAzimuth(lastLatLng, latLng))));
                        marker.setIcon(BitmapDescriptorFactory.fromView(getBusMarkerView(busGpsParent, true)));
                    }
                    marker.setAnimation(translateAnimation);
                    marker.startAnimation();

                    // While the window is open, the camera follows the bus with the same 600 ms
                    // timing.
                    if (marker.isInfoWindowShown()) {
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(RedressGps.transform(latLng)), 600, null);
                    }

                    busGpsParent.setAngle(angel);
                    marker.setObject(busGpsParent);

                    //动画结束消息
                    Message msg = new Message();
                    msg.what = msgMarkerAnimationEnd;
                    msg.arg1 = busGpsParent.getBusID();

                    // After the 600 ms animation, msgMarkerAnimationEnd redraws the icon without
                    // animation, so a bus at speed 0 returns to the stop icon.
                    myHandler.sendMessageDelayed(msg, 600);

                } else {//直接定位
                    marker.setPosition(latLng);
                    marker.setIcon(BitmapDescriptorFactory.fromView(getBusMarkerView(busGpsParent, false)));

                    if (marker.isInfoWindowShown()) {
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(RedressGps.transform(latLng)), 250, null);
                    }
                }
            }else{//看不见
                marker.setPosition(latLng);
                marker.setIcon(BitmapDescriptorFactory.fromView(getBusMarkerView(busGpsParent, false)));
                if (marker.isInfoWindowShown()) {
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(RedressGps.transform(latLng)), 250, null);
                }
            }
        }
    }

    /**
     * 标记移动结束
     * @param busID
     */
    private void setMarkerAnimationEnd(int busID){
        // Reads the bus back from the marker's stored object; a bus ID with no marker, or a marker
        // with no bus, is skipped.
        Marker marker = busParentIdMarkerMap.get(busID);
        if(marker==null){
            return;
        }
        BusGpsParent busGpsParent = (BusGpsParent) marker.getObject();
        if(busGpsParent ==null){
            return;
        }
        LatLng latLng = new LatLng(busGpsParent.getLat(), busGpsParent.getLng());
        marker.setIcon(BitmapDescriptorFactory.fromView(getBusMarkerView(busGpsParent, false)));
        marker.setPosition(latLng);
    }
    /**
     * 获取服务器可用流媒体
     */
    private void getBusVideoTree(UserDetail userDetail) {
        // Sends the user ID under two key spellings, the platform and the account type, plus the
        // sub-user ID for type 1. A response replaces the tree and the bus-ID map in Constants and
        // copies company names onto each device. Failures are ignored and leave the old data in
        // place.
        if (userDetail == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userDetail.getUserID());
        params.put("userID", userDetail.getUserID());
        params.put("platform", "android");
        params.put("accountType", userDetail.getAccountType());
        if (userDetail.getAccountType() == 1) {
            params.put("subUserId", userDetail.getAuthUsersSub().getId());
        }

        gpsService.getBusVideoTree(params).enqueue(new Callback<RestResult<BusVideoTree>>() {

            @Override
            public void onResponse(Call<RestResult<BusVideoTree>> call, Response<RestResult<BusVideoTree>> response) {
                if (response.body() != null) {
                    RestResult<BusVideoTree> result = response.body();
                    Constants.busVideoTree = result.getData();

                    List<Company> companyList = result.getData().getCompanyList();
                    List<BusVideo> busVideoList = result.getData().getBusVideoList();
                    Map<Object, Company> companyMap = new HashMap<>();
                    for (Company company : companyList) {
                        companyMap.put(company.getCompanyID(), company);
                    }

                    Map<Integer, BusVideo> busVideoMap = new HashMap<>();
                    for (BusVideo busVideo : busVideoList) {
                        Company company = companyMap.get(busVideo.getCompanyID());
                        if(company!=null){
                            busVideo.setCompanyName(company.getCompanyName());
                        }
                        busVideoMap.put(busVideo.getBusID(), busVideo);
                    }
                    Constants.busVideoMap = busVideoMap;
                }
            }

            @Override
            public void onFailure(Call<RestResult<BusVideoTree>> call, Throwable t) {
            }
        });
    }

    /**
     * 获取服务器可用设备
     */
    private void getBusHikVideoTree(UserDetail userDetail) {
        // Works like getBusVideoTree for the second video list, without the company lookup; the
        // result replaces Constants.busHkVideoTree and busHkVideoMap.
        if (userDetail == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userDetail.getUserID());
        params.put("userID", userDetail.getUserID());
        params.put("platform", "android");
        params.put("accountType", userDetail.getAccountType());
        if (userDetail.getAccountType() == 1) {
            params.put("subUserId", userDetail.getAuthUsersSub().getId());
        }

        gpsService.getBusHikVideoTree(params).enqueue(new Callback<RestResult<BusHkVideoTree>>() {

            @Override
            public void onResponse(Call<RestResult<BusHkVideoTree>> call, Response<RestResult<BusHkVideoTree>> response) {
                if (response.body() != null) {
                    RestResult<BusHkVideoTree> result = response.body();
                    Constants.busHkVideoTree = result.getData();

                    List<BusVideo> busVideoList = result.getData().getBusList();
                    Map<Integer, BusVideo> busVideoMap = new HashMap<>();
                    for (BusVideo busVideo : busVideoList) {
                        busVideoMap.put(busVideo.getBusID(), busVideo);
                    }
                    Constants.busHkVideoMap = busVideoMap;
                }
            }

            @Override
            public void onFailure(Call<RestResult<BusHkVideoTree>> call, Throwable t) {
            }
        });
    }

    private void getGpsByBusIds(UserDetail userDetail) {
        if (userDetail == null) {
            return;
        }

        // Requests current fixes for every bus in Constants.deviceBusMap as a comma-joined list,
        // so keys 5 and 9 give 5,9 in the map's key order.
        List<String> busIdsList = new ArrayList<String>();
        for (Integer busId : Constants.deviceBusMap.keySet()) {
            busIdsList.add(busId+"");
        }
        String busIdsStr = StringUtils.join(busIdsList, ",");

        //获取车辆状态
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userDetail.getUserID());
        params.put("userID", userDetail.getUserID());
        params.put("platform", "android");
        params.put("accountType", userDetail.getAccountType());
        params.put("busIds", busIdsStr);
        if (userDetail.getAccountType() == 1) {
            params.put("subUserId", userDetail.getAuthUsersSub().getId());
        }
        gpsService.getGpsByBusIds(params).enqueue(new Callback<RestResult<List<TrackGps>>>() {
            @Override
            public void onResponse(Call<RestResult<List<TrackGps>>> call, Response<RestResult<List<TrackGps>>> response) {
                if (response.body() != null) {
                    RestResult<List<TrackGps>> result = response.body();
                    if (result.getCode() == 200) {
                        List<TrackGps> trackGpsList = result.getData();
                        for (TrackGps trackGps : trackGpsList) {
                            BusGpsParent busGpsParent = Constants.deviceBusMap.get(trackGps.getBusID());
                            if(busGpsParent!=null){
                                busGpsParent.setOnline(true);
                                // A fix replaces the stored one only if its time string differs
                                // and parses later than the stored time, which counts as 0 when
                                // there is none. An older snapshot therefore never rolls back a
                                // pushed position. Either way the bus is marked online and its
                                // marker and row are redrawn.
                                if(!trackGps.getTime().equals(busGpsParent.getTime())){
                                    long gpsTimeLast=0;
                                    try {
                                        if(busGpsParent.getTime()!=null){
                                            gpsTimeLast = dateFormat.parse(busGpsParent.getTime()).getTime();
                                        }
                                        if(dateFormat.parse(trackGps.getTime()).getTime()>gpsTimeLast){
                                            busGpsParent.setAngle(trackGps.getAngle());

                                            busGpsParent.setTime(trackGps.getTime());

                                            busGpsParent.setLatLast(busGpsParent.getLat());
                                            busGpsParent.setLngLast(busGpsParent.getLng());

                                            busGpsParent.setLng(trackGps.getLng());
                                            busGpsParent.setLat(trackGps.getLat());
                                            busGpsParent.setSpeed(trackGps.getSpeed());
                                            busGpsParent.setAcc((trackGps.getStatus() & 0x800) == 0x800);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                //更新标记和表格
                                updateMakerAndTable(busGpsParent);
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<RestResult<List<TrackGps>>> call, Throwable t) {

            }
        });
    }

    private void getServerTime() {
        // A 200 result replaces the clock estimate. Failures keep the estimate, which the tick
        // keeps advancing.
        gpsService.getServerTime().enqueue(new Callback<RestResult<ServerTime>>() {
            @Override
            public void onResponse(Call<RestResult<ServerTime>> call, Response<RestResult<ServerTime>> response) {
                RestResult<ServerTime> result = response.body();
                if (result != null && result.getCode() == 200) {
                    ServerTime serverTime = result.getData();
                    Log.d(TAG, "onResponse: serverTimeMillis:" + serverTime.getServerTimeMillis());
                    serverTimeMillis = serverTime.getServerTimeMillis();
                }
            }

            @Override
            public void onFailure(Call<RestResult<ServerTime>> call, Throwable t) {

            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler for the manual check, which shows progress
     * and a result toast.
     */
    public void checkAppVersion(View view){
        getAppVersion(true);
    }

    private void getAppVersion(boolean queryBox){
        // With queryBox true this is the manual check, with a progress dialog and an up-to-date
        // toast; false is the silent startup check.
        if(queryBox) {
            dialog.setMessage("检测新版本...");
            dialog.show();
        }

        //检查版本
        HttpParams params = new HttpParams();
        params.put("appType", "106");
        AllenVersionChecker.getInstance()
                .requestVersion()
                .setRequestMethod(HttpRequestMethod.POST)
                .setRequestParams(params)
                .setRequestUrl(Constants.REST_URL + "/gpsserver/commmon/appVersion/getLatestAppVersion")
                .request(new RequestVersionListener() {
                    @Nullable
                    @Override
                    public UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result) {
                        dialog.dismiss();
                        Log.d(TAG, "onRequestVersionSuccess: "+result);
                        Type type = new TypeToken<RestResult<AppVersion>>(){}.getType();
                        RestResult<AppVersion> res = new Gson().fromJson(result, type);
                        if(res.getCode()== 200) {
                            AppVersion appVersion = res.getData();
                            // The returned UIData drives the update dialog, which appears only
                            // when the server's version code is above the installed one. The
                            // literal backslash-n pairs in the remarks become line breaks.
                            if(appVersion!=null && appVersion.getVersionCode() > getCurrentVersion()){
                                //显示更新对话框
                                return UIData.create()
                                        .setDownloadUrl(res.getData().getUrl())
                                        .setTitle("新版本更新")
                                        .setContent(res.getData().getRemarks().replace("\\n", "\n"));
                            }
                            if(queryBox){
                                Toast.makeText(MainActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onRequestVersionFailure(String message) {
                        dialog.dismiss();
                        Toast.makeText(MainActivity.this, "检查版本出错", Toast.LENGTH_SHORT).show();
                    }
                })
                .executeMission(this);
    }

    private long getCurrentVersion(){
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        long versionCode = 0;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            // Uses the long version code from API 28 and the older int field before that. If the
            // lookup fails it returns 0, which makes any server version look newer.
            if (Build.VERSION.SDK_INT >= 28){
                versionCode = info.getLongVersionCode();
            } else {
                versionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.d(TAG, "onLocationChanged: "+aMapLocation);
        if(mListener != null){
            // Only fixes with error code 0 reach the map's location layer; other fixes are only
            // logged.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            }else{
                Log.e("AmapErr","定位失败," + aMapLocation.getErrorCode()+
                        ": " + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Both window callbacks inflate the same layout and fill it through render; getInfoWindow
        // supplies the whole window.
        View infoWindow = getLayoutInflater().inflate(
                R.layout.custom_info_window_car, null);

        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getLayoutInflater().inflate(
                R.layout.custom_info_window_car, null);
        render(marker, infoContent);
        return infoContent;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        Log.d(TAG, "activate:");
        mListener = onLocationChangedListener;
        // The first activate creates a high-accuracy client that stops after one fix. Later calls
        // restart the existing client for one more fix.
        if (mlocationClient == null) {
            try {
                //初始化定位
                mlocationClient = new AMapLocationClient(this);
                //初始化定位参数
                mLocationOption = new AMapLocationClientOption();
                //设置定位回调监听
                mlocationClient.setLocationListener(this);
                //设置定位高精度模式
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mLocationOption.setOnceLocation(true);
                //设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
                mlocationClient.startLocation();
                Log.d(TAG, "activate: startLocation");
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Destroys the client and clears the field, so the next activate builds a fresh one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 对单击InfoWindows某一区域作出响应
     * @param marker
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Tapping an open window closes it.
        marker.hideInfoWindow();
        hasMarkerInfoWindowShow = false;
    }

    /**
     * 对地图加载完成后响应事件
     */
    @Override
    public void onMapLoaded() {
        // Once the map is ready, fills the shown list with the checked buses. Each one is first
        // marked online and then demoted by the same ACC-based thresholds as calcBusOnline; a time
        // that fails to parse leaves it online. The markers and the table are then built from this
        // list.
        for (BusGpsParent parent : Constants.busGpsParentList) {
            if(parent.isChecked()){
                try {
                    parent.setOnline(true);
                    //验证在线状态
                    long gpsTimeMillis = dateFormat.parse(parent.getTime()).getTime();
                    if(parent.isAcc()){//acc开启按设置时间计算
                        if(serverTimeMillis-gpsTimeMillis > gpsOffLineTime){
                            parent.setOnline(false);
                        }
                    }else{
                        if(serverTimeMillis-gpsTimeMillis > accOffLineTime){//acc关闭5分钟
                            parent.setOnline(false);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                busGpsParentListShow.add(parent);
            }
        }

        initBus(busGpsParentListShow);

        //TableView bund data
        initializeTableView(busGpsParentListShow);
    }

    /**
     * 对marker标注点点击响应事件
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        marker.showInfoWindow();
        BusGpsParent busGpsParent = (BusGpsParent) marker.getObject();
        // A cluster marker carries no bus: only its window shows and the table is left alone.
        if(busGpsParent==null){
            return false;
        }
        // A bus marker selects its table row and scrolls to it, then starts the address lookup.
        // Returning false lets the map also run its default click handling.
        selectTableViewRow(busGpsParent);

        hasMarkerInfoWindowShow = true;

        //逆地理编码
        geocoder(busGpsParent);
        //返回 true 则表示接口已响应事件，否则返回false
        return false;
    }

    /**
     * 地图改变后响应事件
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Every finished pan or zoom regroups the clusters for the new visible area.
        resetMarker();
    }

    @Override
    public void onCellClicked(RecyclerView.ViewHolder cellViewHolder, int columnPosition, int rowPosition) {
        // A click on any cell, or on a row header, focuses that row's bus on the map.
        showMarker(rowPosition);
    }

    @Override
    public void onCellDoubleClicked(RecyclerView.ViewHolder cellViewHolder, int columnPosition, int rowPosition) {
        showMarker(rowPosition);
    }

    @Override
    public void onCellLongPressed(RecyclerView.ViewHolder cellViewHolder, int columnPosition, int rowPosition) {

    }

    @Override
    public void onColumnHeaderClicked(RecyclerView.ViewHolder columnHeaderViewHolder, int columnPosition) {

    }

    @Override
    public void onColumnHeaderDoubleClicked(RecyclerView.ViewHolder columnHeaderViewHolder, int columnPosition) {

    }

    @Override
    public void onColumnHeaderLongPressed(RecyclerView.ViewHolder columnHeaderViewHolder, int columnPosition) {

    }

    @Override
    public void onRowHeaderClicked(RecyclerView.ViewHolder rowHeaderViewHolder, int rowPosition) {
        showMarker(rowPosition);
    }

    @Override
    public void onRowHeaderDoubleClicked(RecyclerView.ViewHolder rowHeaderViewHolder, int rowPosition) {

    }

    @Override
    public void onRowHeaderLongPressed(RecyclerView.ViewHolder rowHeaderViewHolder, int rowPosition) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the activity weakly so queued messages do not keep a closed screen alive, and drops
     * each message once the activity is finishing.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MainActivity> mActivty;

        private MyHandler(MainActivity mainActivity) {
            mActivty = new WeakReference<MainActivity>(mainActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final MainActivity activity = mActivty.get();
            if(activity!=null){
                if(activity.isFinishing()){
                    return;
                }
                switch (msg.what) {
                    case msgReLogin:
                        activity.finish();
                        //重新登录
                        break;
                    case msgMarkerAnimationEnd:
                        activity.setMarkerAnimationEnd(msg.arg1);
                        break;
                    // Marker building has finished: clustering may be toggled again, clusters are
                    // built if they are on, and the tick starts. 600 ms later the panel settles at
                    // ANCHORED, which sizes the table.
                    case msgBusMarkersAdded:
                        activity.mySwitch.setEnabled(true);
                        if(activity.cluster){
                            activity.resetMarker();
                        }
                        activity.setTimer();
                        sendEmptyMessageDelayed(msgSetDPMarkHeight, 600);
                        break;
                    case msgCalcBusStateNum:
                        activity.calcBusStateNum();
                        break;
                    case msgBusStateNum:
                        BusStateNum busStateNum = (BusStateNum) msg.obj;
                        activity.showBusStateNum(busStateNum);
                        break;
                    case msgAddClusterMarkers:
                        // An empty list still clears the old cluster markers; this is how turning
                        // clustering off removes them.
                        if(msg.obj!=null){
                            activity.addClusterMarker((ArrayList<MarkerOptions>)msg.obj);
                        }
                        break;
                    case msgRefreshTable:
                        if(activity.tableViewAdapter!=null) {
                            activity.tableViewAdapter.notifyDataSetChanged();
                        }
                        break;
                    case msgSetDPMarkHeight:
                        activity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                        break;
                    case msgStartNettyService:
                        activity.setNettyState(false, "连接中");
                        activity.startNettyService();
                        break;
                    // Shows the disconnected state and schedules a new start 2 s later, the same
                    // delay as after a disconnect broadcast.
                    case msgReStartNettyService:
                        activity.setNettyState(false, "未连接");
                        this.sendEmptyMessageDelayed(msgStartNettyService, 2*1000);
                        break;
                    case msgGetBusGps:
                        activity.getGpsByBusIds(Constants.userDetail);
                        break;
                    case msgUpdateVersion:
                        activity.getAppVersion(false);
                        break;
                }
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 将车辆列表选中的车辆进行标注
     * @param busGpsParentList
     */
    private void initBus(final List<BusGpsParent> busGpsParentList) {

        // Clears all map overlays and the ID map before the new markers are built. The clustering
        // switch stays disabled until msgBusMarkersAdded.
        aMap.clear(true);
        busParentIdMarkerMap.clear();

        mySwitch.setEnabled(false);

        // The bounds cover every bus inside China using corrected coordinates, and the first such
        // bus also adds its raw point. Buses outside China are skipped for framing but still get
        // markers. With a single bus the bounds span its raw and corrected points rather than one
        // point.
        LatLngBounds.Builder b = null;
        for (BusGpsParent busGpsParent : busGpsParentList) {
            //car's lat and lng
            LatLng latLng = new LatLng(busGpsParent.getLat(),busGpsParent.getLng());

            if(RedressGps.outOfChina(busGpsParent.getLat(),busGpsParent.getLng())){
                continue;
            }

            if(b==null) {
                b = LatLngBounds.builder();

                b.include(RedressGps.transform(latLng));

                b.include(latLng);
            }else{//转换乱偏

                b.include(RedressGps.transform(latLng));
            }
        }
        if(b!=null) {
            // The camera moves first, with 50 px padding over 200 ms. Markers are added whether
            // the animation finishes or is cancelled, and straight away when no bus qualifies.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(),50), 200, new AMap.CancelableCallback() {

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
        }else {
            addBusMarker(busGpsParentList);
        }
    }

    /**
     * Builds the markers on a worker thread, because each icon is rendered from an inflated view.
     * Clustering and the tick are enabled only after the loop, through msgBusMarkersAdded.
     */
    private void addBusMarker(final List<BusGpsParent> busGpsParentList){
        final int dy = DisplayUtil.dip2px(MainActivity.this, 32);
        new Thread(){

            @Override
            public void run() {
                long timeStart = System.currentTimeMillis();
                for (BusGpsParent busGpsParent : busGpsParentList) {
                    // Stops early if the screen is finishing. msgBusMarkersAdded is still sent,
                    // but MyHandler drops it at that point.
                    if(isFinishing()){
                        Log.d(TAG, "run: isFinishing");
                        break;
                    }
                    LatLng latLng = new LatLng(busGpsParent.getLat(), busGpsParent.getLng());
                    // Markers take the raw GPS position with setGps(true). Each keeps its
                    // BusGpsParent as its object, which render, clustering and the animation end
                    // read back.
                    Marker busMarker = aMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.32692307f)
                            .icon(BitmapDescriptorFactory.fromView(getBusMarkerView(busGpsParent, false)))
                            .setInfoWindowOffset(0, dy)
                            .position(latLng)
                            //可选，设置是否使用使用Gps偏移，true 使用,default useGps=false
                            .setGps(true)
                    );
                    busMarker.setObject(busGpsParent);
                    busParentIdMarkerMap.put(busGpsParent.getBusID(), busMarker);
                }
                Log.d(TAG, "run: "+(System.currentTimeMillis()-timeStart));
                myHandler.sendEmptyMessage(msgBusMarkersAdded);
            }
        }.start();
    }

    /**
     * 自定义MarkerView
     *
     * @return
     */
    private View getBusMarkerView(BusGpsParent busGpsParent, boolean animation) {

        if(inflater==null){
            inflater = LayoutInflater.from(this);
        }
        View view = inflater.inflate(R.layout.bus_marker_view, null);
        ImageView carImg = view.findViewById(R.id.car_img);

        // Offline buses get the offline icon rotated to their angle. Online buses at speed 0 get
        // the unrotated stop icon unless animation is true, and all others get the running icon
        // rotated to their angle.
        if(busGpsParent.isOnline()){
            if(busGpsParent.getSpeed() == 0 && !animation){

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
            }else{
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
        }else{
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

        TextView carPlateTv = view.findViewById(R.id.carPlateTv);
        carPlateTv.setText(busGpsParent.getBusLicPlate());
        // The plate set just above is replaced according to showType.
        if(showType == 0) {
            carPlateTv.setText(busGpsParent.getBusLicPlate());
        }else if(showType == 1){
            carPlateTv.setText(busGpsParent.getBusOwnerCode());
        }else{
            carPlateTv.setText(busGpsParent.getMarkerTitle());
        }

        return view;
    }


    public void setShowType(int showType){
        // Does nothing when the value is unchanged. Otherwise it persists the value, redraws every
        // marker icon on a worker thread and then calls resetMarker.
        if(this.showType!=showType){
            this.showType = showType;
            SpUtils.getInstance(this).putInt("showType", showType);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (Marker marker : busParentIdMarkerMap.values()) {
                        if(isFinishing()){
                            break;
                        }
                        BusGpsParent busGpsParent = (BusGpsParent) marker.getObject();
                        marker.setIcon(BitmapDescriptorFactory.fromView(getBusMarkerView(busGpsParent, false)));
                    }

                    resetMarker();
                }
            }).start();
        }
    }

    public void setMarkerType(int markerType){
        // Same flow as setShowType, for the icon style.
        if(this.markerType!=markerType){
            this.markerType = markerType;
            SpUtils.getInstance(this).putInt("markerType", markerType);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (Marker marker : busParentIdMarkerMap.values()) {
                        if(isFinishing()){
                            break;
                        }
                        BusGpsParent busGpsParent = (BusGpsParent) marker.getObject();
                        marker.setIcon(BitmapDescriptorFactory.fromView(getBusMarkerView(busGpsParent, false)));
                    }

                    resetMarker();
                }
            }).start();
            // Also switches the count images and the table icons. Before the map has loaded there
            // is no table yet; initializeTableView then builds it with this style.
            setNumImg();
            if(tableViewModel!=null){
                tableViewModel.setMarkerDrawable(markerType);
                tableViewAdapter.notifyDataSetChanged();
            }
        }
    }

    private void addClusterMarker(ArrayList<MarkerOptions> newMarkerOptions){
        // Runs on the main thread through msgAddClusterMarkers. The old cluster markers are
        // destroyed and removed before the new set is added.
        for (Marker cluMark : cluMarks) {
            cluMark.destroy();
            cluMark.remove();
        }
        cluMarks.clear();
        if(newMarkerOptions!=null && newMarkerOptions.size()>0) {
            cluMarks.addAll(aMap.addMarkers(newMarkerOptions, false));
        }
    }

    /**
     * 重设标记图标
     */
    private void resetMarker(){
        // Skipped while the switch is disabled, which covers the time from initBus or reLoadBusGps
        // until msgBusMarkersAdded, so no pass runs over a half-built marker map.
        if(mySwitch.isEnabled()==false){
            return;
        }
        new Thread(()->{
            MarkerCluster markerCluster;
            final ArrayList<MarkerOptions> newMarkerOptions = new ArrayList<>();
            try {
                // Groups only the markers whose corrected position lies in the current view. Each
                // marker joins the first cluster whose bounds contain it, or else seeds a new one.
                // If A seeds cluster 1, B inside its bounds joins it, and C outside starts cluster
                // 2. The grouping depends on the concurrent map's iteration order.
                if (cluster) {
                    Projection projection = aMap.getProjection();
                    //初始化参数
                    List<MarkerCluster> markerClusterList = new ArrayList<>();

                    LatLngBounds latLngBounds = projection.getMapBounds(aMap.getCameraPosition().target, aMap.getCameraPosition().zoom);

                    //聚合参数设置
                    for (Marker marker : busParentIdMarkerMap.values()) {
                        BusGpsParent busGpsParent = (BusGpsParent) marker.getObject();
                        //转换为标准高德坐标系  卫星显示乱偏
                        LatLng latLng = new LatLng(busGpsParent.getLat(), busGpsParent.getLng());
                        if (!latLngBounds.contains(RedressGps.transform(latLng))) {
                            continue;
                        }

                        if (markerClusterList.size() == 0) {

                            markerCluster = new MarkerCluster(MainActivity.this, marker, projection);

                            markerClusterList.add(markerCluster);
                            continue;
                        }
                        boolean added = false;
                        for (MarkerCluster cluster : markerClusterList) {
                            LatLngBounds bounds = cluster.getBounds();
                            //添加覆盖范围内的标记
                            if (bounds.contains(RedressGps.transform(latLng))) {
                                cluster.addMarker(marker);
                                // 添加到第一个覆盖该点的聚合中
                                added = true;
                                break;
                            }
                        }
                        if (!added) {
                            markerCluster = new MarkerCluster(MainActivity.this, marker, projection);
                            markerClusterList.add(markerCluster);
                        }
                    }

                    //绘制聚合
                    for (MarkerCluster cluster : markerClusterList) {
                        // Only clusters whose setOptions returns true add a marker to the new set.
                        if (cluster.setOptions()) {
                            newMarkerOptions.add(cluster.getOptions());
                        }
                    }
                    lastResetMarkerTime = System.currentTimeMillis();
                } else {
                    // With clustering off, every bus marker is shown again and the list posted
                    // below stays empty.
                    for (Marker marker : busParentIdMarkerMap.values()) {
                        marker.setVisible(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // The result is posted even after an exception, so a failed pass still replaces
                // the cluster markers with whatever it collected.
                if(myHandler==null){
                    return;
                }
                Message msg = new Message();
                msg.what = msgAddClusterMarkers;
                msg.obj = newMarkerOptions;
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 计算车辆状态
     */
    private void calcBusStateNum(){
        // Counts on a worker thread and posts the result as msgBusStateNum. Only checked buses
        // count. An online bus at speed exactly 0 is stopped, and any other online speed counts as
        // running. For example, 10 checked buses with 3 offline, 2 at speed 0 and 5 moving give
        // total 10, off 3, stop 2, run 5. The worker counts a copy taken here, so reLoadBusGps may
        // refill the list meanwhile.
        final List<BusGpsParent> shown = new ArrayList<>(busGpsParentListShow);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int total = 0, run = 0, stop = 0, off = 0;
                for (BusGpsParent busGpsParent : shown) {
                    if(isFinishing()){
                        break;
                    }
                    if(busGpsParent.isChecked()){
                        total++;
                        if(busGpsParent.isOnline()){
                            if(busGpsParent.getSpeed() == 0){
                                stop++;
                            }else{
                                run++;
                            }
                        }else{
                            off++;
                        }
                    }
                }
                Message msg = new Message();
                BusStateNum busStateNum = new BusStateNum();
                busStateNum.setOfflineNum(off);
                busStateNum.setRunNum(run);
                busStateNum.setStopNum(stop);
                busStateNum.setTotalNum(total);
                msg.obj = busStateNum;
                msg.what = msgBusStateNum;
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    private void showBusStateNum(BusStateNum busStateNum){
        // Writes the counts from calcBusStateNum on the main thread.
        totalNumTv.setText(busStateNum.getTotalNum()+"辆");
        runNumTv.setText("行驶:("+busStateNum.getRunNum()+")");
        stopNumTv.setText("停车:("+busStateNum.getStopNum()+")");
        offNumTv.setText("离线:("+busStateNum.getOfflineNum()+")");
    }

    public void render(Marker marker, View view) {
        // Cluster markers carry no bus object, so the window shows only a title and the marker's
        // snippet. A bus marker shows plate, company, time, speed, optional stop time and mileage,
        // the address and three action buttons.
        BusGpsParent busGpsParent = (BusGpsParent) marker.getObject();
        RelativeLayout plateLayout = (RelativeLayout)view.findViewById(R.id.plateLayout);
        RelativeLayout clusterLayout = (RelativeLayout) view.findViewById(R.id.clusterLayout);

        TextView title = ((TextView)view.findViewById(R.id.title));
        TextView snippet = ((TextView)view.findViewById(R.id.snippet));

        TextView busLicPlateTv = ((TextView)view.findViewById(R.id.buslicplate));
        TextView companyNameTv = ((TextView)view.findViewById(R.id.companyname));

        TextView timeTv = ((TextView)view.findViewById(R.id.time));
        TextView stopTimeTv = ((TextView)view.findViewById(R.id.stopTime));

        TextView speedTv = ((TextView)view.findViewById(R.id.speed));
        TextView mileageTv = ((TextView)view.findViewById(R.id.mileage));

        TextView addressTv = ((TextView)view.findViewById(R.id.address));

        Button busTrackBtn = ((Button)view.findViewById(R.id.busTrackBtn));
        Button navMapBtn = ((Button)view.findViewById(R.id.navMapBtn));
        Button busMileageBtn = ((Button)view.findViewById(R.id.busMileageBtn));

        LinearLayout actionBtnLayout = view.findViewById(R.id.actionBtnLayout);

        if(busGpsParent==null){
            actionBtnLayout.setVisibility(View.GONE);
            plateLayout.setVisibility(View.GONE);
            companyNameTv.setVisibility(View.GONE);
            timeTv.setVisibility(View.GONE);
            speedTv.setVisibility(View.GONE);
            stopTimeTv.setVisibility(View.GONE);
            addressTv.setVisibility(View.GONE);
            mileageTv.setVisibility(View.GONE);

            clusterLayout.setVisibility(View.VISIBLE);
            snippet.setVisibility(View.VISIBLE);

            title.setText("车辆聚合点");
            snippet.setText(marker.getSnippet()+"");
        }else{
            actionBtnLayout.setVisibility(View.VISIBLE);
            plateLayout.setVisibility(View.VISIBLE);
            companyNameTv.setVisibility(View.VISIBLE);
            timeTv.setVisibility(View.VISIBLE);
            speedTv.setVisibility(View.VISIBLE);
            mileageTv.setVisibility(View.VISIBLE);
            addressTv.setVisibility(View.VISIBLE);

            // The stop time row appears only when getFormatStopTime returns a value.
            if(busGpsParent.getFormatStopTime()!=null){
                stopTimeTv.setVisibility(View.VISIBLE);
                stopTimeTv.setText(busGpsParent.getFormatStopTime());
            }else{
                stopTimeTv.setVisibility(View.GONE);
            }

            clusterLayout.setVisibility(View.GONE);
            snippet.setVisibility(View.GONE);

            // Shows a placeholder until geocoder stores an address and reopens the window.
            addressTv.setText(busGpsParent.getAddress()==null ? "解析中..." : busGpsParent.getAddress());

            busLicPlateTv.setText(busGpsParent.getMarkerTitle()+"");
            companyNameTv.setText(busGpsParent.getCompanyName()+"");
            timeTv.setText(busGpsParent.getTime()+"");
            speedTv.setText(busGpsParent.getSpeed()+"km/h");

            if(busGpsParent.getMileage() == null) {
                mileageTv.setVisibility(View.GONE);
            }else {
                mileageTv.setText(busGpsParent.getMileage() + "km");
            }

            // The track and mileage screens receive the bus as JSON under busGpsParentJson.
            busTrackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, BusTrackActivity.class);
                    intent.putExtra("busGpsParentJson", new Gson().toJson(busGpsParent));
                    startActivity(intent);
                }
            });

            navMapBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNavMapDialog(busGpsParent);
                }
            });

            busMileageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, BusMileageActivity.class);
                    intent.putExtra("busGpsParentJson", new Gson().toJson(busGpsParent));
                    startActivity(intent);
                }
            });
        }
    }

    private void geocoder(BusGpsParent busGpsParent){
        // Looks up an address for the corrected coordinate through the REST service. A 200 reply
        // stores it on the bus and reopens the window if that bus's window is showing, so render
        // picks up the address. Failures keep the placeholder.
        LatLng latLng = new LatLng(busGpsParent.getLat(),busGpsParent.getLng());
        latLng = RedressGps.transform(latLng);
        gpsService.geocoder(latLng.latitude+"", latLng.longitude+"").enqueue(new Callback<RestResult<WzGeocoder>>() {
            @Override
            public void onResponse(Call<RestResult<WzGeocoder>> call, Response<RestResult<WzGeocoder>> response) {
                if(response.body()!=null && response.body().getCode()==200){
                    WzGeocoder wzGeocoder = response.body().getData();
                    busGpsParent.setAddress(wzGeocoder.getAddress());
                    Marker marker = busParentIdMarkerMap.get(busGpsParent.getBusID());
                    if(marker==null){
                        return;
                    }
                    if(marker.isInfoWindowShown()) {
                        //刷新泡泡中的地址
                        marker.showInfoWindow();
                    }
                }
            }

            @Override
            public void onFailure(Call<RestResult<WzGeocoder>> call, Throwable t) {

            }
        });
    }

    private void showNavMapDialog(BusGpsParent busGpsParent){
        // Opens a bottom dialog with two buttons that hand the bus's raw position and plate to an
        // external map app by URI. If the app is missing, startActivity throws and a toast reports
        // it.
        Dialog dialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.nav_map_select, null);
        linearLayout.findViewById(R.id.btn_open_amap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Setting the package limits the intent to that one app.
                    intent.setPackage("com.autonavi.minimap");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("androidamap://viewMap?sourceApplication=fleetapp&poiname="+busGpsParent.getBusLicPlate()+"&lat="+busGpsParent.getLat()+"&lon="+busGpsParent.getLng()+"&dev=1&style=2"));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "未安装高德地图", Toast.LENGTH_SHORT).show();
                }
            }
        });
        linearLayout.findViewById(R.id.btn_open_bdmap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent();
                    // This URI declares its coordinates as wgs84, which is the raw form stored on
                    // the bus.
                    intent.setData(Uri.parse("baidumap://map/marker?location="+busGpsParent.getLat()+","+busGpsParent.getLng()+"&title="+busGpsParent.getBusLicPlate()+"&coord_type=wgs84&traffic=on&src=fleetapp"));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(MainActivity.this, "未安装百度地图", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //将布局设置给Dialog
        dialog.setContentView(linearLayout);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;//设置x坐标
        lp.y = 0;//设置y坐标
        // The window spans the screen width and takes the layout's measured height; measure(0, 0)
        // passes unspecified specs, so the height is the content's natural size.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        linearLayout.measure(0, 0);
        lp.height = linearLayout.getMeasuredHeight();
        lp.alpha = 9.0f;//设置透明度
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        //显示对话框
        dialog.show();
    }

    private void setNettyState(boolean connected, String text){
        // connected chooses the normal or abnormal icon, and the text is shown as given.
        if(connected){
            nettyStateImg.setImageResource(R.drawable.netty_tate_normal);
        }else{
            nettyStateImg.setImageResource(R.drawable.netty_state_abnormal);
        }
        nettyStateTv.setText(text);
    }

    private void selectTableViewRow(BusGpsParent busGpsParent){
        // Finds the row in the model's bus-ID map, selects it and scrolls it into view.
        int rowPosition = tableViewModel.getBusRowMap().get(busGpsParent.getBusID());
        Log.d(TAG, "selectTableViewRow: "+rowPosition);
        busTableView.getSelectionHandler().setSelectedRowPosition(rowPosition);
        busTableView.scrollToRowPosition(rowPosition, 1);
        tableViewAdapter.notifyDataSetChanged();
    }

    private void showMarker(int position){
        // Drops an expanded panel to ANCHORED so the map shows. It then zooms to 16 on the bus,
        // raises its marker above the others, opens its window, highlights the row and looks up
        // the address. A row whose bus has no marker yet stops after the panel change.
        if(slidingUpPanelLayout.getPanelState()==SlidingUpPanelLayout.PanelState.EXPANDED){
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        }
        BusGpsParent busGpsParent = busGpsParentListShow.get(position);
        if(busGpsParent==null){
            return;
        }
        Marker marker = busParentIdMarkerMap.get(busGpsParent.getBusID());
        if(marker==null){
            return;
        }
        LatLng latLng = new LatLng(busGpsParent.getLat(), busGpsParent.getLng());
        //移动视角
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(RedressGps.transform(latLng), 16));
        marker.setToTop();
        marker.showInfoWindow();
        busTableView.setSelectedRow(position);
        tableViewAdapter.notifyDataSetChanged();
        hasMarkerInfoWindowShow = true;

        //逆地理编码
        geocoder(busGpsParent);
    }

    public void reLoadBusGps(){
        // Disabling the switch pauses resetMarker until the new markers are in.
        mySwitch.setEnabled(false);
        if(myTimeTask!=null){
            myTimeTask.stop();
            myTimeTask = null;
        }
        // Clears every pending message, including queued socket restarts and the version check, so
        // no stale animation end or count from the old set runs.
        myHandler.removeCallbacksAndMessages(null);

        List<BusGpsParent> busGpsParentList = new ArrayList<>();
        StringBuilder lastCheckedBusIds = new StringBuilder();
        for (BusGpsParent gpsParent : Constants.busGpsParentList) {
            if(gpsParent.isChecked()){
                // Saved with a trailing comma, so IDs 12 and 34 give 12,34,.
                lastCheckedBusIds.append(gpsParent.getBusID()+",");
                busGpsParentList.add(gpsParent);
            }
        }
        String busIds = lastCheckedBusIds.toString();
        Log.d(TAG, "reLoadBusGps: "+busIds);
        // The key uses the numeric user ID for account type 0 and the sub-account name for any
        // other type.
        String userId = Constants.userDetail.getAccountType()==0 ? Constants.userDetail.getUserID()+"" : Constants.userDetail.getAuthUsersSub().getAccount();
        SpUtils.getInstance(this).putString("lastCheckedBusIds_"+userId, busIds);
        busGpsParentListShow.clear();
        busGpsParentListShow.addAll(busGpsParentList);
        // initBus rebuilds the markers and the table is rebuilt from the same list; the tick
        // restarts when msgBusMarkersAdded arrives.
        initBus(busGpsParentListShow);
        initializeTableView(busGpsParentListShow);
    }
}
