/*
 * Static pass-through to Baidu's StatService, so pages report resume, pause and events through one
 * class. The three-argument onEvent counts the event once by passing acc 1.
 */
package com.talmeria.base;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * 统计入口，转交百度统计
 */
public class CGTStatService {

    public static void onResume(Context context) {
        StatService.onResume(context);
    }

    public static void onPause(Context context) {
        StatService.onPause(context);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, 1);
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
        StatService.onEvent(context, eventId, label, acc);
    }
}
