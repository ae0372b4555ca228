/*
 * Attaches a horizontal ProgressBar to a SapiWebView and replaces the view's WebChromeClient, so
 * that page-load progress drives the bar's value and visibility.
 */
package com.talmeria.common.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.sapi2.SapiWebView;

/**
 * Custom views of the passport web view.
 */
public class SapiWebViewUtil {

	/**
	 * Adds a thin progress bar along the top of the web view; it follows the page's loading and
	 * hides when the page is done.
	 */
	public static void addCustomView(Activity activity, SapiWebView sapiWebView) {
		final ProgressBar progressBar = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);
		// Two density-independent pixels tall, e.g. 4 px at density 2.0.
		int height = (int) (2 * activity.getResources().getDisplayMetrics().density);
		sapiWebView.addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		// This replaces any WebChromeClient set earlier on the view.
		sapiWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// Shown while progress is below 100 and hidden at 100, so a finished page leaves
				// no bar.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
