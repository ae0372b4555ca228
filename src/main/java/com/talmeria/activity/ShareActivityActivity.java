package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talmeria.R;
import com.talmeria.activity.base.BaseActivity;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.cotents.table.message.OrderMessage;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

public class ShareActivityActivity extends BaseActivity implements
		View.OnClickListener, IWXAPIEventHandler {

	/**
	 * Created and registered in onCreate; onClick and onNewIntent use it.
	 */
	private IWXAPI api;
	private TextView weixinBtn;
	private TextView messageBtn;
	private Button goToHome;
	/**
	 * Defaults are empty strings, but a query parameter missing from a share Uri sets its field to
	 * null; createIntent supplies only title and content.
	 */
	private String title = "";
	private String content = "";
	private String linkurl = "";
	private String icon = "";

	/**
	 * Puts the order into the talmeria://share Uri that onCreate reads: the venue as title, its
	 * date, hours and verification code as content.
	 */
	public static Intent createIntent(Context context, OrderMessage o) {
		Intent intent = new Intent(context, ShareActivityActivity.class);
		intent.setData(Uri.parse("talmeria://share").buildUpon().appendQueryParameter("title", o.stadium)
				.appendQueryParameter("content", o.date + "(" + o.week + ") " + o.time + " 验证码:" + o.code).build());
		return intent;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		CGTStatService.onPause(this);
		this.overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CGTStatService.onResume(this);

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
		setContentView(R.layout.activity_share_activity);
		weixinBtn = (TextView) findViewById(R.id.weixin_buttton);
		messageBtn = (TextView) findViewById(R.id.message_button);
		weixinBtn.setOnClickListener(this);
		messageBtn.setOnClickListener(this);
		goToHome = (Button) findViewById(R.id.go_to_home);
		goToHome.setOnClickListener(this);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);

		// 将该app注册到微信
		api.registerApp("WX_APP_ID_PLACEHOLDER");

		// Lets the SDK inspect the launching intent and call onReq or onResp on this activity if
		// it carries a WeChat callback.
		api.handleIntent(getIntent(), this);

		Intent intent = getIntent();
		String scheme = intent.getScheme();
		Uri uri = intent.getData();

		System.out.println("scheme:" + scheme);

		// Only a Uri whose host is share fills the fields; any other launch keeps the empty
		// defaults.
		if ((uri != null) && (uri.getHost().equals("share"))) {
			title = uri.getQueryParameter("title");
			content = uri.getQueryParameter("content");
			linkurl = uri.getQueryParameter("linkurl");
			icon = uri.getQueryParameter("icon");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return the new intent; the share fields read in
		// onCreate are not refreshed.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weixin_buttton:
			// Both share buttons check for the WeChat app first and stay on this screen with a
			// toast when it is missing.
			if (!api.isWXAppInstalled()) {
				DialogUtil.longToast("您尚未安装微信~");
				return;
			}
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = linkurl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.share_weixin_logo);
			// The thumbnail is always the bundled logo drawable; the icon parameter is not used
			// here.
			msg.thumbData = Util.bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The id is "webpage" followed by the current milliseconds, so each request gets its
			// own value.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// WXSceneTimeline 表示发送到朋友圈
			//WXSceneSession 表示发送给朋友
			
			
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			// Sends to the timeline and closes the screen at once, without waiting for onResp.
			api.sendReq(req);
			CGTStatService.onEvent(this, "activity_sharewechatfriendcircle",
					"分享到微信朋友圈");
			finish();
			break;
		case R.id.message_button:
			if (!api.isWXAppInstalled()) {
				DialogUtil.longToast("您尚未未安装微信~");
				return;
			}
			WXWebpageObject chatwebpage = new WXWebpageObject();
			chatwebpage.webpageUrl = linkurl;
			WXMediaMessage chatmsg = new WXMediaMessage(chatwebpage);
			chatmsg.title = title;
			chatmsg.description = content;
			Bitmap chatthumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.share_weixin_logo);
			chatmsg.thumbData = Util.bmpToByteArray(chatthumb, true);

			SendMessageToWX.Req chatreq = new SendMessageToWX.Req();
			chatreq.transaction = buildTransaction("webpage");
			chatreq.message = chatmsg;
			// WXSceneSession 表示发送给朋友
			chatreq.scene = SendMessageToWX.Req.WXSceneSession;
			// Same message as the timeline case, sent to a single chat instead.
			api.sendReq(chatreq);
			CGTStatService.onEvent(this, "activity_sharewechatfriend",
					"分享到微信好友");
			finish();
			break;
		case R.id.go_to_home:
			CGTStatService.onEvent(this, "activity_sharecancel", "取消分享");
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * A null type gives just the milliseconds as text.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		// ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED each map to their own string resource; every
		// other code shows R.string.update_no.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.ok;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.cancel;
			break;

		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.error_start_camera;
			break;
		default:
			result = R.string.update_no;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
}
