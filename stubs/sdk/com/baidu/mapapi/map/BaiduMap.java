// Stand-in for the Baidu map SDK's BaiduMap: keeps what it is given (overlays, my-location layer,
// map centre) so the app's code runs and a test can read it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private boolean mMyLocationEnabled;
    private MyLocationConfiguration mLocationConfiguration;
    private MyLocationData mLocationData;
    private LatLng mCenter;

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mLocationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfigeration() {
        return mLocationConfiguration;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mLocationData;
    }

    /**
     * Moves the centre at once; there is no animation.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update != null && update.target != null) {
            mCenter = update.target;
        }
    }

    /**
     * The map centre last set through animateMapStatus, or null.
     */
    public LatLng getMapCenter() {
        return mCenter;
    }

    public Overlay addOverlay(OverlayOptions options) {
        // The overlay is only kept in this list and nothing is drawn, unlike the Baidu map, which
        // shows it on the map.
        Overlay overlay = options.createOverlay();
        mOverlays.add(overlay);
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(mOverlays);
    }
}
