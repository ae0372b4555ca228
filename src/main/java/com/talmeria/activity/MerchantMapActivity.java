/*
 * Shows one venue on a Baidu map, received as an Intent extra written by createIntent. On create
 * it works out the straight-line distance from the app's cached position, or the default city, to
 * the venue and shows it as a label. It then draws the user dot and a venue marker and centres the
 * map on the venue. A LocationClient feeds MyLocationListener, which recentres on a live fix only
 * after the focus button arms isFirstLoc. The navigation button tries the installed Baidu Maps
 * app, then a geo: intent, then web navigation.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talmeria.R;
import com.talmeria.activity.base.Parameter;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.base.TalmeRiaApplication;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.cotents.table.user.AroundVenuesInfo;

import java.text.DecimalFormat;
import java.util.Locale;

public class MerchantMapActivity extends TitleActivity {

    private static final String VENUE_INFO = "VENUE_INFO";
    @Parameter(name = VENUE_INFO)
    private AroundVenuesInfo venuesInfo = new AroundVenuesInfo();
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Start point for both the distance label and navigation.
     */
    private LatLng nowLocation;
    private TextView mDistanceView;
    private TextView mMerchantNameView;
    private View mDetailView;
    private View mNavigationView;
    private LatLng venuesLocation;


    //定位相关
    private LocationClient mLocClient;
    public MyLocationListener myListener = new MyLocationListener();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private Marker mVenuesOverlay;
    private BitmapDescriptor mCurrentMarker;
    private View mUserFocusView;

    /**
     * Starts false, so live fixes are ignored until the focus button sets it; each tap allows one
     * recentre.
     */
    boolean isFirstLoc = false;// 是否首次定位
    /**
     * Venue marker icon, built when the activity object is constructed.
     */
    BitmapDescriptor locationIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.map_location);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_map);
        setTitleText("场馆地图");
        slideDisable(true);

        mMapView = (MapView) findViewById(R.id.branch_office_mapview);
        mDistanceView = (TextView) findViewById(R.id.branch_office_distance);
        mMerchantNameView = (TextView) findViewById(R.id.branch_office_name);
        mDetailView = findViewById(R.id.branch_office_detail_container);
        mNavigationView = findViewById(R.id.branch_office_nav);
        mUserFocusView = findViewById(R.id.merchant_map_focus);
        mNavigationView.setEnabled(true);
        mUserFocusView.setOnClickListener(mViewListener);
        mNavigationView.setOnClickListener(mViewListener);
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        // FOLLOWING mode with direction shown and no custom marker (null).
        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));

        // Requests GPS-backed fixes in bd09ll coordinates every 1000 ms; results go to myListener.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        mMerchantNameView.setText(venuesInfo.name);
        // A cached latitude of 0 means no fix, so the default city's coordinates are used instead.
        if (TalmeRiaApplication.getInstance().latitude != 0) {
            nowLocation = new LatLng(TalmeRiaApplication.getInstance().latitude, TalmeRiaApplication.getInstance().longitude);
        } else {
            nowLocation = new LatLng(TalmeRiaApplication.getInstance().defaultCity.latitude, TalmeRiaApplication.getInstance().defaultCity.longitude);
        }

        venuesLocation = new LatLng(venuesInfo.latitude, venuesInfo.longitude);
        // Distance in metres. For example, 30 shows 50米, 734.6 is truncated to 734米, and 2345
        // becomes 2.345 and shows 2.3公里.
        double distance = DistanceUtil.getDistance(nowLocation, venuesLocation);

        //如果小于50则显示50米  大于50小于1000则显示整数米  大于1000则显示*.*公里
        if (distance < 50) {
            distance = 50;
            mDistanceView.setText((int) distance + "米");
        } else if (distance < 1000) {
            mDistanceView.setText((int) (distance) + "米");
        } else {
            DecimalFormat df1 = new DecimalFormat("0.0");
            String dis = df1.format(distance / 1000);
            mDistanceView.setText(dis + "公里");
        }


        // Places the user dot at nowLocation with a fixed accuracy of 1 and direction of 100,
        // while the camera moves to the venue rather than the user.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(1)
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100).latitude(nowLocation.latitude)
                .longitude(nowLocation.longitude).build();
        mBaiduMap.setMyLocationData(locData);
        LatLng ll = new LatLng(venuesLocation.latitude,
                venuesLocation.longitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);


        initOverlay();
    }

    public void initOverlay() {
        // The venue marker sits at zIndex 9 and can be dragged; the returned Marker is kept in
        // mVenuesOverlay.
        OverlayOptions overlayOptions = new MarkerOptions().position(venuesLocation)
                .icon(locationIcon).zIndex(9).draggable(true);
        // 添加特殊标志
        mVenuesOverlay = (Marker) mBaiduMap.addOverlay(overlayOptions);


    }


    /**
     * Builds the Intent that opens this screen; the venue travels as an extra under VENUE_INFO, so
     * AroundVenuesInfo must be storable in an Intent.
     */
    public static Intent createIntent(Context context, AroundVenuesInfo venuesInfo) {
        Intent intent = new Intent(context, MerchantMapActivity.class);
        intent.putExtra(VENUE_INFO, venuesInfo);
        return intent;
    }

    /**
     * getApplicationInfo throws when the package is missing, which lands in the catch and opens
     * web navigation. A null result opens a generic geo: view instead. Any failure to parse or
     * start the intent also falls back to the web.
     */
    public void startNavi() {
        PackageManager pckMan = getPackageManager();
        try {
            final String packName = "com.baidu.BaiduMap";
            String currentAddress;//我位置
            // An empty cached address is replaced by fixed label text, so the origin name in the
            // URI is never empty.
            if (TextUtil.isEmpty(TalmeRiaApplication.getInstance().currentAddress)) {
                currentAddress = "我地位置";
            } else {
                currentAddress = TalmeRiaApplication.getInstance().currentAddress;
            }
            ApplicationInfo appInfo = pckMan.getApplicationInfo(packName,
                    PackageManager.GET_META_DATA);
            if (appInfo != null) {
                // Locale.US keeps a dot as the decimal separator in the %f coordinates, which
                // print with six decimals; the names are inserted as given.
                Intent intent =
                        Intent.parseUri(String.format(Locale.US, "intent://map/direction?origin=latlng:%f,%f|name:%s&" +
                                        "destination=latlng:%f,%f|name:%s&" +
                                        "mode=driving&" +
                                        "src=baidu|baidu#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                                nowLocation.latitude, nowLocation.longitude, currentAddress,
                                venuesLocation.latitude, venuesLocation.longitude, venuesInfo.name
                        ), 0);
                startActivity(intent);

            } else {
                Uri mapUri = Uri.parse("geo:" + venuesLocation.latitude + "," + venuesLocation.longitude);
                Intent baiduMap = new Intent(Intent.ACTION_VIEW, mapUri);
                startActivity(baiduMap);
            }
        } catch (Exception e) {
            startWebNavi();
        }
    }

    public void startWebNavi() {
        // 构建 导航参数
        NaviParaOption para = new NaviParaOption().startPoint(nowLocation).endPoint(venuesLocation);

        // Uses the same two points as the distance label.
        BaiduMapNavigation.openWebBaiduMapNavi(para, this);
    }

    @Override
    protected void onPause() {

        // The MapView is paused and resumed together with the activity.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Location updates stop and the location layer is disabled before the map is destroyed;
        // nulling mMapView makes any later callback return early.
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * Ignores null fixes and fixes that arrive after onDestroy has nulled mMapView.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Also ignores live fixes while the application's cached latitude is 0.
            if (TalmeRiaApplication.getInstance().latitude == 0) {
                return;
            }
            // Built for every accepted fix but applied only when isFirstLoc is set, which
            // recentres the map once and clears the flag.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            if (isFirstLoc) {
                isFirstLoc = false;
                mBaiduMap.setMyLocationData(locData);

                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    private View.OnClickListener mViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The navigation button starts navigation; the focus button arms isFirstLoc so that
            // the next accepted fix recentres the map, and does nothing once the map is destroyed.
            if (mNavigationView == v) {
                startNavi();
            } else if (mUserFocusView == v) {
                if (mMapView != null) {
                    isFirstLoc = true;
                }
            }
        }
    };

}
