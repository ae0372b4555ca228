/*
 * Hosts a SapiWebView binding page for the BindWidgetAction and BDUSS passed as intent extras.
 * onCreate builds the screen only when both are present; otherwise it shows an invalid-params
 * toast and finishes. setupViews titles the screen with the action name, attaches the custom view,
 * wires the web view's back and finish callbacks, and then loads the bind widget.
 */
package com.talmeria.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.enums.BindWidgetAction;
import com.talmeria.R;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.common.utils.SapiWebViewUtil;

public class BindWidgetActivity extends TitleActivity {

	public static final String EXTRA_BIND_WIDGET_ACTION = "EXTRA_BIND_WIDGET_ACTION";
	public static final String EXTRA_BDUSS = "EXTRA_BDUSS";

	private BindWidgetAction bindWidgetAction;
	private String bduss;
	private SapiWebView sapiWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sapi_webview_with_title_bar);
		bindWidgetAction = (BindWidgetAction) getIntent().getSerializableExtra(EXTRA_BIND_WIDGET_ACTION);
		bduss = getIntent().getStringExtra(EXTRA_BDUSS);
		if (bindWidgetAction == null || TextUtils.isEmpty(bduss)) {
			Toast.makeText(this, R.string.sapi_common_invalid_params, Toast.LENGTH_SHORT).show();
			finish();
			// Returning here keeps setupViews from running, where bindWidgetAction.getName() would
			// be called on null.
			return;
		}
		setupViews();
	}

	protected void setupViews() {
		setTitleText(bindWidgetAction.getName());
		sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
		SapiWebViewUtil.addCustomView(this, sapiWebView);
		// A back request from the page first steps back through the web view's history, and the
		// activity closes only when there is no history left.
		sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
			@Override
			public void onBack() {
				goBack();
			}
		});
		sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
			@Override
			public void onFinish() {
				finish();
			}
		});
		sapiWebView.loadBindWidget(bindWidgetAction, bduss);
	}

	private void goBack() {
		if (sapiWebView.canGoBack()) {
			sapiWebView.goBack();
		} else {
			finish();
		}
	}
}
