/*
 * Shows a horizontal strip of time slots with their low prices and, below it, a paged list of
 * venues for the slot selected in the strip. On startup the slot table is requested. When it
 * arrives, the strip is filled, slot 1 is selected, and updateData loads the first venue page
 * through PlayNowListAdapter.load. load requests the table again instead whenever refreshTime is
 * unset or older than REFRESH_DURATION, and it only searches when the application instance holds a
 * non-zero location. Strip scrolling, the arrow buttons, the low-price screen's result and the
 * address refresh all change or reuse the selected slot fields and reload the list from its first
 * page.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talmeria.R;
import com.talmeria.activity.base.BaseListAdapter;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.base.TalmeRiaApplication;
import com.talmeria.common.net.API;
import com.talmeria.common.net.API.ErrorListener;
import com.talmeria.common.net.API.SuccessListener;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.RecyclingImageView;
import com.talmeria.common.ui.list.PullListFooterView;
import com.talmeria.common.ui.list.PullListView;
import com.talmeria.common.ui.widget.HorizontalListView;
import com.talmeria.common.ui.widget.HorizontalListView.OnScrollStateChangedListener;
import com.talmeria.common.ui.widget.HorizontalListView.OnScrollStateChangedListener.ScrollState;
import com.talmeria.common.ui.widget.MovieAdapter;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.GsonUtil;
import com.talmeria.common.utils.NetUtil;
import com.talmeria.cotents.table.user.AroundVenuesInfo;
import com.talmeria.cotents.table.user.PlayNowDayPriceInfo;
import com.talmeria.cotents.table.user.PlayNowVenuesInfo;
import com.talmeria.model.v4.GetLowPrice;
import com.talmeria.model.v4.SearchStadium;
import com.talmeria.model.v4.commen.InputBase;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks and venue list scroll states; the adapter handles clicks on the
 * book buttons inside rows.
 */
