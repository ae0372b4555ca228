/*
 * Starts the app's shared location client for network fixes every 5 seconds and plays a
 * notification sound when an order message event arrives. The event handler and the service share
 * the player `mp` and `lastMusicOrderId`, so each new order id plays at most one clip, with state
 * 2 and state 4 picking different clips. `onDestroy` stops the handler and then the location
 * client. `onBind` returns null, so the service can only be started, not bound.
 */
package com.talmeria.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talmeria.R;
import com.talmeria.base.TalmeRiaApplication;
import com.talmeria.common.event.EventHandler;
import com.talmeria.cotents.table.message.OrderMessage;
import com.talmeria.event.message.EventOnPlayMusicForNewMessage;

@SuppressLint("HandlerLeak")
public class HeartbeatService extends Service {
    private LocationClient mLocationClient;
    private Context mContext;
    private RequestHandler handlerRequest;
    private MediaPlayer mp;
    private String tempcoor = "gcj02";// 百度坐标系：bd09ll，国测局：gcj02，wgs84：wgs84
    private String lastMusicOrderId = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Creating a player here means the first `release()` in the handler always has an
        // instance; without it `mp` would be null on the first message.
        mp = MediaPlayer.create(mContext, R.raw.have_recieved);
        mLocationClient = ((TalmeRiaApplication) getApplication()).mLocationClient;
        // The options are applied before `start()` so the first location request already uses
        // them.
        InitLocation();
        mLocationClient.start();
        handlerRequest = new RequestHandler(this);
        handlerRequest.onStart();
    }

	// 停止监听
    @Override
    public void onDestroy() {
        if (handlerRequest != null) {
            handlerRequest.onStop();
        }
        mLocationClient.stop();
        super.onDestroy();
    }

    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 网络定位
        option.setCoorType(tempcoor);// 国测局
        // 5 * 1000 = 5000 ms between location requests.
        option.setScanSpan(5 * 1000);// 与服务器通信时间间隔
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    private class RequestHandler extends EventHandler implements EventOnPlayMusicForNewMessage {
        public RequestHandler(Context context) {
            super(context);
        }

        @Override
        public void onPlayMusicForNewMessage(OrderMessage orderMessage) {
            // A repeated message for the same order plays nothing. The id is recorded even when
            // the state is neither 2 nor 4, so a later state-2 message for that same order stays
            // silent.
            if (!lastMusicOrderId.equals(orderMessage.order_id)) {
                lastMusicOrderId = orderMessage.order_id;
                if (orderMessage.order_state == 2) {
                    // The old player is released before the next clip is loaded, which frees its
                    // resources; a freshly created player is not playing, so it starts at once.
                    mp.release();
                    mp = MediaPlayer.create(mContext, R.raw.have_recieved);
                    if (!mp.isPlaying()) {
                        mp.start();
                    }
                } else if (orderMessage.order_state == 4) {
                    mp.release();
                    mp = MediaPlayer.create(mContext, R.raw.vip_order_recieved);
                    if (!mp.isPlaying()) {
                        mp.start();
                    }
                }

            }
        }
    }
}
