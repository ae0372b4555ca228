/*
 * Runs the screen where a user books places at one venue: how many places, a date and time range
 * chosen on a separate screen, a contact phone number, and member or coupon pricing. On create,
 * and on each resume while member mode is on, requestVipInfo fetches the venue's dates, first
 * coupon and member details, then setupPlayTimeUI redraws the price and time labels. The commit
 * button checks the login cookie, then requestCommitData validates the form and posts the order.
 * The reply opens either the payment screen or the venue confirmation screen. A not-logged-in
 * error starts a login and sets a flag so onResume submits the order again.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talmeria.R;
import com.talmeria.activity.base.Parameter;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.GsonUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.message.OrderMessage;
import com.talmeria.cotents.table.user.CouponInfo;
import com.talmeria.cotents.table.user.DateItem;
import com.talmeria.cotents.table.user.MemberType;
import com.talmeria.cotents.table.user.OrderInfo;
import com.talmeria.model.MemberInfo;
import com.talmeria.model.v4.CreateOrder;
import com.talmeria.model.v4.SearchMember;
import com.talmeria.model.v4.commen.InputBase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 提交订单界面
 */
public class CreateOrderActivity extends TitleActivity implements View.OnClickListener
{
	private static final String ORDER_VENUES_ID     = "ORDER_VENUES_ID";
	private static final String ORDER_VENUES_NAME   = "VENUES_NAME";
	private static final String ORDER_DATE          = "ORDER_DATE";
	private static final String ORDER_DATE1         = "ORDER_DATE1";
	private static final String TOTAL_NUMBER        = "TOTAL_NUMBER";
	private static final String ORDER_SELECT_TIME   = "ORDER_SELECT_TIME";
	/**
	 * Static, so one value is shared by every instance and outlives this activity. requestVipInfo
	 * sets it from the server reply, and onResume, setupPlayTimeUI and requestCommitData branch on
	 * it to hide prices and coupons and to send card details.
	 */
	public static boolean       isVipSelect         = false;

	private DialogUtil          dialogUtil          = new DialogUtil();
	private TextView            createOrderNumber, createOrderHours, createOrderPrice, createOrderTotalPrice;
	private TextView            createOrderDate1, createOrderVenuesName, createOrderMember, createOrderVip, couponText;
	private ImageView           createOrderMinus, createOrderAdd, createVipLine;
	private Button              createOrderCommitButton;
	private LinearLayout        createOrderTotalPanel, couponPanel, createOrderPricePanel, createVipPanel,
	        createOrderTimePanel;
	private EditText            createOrderPhoneNumber;
	private View                createOrderPriceLine, createOrderTimeLine;
	private Context             context;

	/**
	 * Starting values carried by the intent from createIntent. orderDate and orderDate1 are
	 * replaced when a date is picked in onActivityResult.
	 */
	@Parameter(name = ORDER_VENUES_ID)
	private int                 venuesId            = 0;
	@Parameter(name = ORDER_VENUES_NAME)
	private String              venuesName          = "";
	@Parameter(name = ORDER_DATE)
	private String              orderDate           = "";
	@Parameter(name = ORDER_DATE1)
	private String              orderDate1          = "";
	@Parameter(name = TOTAL_NUMBER)
	private int                 totalNumber         = 0;
	@Parameter(name = ORDER_SELECT_TIME)
	private int                 selectTime          = 0;
	/**
	 * Set only by a commit's USER_NOT_LOGIN error, and cleared when a commit is sent and by any
	 * other error. When it is set and a cookie exists, onResume resubmits and clears it, after the
	 * login that error prompted.
	 */
	private boolean             needCreateOrder     = false;
	/**
	 * Number of places being booked. The minus button never takes it below 1, and the add button
	 * never raises it past totalNumber.
	 */
	private int                 currentPlaceNumber  = 1;
	/**
	 * Zero means no time range has been chosen yet. requestCommitData refuses to send in that
	 * case, and setupPlayTimeUI shows "0小时".
	 */
	private int                 currentHours        = 0;
	private float               totalPrice          = 0;     // 总额
	/**
	 * Replaced by the server's daylist in requestVipInfo and indexed by selectDateIndex.
	 */
	private ArrayList<DateItem> dates               = new ArrayList<DateItem>();
	/**
	 * -1 means no date has been picked, and the time panel stays hidden. Indexes 0 to 2 get a
	 * today, tomorrow or day-after prefix.
	 */
	private int                 selectDateIndex     = -1;
	public boolean              hasSelect           = false;
	/**
	 * Whole hours of the day; endTime is always startTime + currentHours. For example, a start of
	 * 18 with 2 hours gives 20, sent as start 18 and end 20.
	 */
	private int                 startTime           = -1, endTime = -1;

