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
import com.baidu.android.pushservice.PushMessageReceiver;
import com.talmeria.R;
import com.talmeria.activity.MainActivity;
import com.talmeria.base.CGTEnvConfig;
import com.talmeria.base.CGTEnvType;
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
 * Push消息处理receiver
 */
public class CGTPushMessageReceiver extends PushMessageReceiver {
	public static final String SOURCE = "pushservice";

	/**
	 * 绑定请求的结果回调。绑定失败且网络可用时重新发起绑定，成功时保存user id和channel id。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// Retries only when binding failed and the network is up. A failure while offline saves
		// nothing.
		if (errorCode != 0 && NetUtil.isNetworkConnected()) {
			try {
				// Exceptions from the retry are dropped, and no further retry is scheduled here.
				PushManager.startWork(context, 0, AppUtil.getPushKey());
			} catch (Exception e) {
			}
			if(CGTEnvConfig.getInstance().getType() == CGTEnvType.RD) {
				DialogUtil.longToast("绑定失败，重试");
			}
		} else if (errorCode == 0) {
			if (CGTEnvConfig.getInstance().getType() == CGTEnvType.RD) {
				DialogUtil.longToast("绑定成功");
				Log.d("Push", "###" + "channelId:" + channelId);
				Log.d("Push", "###" + "userId:" + userId);
				Log.d("Push", "###" + "requestId: " + requestId);
			}

			// Ids are stored before any server registration, which happens only when a cookie is
			// present.
			AppUtil.setPushUserId(userId);
			AppUtil.setPushChannelId(channelId);

			if (!TextUtil.isEmpty(UserController.getInstance().getCookie())) {
				UserController.getInstance().registerBaiduPushService();
			}
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		// An empty message is ignored. The payload is read from the message's own custom_content
		// object; customContentString is not used.
		if (!TextUtil.isEmpty(message)) {
			if (CGTEnvConfig.getInstance().getType() != CGTEnvType.ONLINE) {
				Log.e("messige:", message);
			}

			// Bad JSON or a missing key throws JSONException, which is printed and otherwise
			// ignored. Only type 1 is acted on, and it needs an order_id string.
			try {
				JSONObject jsonObject = new JSONObject(message);
				JSONObject content = jsonObject.getJSONObject("custom_content");
				int type = content.getInt("type");
				// type 1 表示订单消息，刷新该订单的消息状态
				if (type == 1) {
					String orderId = content.getString("order_id");
					OrderController.getInstance()
							.loadOrderMessageStatusAsync(orderId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {

	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param successTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {

	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param successTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {

	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {

	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {

	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
	}

	/**
	 * Shows a notification with the message as title and customContentString as text, opening
	 * MainActivity when tapped.
	 */
	public void sendnotify(Context context, String message,
			String customContentString) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = new Intent(context, MainActivity.class); // 点击消息后要跳转的activity

		// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent, replacing its extras
		// each time.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		String title = "场馆通";
		Notification notification = buildNotification(context, title, message,
				customContentString, contentIntent, true);
		try {
			// The fixed id means each new notification replaces the previous one. Errors from
			// notify are swallowed.
			notificationManager.notify(123456, notification);
		} catch (Exception e) {

		}
	}

	/**
	 * Argument order is ticker, title, content: sendnotify passes "场馆通" as ticker and the message
	 * as title.
	 */
	private Notification buildNotification(Context context,
			String ticker, String title, String content,
			PendingIntent contentIntent, boolean radioOpen) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
				.setTicker(ticker)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true)
				.setLights(Color.argb(0, 0, 255, 0), 1000,
						1000);
		// The light is set to 1000 ms on and 1000 ms off. With radioOpen only the default sound is
		// added as a default.
		if (radioOpen)
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		mBuilder.setContentIntent(contentIntent);
		return mBuilder.build();
	}
}
