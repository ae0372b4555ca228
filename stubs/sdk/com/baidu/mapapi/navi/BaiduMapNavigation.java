// Stand-in for the Baidu map SDK's BaiduMapNavigation: no web navigation page is opened; the
// request is kept and a geo: view of the destination is offered to whatever app handles it.
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
    private static NaviParaOption sLastWebNavi;

    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
        sLastWebNavi = option;
        LatLng end = option.getEndPoint();
        if (end == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + end.latitude + "," + end.longitude));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No map app: nothing is shown.
        }
    }

    /**
     * The option last passed to openWebBaiduMapNavi, or null.
     */
    public static NaviParaOption getLastWebNaviOption() {
        return sLastWebNavi;
    }
}
