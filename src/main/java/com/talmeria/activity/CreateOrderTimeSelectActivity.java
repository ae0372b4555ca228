/*
 * Lets the user pick a run of consecutive hourly slots on one of several days for a venue, then
 * returns hours, start hour, day index and total price with result code 1. The day strip is built
 * once from the passed DateItem list. A tap on a day resets the hour count and calls
 * requestGetStadiumPriceData, which posts GetStadiumPrice for that day and refills the adapter
 * with the returned slots. Until the user first toggles a slot, the adapter's binding re-applies
 * the launch selection to startTime, currentHours and hasSelected. Toggling a checkbox enforces
 * contiguity, then recomputes the hour count, start hour and total from items.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmeria.R;
import com.talmeria.activity.base.BaseListAdapter;
import com.talmeria.activity.base.Parameter;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.ui.list.PullListView;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.NetUtil;
import com.talmeria.common.utils.Utils;
import com.talmeria.cotents.table.user.CreateOrderTimePrice;
import com.talmeria.cotents.table.user.DateItem;
import com.talmeria.model.v4.GetStadiumPrice;
import com.talmeria.model.v4.commen.InputBase;

import java.util.ArrayList;
import java.util.List;

public class CreateOrderTimeSelectActivity extends TitleActivity implements
		View.OnClickListener {

	private static final String VENUES_ID = "VENUES_ID";
	private static final String IS_VIP_SELECT = "IS_VIP_SELECT";
	private static final String DATE_ITEM_LIST = "DATE_ITEM_LIST";
	private static final String SELECT_DAY = "SELECT_DAY";
	private static final String CURRENT_HOURS = "CURRENT_HOURS";
	private static final String START_TIME = "START_TIME";
	private PullListView selectTimeList;
	private CreateOrderTimeListAdapter adapter;
	private Context context;
	private DialogUtil dialogUtil = new DialogUtil();
	private LayoutInflater mInflater;

	private HorizontalScrollView topHorizontalScrollview;
	private LinearLayout mGallery;
	private TextView timeSelectConfirm;
	@Parameter(name = VENUES_ID)
	private int sid;
	@Parameter(name = IS_VIP_SELECT)
	private boolean isVipSelect;
	@Parameter(name = DATE_ITEM_LIST)
	private ArrayList<DateItem> days = new ArrayList<DateItem>();

	@Parameter(name = SELECT_DAY)
	private int currentSelectDay = 0;
	@Parameter(name = CURRENT_HOURS)
	private int currentHours = 0;
	@Parameter(name = START_TIME)
	private int startTime = 0;
	private int firstStartTime = 0;
	private int firstHours = 0;
	private int firstSelectDay = -1;
	private boolean hasChangeSelect = false;

	private List<CreateOrderTimePrice> items = new ArrayList<CreateOrderTimePrice>();
	private float totalPrice = 0;
	private boolean hasSelected = false;
	private boolean isFirstLoad = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_create_order_time_select);
		setTitleText("选择时间");

		// Snapshot of the launch selection; the adapter copies these back while hasChangeSelect is
		// false.
		firstHours = currentHours;
		firstStartTime = startTime;
		firstSelectDay = currentSelectDay;
		// 传入的时长大于0，说明之前已选择过时间
		if (firstHours > 0) {
			hasSelected = true;
		}
		setupView();
		requestGetStadiumPriceData(true, false);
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

	public static Intent createIntent(Context context, int sid,
			boolean isVipSelect, ArrayList<DateItem> dateItems,
			int currentSelectDay, int currentHours, int startTime) {
		// A day index of -1 becomes 0, so the first day is highlighted and requested.
		if (currentSelectDay == -1) {
			currentSelectDay = 0;
		}
		Intent intent = new Intent(context, CreateOrderTimeSelectActivity.class);
		intent.putExtra(VENUES_ID, sid);
		intent.putExtra(IS_VIP_SELECT, isVipSelect);
		intent.putExtra(DATE_ITEM_LIST, dateItems);
		intent.putExtra(SELECT_DAY, currentSelectDay);
		intent.putExtra(CURRENT_HOURS, currentHours);
		intent.putExtra(START_TIME, startTime);
		return intent;
	}

	private void setupView() {
		context = this;
		selectTimeList = (PullListView) findViewById(R.id.select_time_list);
		adapter = new CreateOrderTimeListAdapter(this);
		topHorizontalScrollview = (HorizontalScrollView) findViewById(R.id.top_horizontal_scrollview);
		selectTimeList.setLoadFooterView(null, null);
		selectTimeList.setEnable(false);
		selectTimeList.setAdapter(adapter);
		mGallery = (LinearLayout) findViewById(R.id.id_gallery);
		timeSelectConfirm = (TextView) findViewById(R.id.time_select_confirm);
		timeSelectConfirm.setOnClickListener(this);
		mInflater = LayoutInflater.from(this);
		// One tappable view per day; its tag holds the day's index, which onClick reads to switch
		// days.
		for (int i = 0; i < days.size(); i++) {
			View view = mInflater.inflate(R.layout.time_select_day_item,
					mGallery, false);
			TextView week = (TextView) view
					.findViewById(R.id.time_select_day_week);
			TextView date = (TextView) view
					.findViewById(R.id.time_select_day_date);
			View timeSelectIndicator = view
					.findViewById(R.id.time_select_indicator);
			week.setText(days.get(i).week);
			date.setText(days.get(i).date);
			view.setTag(i);
			view.setOnClickListener(this);
			if (i == currentSelectDay) {
				week.setTextColor(Color.parseColor("#33a7fe"));
				date.setTextColor(Color.parseColor("#33a7fe"));
				timeSelectIndicator.setVisibility(View.VISIBLE);
			} else {
				week.setTextColor(Color.parseColor("#666666"));
				date.setTextColor(Color.parseColor("#666666"));
				timeSelectIndicator.setVisibility(View.GONE);
			}
			mGallery.addView(view);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void requestGetStadiumPriceData(boolean isLoadMore,
			boolean isForwardLoad) {
		// Without a network no request is sent, and both the confirm button and the day strip are
		// hidden.
		if (!NetUtil.isNetworkConnected()) {
			DialogUtil.shortToast(R.string.network_unavailable);
			adapter.setDataState(BaseListAdapter.DataState.NET_ERROR);
			timeSelectConfirm.setVisibility(View.GONE);
			topHorizontalScrollview.setVisibility(View.GONE);
		} else if (days.size() > currentSelectDay) {
			dialogUtil.showWaiting(context, true);
			DateItem item = days.get(currentSelectDay);
			InputBase input = GetStadiumPrice.Input.buildInput(sid, item.day);
			API.post(input, GetStadiumPrice.class,
					new API.SuccessListener<GetStadiumPrice>() {
						@Override
						public void onResponse(GetStadiumPrice response) {
							if (response != null) {
								// items is replaced by the response list, and the adapter and the
								// checkbox handler both read these same objects, so isSelected
								// flags live in them.
								items = response.list;
								adapter.clear();
								adapter.append(items);
								adapter.notifyDataSetChanged();
								if (isFirstLoad) {
									// Each day item is treated as 84dp wide: day 3 scrolls the
									// strip by 252dp, once per activity.
									topHorizontalScrollview.scrollTo(
											firstSelectDay * Utils.dp2px(84), 0);
									isFirstLoad = false;
								}
								if (firstHours > 0 && items.size() > 0) {
									// 设置选中的项
									selectTimeList.getListView().setSelection(
											firstStartTime - items.get(0).time);
								}
							}
							dialogUtil.hideWaiting(context);
						}
					}, new API.ErrorListener() {
						@Override
						public void onErrorResponse(APIError e) {
							dialogUtil.hideWaiting(context);
							// On failure the waiting dialog is closed and the error code goes to
							// the adapter.
							adapter.notifyError(e.getErrorCode());
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.time_select_confirm) {
			if (currentHours == 0) {
				DialogUtil.shortToast("您还没有选择时间");
			} else {
				// Until a slot is toggled, the total is that of the hours passed in at launch.
				if (!hasChangeSelect) {
					totalPrice = 0;
					for (int i = 0; i < items.size(); i++) {
						// With startTime 14 and currentHours 2, the slots at 14 and 15 are summed.
						if (items.get(i).time >= startTime && items.get(i).time < startTime + currentHours) {
							totalPrice = totalPrice + items.get(i).price;
						}
					}
				}
				Intent intent = new Intent();
				intent.putExtra("hours", currentHours);
				intent.putExtra("startTime", startTime);
				intent.putExtra("selectday", currentSelectDay);
				intent.putExtra("totalPrice", totalPrice);
				setResult(1, intent);
				finish();
			}
		} else {
			// Any other clicked view is a day item. The new day starts with no hours, and the
			// adapter restores the launch selection only if this is the launch day and no slot has
			// been toggled.
			currentSelectDay = (Integer) v.getTag();
			hasSelected = false;
			currentHours = 0;
			for (int i = 0; i < mGallery.getChildCount(); i++) {
				View view = mGallery.getChildAt(i);
				TextView week = (TextView) view
						.findViewById(R.id.time_select_day_week);
				TextView date = (TextView) view
						.findViewById(R.id.time_select_day_date);
				View timeSelectIndicator = view
						.findViewById(R.id.time_select_indicator);
				if (i == currentSelectDay) {
					week.setTextColor(Color.parseColor("#33a7fe"));
					date.setTextColor(Color.parseColor("#33a7fe"));
					timeSelectIndicator.setVisibility(View.VISIBLE);
				} else {
					week.setTextColor(Color.parseColor("#666666"));
					date.setTextColor(Color.parseColor("#666666"));
					timeSelectIndicator.setVisibility(View.GONE);
				}
			}

			// Reloads the slots for the newly chosen day.
			requestGetStadiumPriceData(false, false);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// /////////////////////////Adapters////////////////////////////////

	public class CreateOrderTimeListAdapter extends
			BaseListAdapter<CreateOrderTimePrice> implements View.OnClickListener {
		private Context mContext;
		private int mLayoutId;

		public CreateOrderTimeListAdapter(Context context) {
			super(context);
			mContext = context;
			mLayoutId = R.layout.create_order_time_list_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(mLayoutId,
						parent, false);
				assert (convertView != null);
				convertView.setTag(buildViewHolder(convertView));
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			setupListItemView(viewHolder, position);

			return convertView;
		}

		@Override
		public View getEmptyView(ViewGroup parent, View convertView,
				int currentState) {
			View emptyView = convertView;
			// A non-null convertView is returned as is, whatever the state.
			if (emptyView == null) {
				if (mContext != null) {
					// Only LOADING, ERROR and EMPTY inflate a view. Any other state returns the
					// convertView it was given, which may be null.
					switch (currentState) {
					case DataState.LOADING:
						emptyView = LayoutInflater.from(mContext).inflate(
								R.layout.create_order_time_list_loading, parent);
						break;
					case DataState.ERROR:
						emptyView = LayoutInflater.from(mContext).inflate(
								R.layout.create_order_time_list_error, parent);
						break;
					case DataState.EMPTY:
						emptyView = LayoutInflater.from(mContext).inflate(
								R.layout.create_order_time_list_nodata, parent);
						break;
					}
				}
			}
			return emptyView;
		}

		@Override
		public void load(boolean isLoadMore, boolean isForwardLoad) {
			if (!NetUtil.isNetworkConnected()) {
				DialogUtil.shortToast(R.string.network_unavailable);
				notifyError(null);
			} else {
				// With a network, only a non-load-more call reloads the current day, since one
				// response holds all of the day's slots.
				if (!isLoadMore) {
					requestGetStadiumPriceData(isLoadMore, isForwardLoad);
				}
			}
		}

		@Override
		public boolean isBackwardLoadEnable() {
			return getCount() > 0;
		}

		private ViewHolder buildViewHolder(View view) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.createOrderItemTime = (TextView) view
					.findViewById(R.id.create_order_item_time);
			viewHolder.createOrderItemPrice = (TextView) view
					.findViewById(R.id.create_order_item_price);
			viewHolder.createOrderItemChecked = (ImageView) view
					.findViewById(R.id.create_order_item_checked);
			viewHolder.createOrderItemFull = (TextView) view
					.findViewById(R.id.create_order_item_full);
			return viewHolder;
		}

		public class ViewHolder {
			TextView createOrderItemTime;
			TextView createOrderItemPrice;
			ImageView createOrderItemChecked;
			TextView createOrderItemFull;
		}

		private void setupListItemView(ViewHolder viewHolder, int position) {
			CreateOrderTimePrice item = getItem(position);
			// Hour 9 gives "09:00-10:00"; only the start hour is zero-padded, so hour 8 gives
			// "08:00-9:00".
			viewHolder.createOrderItemTime.setText(String
					.format("%02d", item.time) + ":00-" + (item.time + 1)
					+ ":00");
			viewHolder.createOrderItemPrice.setText("￥" + item.price);

			if (isVipSelect) {
				// INVISIBLE hides the price but keeps its space, so the row layout stays the same
				// for VIP selection.
				viewHolder.createOrderItemPrice.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.createOrderItemPrice.setVisibility(View.VISIBLE);
			}
			// On every bind while nothing has been toggled on the launch day, slots in
			// [firstStartTime, firstStartTime + firstHours) are marked: start 14 with 2 hours
			// marks 14 and 15. The launch values are then copied back over startTime, currentHours
			// and hasSelected.
			if (!hasChangeSelect && firstSelectDay == currentSelectDay) {
				if (firstStartTime != -1 && item.time - firstStartTime >= 0
						&& item.time - firstStartTime < firstHours) {
					item.isSelected = true;
				}
				startTime = firstStartTime;
				currentHours = firstHours;
				hasSelected = firstHours > 0;
			} else {
				// Marks slots from the current start and hour count. This branch only sets flags
				// true and never clears them. After a day switch currentHours is 0, so nothing new
				// is marked.
				if (startTime != -1 && item.time - startTime >= 0
						&& item.time - startTime < currentHours) {
					item.isSelected = true;
				}
			}

			viewHolder.createOrderItemChecked.setOnClickListener(this);
			// The tag is the row position, which onClick uses to index items in the same order the
			// adapter holds them.
			viewHolder.createOrderItemChecked.setTag(position);
			if (item.isSelected) {
				viewHolder.createOrderItemChecked
						.setImageResource(R.drawable.create_order_checkbox_selected);
			} else {
				viewHolder.createOrderItemChecked
						.setImageResource(R.drawable.create_order_checkbox_unselect);
			}

			// A slot whose free value is not 1 shows the full label and hides its checkbox, so it
			// cannot be toggled.
			if (item.free != 1) {
				viewHolder.createOrderItemFull.setVisibility(View.VISIBLE);
				viewHolder.createOrderItemChecked.setVisibility(View.GONE);
			} else {
				viewHolder.createOrderItemFull.setVisibility(View.GONE);
				viewHolder.createOrderItemChecked.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			CreateOrderTimePrice item = items.get(position);
			boolean lastOrNext = false;

			// A slot can be added only next to a selected slot or when nothing is selected. With
			// 14 and 15 chosen, 16 is accepted and 17 is refused.
			if (!item.isSelected) {
				if (position > 0) {
					CreateOrderTimePrice last = items.get(position - 1);
					if (last.isSelected) {
						lastOrNext = true;
					}
				}
				if (position < adapter.getCount() - 1) {
					CreateOrderTimePrice next = items.get(position + 1);
					if (next.isSelected) {
						lastOrNext = true;
					}
				}
				if (!lastOrNext && hasSelected) {
					DialogUtil.longToast("请选择连续的时间");
					return;
				}
			} else {
				// Removing a slot with selected neighbours on both sides would split the run, so
				// only its ends can be removed: with 14 to 16 chosen, 15 is refused and 16 is
				// accepted.
				if (position > 0 && position < adapter.getCount() - 1) {
					CreateOrderTimePrice last = items.get(position - 1);
					CreateOrderTimePrice next = items.get(position + 1);
					if (last.isSelected && next.isSelected) {
						DialogUtil.longToast("请选择连续的时间");
						return;
					}
				}
			}

			// From here on the adapter stops restoring the launch selection, and confirm uses the
			// total computed below.
			hasChangeSelect = true;
			if (item.isSelected) {
				currentHours--;
				item.isSelected = false;
			} else {
				currentHours++;
				item.isSelected = true;
			}
			if (currentHours <= 0) {
				currentHours = 0;
				hasSelected = false;
			} else {
				hasSelected = true;
			}

			// startTime becomes the time of the first selected slot in list order, and stays 0
			// when none is selected.
			totalPrice = 0;
			startTime = 0;
			for (int i = 0; i < items.size(); i++) {
				CreateOrderTimePrice price = items.get(i);
				if (price.isSelected) {
					totalPrice = totalPrice + price.price;
					if (startTime == 0) {
						startTime = price.time;
					}
				}
			}

			// Redraws so the checkbox images follow the updated flags.
			adapter.notifyDataSetChanged();
			CGTStatService.onEvent(context, "order_hour", "时间勾选");
		}
	}
}
