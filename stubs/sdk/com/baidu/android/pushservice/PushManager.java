// Stand-in for the Baidu push SDK's PushManager: no push server is reached. startWork binds at
// once with ids made for this process, and a message arrives as a broadcast to the app's package.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.Random;

public class PushManager {
    private static final Random sRandom = new Random();
    private static String sAppId;
    private static String sUserId;
    private static String sChannelId;

    /**
     * Sends ACTION_BIND with errorCode 0 and this process's appid, userId and channelId.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        // The loginType and apiKey are ignored and success is reported at once. The Baidu SDK
        // instead binds with its push server using the API key and reports the result later.
        Intent intent = new Intent(PushConstants.ACTION_BIND);
        synchronized (PushManager.class) {
            if (sUserId == null) {
                sAppId = digits(7);
                sUserId = digits(18);
                sChannelId = digits(19);
            }
            intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
            intent.putExtra(PushConstants.EXTRA_APP_ID, sAppId);
            intent.putExtra(PushConstants.EXTRA_USER_ID, sUserId);
            intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, sChannelId);
            intent.putExtra(PushConstants.EXTRA_REQUEST_ID, digits(10));
        }
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Delivers a pass-through message the way the push server would: sends ACTION_MESSAGE.
     */
    public static void pushMessage(Context context, String message) {
        Intent intent = new Intent(PushConstants.ACTION_MESSAGE);
        intent.putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, message);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static String digits(int count) {
        StringBuilder text = new StringBuilder();
        text.append(1 + sRandom.nextInt(9));
        for (int i = 1; i < count; i++) {
            text.append(sRandom.nextInt(10));
        }
        return text.toString();
    }
}
