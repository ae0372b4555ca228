// Stand-in for Baidu mobstat's StatService: records events in memory; nothing is sent anywhere.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class StatService {
    private static final List<String> sEvents = new ArrayList<String>();

    /**
     * Records "id|label|acc".
     */
    public static void onEvent(Context context, String eventId, String label, int acc) {
        synchronized (sEvents) {
            sEvents.add(eventId + "|" + label + "|" + acc);
        }
    }

    /**
     * This body is empty, as are the other three pause and resume overloads; Baidu mobstat's
     * onResume starts timing the page that onPause ends.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }

    /**
     * The events recorded so far, oldest first, each as "id|label|acc".
     */
    public static List<String> getRecordedEvents() {
        synchronized (sEvents) {
            return new ArrayList<String>(sEvents);
        }
    }

    public static void clearRecordedEvents() {
        synchronized (sEvents) {
            sEvents.clear();
        }
    }
}
