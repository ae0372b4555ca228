/*
 * Handles Baidu push service callbacks. A bind result either retries binding or stores the push
 * user and channel ids, and registers them through UserController when it holds a cookie. Incoming
 * pass-through messages are parsed as JSON, and order messages trigger an asynchronous order
 * status load. A helper builds and posts a local notification that opens MainActivity.
 */
package com.talmeria.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.talmeria.R;
import com.talmeria.activity.MainActivity;
import com.talmeria.common.utils.AppUtil;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.NetUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.controller.OrderController;
import com.talmeria.controller.UserController;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。
 */

public class PushMessageReceiver extends FrontiaPushMessageReceiver {
	public static final String SOURCE = "pushservice";

	/**
	 * 调用startWork后，异步返回应用被绑定的结果。 参数 errorCode 绑定接口返回值。 0 - 成功
	 * 
	 * appid 应用id。errorCode非0时为null userId 应用user id。errorCode非0时为null channelId
	 * 应用channel id。errorCode非0时为null requestId 向服务端发起的请求id
	 * 
	 * 在返回绑定状态时，request中携带的requestId
	 * 
	 * 返回值 无
	 */
	@Override
	public void onBind(Context context, int errorCode, String appId,
			String userId, String channelId, String requestId) {

		// A failed bind is retried only while the network is connected. A failure while offline
		// does nothing, so binding waits for a later startWork call.
		if (errorCode != 0 && NetUtil.isNetworkConnected()) {
			PushManager.startWork(context, 0,
					AppUtil.getPushKey());
			if (AppUtil.isDebug()) {
				DialogUtil.longToast("绑定失败，重试");
			}
		} else if (errorCode == 0) {
			if (AppUtil.isDebug()) {
				DialogUtil.longToast("绑定成功");
				Log.d("Push", "###channelId:" + channelId);
				Log.d("Push", "###userId:" + userId);
				Log.d("Push", "###requestId: " + requestId);
			}

			// 存储Push信息。
			AppUtil.setPushUserId(userId);
			AppUtil.setPushChannelId(channelId);

			// Without a cookie the ids are stored but no registration is requested.
			if (UserController.getInstance().getCookie() != null) {
				UserController.getInstance().registerBaiduPushService();
			}
		}

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {

	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		// The message must be JSON with a custom_content object holding an int type. Bad JSON or a
		// missing key throws JSONException, which is printed, and the message is dropped. For
		// example {"custom_content":{"type":1,"order_id":"42"}} loads the status of order 42.
		if(!TextUtil.isEmpty(message)){
			try {
				JSONObject jsonMessage = new JSONObject(message);
				JSONObject custom_content = jsonMessage.getJSONObject("custom_content");
				int type = custom_content.getInt("type");
				//type为1时是订单消息
				if(type == 1){
					String orderId = custom_content.getString("order_id");
					OrderController.getInstance().loadOrderMessageStatusAsync(orderId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {

	}


	public void sendnotify(Context context, String message, String customContentString) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent homeIntent = new Intent(context, MainActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent,
		// updating it rather than creating new ones.
		PendingIntent homePendingIntent = PendingIntent.getActivity(context,
				0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		String title = "场馆通";
		// The fixed title becomes the ticker text, message becomes the content title, and
		// customContentString becomes the body text.
		Notification notification = buildNotification(context, title, message,
				customContentString, homePendingIntent, true);
		// A constant id means each new notification replaces the one already shown instead of
		// stacking.
		int notify_id = 123456;
		try {
			notificationManager.notify(notify_id, notification);
		} catch (Exception e) {

		}

	}

	@SuppressWarnings("deprecation")
	private Notification buildNotification(Context context,
			String tickerString, String titleString, String contentString,
			PendingIntent intent, boolean voice) {
		// Auto-cancel removes the notification when it is tapped, and the light flashes 1000 ms on
		// and 1000 ms off.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
				.setTicker(tickerString)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle(titleString)
				.setContentText(contentString).setAutoCancel(true)
				.setLights(Color.argb(0, 0, 255, 0), 1000, 1000);
		// When voice is true the default notification sound plays; sendnotify always passes true.
		if (voice) {
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		}
		mBuilder.setContentIntent(intent);
		return mBuilder.build();
	}
}