public class PlayNowActivity extends TitleActivity implements
		OnClickListener, OnScrollListener {

	private PlayNowListAdapter adapter;
	/**
	 * Request code for LowPriceActivity; onActivityResult only reads a result carrying this code.
	 */
	public static final int LOW_PRICE_REQUEST_CODE = 0;
	/**
	 * Milliseconds. It is compared against refreshTime both in onResume and in
	 * PlayNowListAdapter.load.
	 */
	private static final int REFRESH_DURATION = 10*60*1000; // 10分钟刷新一次
	
	/**
	 * Paging token from the last venue search. It is sent with the next search, cleared before a
	 * fresh first-page load, and replaced by each response.
	 */
	private String callback;
	private Context context;
	private DialogUtil dialogUtil = new DialogUtil();

	private HorizontalListView movieLayout;
	private MovieAdapter topScrolladapter;

	private PullListView playNowVenuesList;
	private View top_single_line;
	private Button playNowPositionButton;
	private ImageView playNowRefreshPositionButton;
	private ImageButton titleRightBtn;
	private ImageView playNowMoveLeftButton;
	private ImageView playNowFullBtn;
	private ImageView playNowMoveRightButton;
	
	private LinearLayout position_panel;

	// 低价时间表
	private List<PlayNowDayPriceInfo> dayPrices =  new ArrayList<PlayNowDayPriceInfo>();
	
	/**
	 * Time of the selected slot. The search formats it as two digits and appends it to selectDate.
	 */
	private int selectTime = 0;
	/**
	 * Availability code of the selected slot; 0 makes the full-field button appear after a venue
	 * response.
	 */
	private int selectFree = 1;
	/**
	 * Date of the selected slot in the form used to build the search string; it comes from date1
	 * of the strip item.
	 */
	private String selectDate = "";
	/**
	 * Date of the selected slot as passed on to the detail, order and full-field screens.
	 */
	private String selectDateStr = "";
	/**
	 * Adapter position of the selected slot in the strip. Positions 0 and count-1 are never
	 * selected, so the first real slot is 1.
	 */
	private int selectIndex = 0;
	/**
	 * -1 means the table has not been requested yet. The value is set when a request is sent, not
	 * when its answer arrives.
	 */
	private long refreshTime = -1;	// 刷新低价时间表的时间戳
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_play_now);

		setTitleText("立即打球");
		context = this;
		callback = "";

		titleRightBtn = (ImageButton) this.findViewById(R.id.title_right_view);
		titleRightBtn.setOnClickListener(this);
		titleRightBtn.setImageResource(R.drawable.playnow_timelist_normal);

		movieLayout = (HorizontalListView) this.findViewById(R.id.movieLayout);
		topScrolladapter = new MovieAdapter(this);

		top_single_line = this.findViewById(R.id.top_single_line);
		position_panel = (LinearLayout) this.findViewById(R.id.position_panel);
		// The layout shared with BookFragment starts with the address row hidden.
		position_panel.setVisibility(View.VISIBLE);

		// dayPrices is still empty here, so setupTopView only attaches the strip adapter.
		// updateData, which needs the list and adapter created in setupView, is not reached until
		// the table arrives.
		setupTopView();
		setupView();
		
		// Must follow setupView, because the no-network branch writes to the adapter.
		requestPlayNowLowPriceData(false, false);

		slideDisable(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// If the first request was never sent (no network at start), nothing is requested here;
		// the next load call handles the -1 case.
		if (refreshTime != -1 && System.currentTimeMillis() - refreshTime > REFRESH_DURATION) {
			requestPlayNowLowPriceData(false, false);
		}
		
		// The address may have changed while another screen was shown, so the button text is
		// refreshed on every resume.
		String address = TalmeRiaApplication.getInstance().currentAddress;
		if (address != null && !address.equals("")) {
			playNowPositionButton.setText(address);
		}
	}


	private void setupTopView() {
		// Called again after each table response, because the response replaces the dayPrices list
		// object.
		topScrolladapter.setTimePriceInfo(dayPrices);

		movieLayout.setAdapter(topScrolladapter);

		// 默认显示第一个位置,中间页
		if (dayPrices.size() > 0) {
			selectIndex = 1;
			updateData();
		}
	}

	private void setupView() {
		adapter = new PlayNowListAdapter(this);

		playNowVenuesList = (PullListView) this.findViewById(R.id.play_now_venues_list);
		PullListFooterView footerView = new PullListFooterView(this);
		playNowVenuesList.setLoadFooterView(footerView, footerView);
		// Pulling stays off until the first venue response or error switches it back on.
		playNowVenuesList.setEnable(false);
		
		playNowVenuesList.setAdapter(adapter);
		playNowVenuesList.setOnScrollListener(this);

		playNowPositionButton = (Button) this.findViewById(R.id.play_now_address_button);
		playNowPositionButton.setOnClickListener(this);

		String address = TalmeRiaApplication.getInstance().currentAddress;
		if (address != null && !address.equals("")) {
			playNowPositionButton.setText(address);
		}
		
		// A location of exactly 0,0 counts as no fix, so the list starts in the NO_POSITION state.
		if (TalmeRiaApplication.getInstance().latitude == 0.00f && TalmeRiaApplication.getInstance().longitude == 0.00f) {
			adapter.setDataState(BaseListAdapter.DataState.NO_POSITION);
		}
		
		playNowVenuesList.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps outside the adapter's rows, such as on the footer, load the next page when
				// the last response reported more.
				if (position >= 0 && position < adapter.getCount()) {
					PlayNowVenuesInfo item = adapter.getItem(position);
					// Carries the selected slot together with the venue into the detail screen.
					AroundVenuesInfo info = new AroundVenuesInfo();
					info.sid = item.sid;
					info.name = item.name;
					info.address = item.address;
					info.selectTime = selectTime;
					info.selectDate = selectDate;
					info.selectDateStr = selectDateStr;
					Intent intent = ArroundVenuesDetailActivity.createIntent(
							context, info);
						
					startActivity(intent);
				} else if (adapter.hasMore) {
					adapter.load(true, false);
				}
			}

		});

		movieLayout
				.setOnScrollStateChangedListener(new OnScrollStateChangedListener() {

					@Override
					public void onScrollStateChanged(ScrollState scrollState) {
						switch (scrollState) {
						case SCROLL_STATE_IDLE:
							// The selected slot is the one right after the first visible item.
							// Example: first visible 3 gives selectIndex 4.
							int itemNumber = movieLayout
									.getFirstVisiblePosition() + 1;
							// Reloading only on a change avoids a new venue search each time the
							// strip comes to rest on the same slot.
							if (selectIndex != itemNumber) {
								selectIndex = itemNumber;
								updateData();
							}
							break;

						default:
							break;
						}

					}
				});

		movieLayout.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The first and last positions are edge items and cannot be selected, so taps
					// on them are ignored.
					if (position > 0 && position < topScrolladapter.getCount() - 1) {
						
						movieLayout.scrollToPosition(position);
					}
			}

		});

		playNowRefreshPositionButton = (ImageView) this.findViewById(R.id.play_now_refresh_address_button);
		playNowRefreshPositionButton.setOnClickListener(this);

		playNowMoveLeftButton = (ImageView) this.findViewById(R.id.play_now_move_left_button);
		playNowMoveRightButton = (ImageView) this.findViewById(R.id.play_now_move_right_button);

		playNowMoveLeftButton.setOnClickListener(this);
		playNowMoveRightButton.setOnClickListener(this);

		playNowMoveLeftButton.setVisibility(View.GONE);
		playNowMoveRightButton.setVisibility(View.GONE);
		
		playNowFullBtn = (ImageView) this.findViewById(R.id.play_now_full_btn);
		playNowFullBtn.setOnClickListener(this);
		playNowFullBtn.setVisibility(View.GONE);
	}

	private void updateData() {
		// Only the second visible child is drawn in black. It matches selectIndex, which is the
		// first visible position plus one.
		for (int i = 0; i < movieLayout.getChildCount(); i++) {

			View view = movieLayout.getChildAt(i);
			TextView timeText = (TextView) view
					.findViewById(R.id.play_now_movie_time);
			TextView priceText = (TextView) view
					.findViewById(R.id.play_now_movie_price);

			if (i == 1) {
				timeText.setTextColor(Color.BLACK);
				priceText.setTextColor(Color.BLACK);
			} else {
				timeText.setTextColor(Color.GRAY);
				priceText.setTextColor(Color.GRAY);
			}
		}

		// Copies the selected slot into the fields that the search, the detail screen and the
		// order screen read.
		MovieAdapter.TimePriceItem selectTimePriceItem = topScrolladapter
				.getItem(selectIndex);
		selectDate = selectTimePriceItem.date1;
		selectTime = selectTimePriceItem.time;
		selectDateStr = selectTimePriceItem.date;
		selectFree = selectTimePriceItem.free;
		
		// Returns to the top and starts a fresh first-page load, which clears callback.
		playNowVenuesList.getListView().setSelection(0);
		playNowVenuesList.update();
		adapter.load(false, false);
	}
	
	public void requestPlayNowLowPriceData(final boolean isLoadMore, boolean isForwardLoad) {
		
		// Without a network nothing is sent and refreshTime keeps its old value, so load will try
		// the table again later.
		if (!NetUtil.isNetworkConnected()) {
			DialogUtil.shortToast(R.string.network_unavailable);
			adapter.setDataState(BaseListAdapter.DataState.NET_ERROR);
			return;
		}
		
		// Set before posting, so a failed request still counts as fresh for REFRESH_DURATION.
		refreshTime = System.currentTimeMillis();
		dialogUtil.showWaiting(context, true);
		
		InputBase input = GetLowPrice.Input.buildInput();
		
		API.post(input, String.class, new SuccessListener<String>() {

			@Override
			public void onResponse(String response) {

				if (response != null) {
					
					if (!isLoadMore) {
					}
					
					// Treats the body as a success only when it contains an "error" key with value
					// 0 somewhere in it; otherwise the user sees a toast.
					if (response.matches("[\\S\\s]*\"error\"\\s*:\\s*0[\\s\\S]*")) {
						
						try {
							JSONArray jsonArr = new JSONObject(response).getJSONArray("data");
							// A new list is built instead of clearing the old one. setupTopView
							// then hands this new list to the strip adapter.
							dayPrices = new ArrayList<PlayNowDayPriceInfo>();
							
							for (int i=0; i<jsonArr.length(); i++)
							{
								JSONObject dayTimePrice = jsonArr.getJSONObject(i);
								
								Gson gson = GsonUtil.createBuilder();
								PlayNowDayPriceInfo info = gson.fromJson(dayTimePrice.toString(),
										PlayNowDayPriceInfo.class);
								
								dayPrices.add(info);
							}

							// The parsed table is shared through the application instance.
							TalmeRiaApplication.getInstance().dayPrices = dayPrices;
							
							// The title button, arrows and divider are only shown once a table has
							// been parsed.
							titleRightBtn.setVisibility(View.VISIBLE);
							playNowMoveLeftButton.setVisibility(View.VISIBLE);
							playNowMoveRightButton.setVisibility(View.VISIBLE);
							top_single_line.setVisibility(View.VISIBLE);
							setupTopView();
							
						} catch (JSONException e) {
							// On a parse error the buttons stay hidden, but the waiting dialog is
							// still closed below.
							e.printStackTrace();
						}
						
					} else {
						
						DialogUtil.shortToast("拉取低价时间列表失败");
					}
				}

				dialogUtil.hideWaiting(context);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(APIError e) {
				// The list is left in the EMPTY state and pulling is enabled again so the user can
				// retry.
				dialogUtil.hideWaiting(context);
				
				playNowVenuesList.setEnable(true);
				adapter.setDataState(BaseListAdapter.DataState.EMPTY);
				
				return;
			}
		});
	}

	public void requestPlayNowVenuesData(final boolean isLoadMore, boolean isForwardLoad) {
		
		final String timeFormat = "%02d";
		// Example: with time 9 the suffix is "09" and with time 14 it is "14", appended directly
		// to selectDate.
		String searchTime =  selectDate + String.format(timeFormat, selectTime);
		
		if (!isLoadMore) {
			callback = "";
		}
		
		// The searched venues depend on selectDate and selectTime, so these must be set (through
		// updateData or onActivityResult) before this call.
		InputBase input = SearchStadium.Input.buildInput(searchTime, callback);
		
		API.post(input,	SearchStadium.class, new SuccessListener<SearchStadium>() {

			@Override
			public void onResponse(SearchStadium response) {

				if (response != null) {

					if (!isLoadMore) {
						// A first page replaces the rows and a later page appends to them; the
						// flag is captured when the request is made.
						adapter.clear();
					}
					adapter.hasMore = response.more;
					// Stores the token that the next load-more request sends.
					callback = response.callback.toString();
					adapter.append(response.list);
					
					playNowVenuesList.setEnable(true);
					
					// The full-field button follows the selected slot's code, not the rows: it is
					// shown only when selectFree is 0.
					if (selectFree == 0) {
						playNowFullBtn.setVisibility(View.VISIBLE);
					} else {
						playNowFullBtn.setVisibility(View.GONE);
					}
				}

				return;
			}
		}, new ErrorListener() {

					@Override
					public void onErrorResponse(APIError e) {
						DialogUtil.longToast(e.toString());
						
						// Pulling is enabled again so the user can retry, and the list shows the
						// EMPTY layout.
						playNowVenuesList.setEnable(true);
						adapter.setDataState(BaseListAdapter.DataState.EMPTY);
						
						return;
					}
				});
	}

	// 从低价时间列表中获取一个时间
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == LOW_PRICE_REQUEST_CODE) {
			if (data != null) {

				// The time and free codes fall back to their current values if the extra is
				// absent. The two date strings do not fall back.
				selectTime = data.getIntExtra("selectTime", selectTime);
				selectFree = data.getIntExtra("selectFree", selectFree);
				selectDate = data.getStringExtra("selectDate1");
				selectDateStr = data.getStringExtra("selectDate");
				// Moves the strip to the slot that matches the returned date and time.
				int position = topScrolladapter.getPositionFromDateAndTime(
						selectDate, selectTime);

				movieLayout.scrollToPosition(position);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_now_move_left_button:
			// Positions 0 and count-1 are edge items. Example: at selectIndex 1 the target would
			// be 0, so the button does nothing.
			int leftItemNumber = selectIndex - 1;
			if (leftItemNumber > 0) {
				movieLayout.scrollToPosition(leftItemNumber);
				updateData();
			}
			break;
		case R.id.play_now_move_right_button:

			int itemNumber = selectIndex + 1;
			// Example: with 5 items, selectIndex 3 gives 4, which is not below 4, so the button
			// does nothing.
			if (itemNumber < topScrolladapter.getCount() - 1) {
				movieLayout.scrollToPosition(itemNumber);
				updateData();
			}
			break;
			
		case R.id.play_now_full_btn:

				// Opens the full-field screen for the selected slot.
				Intent fullIntent = FullFieldActivity.createIntent(context, selectDate, selectDateStr, selectTime);
				context.startActivity(fullIntent);
			
			break;
			
		case R.id.play_now_refresh_address_button:
			playNowPositionButton.setText("地址获取中...");
			// Nothing here requests a new location. The rotation only delays the moment when
			// currentAddress is read, which happens when the animation ends.
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.refresh_rotate);
			animation.setRepeatMode(Animation.RESTART);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation ani) {
				}

				@Override
				public void onAnimationRepeat(Animation ani) {
				}

				@Override
				public void onAnimationEnd(Animation ani) {
					String address = TalmeRiaApplication.getInstance().currentAddress;
					// A non-empty address reloads the venue list from its first page; an empty one
					// puts the list in the NO_POSITION state.
					if (address != null && !address.equals("")) {
						playNowPositionButton.setText(address);
						playNowVenuesList.getListView().setSelection(0);
						playNowVenuesList.update();
						adapter.load(false, false);
					} else {
						playNowPositionButton.setText("定位失败");
						adapter.setDataState(BaseListAdapter.DataState.NO_POSITION);
					}
				}
			});
			playNowRefreshPositionButton.startAnimation(animation);
			break;
		case R.id.title_right_view:
			Intent lowPriceintent = LowPriceActivity.createIntent(context);
			// The chosen slot comes back through onActivityResult with this request code.
			startActivityForResult(lowPriceintent, LOW_PRICE_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * Data states used in this class: EMPTY is no data or request error, NO_POSITION is no
	 * position, and NET_ERROR is no network. getEmptyView inflates a matching layout for each.
	 */
	public class PlayNowListAdapter extends BaseListAdapter<PlayNowVenuesInfo> implements
			OnClickListener {

		/**
		 * Row layout inflated for every new row view.
		 */
		private int mLayoutId;
		private Context mContext;
		/**
		 * Set from each search response. It enables pulling for more and footer taps that load the
		 * next page.
		 */
		private boolean hasMore;

		public PlayNowListAdapter(Context context) {
			super(context);

			mContext = context;
			mLayoutId = R.layout.play_now_venues_list_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused: the holder is built only once per inflated view and is kept in
			// the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(mLayoutId,
						parent, false);
				assert convertView != null;
				ViewHolder viewHolder = buildViewHolder(convertView);
				convertView.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			setupListItemView(viewHolder, position);

			return convertView;
		}

		public class ViewHolder {
			RecyclingImageView venuesPhoto;
			TextView playNowVenuesTitle;
			RatingBar playNowVenuesRatingBar;
			TextView playNowVenuesDistance;
			TextView playNowVenuesOriginalPrice;
			TextView playNowVenuesPrice;
			Button playNowVenuesBook;
			LinearLayout play_now_venues_book_panel;
		}
		
		@Override
		public View getEmptyView(ViewGroup parent, View convertView, int currentState)
		{
			// A layout is inflated only when no view is passed in; an unknown state returns the
			// given view unchanged.
			if(convertView == null && mContext != null)
			{
				switch(currentState) {
				
				case DataState.EMPTY:
					convertView =  LayoutInflater.from(mContext).inflate(R.layout.play_now_venues_nodata, parent);
					break;
				case DataState.NO_POSITION:
					convertView =  LayoutInflater.from(mContext).inflate(R.layout.common_list_state_no_position, parent);
					break;
				case DataState.NET_ERROR:
					convertView =  LayoutInflater.from(mContext).inflate(R.layout.common_list_state_net_error, parent);
					break;
				default:
					break;
				}
			}
			
			return convertView;
		}

		@Override
		public void load(boolean isLoadMore, boolean isForwardLoad) {

			// The network check comes first, so no request, table or location check runs while
			// offline.
			if (!NetUtil.isNetworkConnected()) {
				DialogUtil.shortToast(R.string.network_unavailable);
				adapter.setDataState(DataState.NET_ERROR);
				return;
			}
			
			// Until the low-price table has been requested (refreshTime -1, as when the screen
			// opened without a network), or once it is older than REFRESH_DURATION, this loads the
			// table instead of the venues. When the table arrives, setupTopView calls updateData,
			// which calls load again. refreshTime has just been reset by then, so this branch is
			// skipped and the loop stops after one round.
			if (refreshTime == -1 || System.currentTimeMillis() - refreshTime > REFRESH_DURATION) {
				// 更新低价时间表
				requestPlayNowLowPriceData(false, false);
				return;
			}

			// The location is read from the application instance at each call; this class never
			// sets it.
			double latitude = TalmeRiaApplication.getInstance().latitude;
			double longitude = TalmeRiaApplication.getInstance().longitude;

			// Latitude and longitude both exactly 0 are treated as having no location fix. The
			// list then shows the NO_POSITION state and no request is made.
			if (latitude == 0.00f && longitude == 0.00f) {

				DialogUtil.shortToast("定位失败");
				playNowPositionButton.setText("定位失败");
				adapter.setDataState(DataState.NO_POSITION);
				playNowVenuesList.setEnable(true);
				return;
			}

			// The address text is refreshed here as well, so a reload after the location changes
			// shows the new address.
			String address = TalmeRiaApplication.getInstance().currentAddress;
			if (address != null && !address.equals("")) {
				playNowPositionButton.setText(address);
			}

			requestPlayNowVenuesData(isLoadMore, isForwardLoad);
			
			// Pulling is switched off while the search is out; the search's success and error
			// listeners switch it back on.
			playNowVenuesList.setEnable(false);
			
		}

		@Override
		public boolean isBackwardLoadEnable() {
			// Pulling for the next page needs both a reported next page and at least one row
			// already loaded.
			return hasMore && getCount() > 0;
		}

		private ViewHolder buildViewHolder(View view) {

			// Looks up each child view once so getView does not repeat the lookups on every bind.
			ViewHolder viewHolder = new ViewHolder();

			viewHolder.venuesPhoto = (RecyclingImageView) view
					.findViewById(R.id.play_now_venues_photo);
			viewHolder.playNowVenuesTitle = (TextView) view
					.findViewById(R.id.play_now_venues_title);
			viewHolder.playNowVenuesRatingBar = (RatingBar) view
					.findViewById(R.id.play_now_venues_rating_bar);
			viewHolder.playNowVenuesDistance = (TextView) view
					.findViewById(R.id.play_now_venues_distance);
			viewHolder.playNowVenuesOriginalPrice = (TextView) view
					.findViewById(R.id.play_now_venues_original_price);
			viewHolder.playNowVenuesPrice = (TextView) view
					.findViewById(R.id.play_now_venues_price);
			viewHolder.playNowVenuesBook = (Button) view
					.findViewById(R.id.play_now_venues_book);
			viewHolder.play_now_venues_book_panel = (LinearLayout) view.findViewById(R.id.play_now_venues_book_panel);

			return viewHolder;
		}

		private void setupListItemView(ViewHolder viewHolder, int position) {
			PlayNowVenuesInfo item = getItem(position);

			// The same default image is passed for both fallback arguments while the photo loads
			// or if it is missing.
			viewHolder.venuesPhoto.bind(item.photo, R.drawable.venues_list_item_default_photo,
							R.drawable.venues_list_item_default_photo);
			viewHolder.playNowVenuesTitle.setText(item.name);
			viewHolder.playNowVenuesRatingBar.setRating(item.total_score);

			viewHolder.playNowVenuesDistance.setText("2.8公里");

			SpannableString spanText = new SpannableString("￥" + item.pri_price);
			// Draws a line through the whole original price, including the currency sign.
			spanText.setSpan(new StrikethroughSpan(), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			viewHolder.playNowVenuesOriginalPrice.setText(spanText);
			viewHolder.playNowVenuesPrice.setText("￥" + item.price);

			// A negative price hides its field but keeps its space, so the row layout does not
			// shift.
			if (item.pri_price < 0) {
				viewHolder.playNowVenuesOriginalPrice.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.playNowVenuesOriginalPrice.setVisibility(View.VISIBLE);
			}

			if (item.price < 0) {
				viewHolder.playNowVenuesPrice.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.playNowVenuesPrice.setVisibility(View.VISIBLE);
			}

			LatLng nowLat = new LatLng(TalmeRiaApplication.getInstance().latitude,TalmeRiaApplication.getInstance().longitude);
			LatLng venuesLat = new LatLng(item.latitude, item.longitude);
			// Straight-line distance in meters from the application's location to the venue.
			double distance = DistanceUtil.getDistance(nowLat, venuesLat);
			
			// Distances under 50 m are shown as 50, "50米".
			if(distance < 50.0){
				distance = 50.00;
				viewHolder.playNowVenuesDistance.setText((int)distance+"米");
			}else if(distance<1000){
				viewHolder.playNowVenuesDistance.setText((int)distance + "米");
			}else{
				// From 1000 m on the distance is shown in kilometers with one decimal: 2360 m
				// shows as "2.4公里".
				DecimalFormat df1 = new DecimalFormat("0.0"); 
				String dis = df1.format((distance / 1000));
				viewHolder.playNowVenuesDistance.setText(dis + "公里");
			}
			
			
			// Free codes: 2 shows a rest label, 1 allows booking and 0 shows the slot as full.
			// Only 1 enables the button and the panel.
			if (item.free == 2) {
				viewHolder.playNowVenuesBook.setText("休息");
				viewHolder.playNowVenuesBook.setEnabled(false);
				viewHolder.play_now_venues_book_panel.setClickable(false);
			} else if (item.free == 1) {
				viewHolder.playNowVenuesBook.setText("预订");
				viewHolder.playNowVenuesBook.setEnabled(true);
				viewHolder.play_now_venues_book_panel.setClickable(true);
			} else if (item.free == 0) {
				viewHolder.playNowVenuesBook.setText("满场");
				viewHolder.playNowVenuesBook.setEnabled(false);
				viewHolder.play_now_venues_book_panel.setClickable(false);
			}

			// The item is stored on both the button and the panel so the shared onClick can find
			// the venue.
			viewHolder.playNowVenuesBook.setTag(item);
			viewHolder.playNowVenuesBook.setOnClickListener(this);
			
			viewHolder.play_now_venues_book_panel.setTag(item);
			viewHolder.play_now_venues_book_panel.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			PlayNowVenuesInfo item = (PlayNowVenuesInfo) v.getTag();
			// The click handler checks free again, so only a bookable venue opens the order
			// screen, whichever view received the tap.
			if (item.free == 1) {
				// The order uses the selected slot's date, date string and time together with the
				// venue's id, name and num.
				Intent intent = CreateOrderActivity.createIntent(PlayNowActivity.this.context, item.sid, item.name, selectDate, selectDateStr, item.num, selectTime);
				PlayNowActivity.this.context.startActivity(intent);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The address row is hidden during a fling and shown when scrolling stops. Touch scrolling
		// leaves it as it was.
		switch(scrollState) {
		
		case OnScrollListener.SCROLL_STATE_IDLE:
			position_panel.setVisibility(View.VISIBLE);
			break;
			
		case OnScrollListener.SCROLL_STATE_FLING:
			position_panel.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
	}
}
