/*
 * Forwards page lifecycle events to the StatService and NLog statistics libraries. It also gathers
 * sensor readings and recent click positions into one AntiSpamData record, which antiSpam
 * serializes with Gson and passes to the inherited spam method. Separate enable flags gate each
 * library, and exceptions from NLog are caught and ignored so they do not reach the lifecycle
 * caller.
 */
package com.talmeria.common.log;

import android.hardware.Sensor;
import android.support.v4.app.Fragment;

import com.baidu.common.nlog.NLog;
import com.baidu.mobstat.StatService;
import com.talmeria.activity.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class Statistics extends BaseLog {
    static final String TRACKER = "talmeria";
    static final String TRACKER_SEND = "talmeria.send";
    private static boolean enableMTJ = true;
    private static boolean enableNlog = true;
    private static HashMap<Class, String> pageViewMap = new HashMap<Class, String>();
    /**
     * Next slot in the click ring buffer; the shown code advances it only in addClickEvent.
     */
    static int posClickOrder = 0;
    private static AntiSpamData antiSpamData = new AntiSpamData();

    /**
     * Keeps the last 10 clicks in a ring: after the 10th click the index wraps to 0, so the 11th
     * click overwrites the first. clickedTime keeps the total count and can exceed 10.
     */
    public static void addClickEvent(float x, float y) {
        antiSpamData.clickedTime++;
        antiSpamData.clickOrder[posClickOrder][0] = x;
        antiSpamData.clickOrder[posClickOrder][1] = y;

        if (++posClickOrder == 10) {
            posClickOrder = 0;
        }
    }

    /**
     * Stores the caller's array itself rather than a copy, so later changes to it appear in the
     * next antiSpam output; other sensor types are ignored.
     */
    public static void addSensorEvent(float[] values, int type) {
        if (type == Sensor.TYPE_ACCELEROMETER) {
            antiSpamData.accelerometerValues = values;
        } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            antiSpamData.magneticFieldValues = values;
        } else if (type == Sensor.TYPE_LIGHT) {
            antiSpamData.lightValues = values;
        }
    }

    public static void antiSpam() {
        Gson gson = new GsonBuilder().create();
        String info = gson.toJson(antiSpamData);
        spam(TRACKER_SEND, info);
    }

    /**
     * ACTIVITY BEGINS
     */
    public static void onResume(BaseActivity context) {
        if (enableMTJ) {
            StatService.onResume(context);
        }

        if (enableNlog) {
            try {
                // The page name is looked up in pageViewMap by the activity's class, and a class
                // with no entry passes null.
                NLog.follow(context, pageViewMap.get(context.getClass()));
            } catch (Exception e) {
            }
        }
    }

    public static void onPause(BaseActivity context) {
        if (enableMTJ) {
            StatService.onPause(context);
        }

        if (enableNlog) {
            try {
                NLog.follow(context);
            } catch (Exception e) {
            }
        }
    }

    /**
     * FRAGMENT BEGINS
     */
    public static void onResume(Fragment fragment) {
        if (enableMTJ) {
            StatService.onResume(fragment);
        }

        // Only the NLog call is guarded against a null fragment here.
        if (enableNlog && fragment != null) {
            try {
                NLog.onResume(fragment, pageViewMap.get(fragment.getClass()));
            } catch (Exception e) {
            }
        }
    }

    public static void onPause(Fragment fragment) {
        if (enableMTJ) {
            StatService.onPause(fragment);
        }

        if (enableNlog) {
            try {
                NLog.onPause(fragment);
            } catch (Exception e) {
            }
        }
    }

    public static void logFromWeb(String event, Map<String, String> values) {
        // Web events go to the inherited onClick under the send tracker.
        onClick(TRACKER_SEND, event, values);
    }

    static class AntiSpamData {
        public float[] accelerometerValues;
        public float[] magneticFieldValues;
        public float[] lightValues;
        public float[][] clickOrder;
        public int clickedTime;

        AntiSpamData() {
            accelerometerValues = new float[3];
            magneticFieldValues = new float[3];
            lightValues = new float[3];
            // Ten rows of x and y, matching the wrap point in addClickEvent, so changing one size
            // requires changing the other.
            clickOrder = new float[10][2];
            clickedTime = 0;
        }
    }
}