	private ArrayList<MemberType> memberTypes;
	private MemberInfo          memberInfo;
	private CouponInfo          couponInfo;
	/**
	 * Holds the phone text across a pause so a number the user typed wins over the account's
	 * mobile on resume.
	 */
	private String currentMobile = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order);
		setTitleText("呼叫场馆");
		context = this;
		setupView();
		// Shown before the fetch; both listeners in requestVipInfo hide it.
		dialogUtil.showWaiting(context, false);
		requestVipInfo();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		CGTStatService.onResume(this);
		// Repaints the member and price panels from the current isVipSelect each time the screen
		// comes back. In member mode it also refetches the member info.
		if (!isVipSelect)
		{
			createOrderMember.setText("非会员");
			createOrderVip.setVisibility(View.GONE);
			createOrderTotalPanel.setVisibility(View.VISIBLE);
			if (couponInfo != null)
			{
				couponPanel.setVisibility(View.VISIBLE);
			}
			else
			{
				couponPanel.setVisibility(View.GONE);
			}
			createOrderPricePanel.setVisibility(View.VISIBLE);
			createOrderPriceLine.setVisibility(View.VISIBLE);
		}
		else
		{
			createOrderTotalPanel.setVisibility(View.GONE);
			createOrderVip.setVisibility(View.VISIBLE);
			couponPanel.setVisibility(View.GONE);
			createOrderPricePanel.setVisibility(View.GONE);
			createOrderPriceLine.setVisibility(View.GONE);
			requestVipInfo();
		}
		// Resubmits the order only after a commit failed with USER_NOT_LOGIN and a cookie now
		// exists, which means the prompted login succeeded.
		if (needCreateOrder && !TextUtil.isEmpty(UserController.getInstance().getCookie()))
		{
			requestCommitData();
			needCreateOrder = false;
		}

		if (selectDateIndex != -1)
		{
			createOrderTimePanel.setVisibility(View.VISIBLE);
			createOrderTimeLine.setVisibility(View.VISIBLE);
		}
		else
		{
			createOrderTimePanel.setVisibility(View.GONE);
			createOrderTimeLine.setVisibility(View.GONE);
		}
		
		// Prefers the number saved in onPause, and falls back to the logged-in user's mobile.
		if(!TextUtil.isEmpty(currentMobile)){
			createOrderPhoneNumber.setText(currentMobile);
		}else{
			createOrderPhoneNumber.setText(UserController.getInstance().getMobile());
		}
		// The commit click disables the button, and the path with no cookie never re-enables it,
		// so returning from the login screen makes it usable again here.
		createOrderCommitButton.setClickable(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		CGTStatService.onPause(this);
		currentMobile = createOrderPhoneNumber.getText().toString();
	}

	public static Intent createIntent(Context context, int venuesId, String venuesName, String orderDate,
	        String orderDate1, int totalNumber, int selectTime)
	{
		Intent intent = new Intent(context, CreateOrderActivity.class);
		intent.putExtra(ORDER_VENUES_ID, venuesId);
		intent.putExtra(ORDER_VENUES_NAME, venuesName);
		intent.putExtra(ORDER_DATE, orderDate);
		intent.putExtra(ORDER_DATE1, orderDate1);
		intent.putExtra(TOTAL_NUMBER, totalNumber);
		intent.putExtra(ORDER_SELECT_TIME, selectTime);
		return intent;
	}

	/**
	 * Binds the views and wires the click listeners. The time panel and its divider start hidden
	 * until a date is chosen.
	 */
	private void setupView()
	{
		createOrderNumber = (TextView) findViewById(R.id.create_order_number);
		createOrderDate1 = (TextView) findViewById(R.id.create_order_date1);
		createOrderVenuesName = (TextView) findViewById(R.id.create_order_venues_name);
		createOrderHours = (TextView) findViewById(R.id.create_order_hours);
		createOrderTotalPrice = (TextView) findViewById(R.id.create_order_total_price);
		createOrderMember = (TextView) findViewById(R.id.create_order_member);
		createOrderMember.setOnClickListener(this);
		createOrderMinus = (ImageView) findViewById(R.id.create_order_minus);
		createOrderAdd = (ImageView) findViewById(R.id.create_order_add);
		createOrderMinus.setOnClickListener(this);
		createOrderAdd.setOnClickListener(this);
		createOrderCommitButton = (Button) findViewById(R.id.create_order_commit);
		createOrderCommitButton.setOnClickListener(this);
		createOrderTotalPanel = (LinearLayout) findViewById(R.id.create_order_total_panel);
		createOrderVip = (TextView) findViewById(R.id.create_order_vip);

		createOrderPhoneNumber = (EditText) findViewById(R.id.create_order_phone_number);
		couponPanel = (LinearLayout) findViewById(R.id.coupon_panel);
		couponText = (TextView) findViewById(R.id.coupon_text);
		createOrderPricePanel = (LinearLayout) findViewById(R.id.create_order_price_panel);
		createOrderPriceLine = findViewById(R.id.create_order_price_line);

		createOrderVenuesName.setText(venuesName);
		createOrderDate1.setOnClickListener(this);
		createOrderNumber.setText(currentPlaceNumber + "");
		createOrderHours.setText(currentHours + "小时");
		createOrderPrice = (TextView) findViewById(R.id.create_order_price);
		createVipPanel = (LinearLayout) findViewById(R.id.create_vip_panel);
		createVipLine = (ImageView) findViewById(R.id.create_vip_line);
		createOrderTimePanel = (LinearLayout) findViewById(R.id.create_order_time_panel);
		createOrderTimePanel.setVisibility(View.GONE);
		createOrderTimeLine = findViewById(R.id.create_order_time_line);
		createOrderTimeLine.setVisibility(View.GONE);
	}

	/**
	 * Redraws the date, button, price, coupon and hours labels from currentPlaceNumber,
	 * totalPrice, couponInfo and the selected time. It is called after every change to any of
	 * these.
	 */
	private void setupPlayTimeUI()
	{
		hasSelect = false;
		if (selectDateIndex != -1)
		{
			String dayStr = "";
			// An index above 2 gives no prefix, only orderDate1.
			if (selectDateIndex == 0)
			{
				dayStr = "今天 ";
			}
			else if (selectDateIndex == 1)
			{
				dayStr = "明天 ";
			}
			else if (selectDateIndex == 2)
			{
				dayStr = "后天 ";
			}
			createOrderDate1.setText(dayStr + orderDate1);
		}
		createOrderCommitButton.setText("呼叫场馆");
		createOrderCommitButton.setBackgroundResource(R.drawable.corners_common_btn_bg);
		createOrderCommitButton.setClickable(true);
		// The cast applies before the multiplication, so a price of 45.5 for 2 places shows ￥90.
		createOrderPrice.setText("￥" + (int) totalPrice * currentPlaceNumber);
		if (couponInfo != null)
		{
			// The coupon is subtracted from the whole order. When a time is chosen the result
			// never drops below 0.01: 30 × 1 − 50 gives −20, which shows ￥0.01. A positive result
			// is truncated, so 100 − 12.5 shows ￥87.
			float price = totalPrice * currentPlaceNumber - couponInfo.coupon_money;
			if (price <= 0)
			{
				if (currentHours != 0)
				{
					price = 0.01f;
					createOrderTotalPrice.setText("￥" + price);
				}
				else
				{
					price = 0;
					createOrderTotalPrice.setText("￥" + (int) price);
				}
			}
			else
			{
				createOrderTotalPrice.setText("￥" + (int) price);
			}
			// Members never see the coupon panel, even when a coupon exists.
			if (isVipSelect)
			{
				couponPanel.setVisibility(View.GONE);
			}
			else
			{
				couponPanel.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			createOrderTotalPrice.setText("￥" + (int) totalPrice * currentPlaceNumber);
			couponPanel.setVisibility(View.GONE);
		}

		if (isVipSelect)
		{
			createOrderPricePanel.setVisibility(View.GONE);
			createOrderPriceLine.setVisibility(View.GONE);
		}
		else
		{
			createOrderPricePanel.setVisibility(View.VISIBLE);
			createOrderPriceLine.setVisibility(View.VISIBLE);
		}
		// For example, a start of 18 with 2 hours shows "18:00-20:00 ".
		if (currentHours != 0)
		{
			createOrderHours.setText(startTime + ":00-" + (startTime + currentHours) + ":00 ");
		}
		else
		{
			createOrderHours.setText("0小时");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 with data is handled, and the request code is not checked. Missing
		// extras default to 0, so the date index falls back to the first entry of dates.
		if (resultCode == 1 && data != null)
		{
			selectDateIndex = data.getIntExtra("selectday", 0);
			currentHours = data.getIntExtra("hours", 0);
			startTime = data.getIntExtra("startTime", 0);
			endTime = startTime + currentHours;
			totalPrice = data.getFloatExtra("totalPrice", 0);
			orderDate1 = dates.get(selectDateIndex).dis;
			orderDate = dates.get(selectDateIndex).day;
			// setupPlayTimeUI then rewrites this label with the today, tomorrow or day-after
			// prefix when the index is 0 to 2.
			createOrderDate1.setText(TextUtil.getTTAStr(orderDate) + " " + orderDate1);
			setupPlayTimeUI();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.create_order_member:
			Intent intentSelect = VipSelectActivity.createIntent(context, venuesId + "", venuesName, memberInfo,
			        memberTypes);
			startActivity(intentSelect);
			CGTStatService.onEvent(context, "order_type", "点击会员类型");
			break;
		case R.id.create_order_date1:
			CGTStatService.onEvent(context, "order_date", "提交订单点击日期");
			// Passes the current date, hours and start so the time screen receives the present
			// choice.
			Intent intent = CreateOrderTimeSelectActivity.createIntent(context, venuesId, isVipSelect, dates,
			        selectDateIndex, currentHours, startTime);
			startActivityForResult(intent, 1);
			break;
		case R.id.create_order_minus:
			if (currentPlaceNumber > 1)
			{
				currentPlaceNumber--;
				createOrderNumber.setText(currentPlaceNumber + "");
				setupPlayTimeUI();
				createOrderAdd.setEnabled(true);
			}
			else
			{
				Toast.makeText(context, "数量不能少于1场", Toast.LENGTH_SHORT).show();
				// At 1 place the minus button is disabled until a successful add enables it again;
				// the add branch mirrors this at totalNumber.
				createOrderMinus.setEnabled(false);
			}
			CGTStatService.onEvent(context, "order_reduce", "场地数量减");
			break;
		case R.id.create_order_add:
			if (currentPlaceNumber < totalNumber)
			{
				currentPlaceNumber++;
				createOrderNumber.setText(currentPlaceNumber + "");
				setupPlayTimeUI();
				createOrderMinus.setEnabled(true);
			}
			else
			{
				Toast.makeText(context, "本场馆仅" + totalNumber + "块场地", Toast.LENGTH_SHORT).show();
				createOrderAdd.setEnabled(false);
			}
			CGTStatService.onEvent(context, "order_add", "场地数量加");
			break;
		case R.id.create_order_commit:
			// Disabled to block repeat taps. It is enabled again by a failed validation, by either
			// API listener, or by onResume.
			createOrderCommitButton.setClickable(false);
			String cookie = UserController.getInstance().getCookie();
			if (TextUtil.isEmpty(cookie))
			{
				Intent intent2 = new Intent(context, FastRegActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent2);
			}
			else
			{
				requestCommitData();
				CGTStatService.onEvent(context, "order_orderbutton", "呼叫场馆");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the phone number and the chosen time, then posts the order. The body is built as
	 * {"day": orderDate, "list": [{"start", "end", "num"}]}, for example start 18, end 20, num 2.
	 * The same JSON later fills the OrderInfo handed to the next screen.
	 */
	public void requestCommitData()
	{
		int sid = venuesId;
		JsonObject json = new JsonObject();
		json.addProperty("day", orderDate);
		JsonArray listJson = new JsonArray();
		String mobile = createOrderPhoneNumber.getText().toString();
		// Both checks run before the order is sent; an invalid form is never sent.
		if (!TextUtil.isMobileNum(mobile))
		{
			DialogUtil.longToast("请填写正确的手机号");
			createOrderCommitButton.setClickable(true);
			return;
		}
		if (currentHours == 0)
		{
			DialogUtil.longToast("请选择预订时间后提交订单");
			createOrderCommitButton.setClickable(true);
			return;
		}
		// Cleared so a later resume does not send this order again; only a USER_NOT_LOGIN error
		// sets it back.
		needCreateOrder = false;

		JsonObject item = new JsonObject();
		item.addProperty("start", startTime);
		item.addProperty("end", endTime);
		item.addProperty("num", currentPlaceNumber);
		listJson.add(item);

		json.add("list", listJson);

		// Always sent as 0.
		int reduction = 0;

		JsonObject itemMember = new JsonObject();
		int is_member = 0;
		// For non-members the member object stays empty and is sent as "{}".
		if (isVipSelect && memberInfo != null)
		{
			is_member = 1;
			itemMember.addProperty("card_no", memberInfo.card_no);
			itemMember.addProperty("name", memberInfo.name);
			itemMember.addProperty("phone", memberInfo.phone);
		}
		// 0 is sent when no coupon was offered.
		int coupon_id = 0;
		if (couponInfo != null)
		{
			coupon_id = couponInfo.coupon_id;
		}
		dialogUtil.showWaiting(context, true);
		InputBase input = CreateOrder.Input.buildInput(sid, json.toString(), reduction, is_member,
		        itemMember.toString(), mobile, coupon_id);
		API.post(input, CreateOrder.class, new API.SuccessListener<CreateOrder>()
		{
			@Override
			public void onResponse(CreateOrder response)
			{
				createOrderCommitButton.setClickable(true);
				if (response != null)
				{
					// Owner 1 goes straight to payment with order_state 2, using expire_time as
					// the pay time. Any other owner goes to the venue confirmation screen, which
					// receives the raw order JSON.
					if (response.owner == 1)
					{
						OrderMessage order = new OrderMessage();
						order.order_state = 2;
						order.order_id = response.order_id;
						order.owner = response.owner;
						order.pay_time = response.expire_time;
						order.stadium = venuesName;
						order.date = orderDate;
						order.time = startTime + ":00-" + endTime + ":00";
						OrderInfo info = new OrderInfo();
						Gson gson = GsonUtil.createBuilder();
						info = gson.fromJson(json, OrderInfo.class);
						order.order_info = info;
						Intent intent = PayOrderActivity.createIntent(context, order);
						context.startActivity(intent);
					}
					else
					{
						OrderMessage order = new OrderMessage();
						order.stadium = venuesName;
						// Keeps only the first 6 characters of the display date. A shorter string
						// leaves order.date unset.
						if (orderDate1.length() >= 6)
						{
							order.date = orderDate1.substring(0, 6);
						}
						order.num = currentPlaceNumber;
						OrderInfo info = new OrderInfo();
						Gson gson = GsonUtil.createBuilder();
						info = gson.fromJson(json, OrderInfo.class);
						if (isVipSelect && memberInfo != null)
						{
							order.is_member = 1;
							info.card_no = memberInfo.card_no;
							info.name = memberInfo.name;
							info.mobile = memberInfo.phone;
						}
						order.order_info = info;
						Intent intent = VenuesConfirmActivity.createIntent(context, response.order_id,
						        response.expire_time, sid, json.toString(), order);
						context.startActivity(intent);
					}
					// The screen closes only when a response arrives. A null response keeps it
					// open, with the button already enabled.
					finish();
				}
				dialogUtil.hideWaiting(context);
			}
		}, new API.ErrorListener()
		{
			@Override
			public void onErrorResponse(APIError e)
			{
				createOrderCommitButton.setClickable(true);
				// Set true only for USER_NOT_LOGIN, so onResume resubmits after the login started
				// below.
				needCreateOrder = e.getErrorCode() == ErrorCode.USER_NOT_LOGIN;
				if (e.getErrorCode() == ErrorCode.USER_NOT_LOGIN)
				{
					dialogUtil.hideWaiting(context);
					DialogUtil.shortToast("你的设备已在其他端登陆");
					UserController.login(context);
				}
				else if (e.getErrorCode() == ErrorCode.VENUES_TIME_EXPIRE)
				{
					dialogUtil.hideWaiting(context);
					DialogUtil.longToast(e.toString());
				}
				else
				{
					dialogUtil.hideWaiting(context);
					DialogUtil.longToast(e.toString());
				}
			}
		});
	}

	/**
	 * Fetches coupons, bookable dates and membership for venuesId, then sets isVipSelect and the
	 * related panels and calls setupPlayTimeUI. On a non-login error it falls back to non-member
	 * mode; on a login error it prompts a login and closes the screen.
	 */
	private void requestVipInfo()
	{
		SearchMember.Input input = SearchMember.Input.buildInput(venuesId);
		API.post(input, SearchMember.class, new API.SuccessListener<SearchMember>()
		{
			@Override
			public void onResponse(SearchMember response)
			{
				dialogUtil.hideWaiting(context);
				// Only the first coupon is used. An empty list leaves any coupon from an earlier
				// fetch in place.
				if (response.coupon_list.size() > 0)
				{
					couponInfo = response.coupon_list.get(0);
					couponText.setText(couponInfo.coupon_type + "￥" + couponInfo.coupon_money);
				}

				dates = response.daylist;

				// Member mode needs both venue support and at least one member record; the first
				// record is used.
				if (response.support_member && response.member_info.size() > 0)
				{
					isVipSelect = true;
					memberInfo = response.member_info.get(0);
					if (TextUtil.isEmpty(memberInfo.card_no))
					{
						// A blank card number becomes "", so the commit sends an empty card_no and
						// the label shows only the name.
						memberInfo.card_no = "";
						createOrderMember.setText(memberInfo.name);
					}
					else
					{
						createOrderMember.setText(memberInfo.name + "(" + memberInfo.card_no + ")");
					}
					createOrderTotalPanel.setVisibility(View.GONE);
					createOrderVip.setVisibility(View.VISIBLE);
					couponPanel.setVisibility(View.GONE);
				}
				else
				{
					isVipSelect = false;
					createOrderMember.setText("非会员");
					createOrderVip.setVisibility(View.GONE);
					createOrderTotalPanel.setVisibility(View.VISIBLE);
					if (couponInfo != null)
					{
						couponPanel.setVisibility(View.VISIBLE);
					}
					else
					{
						couponPanel.setVisibility(View.GONE);
					}
				}

				// When membership is not supported the member label cannot be tapped, so
				// VipSelectActivity cannot be opened.
				if (response.support_member)
				{
					createOrderMember.setClickable(true);
					memberTypes = response.member_type;
					createVipPanel.setVisibility(View.VISIBLE);
					createVipLine.setVisibility(View.VISIBLE);
				}
				else
				{
					createOrderMember.setClickable(false);
					createOrderMember.setTextColor(Color.parseColor("#333333"));
					createVipPanel.setVisibility(View.GONE);
					createVipLine.setVisibility(View.GONE);
				}
				setupPlayTimeUI();
			}
		}, new API.ErrorListener()
		{
			@Override
			public void onErrorResponse(APIError e)
			{
				dialogUtil.hideWaiting(context);
				if (e.getErrorCode() == ErrorCode.USER_NOT_LOGIN)
				{
					DialogUtil.shortToast("你的设备已在其他端登陆");
					UserController.login(context);
					// The screen closes after the login prompt, unlike a commit error, which keeps
					// the screen open for a resubmit.
					finish();
				}
				else
				{
					isVipSelect = false;
					createOrderMember.setText("非会员");
					createOrderVip.setVisibility(View.GONE);
					createOrderTotalPanel.setVisibility(View.VISIBLE);
					createVipPanel.setVisibility(View.GONE);
					createVipLine.setVisibility(View.GONE);
					setupPlayTimeUI();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The event is logged after the superclass handles the back press.
		CGTStatService.onEvent(context, "order_back", "后退按钮");
	}
}
