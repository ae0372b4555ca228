/*
 * Shows the signed-in user's orders as a pageable list and opens the matching order screen when a
 * row is tapped. The view tree is built once in setupView. That setup creates the adapter and the
 * event handler, and it starts the first load if a login cookie exists. Every load goes through
 * OrderListAdapter.load, which checks connectivity and then calls requestOrderListData. The
 * response either clears the adapter or extends it, and it stores the paging token in callback. A
 * new-order event triggers a fresh first-page load, and so does updateList followed by onResume.
 */
package com.talmeria.activity.fragment;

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
import com.talmeria.activity.PayOrderActivity;
import com.talmeria.activity.SuccessPayActivity;
import com.talmeria.activity.VenuesConfirmActivity;
import com.talmeria.activity.base.BaseFragment;
import com.talmeria.activity.base.BaseListAdapter;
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

public class OrderFragment extends BaseFragment {
	/**
	 * The last page of orders received; it is appended to the adapter, which holds the full list
	 * that is shown.
	 */
	private List<OrderMessage> items;
	/**
	 * Paging token sent with each request. It is reset to empty for a first-page load and replaced
	 * by the token from each successful response, so a load-more asks for the page after the last
	 * one received.
	 */
	private String callback;
	private Context context;
	private View root;
	private OrderListAdapter adapter;
	private PullListView orderList;
	private RequestHandler handler;
	/**
	 * Set by updateList and consumed by onResume, so a reload requested while the fragment is
	 * hidden runs once when it is shown again.
	 */
	private boolean needReload = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is built once and reused, so setupView runs only on the first call and the
		// adapter and list keep their data.
		if (root == null) {
			root = super.onCreateView(inflater, container, savedInstanceState);
			setupView(root);
		}
		// A view can have only one parent, so the cached root is detached from its previous
		// container before it is returned for reattachment.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The handler is created in setupView, which onCreateView runs before onResume; onStart
		// here is paired with onStop in onPause.
		handler.onStart();
		// A pending reload scrolls to the top and fetches the first page again; load(false, false)
		// resets the paging token.
		if(root!=null&&needReload){
			orderList.getListView().setSelection(0);
			adapter.load(false, false);
			needReload=false;
		}
	}
	public void updateList(){
		needReload=true;
	}
	@Override
	public void onPause() {
		super.onPause();
		handler.onStop();
	}

	@Override
	protected void init(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setTitleBarVisible(true);
		setLeftButtonVisible(false);
		setTitleText("订单");
	}

	@Override
	protected int getMainLayoutId() {
		return R.layout.activity_order_list;
	}

	private void setupView(View root) {
		context = getActivity();
		adapter = new OrderListAdapter(context);
		orderList = (PullListView) root.findViewById(R.id.order_list);
		PullListFooterView footerView = new PullListFooterView(context);
		orderList.setLoadFooterView(footerView, footerView);
		// Loading stays disabled until the first request finishes; load and the response or error
		// paths switch it back on.
		orderList.setEnable(false);
		orderList.setAdapter(adapter);
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CGTStatService.onEvent(context, "order_clickorder", "点击订单");
				// A position equal to getCount() lies past the last order, such as the load footer
				// row, and is ignored.
				if (position != adapter.getCount()) {
					OrderMessage item = adapter.getItem(position);
					// The order state code picks the screen: 1 opens the confirmation screen, the
					// listed states open PayOrderActivity, 4, 8 and 9 open SuccessPayActivity, and
					// any other state does nothing. The label switch in setupListItemView uses the
					// same codes, so a new state needs a case in both switches.
					switch (item.order_state) {
					case 1:
						Intent confirm = VenuesConfirmActivity.createIntent(
								context, item.order_id, item.recv_time,
								item.sid, item.order_info.toString(),item);
						startActivity(confirm);
						break;
					case 2:
					case -1:
					case 3:
					case 5:
					case 6:
					case 7:
					case 10:
					case 11:
					case 12:
						Intent payorder = PayOrderActivity.createIntent(context, item);
						startActivity(payorder);
						break;
					case 4:
					case 8:
					case 9:
						Intent successPay = SuccessPayActivity.createIntent(context, item);
						startActivity(successPay);
						break;
					default:
						break;
					}
				}

			}
		});

		handler = new RequestHandler(context);
		// 重新加载数据
		orderList.getListView().setSelection(0);
		// The loading state shows the loading view; without a login cookie no request is made and
		// that view stays.
		adapter.setDataState(BaseListAdapter.DataState.LOADING);
		if (!TextUtil.isEmpty(UserController.getInstance().getCookie())) {
			adapter.load(false, false);
		}
	}

	private class RequestHandler extends EventHandler implements
			 EventOnReceiveNewOrderMessage {
		public RequestHandler(Context context) {
			super(context);
		}
		@Override
		public void onNewOrderMessage(OrderMessage orderMessage) {
			// Any new order message reloads the first page, replacing the list rather than merging
			// the single message into it.
			adapter.load(false, false);
			
		}
		
	}

	public class OrderListAdapter extends BaseListAdapter<OrderMessage> implements View.OnClickListener, AdapterView.OnItemClickListener{

		private Context mContext;
		private int mLayoutId;
		/**
		 * Set from the more flag of each response; together with a non-empty list it decides
		 * whether a load-more is offered.
		 */
		private boolean hasMore;

		public class ViewHolder {
			RecyclingImageView orderVenuesPhoto;
			TextView orderVenuesTitle;
			TextView orderPrice;
			TextView orderDayTime;
			TextView orderState;
		}

		public OrderListAdapter(Context context) {
			super(context);
			mContext = context;
			mLayoutId = R.layout.order_list_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(mLayoutId,
						parent, false);
				assert convertView != null;
				// The holder keeps the row's child views on the row itself, so findViewById runs
				// only when a row is first inflated, not when it is recycled.
				convertView.setTag(buildViewHolder(convertView));
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			setupListItemView(viewHolder, position);
			return convertView;
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

		/**
		 * States map to layouts: LOADING, ERROR, EMPTY (no data), NET_ERROR; any other state
		 * returns convertView unchanged, which may be null.
		 */
		@Override
		public View getEmptyView(ViewGroup parent, View convertView,
				int currentState) {
			if (convertView == null && mContext != null) {
				switch (currentState) {
				case DataState.LOADING:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.order_list_loading, parent);
					break;
				case DataState.ERROR:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.order_list_error, parent);
					break;
				case DataState.EMPTY:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.order_list_nodata, parent);
					break;
				case DataState.NET_ERROR:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.common_list_state_net_error, parent);
					break;
				default:
					break;
				}
			}
			return convertView;
		}

		@Override
		public void load(boolean isLoadMore, boolean isForwardLoad) {
			// Without a network no request is sent. The empty view switches to the network-error
			// layout and the list is enabled so the user can retry.
			if (!NetUtil.isNetworkConnected()) {
				DialogUtil.shortToast(R.string.network_unavailable);
				adapter.setDataState(DataState.NET_ERROR);
				orderList.setEnable(true);
			} else {
				requestOrderListData(isLoadMore, isForwardLoad);
				// Loading stays disabled until the success or error listener in
				// requestOrderListData enables it again.
				orderList.setEnable(false);
			}
		}

		@Override
		public boolean isBackwardLoadEnable() {
			// For example, more == 1 with 10 rows allows a load-more, but an empty list never
			// does, even when more is 1.
			return hasMore && getCount() > 0;
		}

		private ViewHolder buildViewHolder(View view) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.orderVenuesPhoto = (RecyclingImageView) view
					.findViewById(R.id.order_venues_photo);
			viewHolder.orderVenuesTitle = (TextView) view
					.findViewById(R.id.order_venues_title);
			viewHolder.orderPrice = (TextView) view
					.findViewById(R.id.order_price);
			viewHolder.orderDayTime = (TextView) view
					.findViewById(R.id.order_day_time);
			viewHolder.orderState = (TextView) view
					.findViewById(R.id.order_state);
			return viewHolder;
		}

		private void setupListItemView(ViewHolder viewHolder, int position) {

			final OrderMessage item = getItem(position);
			// The same default drawable is passed for both image slots.
			viewHolder.orderVenuesPhoto.bind(item.stadium_url,
					R.drawable.venues_list_item_default_photo,
					R.drawable.venues_list_item_default_photo);
			viewHolder.orderVenuesTitle.setText(item.stadium);
			// Only the first booked hour is shown, so order_info.list must hold at least one
			// entry. With start 9 and end 10, the line reads the date followed by 9:00-10:00.
			OrderHour orderHour = item.order_info.list.get(0);
			viewHolder.orderDayTime.setText(item.date + " " + orderHour.start
					+ ":00" + "-" + orderHour.end + ":00");
			// Members see a label instead of a price. Others see an amount below 1 as it is,
			// otherwise the amount truncated, e.g. 25.8 shows as ￥25.
			if(item.is_member==0){
				// For example, 0.5 is printed in full as ￥0.5, since truncating it would show ￥0.
				if(item.pay_money<1f){
					viewHolder.orderPrice.setText(new StringBuilder().append("￥").append(item.pay_money));
				}else{
					viewHolder.orderPrice.setText(new StringBuilder().append("￥").append(
							(int) item.pay_money));
				}
			}else{
				viewHolder.orderPrice.setText("会员预订 ");
			}
			
			// Each state code gets its own label and colour, and a member in state 4 sees a
			// different success label. An unknown code leaves the label and colour of the recycled
			// row as they were.
			switch (item.order_state) {
			case 1:
				viewHolder.orderState.setText("确认中");
				viewHolder.orderState.setTextColor(Color
						.parseColor("#ff9000"));
				break;
			case 2:
				viewHolder.orderState.setText("待支付");
				viewHolder.orderState.setTextColor(Color
						.parseColor("#ff9000"));
				break;
			case 4:
				if(item.is_member==1){
					viewHolder.orderState.setText("预订成功");
				}else{
					viewHolder.orderState.setText("支付成功");
				}
				viewHolder.orderState.setTextColor(Color
						.parseColor("#59BF44"));
				break;
			case 8:
				viewHolder.orderState.setText("已消费");
				viewHolder.orderState.setTextColor(Color
						.parseColor("#59BF44"));
				break;
			case -1:
			case 3:
			case 7:
				viewHolder.orderState.setText("已取消");
				viewHolder.orderState.setTextColor(Color.GRAY);
				break;
			case 6:
				viewHolder.orderState.setText("支付超时");
				viewHolder.orderState.setTextColor(Color.GRAY);
				break;
			case 5:
				viewHolder.orderState.setText("支付失败");
				viewHolder.orderState.setTextColor(Color.GRAY);
				break;

			case 9:
				viewHolder.orderState.setText("已过期");
				viewHolder.orderState.setTextColor(Color.GRAY);
				break;
			case 10:
				viewHolder.orderState.setText("退款中");
				viewHolder.orderState.setTextColor(Color.GRAY);
				break;
			case 11:
				viewHolder.orderState.setText("退款失败");
				viewHolder.orderState.setTextColor(Color.GRAY);
				break;
			case 12:
				viewHolder.orderState.setText("已退款");
				viewHolder.orderState.setTextColor(Color.GRAY);
				break;
			default:
				break;
			}

		}

		
	}

	public void requestOrderListData(final boolean isLoadMore,
			boolean isForwardLoad) {
		// A fresh load clears the token so the server returns the first page; a load-more reuses
		// the token from the previous response.
		if (!isLoadMore) {
			callback = "";
		}
		InputBase input = GetOrderList.Input.buildInput(callback);
		API.post(input, GetOrderList.class,
				new API.SuccessListener<GetOrderList>() {

					@Override
					public void onResponse(GetOrderList response) {
						if (response != null) {
							// A first-page result replaces the rows, while a load-more appends
							// after them.
							if (!isLoadMore) {
								adapter.clear();
							}
							items = response.list;
							adapter.append(items);
							// A more value of 1 means further pages exist; any other value ends
							// paging.
							adapter.hasMore = (response.more == 1);
							adapter.notifyDataSetChanged();
							// The token is saved only after a non-null response, so a failed or
							// empty call leaves the previous token in place.
							callback = response.callback.toString();
							
						}
						orderList.setEnable(true);

					}
				}, new API.ErrorListener() {
					@Override
					public void onErrorResponse(APIError e) {
						// A not-logged-in error shows a toast and starts the login flow instead of
						// updating the error view.
						if (e.getErrorCode() == ErrorCode.USER_NOT_LOGIN) {
							DialogUtil.shortToast("你的设备已在其他端登陆");
							UserController.login(context);
						} else {
							DialogUtil.longToast(e.toString());
							// Other errors show their text, hand the code to the adapter and then
							// re-enable the list.
							adapter.notifyError(e.getErrorCode());
							orderList.setEnable(true);
						}

					}
				});
	}
}
