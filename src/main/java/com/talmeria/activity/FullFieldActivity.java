/*
 * Collects a booking request for a whole field: start date and hour arrive through the Intent, and
 * the user steps three counters, hours from 1 to 8, courts from 1 to 8 and search radius in
 * kilometres from 1 to 50. The send button requires a stored login cookie, otherwise it opens the
 * login screen. requestCommitData packs the choices into a JSON order and posts it with the
 * radius. The response's push_num either reports that no venue is in range or moves on to a
 * confirmation screen carrying the same JSON.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmeria.R;
import com.talmeria.activity.base.BaseActivity;
import com.talmeria.activity.base.Parameter;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.controller.UserController;
import com.talmeria.model.v4.FullFieldPushOrder;
import com.talmeria.model.v4.commen.InputBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class FullFieldActivity extends BaseActivity implements View.OnClickListener {

	private TextView full_field_start_time, full_field_hours, full_field_place_number, full_field_range;
	private ImageView full_field_hours_add,full_field_hours_minus,
					full_field_place_number_add,full_field_place_number_minus,
					full_field_range_add,full_field_range_minus;
	private ImageView full_field_close;
	private Button full_field_send;
	
	private Context mContext;
	
	private DialogUtil dialogUtil = new DialogUtil();

	private static final String FULL_FIELD_DATE = "FULL_FIELD_DATE";
	private static final String FULL_FIELD_DATE1 = "FULL_FIELD_DATE1";
	private static final String FULL_FIELD_SELECT_TIME = "FULL_FIELD_SELECT_TIME";
	@Parameter(name = FULL_FIELD_DATE)
	private String orderDate = "";
	@Parameter(name = FULL_FIELD_DATE1)
	private String orderDate1 = "";
	@Parameter(name = FULL_FIELD_SELECT_TIME)
	private int selectTime = 0;
	
	/**
	 * Counter defaults: 1 hour, 1 court, 3 km. The labels are only rewritten after the first
	 * press, so the layout's text must match these.
	 */
	private int currentHours = 1;
	private int currentPlaceNumber = 1;
	private int currentRange = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slides the sheet in from the bottom; onPause applies the same pair when the screen goes
		// away.
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
		setContentView(R.layout.activity_full_field);
		full_field_start_time = (TextView) findViewById(R.id.full_field_start_time);
		full_field_hours = (TextView) findViewById(R.id.full_field_hours);
		full_field_place_number = (TextView) findViewById(R.id.full_field_place_number);
		full_field_range = (TextView) findViewById(R.id.full_field_range);
		
		full_field_hours_add = (ImageView) findViewById(R.id.full_field_hours_add);
		full_field_hours_minus = (ImageView) findViewById(R.id.full_field_hours_minus);
		
		full_field_place_number_add = (ImageView) findViewById(R.id.full_field_place_number_add);
		full_field_place_number_minus = (ImageView) findViewById(R.id.full_field_place_number_minus);
		
		full_field_range_add = (ImageView) findViewById(R.id.full_field_range_add);
		full_field_range_minus = (ImageView) findViewById(R.id.full_field_range_minus);
		
		full_field_close = (ImageView) findViewById(R.id.full_field_close);
		full_field_send = (Button) findViewById(R.id.full_field_send);
		full_field_hours_add.setOnClickListener(this);
		full_field_hours_minus.setOnClickListener(this);
		full_field_place_number_add.setOnClickListener(this);
		full_field_place_number_minus.setOnClickListener(this);
		full_field_range_add.setOnClickListener(this);
		full_field_range_minus.setOnClickListener(this);
		full_field_send.setOnClickListener(this);
		full_field_close.setOnClickListener(this);
		// Shows the date label from TextUtil, the date string and the start hour, e.g. an hour of
		// 18 ends in " 18:00".
		full_field_start_time.setText(TextUtil.getTTAStr(orderDate) + orderDate1 + " " + selectTime + ":00");
		mContext = this;
	}
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.full_field_close:
			finish();
			break;
		case R.id.full_field_hours_minus:
			// At a limit the pressed button is disabled and a toast explains the bound; a move the
			// other way enables it again.
			if(1 < currentHours){
				currentHours -= 1;
				full_field_hours.setText(currentHours+"小时");
				full_field_hours_add.setEnabled(true);
			}else{
				Toast.makeText(mContext, "最少需要预订1个小时", Toast.LENGTH_LONG).show();
				full_field_hours_minus.setEnabled(false);
			}
			break;
		case R.id.full_field_hours_add:
			// The check runs before adding, so the end hour never passes 24: starting at 20,
			// presses take hours from 1 up to 4 (end 24), and the next press is refused. The
			// 24-hour check comes first, so near midnight its message is shown instead of the
			// 8-hour one.
			if((currentHours+selectTime) >= 24){
				Toast.makeText(mContext, "不能预订24点以后的时间", Toast.LENGTH_LONG).show();
				full_field_hours_add.setEnabled(false);
			}else{
				if(8 > currentHours){
					currentHours += 1;
					full_field_hours.setText(currentHours+"小时");
					full_field_hours_minus.setEnabled(true);
				}else{
					Toast.makeText(mContext, "最多只能预订8个小时", Toast.LENGTH_LONG).show();
					full_field_hours_add.setEnabled(false);
				}
			}
			break;
		case R.id.full_field_place_number_minus:
			if(1 < currentPlaceNumber ){
				currentPlaceNumber -= 1;
				full_field_place_number.setText(currentPlaceNumber+"场地");
				full_field_place_number_add.setEnabled(true);
			}else{
				Toast.makeText(mContext, "最少需要预订1块场地", Toast.LENGTH_LONG).show();
				full_field_place_number_minus.setEnabled(false);
			}
			break;
		// Same pattern as the hours counter, capped at 8 courts, with no link to the chosen time.
		case R.id.full_field_place_number_add:
			if(8 > currentPlaceNumber ){
				currentPlaceNumber += 1;
				full_field_place_number.setText(currentPlaceNumber+"场地");
				full_field_place_number_minus.setEnabled(true);
			}else{
				Toast.makeText(mContext, "最多只能预订8个场地", Toast.LENGTH_LONG).show();
				full_field_place_number_add.setEnabled(false);
			}
			break;
		case R.id.full_field_range_minus:
			if(1 < currentRange ){
				currentRange -= 1;
				full_field_range.setText(currentRange+"公里");
				full_field_range_add.setEnabled(true);
			}else{
				Toast.makeText(mContext, "最小范围为1公里", Toast.LENGTH_LONG).show();
				full_field_range_minus.setEnabled(false);
			}
			break;
		case R.id.full_field_range_add:
			// Radius steps by 1 km; the value is sent beside the JSON, not inside it.
			if(50 > currentRange ){
				currentRange += 1;
				full_field_range.setText(currentRange+"公里");
				full_field_range_minus.setEnabled(true);
			}else{
				Toast.makeText(mContext, "最多只能预订50公里以内的场馆", Toast.LENGTH_LONG).show();
				full_field_range_add.setEnabled(false);
			}
			break;
		case R.id.full_field_send:
			// An empty cookie means no logged-in user, so login opens instead and the user must
			// press send again afterwards.
			String authKey = UserController.getInstance().getCookie();
			if(TextUtil.isEmpty(authKey)){
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}else{
				requestCommitData();
			}
			break;
		}
	}

	/**
	 * selectDate is the value sent as "day"; selectDateStr is used only for the displayed label.
	 */
	public static Intent createIntent(Context context, String selectDate, String selectDateStr, int selectTime) {
		Intent i = new Intent(context, FullFieldActivity.class);
		i.putExtra(FULL_FIELD_DATE, selectDate);
		i.putExtra(FULL_FIELD_DATE1, selectDateStr);
		i.putExtra(FULL_FIELD_SELECT_TIME, selectTime);
		return i;
	}
	
	public void requestCommitData(){
		// The body holds one time slot, e.g. day plus list [{start:18, end:20, num:2}] for 18:00,
		// two hours, two courts.
		final JsonObject json = new JsonObject();
		json.addProperty("day", orderDate);
		JsonArray listJson = new JsonArray();
		JsonObject item = new JsonObject();
		item.addProperty("start", selectTime);
		item.addProperty("end", selectTime+currentHours);
		item.addProperty("num", currentPlaceNumber);
		listJson.add(item);
		json.add("list", listJson);
		
		// The waiting dialog stays up until a callback hides it.
		dialogUtil.showWaiting(mContext, true);
		InputBase input = FullFieldPushOrder.Input.buildInput(json.toString(),currentRange);
		API.post(input, FullFieldPushOrder.class,
				new API.SuccessListener<FullFieldPushOrder>() {

					@Override
					public void onResponse(final FullFieldPushOrder response) {
						if (null != response) {
							dialogUtil.hideWaiting(mContext);
							// push_num counts the venues the order reached; zero means none lies
							// within the radius, so the user stays here to widen it.
							if(response.push_num == 0){
								DialogUtil.longToast("您周围"+currentRange+"公里内无场馆，请扩大范围试试~");
							}else{
								DialogUtil.shortToast("已推送给"+response.push_num+"个商家，请耐心等候");
								// The confirmation screen receives the same JSON string that was
								// posted, so it sees the exact slot and court count.
								Intent intent = VenuesConfirmActivity.createIntent(mContext,json.toString());
								mContext.startActivity(intent);
							}
						}

					}
				}, new API.ErrorListener() {

					@Override
					public void onErrorResponse(APIError e) {
						dialogUtil.hideWaiting(mContext);
						// A not-logged-in error starts login through UserController; any other
						// error is shown as a long toast.
						if (e.getErrorCode() == ErrorCode.USER_NOT_LOGIN) {
							UserController.login(mContext);
						} else {
							DialogUtil.longToast(e.toString());
						}
					}
				});
	}
}
