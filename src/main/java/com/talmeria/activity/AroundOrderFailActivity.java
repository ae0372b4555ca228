/*
 * Screen shown when a broadcast booking has timed out; its two buttons and the back key each send
 * their own stat event.
 */
package com.talmeria.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talmeria.R;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.base.CGTStatService;

public class AroundOrderFailActivity extends TitleActivity implements
		View.OnClickListener {

	private Button failRebook, goHome;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_around_order_fail);
		setTitleText("场馆确认");

		failRebook = (Button) findViewById(R.id.around_order_fail_rebook);
		goHome = (Button) findViewById(R.id.around_order_fail_gohome);
		failRebook.setOnClickListener(this);
		goHome.setOnClickListener(this);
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CGTStatService.onEvent(this, "confirm_out_back", "群发超时后退按钮");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons only finish this activity, so whether the user ends up rebooking or on the
		// home screen depends on what lies beneath it in the back stack.
		case R.id.around_order_fail_rebook:
			CGTStatService.onEvent(this, "confirm_out_reorder", "群发超时重新预定");
			finish();
			break;
		case R.id.around_order_fail_gohome:
			CGTStatService.onEvent(this, "confirm_out_backindex", "群发超时返回首页");
			finish();
			break;
		}
	}
}
