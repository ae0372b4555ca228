/*
 * Runs once per process and fills a static instance that other classes read as shared state.
 * onCreate initializes AppUtil, Config, the data manager and API in that order. It then registers
 * a location listener that copies each fix into the public fields and into UserUtil. Last, it
 * creates the service manager and starts HeartbeatService. latitude and longitude stay 0 until the
 * first fix arrives.
 */
package com.talmeria.base;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.talmeria.common.net.API;
import com.talmeria.common.utils.AppUtil;
import com.talmeria.common.utils.UserUtil;
import com.talmeria.cotents.DataManagerFactory;
import com.talmeria.cotents.table.user.PlayNowDayPriceInfo;
import com.talmeria.model.CityInfo;
import com.talmeria.service.HeartbeatService;
import com.talmeria.service.ServiceManager;

import java.util.List;

/**
 * 应用入口：按顺序初始化各模块，并保存当前位置等全局状态
 */
public class TalmeRiaApplication extends Application {
    private static TalmeRiaApplication sInstance;

    /**
     * 当前位置，0表示尚未定位
     */
    public float latitude;
    public float longitude;
    public String currentAddress;
    public CityInfo defaultCity = new CityInfo();
    public List<PlayNowDayPriceInfo> dayPrices;
    public Typeface typefaceNumber;
    public boolean isAppOpen;
    public LocationClient mLocationClient;

    public static TalmeRiaApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any init call, so code those calls run can already use getInstance.
        sInstance = this;
        AppUtil.init(this);
        Config.init(this);
        DataManagerFactory.create(this);
        DataManagerFactory.getInstance().onStart();
        API.init(this);

        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null location is dropped, and the previous fix stays in place.
                if (location == null) {
                    return;
                }
                // Coordinates are narrowed to float, both here and in what is saved to UserUtil.
                latitude = (float) location.getLatitude();
                longitude = (float) location.getLongitude();
                currentAddress = location.getAddrStr();
                UserUtil.setLatitude(latitude);
                UserUtil.setLongitude(longitude);
            }
        });
        ServiceManager.create(this);
        // 定位和新订单提示音在后台服务中
        startService(new Intent(this, HeartbeatService.class));
    }
}
