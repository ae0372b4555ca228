/*
 * Shows the user's orders as a paged list and opens a different screen depending on each order's
 * state. Each resume scrolls to the top and reloads the first page. A RequestHandler, live only
 * between onResume and onPause, reloads the first page whenever a new-order message arrives.
 * requestOrderListData passes a cursor string to the server and keeps the one returned, so that
 * appended pages continue from the last reply. The inner adapter draws each order row and picks a
 * layout for the loading, empty, error and offline states.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talmeria.R;
import com.talmeria.activity.base.BaseListAdapter;
import com.talmeria.activity.base.BaseListAdapter.DataState;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.event.EventHandler;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.net.RecyclingImageView;
import com.talmeria.common.ui.list.PullListFooterView;
import com.talmeria.common.ui.list.PullListView;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.NetUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.message.OrderMessage;
import com.talmeria.cotents.table.user.OrderHour;
import com.talmeria.event.message.EventOnReceiveNewOrderMessage;
import com.talmeria.model.v4.GetOrderList;
import com.talmeria.model.v4.commen.InputBase;

import java.util.List;

public class OrderListActivity extends TitleActivity implements View.OnClickListener {
	private PullListView orderList;
	private OrderListAdapter adapter;
	/**
	 * A new handler is made in each onResume and stopped in onPause, so new-order events reload
	 * the list only while the screen is resumed.
	 */
	private RequestHandler handler;
	private List<OrderMessage> items;
	/**
	 * This is the paging cursor from the last reply. It is reset to "" for a fresh load and sent
	 * back unchanged when appending.
	 */
	private String callback;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_list);
		this.setTitleText("订单");
		context = this;
		setupView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		CGTStatService.onResume(this);

		handler = new RequestHandler(context);
		handler.onStart();
		orderList.getListView().setSelection(0);
		// append=false makes the reply replace the list rather than add to it.
		adapter.load(false, false);
	}

	@Override
	protected void onPause() {
		super.onPause();

		CGTStatService.onPause(this);

		handler.onStop();
	}

	private void setupView() {
		adapter = new OrderListAdapter(this);
		orderList = (PullListView) findViewById(R.id.order_list);
		PullListFooterView orderListFooterView = new PullListFooterView(this);
		orderList.setLoadFooterView(orderListFooterView, orderListFooterView);
		// The list stays disabled until a reply or an error handler enables it again.
		orderList.setEnable(false);
		orderList.setAdapter(adapter);
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CGTStatService.onEvent(context, "order_clickorder", "点击订单");
				// A tap on the row just past the last order is skipped, since no OrderMessage
				// backs it.
				if (position != adapter.getCount()) {
					OrderMessage orderItem = adapter
							.getItem(position);
					// State 1 opens the confirm screen. States 4, 8 and 9 open the success screen.
					// States 2, 3, -1, 5–7 and 10–12 open the pay screen. Any other state does
					// nothing.
					switch (orderItem.order_state) {
					case 1:
						Intent intent = VenuesConfirmActivity.createIntent(
								context, orderItem.order_id, orderItem.recv_time,
								orderItem.sid, orderItem.order_info.toString(),
								orderItem);
						startActivity(intent);
						break;
					case 2:
					case 3:
						Intent intent2 = PayOrderActivity.createIntent(context,
								orderItem);
						startActivity(intent2);
						break;
					case 4:
					case 8:
					case 9:
						Intent intent3 = SuccessPayActivity.createIntent(
								context, orderItem);
						startActivity(intent3);
						break;
					case -1:
					case 5:
					case 6:
					case 7:
					case 10:
					case 11:
					case 12:
						Intent intent4 = PayOrderActivity.createIntent(context,
								orderItem);
						startActivity(intent4);
						break;

					}
				}
			}
		});
		// LOADING makes the adapter show the loading layout until the first reply changes the
		// data.
		adapter.setDataState(DataState.LOADING);
	}

	public void requestOrderListData(final boolean append,
			final boolean forceRequest) {
		
		if (!append) {
			// Clearing the cursor asks the server for the first page.
			callback = "";
		}
		InputBase inputBase = GetOrderList.Input
				.buildInput(callback);
		API.post(inputBase, GetOrderList.class,
				new API.SuccessListener<GetOrderList>() {
					@Override
					public void onResponse(GetOrderList response) {
						if (response == null)
							return;
						// Only a fresh load clears the adapter. Append requests add the new page
						// after the existing rows.
						if (!append)
							adapter.clear();
						items = response.list;
						adapter.append(items);

						// more == 1 marks further pages, and isBackwardLoadEnable reads this flag
						// to allow loading more.
						adapter.hasMore = response.more == 1;
						adapter.notifyDataSetChanged();
						// The returned cursor is kept for the next append request.
						callback = response.callback.toString();
						orderList.setEnable(true);
					}
				}, new API.ErrorListener() {
					@Override
					public void onErrorResponse(APIError se) {
						// A not-logged-in error sends the user to login and closes the list. Other
						// errors show the message, enable the list again and pass the code to the
						// adapter.
						if (se.getErrorCode() == ErrorCode.USER_NOT_LOGIN) {
							DialogUtil.shortToast("你的设备已在其他端登陆");
							UserController.login(context);
							finish();
						} else {
							DialogUtil.longToast(se.toString());
							orderList.setEnable(true);
							adapter.notifyError(se.getErrorCode());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {

	}

	public class OrderListAdapter extends BaseListAdapter<OrderMessage>
			implements View.OnClickListener, AdapterView.OnItemClickListener {
		/**
		 * Set only from the server's more flag in requestOrderListData.
		 */
		private boolean hasMore;
		private Context mContext;
		private int mLayoutId;

		public OrderListAdapter(Context context) {
			super(context);
			mContext = context;
			mLayoutId = R.layout.order_list_item;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A holder is built once per inflated view and then reused through
			// the tag.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(mLayoutId, parent, false);
				assert convertView != null;
				convertView.setTag(buildViewHolder(convertView));
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			setupListItemView(viewHolder, position);
			return convertView;
		}

		@Override
		public View getEmptyView(ViewGroup parent, View convertView, int state) {
			// A layout is inflated only when there is no view to reuse. States outside the four
			// listed return the given convertView unchanged.
			if ((convertView == null) && (mContext != null)) {
				switch (state) {
				case DataState.ERROR:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.order_list_error, parent);
					break;
				case DataState.LOADING:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.order_list_loading, parent);
					break;
				case DataState.EMPTY:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.order_list_nodata, parent);
					break;
				case DataState.NET_ERROR:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.common_list_state_net_error, parent);
					break;
				}
			}
			return convertView;
		}

		@Override
		public void load(boolean append, boolean forceRequest) {
			// When offline, no request is sent and the adapter shows the net-error state.
			// Otherwise the list is disabled until the reply or error handler enables it.
			if (!NetUtil.isNetworkConnected()) {
				DialogUtil.shortToast(R.string.network_unavailable);
				adapter.setDataState(DataState.NET_ERROR);
			} else {
				requestOrderListData(append, forceRequest);
				orderList.setEnable(false);
			}
		}

		@Override
		public boolean isBackwardLoadEnable() {
			// Loading more needs both the server's more flag and at least one order already shown.
			return hasMore && getCount() > 0;
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

		private ViewHolder buildViewHolder(View convertView) {
			ViewHolder vh = new ViewHolder();
			vh.orderVenuesPhoto = (RecyclingImageView) convertView
					.findViewById(R.id.order_venues_photo);
			vh.orderVenuesTitle = (TextView) convertView
					.findViewById(R.id.order_venues_title);
			vh.orderPrice = (TextView) convertView
					.findViewById(R.id.order_price);
			vh.orderDayTime = (TextView) convertView
					.findViewById(R.id.order_day_time);
			vh.orderState = (TextView) convertView
					.findViewById(R.id.order_state);
			return vh;
		}

		private void setupListItemView(ViewHolder vh, int position) {
			OrderMessage item = getItem(position);
			vh.orderVenuesPhoto
					.bind(item.stadium_url,
							R.drawable.venues_list_item_default_photo,
							R.drawable.venues_list_item_default_photo);
			vh.orderVenuesTitle.setText(item.stadium);
			// Only the first hour slot is shown, so order_info.list must not be empty. A date with
			// start 9 and end 11 shows "<date> 9:00-11:00".
			OrderHour hour = item.order_info.list.get(0);
			vh.orderDayTime.setText(item.date + " " + hour.start + ":00-"
					+ hour.end + ":00");
			if (item.is_member == 0) {
				// A non-member price below 1 is shown as it is, such as ￥0.5. Otherwise the amount
				// is truncated to whole yuan, so 25.8 shows as ￥25.
				if (item.pay_money < 1) {
					vh.orderPrice.setText("￥" + item.pay_money);
				} else {
					vh.orderPrice.setText("￥" + (int) item.pay_money + "");
				}
			} else {
				// Member orders show a member-booking label, the booker's name, the card number in
				// parentheses when present, and the phone, in place of a price.
				String memInfo = "会员预订 " + item.order_info.name + " ";
				if (!TextUtil.isEmpty(item.order_info.card_no)) {
					memInfo += "(" + item.order_info.card_no + ")";
				}
				memInfo += " " + item.order_info.phone;
				vh.orderPrice.setText(memInfo);
			}
			// Maps each state to a label and colour. States -1, 3 and 7 share the cancelled label,
			// and state 4's label depends on is_member. States not listed leave the view's current
			// text and colour unchanged.
			switch (item.order_state) {
			case -1:
				vh.orderState.setText("已取消");
				vh.orderState.setTextColor(Color.GRAY);
				break;
			case 1:
				vh.orderState.setText("确认中");
				vh.orderState.setTextColor(Color.parseColor("#ff9000"));
				break;
			case 2:
				vh.orderState.setText("待支付");
				vh.orderState.setTextColor(Color.parseColor("#ff9000"));
				break;
			case 3:
				vh.orderState.setText("已取消");
				vh.orderState.setTextColor(Color.GRAY);
				break;
			case 4:
				if (item.is_member == 1) {
					vh.orderState.setText("预订成功");
				} else {
					vh.orderState.setText("支付成功");
				}
				vh.orderState.setTextColor(Color.parseColor("#59BF44"));
				break;
			case 5:
				vh.orderState.setText("支付失败");
				vh.orderState.setTextColor(Color.GRAY);
				break;
			case 6:
				vh.orderState.setText("支付超时");
				vh.orderState.setTextColor(Color.GRAY);
				break;
			case 7:
				vh.orderState.setText("已取消");
				vh.orderState.setTextColor(Color.GRAY);
				break;
			case 8:
				vh.orderState.setText("已消费");
				vh.orderState.setTextColor(Color.parseColor("#59BF44"));
				break;
			case 9:
				vh.orderState.setText("已过期");
				vh.orderState.setTextColor(Color.GRAY);
				break;
			case 10:
				vh.orderState.setText("退款中");
				vh.orderState.setTextColor(Color.GRAY);
				break;
			case 11:
				vh.orderState.setText("退款失败");
				vh.orderState.setTextColor(Color.GRAY);
				break;
			case 12:
				vh.orderState.setText("已退款");
				vh.orderState.setTextColor(Color.GRAY);
				break;

			}
		}

		/**
		 * Holds the row's child views so setupListItemView avoids repeated findViewById calls.
		 */
		public class ViewHolder {
			RecyclingImageView orderVenuesPhoto;
			TextView orderVenuesTitle;
			TextView orderPrice;
			TextView orderDayTime;
			TextView orderState;
		}

	}

	private class RequestHandler extends EventHandler implements
			EventOnReceiveNewOrderMessage {

		public RequestHandler(Context context) {
			super(context);
		}

		@Override
		public void onNewOrderMessage(OrderMessage message) {
			// Any new order message reloads the first page, replacing the list.
			adapter.load(false, false);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CGTStatService.onEvent(this, "order_back", "订单后退按钮");
	}
}
