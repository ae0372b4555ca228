/*
 * Shows a fixed HTML page of about and privacy text, held in a constant, in the activity_about
 * WebView under a title bar. It also reports the page's resume and pause to the statistics
 * service. The layout is set before the WebView is looked up, so the lookup can find it.
 */
package com.talmeria.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.talmeria.R;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.base.CGTStatService;

/**
 * "关于我们" and "隐私条款" both open this page: a fixed text shown in the activity_about WebView,
 * with no network.
 */
public class AboutActivity extends TitleActivity {

	/**
	 * The charset meta tag and the device-width viewport make the Chinese text decode correctly
	 * and fit the phone's width.
	 */
	private static final String ABOUT_HTML = "<html><head><meta charset=\"utf-8\"/>"
			+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/></head>"
			+ "<body style=\"padding:12px;color:#333333;font-size:15px;line-height:1.6;\">"
			+ "<h3>关于我们</h3>"
			+ "<p>本应用提供运动场馆的查询与预订服务：按时间或距离查找附近场馆，按天和小时预订场地，在线支付与管理订单，使用会员卡。</p>"
			+ "<h3>隐私条款</h3>"
			+ "<p>我们仅为完成预订而使用您提供的手机号、位置等信息，不会向无关第三方出售或披露。"
			+ "位置信息只用于查找您附近的场馆，您可以随时在系统设置中关闭定位。</p>"
			+ "<p>如有疑问，请通过“意见反馈”联系我们。</p>"
			+ "</body></html>";

	private WebView privateDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitleText("关于我们");

		privateDetail = (WebView) findViewById(R.id.private_detail);
		// The base URL and history URL are null; the mime type and utf-8 encoding are passed so
		// the inline text is read as declared.
		privateDetail.loadDataWithBaseURL(null, ABOUT_HTML, "text/html", "utf-8", null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause, so the statistics service knows when this page is in
		// front.
		CGTStatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CGTStatService.onPause(this);
	}
}
