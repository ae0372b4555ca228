/*
 * Shows a banner's web page in a WebView, titled with the banner name or a fallback when the name
 * is empty. JavaScript is enabled and the user agent carries an extra app token. A WebViewClient
 * keeps http and https links inside the view and treats any other URL as a command read from its
 * host. A host of share hands the URL to the system, main closes the screen, and any other host is
 * dropped.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmeria.R;
import com.talmeria.activity.base.Parameter;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.model.Banner;

public class BannerActivity extends TitleActivity {
	private static final String BANNER_INFO = "BANNER_INFO";
	
	@Parameter(name = BANNER_INFO)
	private Banner banner;

	private WebView privateDetail;

	public static Intent createIntent(Context context, Banner banner) {
		Intent intent = new Intent(context, BannerActivity.class);
		intent.putExtra(BANNER_INFO, banner);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// banner is dereferenced here, so the activity must be started with a Banner extra, as
		// createIntent supplies.
		if(TextUtil.isEmpty(banner.name)) {
			setTitleText("活动");
		}else {
			setTitleText(banner.name);
		}
		
		privateDetail = (WebView) findViewById(R.id.private_detail);

		privateDetail.getSettings().setJavaScriptEnabled(true);
		String userAgent = privateDetail.getSettings().getUserAgentString();
		// The token is appended to the default agent, so a default string X becomes "X
		// talmeria/1.0" and the loaded pages can see it.
		userAgent = userAgent + " talmeria/1.0";
		privateDetail.getSettings().setUserAgentString(userAgent);
		privateDetail.loadUrl(banner.url);

		privateDetail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
				} else {
					Uri uri = Uri.parse(url);
					String newAction = uri.getHost();
					if ("share".equals(newAction)) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} else if ("main".equals(newAction)) {
						finish();
					}
				}
				// Returning true for every URL means the WebView never follows a link by itself,
				// so web links load only through the explicit loadUrl above.
				return true;
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		CGTStatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CGTStatService.onPause(this);
	}
}
