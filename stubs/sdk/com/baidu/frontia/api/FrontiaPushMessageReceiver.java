// Stand-in for the Baidu Frontia push receiver: the same broadcasts and callbacks as the push
// stand-in's PushMessageReceiver, without a notification-arrived callback.
package com.baidu.frontia.api;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;

public abstract class FrontiaPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationArrived(Context context, String title, String description,
            String customContentString) {
    }
}
