/*
 * Shows the fallback screen for an order that got no venue. It shows the order's contact number
 * and asks the server once for other venues suggested for the order's sid. The order comes from
 * the intent extra that createIntent writes under the same key the order field is tagged with. The
 * suggestion list, its header and its divider stay hidden unless the reply holds at least one
 * venue. Tapping the number opens the phone-call screen, and tapping a venue opens its detail
 * screen.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmeria.R;
import com.talmeria.activity.base.Parameter;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.adapter.AroundAccessVenuesListAdapter;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.ui.list.PullListView;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.GsonUtil;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.message.OrderMessage;
import com.talmeria.cotents.table.user.AroundVenuesInfo;
import com.talmeria.cotents.table.user.PlayNowVenuesInfo;
import com.talmeria.model.v4.SuggestStadium;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class NoplaceActivity extends TitleActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private Context context;
	private LinearLayout noPlaceAroundVenuesPanel;
	private PullListView aroundAccessVenuesList;
	private TextView noPlaceMoreVenues;
	private View noPlaceMoreLine;

	private AroundAccessVenuesListAdapter aroundAdapter;
	private long lastClick;

	private TextView phoneText;
	private DialogUtil dialogUtil = new DialogUtil();
	private final static String NO_PLACE_ORDER = "NO_PLACE_ORDER";
	/**
	 * The field starts as an empty OrderMessage, so it is non-null until the tagged extra fills
	 * it.
	 */
	@Parameter(name = NO_PLACE_ORDER)
	private OrderMessage order = new OrderMessage();

	/**
	 * Build the launch intent here so the extra key matches the one the order field is bound to.
	 */
	public static Intent createIntent(Context context, OrderMessage order) {
		Intent intent = new Intent(context, NoplaceActivity.class);
		intent.putExtra(NO_PLACE_ORDER, order);
		return intent;
	}

	private List<PlayNowVenuesInfo> aroundsOrders = new ArrayList<PlayNowVenuesInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_no_place);

		this.setTitleText("提示");

		this.context = this;

		noPlaceAroundVenuesPanel = (LinearLayout) findViewById(R.id.no_place_around_venues_panel);

		aroundAdapter = new AroundAccessVenuesListAdapter(context);
		aroundAccessVenuesList = (PullListView) findViewById(R.id.no_palce_arround_list);
		// There are no footer views and pulling is disabled, so the list shows one fixed result
		// with no paging.
		aroundAccessVenuesList.setLoadFooterView(null, null);
		aroundAccessVenuesList.setEnable(false);
		aroundAccessVenuesList.setAdapter(aroundAdapter);
		aroundAccessVenuesList.setOnItemClickListener(this);

		noPlaceMoreVenues = (TextView) findViewById(R.id.no_place_more_venues);
		noPlaceMoreLine = findViewById(R.id.no_place_more_line);

		// These three views start hidden, and onResponse shows them together only when the reply
		// holds at least one venue. An empty reply leaves only the phone prompt on screen.
		noPlaceMoreVenues.setVisibility(View.GONE);
		noPlaceMoreLine.setVisibility(View.GONE);
		aroundAccessVenuesList.setVisibility(View.GONE);

		phoneText = (TextView) findViewById(R.id.noplace_phone_text);
		phoneText.setOnClickListener(this);
		// onClick reads the number back from this view, so whatever is shown here is what gets
		// dialled.
		phoneText.setText(order.telephone);
		// The request runs once per creation, so returning from a venue detail screen does not
		// fetch again.
		getOrderInfo();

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
	protected void onDestroy() {
		super.onDestroy();
	}

	private void getOrderInfo() {
		// The numeric sid is turned into text by concatenation, for example 42 becomes "42".
		SuggestStadium.Input input = SuggestStadium.Input.buildInput(order.sid
				+ "");
		API.post(input, String.class,
				new API.SuccessListener<String>() {
					@Override
					public void onResponse(String response) {

						// The reply is parsed as a generic JsonObject. Its "data" element is cast
						// to an array, and each entry is converted to PlayNowVenuesInfo one at a
						// time.
						Gson gson = GsonUtil.createBuilder();
						JsonObject object = gson.fromJson(
								response, JsonObject.class);

						JsonArray array = (JsonArray) object.get("data");

						List<PlayNowVenuesInfo> list = new ArrayList<PlayNowVenuesInfo>();
						for (int i = 0; i < array.size(); ++i) {
							PlayNowVenuesInfo venues = gson
									.fromJson(array.get(i),
											PlayNowVenuesInfo.class);
							list.add(venues);
						}
						// append adds to what the adapter already holds. Because the request runs
						// once, the adapter holds only this reply.
						aroundAdapter.append(list);
						aroundAdapter.notifyDataSetChanged();
						if (list.size() > 0) {
							noPlaceMoreVenues.setVisibility(View.VISIBLE);
							noPlaceMoreLine.setVisibility(View.VISIBLE);
							aroundAccessVenuesList.setVisibility(View.VISIBLE);
						}

					}
				}, new API.ErrorListener() {
					@Override
					public void onErrorResponse(APIError se) {
						// A not-logged-in error shows a toast, opens login and closes this screen.
						// Any other error only shows the error text.
						if (se.getErrorCode() == ErrorCode.USER_NOT_LOGIN) {
							DialogUtil.shortToast("你的设备已在其他端登陆");
							UserController.login(context);
							finish();
						} else {
							DialogUtil.longToast(se.toString());
						}
					}

				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CGTStatService.onEvent(this, "confirm_out_back", "场馆确认（超时）后退按钮");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ignore repeated taps within one second
		if (System.currentTimeMillis() - lastClick > 1000) {
			// The timestamp moves only when a tap is accepted. After an accepted tap at 0 ms, a
			// tap at 800 ms is ignored and one at 1500 ms opens.
			lastClick = System.currentTimeMillis();
			// Positions at or past the adapter count are ignored, so only rows backed by a venue
			// open a detail screen.
			if (position < this.aroundAdapter.getCount()) {
				PlayNowVenuesInfo venues = this.aroundAdapter.getItem(position);
				// Only sid, name, coordinates and address are copied into the AroundVenuesInfo
				// that the detail screen takes.
				AroundVenuesInfo venuesInfo = new AroundVenuesInfo();
				venuesInfo.sid = venues.sid;
				venuesInfo.name = venues.name;
				venuesInfo.latitude = venues.latitude;
				venuesInfo.longitude = venues.longitude;
				venuesInfo.address = venues.address;
				Intent intent = AroundVenuesDetailActivity.createIntent(
						context,
						venuesInfo, 0);
				startActivity(intent);
				CGTStatService.onEvent(context, "confirm_out_othervenuedetails",
						"场馆确认（超时)更多定场馆详情页");
			}
		}

	}

	// =========================点击事件============================
	@Override
	public void onClick(View v) {
		CGTStatService.onEvent(context, "confirm_out_thisvenuephone",
				"场馆确认（超时）联系方式");
		// The number passed on is the one currently shown, set from order.telephone in onCreate.
		Intent intent = DetailPhoneCallActivity.createIntent(this,
				phoneText.getText().toString());
		startActivity(intent);
	}

}
