// Stand-in for the Baidu map SDK's Overlay: a plain object kept by BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
    int mZIndex;

    public int getZIndex() {
        return mZIndex;
    }
}
