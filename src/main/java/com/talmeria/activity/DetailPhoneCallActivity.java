/*
 * Shows up to three phone numbers passed as one comma-separated string and places a call to the
 * one the user taps. createIntent packs the string under PHONE_LIST. onCreate splits it into list,
 * sets the button texts and makes the second and third buttons visible as needed. onClick reads
 * list again by button position, cuts off any extension part, starts a direct call and closes the
 * popup; the cancel button only logs an event and closes. onCreate and onPause both apply the
 * bottom slide animation pair.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talmeria.R;
import com.talmeria.activity.base.BaseActivity;
import com.talmeria.activity.base.Parameter;
import com.talmeria.base.CGTStatService;

public class DetailPhoneCallActivity extends BaseActivity implements View.OnClickListener {

	private static final String PHONE_LIST = "PHONE_LIST";
	private Button goToHome;
	private Context context;
	private Button phone1;
	private Button phone2;
	private Button phone3;
	private String[] list;
	/**
	 * The annotation name matches the extra key that createIntent writes; the field defaults to an
	 * empty string.
	 */
	@Parameter(name = PHONE_LIST)
	private String phoneList = "";

	public static Intent createIntent(Context context, String phone_list) {
		Intent it = new Intent(context, DetailPhoneCallActivity.class);
		it.putExtra(PHONE_LIST, phone_list);

		return it;
	}

	@Override
	protected void onPause() {
		super.onPause();
		CGTStatService.onPause(this);
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CGTStatService.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
		setContentView(R.layout.activity_detail_phone);
		context = this;
		phone1 = (Button) findViewById(R.id.phone1);
		phone2 = (Button) findViewById(R.id.phone2);
		phone3 = (Button) findViewById(R.id.phone3);
		// Splitting on commas turns "123,456" into two entries, so two buttons are shown. An empty
		// string still yields one empty entry, shown on phone1. With more than three entries no
		// branch matches and no button text is set.
		list = phoneList.split(",");
		if (list.length == 1) {
			phone1.setText("" + list[0]);
		} else if (list.length == 2) {
			phone2.setVisibility(View.VISIBLE);
			phone1.setText("" + list[0]);
			phone2.setText("" + list[1]);
		} else if (list.length == 3) {
			phone2.setVisibility(View.VISIBLE);
			phone3.setVisibility(View.VISIBLE);
			phone1.setText("" + list[0]);
			phone2.setText("" + list[1]);
			phone3.setText("" + list[2]);
		}
		goToHome = (Button) findViewById(R.id.go_to_home);
		goToHome.setOnClickListener(this);
		phone1.setOnClickListener(this);
		phone2.setOnClickListener(this);
		phone3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone1:
			// Each length check makes a tap on a button with no matching entry do nothing.
			// Everything from the first 转 character onward is dropped, so "12345转678" dials
			// "12345".
			if (list.length > 0) {
				String phone = list[0];
				int zhuanIndex = phone.indexOf("转");
				if (zhuanIndex > -1) {
					phone = phone.substring(0, zhuanIndex);
				}
				CGTStatService.onEvent(this, "detail_popup_phone",
						"电话号码弹窗-电话号码");
				// ACTION_CALL places the call directly instead of opening the dialer; the popup
				// finishes right after starting it.
				Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				startActivity(it);
				finish();
			}
			break;
		case R.id.phone2:
			if (list.length > 1) {
				String phone = list[1];
				int zhuanIndex = phone.indexOf("转");
				if (zhuanIndex > -1) {
					phone = phone.substring(0, zhuanIndex);
				}
				CGTStatService.onEvent(this, "detail_popup_phone",
						"电话号码弹窗-电话号码");
				Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				startActivity(it);
				finish();
			}

			break;
		case R.id.phone3:
			if (list.length > 2) {
				String phone = list[2];
				int zhuanIndex = phone.indexOf("转");
				if (zhuanIndex > -1) {
					phone = phone.substring(0, zhuanIndex);
				}
				CGTStatService.onEvent(this, "detail_popup_phone",
						"电话号码弹窗-电话号码");
				Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				startActivity(it);
				finish();
			}
			break;
		case R.id.go_to_home:
			CGTStatService.onEvent(this, "detail_popup_cancel", "电话号码弹窗-取消按钮");
			finish();
			break;
		}
	}

}
