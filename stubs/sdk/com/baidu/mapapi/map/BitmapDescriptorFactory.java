// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: no bitmap is loaded, the id is kept.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
