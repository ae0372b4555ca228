/*
 * Form for adding a member card to a venue, or for editing one when a MemberInfo is supplied. The
 * two createIntent factories put extras under the same keys that the @Parameter fields name.
 * onCreate fills the views from venuesName, vipTypes and, if present, vipInfo. Tapping the type
 * label hides the keyboard and, through the handler, opens VipTypeSelectActivity; the index it
 * returns is kept in typeIndex and shown on the label. Tapping commit runs requestAddVipData,
 * which checks the three text fields, posts a CreateMember request with typeIndex as the level,
 * and on success sets CreateOrderActivity.isVipSelect and closes the screen.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talmeria.R;
import com.talmeria.activity.base.Parameter;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.user.MemberType;
import com.talmeria.model.MemberInfo;
import com.talmeria.model.v4.CreateMember;

import java.util.ArrayList;

public class AddVipActivity extends TitleActivity implements View.OnClickListener {
	private static final String VIP_INFO = "VIP_INFO";
	private static final String VENUES_NAME = "VENUES_NAME";
	private static final String VENUES_ID = "VENUES_ID";
	private static final String VIP_TYPE = "VIP_TYPE";

	@Parameter(name = VENUES_ID)
	private String sid;
	@Parameter(name = VIP_INFO)
	private MemberInfo vipInfo;
	@Parameter(name = VENUES_NAME)
	private String venuesName;
	@Parameter(name = VIP_TYPE)
	private ArrayList<MemberType> vipTypes;
	/**
	 * Instance used to show and hide the waiting dialog around the create request; the toasts go
	 * through DialogUtil's static methods instead.
	 */
	private DialogUtil dialogUtil = new DialogUtil();

	/**
	 * Holds this activity so the anonymous handler and API listeners can pass a Context.
	 */
	private Context context;

	private TextView addVipVenuesName;
	private EditText addVipNumber;
	private EditText addVipName;
	private EditText addvipPhone;
	private TextView addvipType;
	private Button addVipCommitBtn;
	/**
	 * Index into vipTypes of the chosen type, sent as the member level; 0 matches the first type
	 * that onCreate shows by default.
	 */
	private int typeIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_vip);
		setTitleText("添加会员卡");
		context = this;

		addVipVenuesName = (TextView) findViewById(R.id.addvip_venues_name);
		addVipNumber = (EditText) findViewById(R.id.addvip_number_text);
		addVipName = (EditText) findViewById(R.id.addvip_name_text);
		addvipPhone = (EditText) findViewById(R.id.addvip_phone_text);
		addvipType = (TextView) findViewById(R.id.addvip_type);
		addvipType.setOnClickListener(this);
		addVipCommitBtn = (Button) findViewById(R.id.addvip_commit_btn);
		addVipCommitBtn.setOnClickListener(this);

		addVipVenuesName.setText(venuesName);
		// This runs after setOnClickListener, which marks a view clickable, so the
		// setClickable(false) calls here take effect; with exactly one type or none, the label
		// does not open the picker.
		if (vipTypes != null && vipTypes.size() > 0) {
			addvipType.setText(vipTypes.get(0).name);
			if (vipTypes.size() == 1) {
				addvipType.setClickable(false);
				addvipType.setTextColor(Color.parseColor("#333333"));
			} else {
				addvipType.setClickable(true);
			}
		} else {
			addvipType.setClickable(false);
		}
		if (vipInfo != null) {
			// When editing, the stored level is used as an index into vipTypes, and the label
			// changes only if it is in range: level 2 with three types shows the third name, while
			// level 3 leaves the first name shown.
			typeIndex = vipInfo.level;
			addVipNumber.setText(vipInfo.card_no);
			addvipPhone.setText(vipInfo.phone);
			addVipName.setText(vipInfo.name);
			if (vipTypes!=null && vipTypes.size() > typeIndex) {
				addvipType.setText(vipTypes.get(typeIndex).name);
			}
		}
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

	public static Intent createIntent(Context context, String sid, String venuesName, ArrayList<MemberType> vipTypes) {
		Intent intent = new Intent(context, AddVipActivity.class);
		intent.putExtra(VENUES_ID, sid);
		intent.putExtra(VENUES_NAME, venuesName);
		intent.putExtra(VENUES_NAME, venuesName);
		intent.putExtra(VIP_TYPE, vipTypes);
		return intent;
	}

	public static Intent createIntent(Context context, String sid, String venuesName, MemberInfo memberInfo, ArrayList<MemberType> vipTypes) {
		Intent intent = new Intent(context, AddVipActivity.class);
		intent.putExtra(VENUES_ID, sid);
		intent.putExtra(VENUES_NAME, venuesName);
		intent.putExtra(VIP_INFO, memberInfo);
		intent.putExtra(VIP_TYPE, vipTypes);
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addvip_type: {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The message's what value is never read; any message that reaches the handler opens
			// the picker once the 300 ms delay has passed.
			handler.sendEmptyMessageDelayed(0, 300);
		}
			break;
		// The stat event below is sent on every tap, whether or not the checks pass and the
		// request is posted.
		case R.id.addvip_commit_btn:
			requestAddVipData();
			if (vipInfo != null) {
				CGTStatService.onEvent(context, "edit_ok", "确定编辑");
			} else {
				CGTStatService.onEvent(context, "add_ok", "确定添加");
			}
			break;
		default:
			break;
		}
	}

	// Opens the type picker once the soft keyboard has had time to hide
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = VipTypeSelectActivity.createIntent(context, vipTypes);
			// Request code 1 is the value onActivityResult checks for.
			startActivityForResult(intent, 1);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any returned data updates the choice, and its
		// typeIndex extra is used directly as an index into vipTypes.
		if (requestCode == 1 && data != null) {
			typeIndex = data.getExtras().getInt("typeIndex");
			addvipType.setText(vipTypes.get(typeIndex).name);
		}
	}

	public void requestAddVipData() {
		String cardNo = addVipNumber.getText().toString();
		String name = addVipName.getText().toString();
		String phone = addvipPhone.getText().toString();

		// Checks run in order and only the first failure is toasted. The card number may be empty
		// and is only limited to 15 characters. The name is required and may be at most 15
		// characters, so a 16-character name is rejected. The phone must be non-empty and pass
		// TextUtil.isMobileNum.
		if (cardNo.length() > 15) {
			DialogUtil.shortToast("会员卡号不能大于15位");
		} else if (TextUtil.isEmpty(name)) {
			DialogUtil.shortToast("会员名称不能为空");
		} else if (name.length() > 15) {
			DialogUtil.shortToast("会员名称不能大于15位");
		} else if (TextUtil.isEmpty(phone)) {
			DialogUtil.shortToast("会员手机号不能为空");
		} else if (!TextUtil.isMobileNum(phone)) {
			DialogUtil.shortToast("请输入正确的手机号");
		} else {
			// The waiting dialog is hidden in both the success listener and the error listener, so
			// any response clears it.
			dialogUtil.showWaiting(context, true);
			CreateMember.Input input = CreateMember.Input.buildInput(sid, name, phone, cardNo, typeIndex);
			API.post(input, String.class, new API.SuccessListener<String>() {

				@Override
				public void onResponse(String response) {
					dialogUtil.hideWaiting(context);
					CreateOrderActivity.isVipSelect = true;
					finish();
				}
			}, new API.ErrorListener() {

				@Override
				public void onErrorResponse(APIError error) {
					dialogUtil.hideWaiting(context);
					// A not-logged-in error is reported as a sign-in from another device, and the
					// user is sent to log in again; any other error is shown as a long toast.
					if (error.getErrorCode() == ErrorCode.USER_NOT_LOGIN) {
						DialogUtil.shortToast("你的设备已在其他端登陆");
						UserController.login(context);
					} else {
						DialogUtil.longToast(error.toString());
					}
				}
			});

		}
	}
	
	@Override
	public void onBackPressed() {
		// The stat event is sent after super.onBackPressed, and vipInfo being present is what
		// tells an edit apart from an add.
		super.onBackPressed();
		if (vipInfo != null) {
			CGTStatService.onEvent(context, "edit_back", "编辑会员卡后退按钮");
		} else {
			CGTStatService.onEvent(context, "add_back", "添加会员卡后退按钮");
		}
	}
}
