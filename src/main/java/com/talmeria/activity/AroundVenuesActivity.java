/*
 * Shows nearby venues as a paged list, with distances measured from the application's stored
 * position. The adapter's load checks the network and position, then requestStatisticsData posts
 * an AroundSearchStadium request. The shared callback field is the paging cursor: an empty value
 * starts from the first page, and each response's value continues from where it ended. A fresh
 * load replaces the rows and caches the response, while a load-more appends to them. onResume
 * chooses between reloading, showing the cache, or redrawing, and the refresh button reloads once
 * its rotation ends.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mobstat.StatService;
import com.talmeria.R;
import com.talmeria.activity.base.BaseListAdapter;
import com.talmeria.activity.base.BaseListAdapter.DataState;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.base.TalmeRiaApplication;
import com.talmeria.base.Callback;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.RecyclingImageView;
import com.talmeria.common.ui.list.PullListFooterView;
import com.talmeria.common.ui.list.PullListView;
import com.talmeria.common.utils.AppUtil;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.NetUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.cotents.table.user.AroundVenuesInfo;
import com.talmeria.model.v4.AroundSearchStadium;
import com.talmeria.model.v4.commen.InputBase;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 周边场馆活动类
 */
public class AroundVenuesActivity extends TitleActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	/** 测试数据刷新周期 */
	private static final int REFRESH_DURATION = 3 * 60 * 1000;
	/** 数据回调参数 */
	private String callback;
	/** 测试数据刷新上次刷新的时间 */
	private long refreshTime = -1L;

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 周边地址按钮
	 */
	private Button aroundVenuesAddressButton;

	/**
	 * Refresh icon. Tapping it rotates the icon and, when the rotation ends, reads the
	 * application's current address.
	 */
	private ImageView refreshPositionButton;
	/** 列表 */
	private PullListView aroundVenuesList;
	/** 数据列表 */
	private List<AroundVenuesInfo> items;
	/** 列表适配器 */
	private AroundVenuesListAdapter adapter;
	/** 地址信息展示 */
	private LinearLayout position_panel;
	/**
	 * setContentView must run before setupView, because setupView looks up every widget in this
	 * layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_around_venues);
		setTitleText("周边场馆");
		context = this;
		setupView();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// A refreshTime of -1 means no load has been attempted, so the first resume after onCreate
		// falls through to loadCache. Example: a load stamped at t and a resume at t+200000 ms
		// exceeds the 180000 ms period, so the first page is fetched again.
		if (refreshTime != -1L && System.currentTimeMillis() - refreshTime > REFRESH_DURATION) {
			adapter.load(false, false);
		}else if(adapter.isEmpty()){
			loadCache();
		}else{
			// Rows are kept but redrawn, which also recomputes each distance from the current
			// stored position.
			adapter.notifyDataSetChanged();
		}
	}


	private void setupView() {
		adapter = new AroundVenuesListAdapter(this);
		aroundVenuesList = (PullListView)findViewById(R.id.order_statistics_list);
		PullListFooterView footerView = new PullListFooterView(this);
		aroundVenuesList.setLoadFooterView(footerView, footerView);
		// The list stays disabled until a response, an error or a position failure re-enables it.
		aroundVenuesList.setEnable(false);
		aroundVenuesList.setAdapter(adapter);
		aroundVenuesList.setOnScrollListener(this);
		aroundVenuesAddressButton = (Button)findViewById(R.id.around_address_button);
		aroundVenuesAddressButton.setOnClickListener(this);
		// If the application already holds an address, it is shown at once; otherwise the layout's
		// default text stays.
		String address = TalmeRiaApplication.getInstance().currentAddress;
		if(!TextUtil.isEmpty(address)){
			aroundVenuesAddressButton.setText(address);
		}
		
		position_panel = (LinearLayout)findViewById(R.id.position_panel);
		// The shared layout keeps the address row hidden for AroundFragment, which has its own.
		position_panel.setVisibility(View.VISIBLE);

		aroundVenuesList.requestFocusFromTouch();

		aroundVenuesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the adapter's count are not venue rows. Tapping one fetches
				// the next page, but only when the last response reported more.
				if(position < adapter.getCount()){
					AroundVenuesInfo info = adapter.getItem(position);
					Intent intent = ArroundVenuesDetailActivity.createIntent(context, info);
					startActivity(intent);
				}else if(adapter.hasMore){
					adapter.load(true,false);
				}
			}
		});
		
		refreshPositionButton = (ImageView)findViewById(R.id.around_refresh_address_button);
		refreshPositionButton.setOnClickListener(this);
	}

	/**
	 * 请求周边场馆信息
	 * @param isLoadMore
	 * @param isForwardLoad
	 */
	public void requestStatisticsData(final boolean isLoadMore, boolean isForwardLoad) {
		// A load-more keeps the cursor from the previous response, while a fresh load resets it so
		// the server starts from the first page.
		if(!isLoadMore){
			callback = "";
		}
		
		// The input is final so the response listener can pass it to saveCache as the cache key.
		final InputBase input = AroundSearchStadium.Input.buildInput(callback);

		API.post(input, AroundSearchStadium.class, new API.SuccessListener<AroundSearchStadium>() {
			@Override
			public void onResponse(AroundSearchStadium response) {
				if (response != null) {
					// Only fresh loads clear the old rows and are cached, so the cache always
					// holds a first page, never a later one.
					if(!isLoadMore){
						adapter.clear();
						saveCache(input,response);
					}
					// The returned cursor is stored for the next load-more, so response.callback
					// must not be null.
					callback = response.callback.toString();
					items = response.list;
					// hasMore decides both whether the footer tap loads again and whether
					// isBackwardLoadEnable allows paging.
					adapter.hasMore = response.more;
					adapter.append(items);
					aroundVenuesList.setEnable(true);
				}
				
			}
		}, new API.ErrorListener() {
			@Override
			public void onErrorResponse(APIError error) {
				DialogUtil.shortToast(error.toString());
				aroundVenuesList.setEnable(true);
				// On failure the list is re-enabled and the empty state shown, whatever rows were
				// present.
				adapter.setDataState(DataState.EMPTY);
			}
		});

	}

	/**
	 * 周边场馆缓存
	 */
	private void loadCache() {
		InputBase input = AroundSearchStadium.Input.buildInput(callback);
		API.readEntity(input, AroundSearchStadium.class, new Callback<AroundSearchStadium>() {
			@Override
			public void callback(AroundSearchStadium data) {
				// Cached rows are used only while the adapter is still empty, so they never
				// overwrite rows that a network response already added.
				if (data != null && adapter.isEmpty()) {
					callback = data.callback.toString();
					items = data.list;
					adapter.append(items);
					adapter.hasMore = data.more;
					aroundVenuesList.setEnable(true);
				}
				aroundVenuesList.update();
				// A network load always follows, whether or not the cache held data. Cached rows
				// are only shown until the first page arrives.
				adapter.load(false,false);
			}
		});
	}

	/**
	 * 周边场馆保存缓存
	 * @param input
	 * @param result
	 */
	private void saveCache(InputBase input, AroundSearchStadium result) {
		// A null result is never written, so an earlier cached page is left in place.
		if (result != null)
			API.saveEntity(input, result, null);
		
	}

	/**
	 * 请求周边场馆列表adapter
	 */
	public class AroundVenuesListAdapter extends BaseListAdapter<AroundVenuesInfo> implements View.OnClickListener, AdapterView.OnItemClickListener {
		private Context mContext;
		private int mLayoutId;
		/**
		 * Set by the outer activity from each response's more flag.
		 */
		private boolean hasMore;

		public AroundVenuesListAdapter(Context context) {
			super(context);
			mContext = context;
			mLayoutId = R.layout.around_venues_list_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// New rows are inflated without attaching them to the parent and carry a ViewHolder
			// tag. Recycled rows reuse that tag instead of looking up their views again.
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
				assert convertView != null;
				convertView.setTag(buildViewHolder(convertView));
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			setupListItemView(viewHolder, position);

			return convertView;
		}

		@Override
		public View getEmptyView(ViewGroup parent, View convertView, int currentState) {
			// A view is inflated only when none is passed in, and a passed-in view is returned
			// unchanged. An unknown state gives null.
			if (null == convertView) {
				if (null == mContext) {
					return convertView;
				}
				switch (currentState) {

				case DataState.EMPTY:
					convertView = LayoutInflater.from(mContext).inflate(R.layout.around_venues_nodata, parent);
					
					break;
				case DataState.NO_POSITION:
					// 定位失败
					convertView = LayoutInflater.from(mContext).inflate(R.layout.common_list_state_no_position, parent);
					break;
				case DataState.NET_ERROR:
					// 网络不可用
					convertView = LayoutInflater.from(mContext).inflate(R.layout.common_list_state_net_error, parent);
					break;
				default:
					break;
				}
			}

			return convertView;
		}

		@Override
		public void load(boolean isLoadMore, boolean isForwardLoad) {
			// The time is stamped before the checks, so even a failed attempt restarts onResume's
			// three-minute reload period.
			refreshTime = System.currentTimeMillis();
			if(!NetUtil.isNetworkConnected()){
				DialogUtil.shortToast(R.string.network_unavailable);
				adapter.setDataState(DataState.NET_ERROR);
				return;
			}else if(TalmeRiaApplication.getInstance().latitude == 0f && TalmeRiaApplication.getInstance().longitude == 0f){
				DialogUtil.shortToast("定位失败");
				adapter.setDataState(DataState.NO_POSITION);
				aroundVenuesList.setEnable(true);
				return;
			}
			requestStatisticsData(isLoadMore,isForwardLoad);
			// The request is asynchronous, so the list stays disabled until one of its listeners
			// re-enables it.
			aroundVenuesList.setEnable(false);
		}

		@Override
		public boolean isBackwardLoadEnable() {
			// Paging further needs at least one row and a more flag from the last response.
			return hasMore && getCount() > 0;
		}

		private ViewHolder buildViewHolder(View view) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.venuesPhoto = (RecyclingImageView)view.findViewById(R.id.around_venues_photo);
			viewHolder.aroundVenuesTitle = (TextView)view.findViewById(R.id.around_venues_title);
			viewHolder.aroundVenuesRating_bar = (RatingBar)view.findViewById(R.id.around_venues_rating_bar);
			viewHolder.aroundVenuesDistance = (TextView)view.findViewById(R.id.around_venues_distance);
			viewHolder.aroundVenuesPrice = (TextView)view.findViewById(R.id.around_venues_price);
			viewHolder.aroundVenuesSigned = (ImageView)view.findViewById(R.id.around_venues_signed);
			return viewHolder;
		}

		/**
		 * Fills one row from the venue at this position, using the holder built for the row's
		 * view.
		 */
		private void setupListItemView(ViewHolder viewHolder, int position) {

			AroundVenuesInfo item = getItem(position);

			viewHolder.venuesPhoto.bind(item.photo, R.drawable.venues_list_item_default_photo,R.drawable.venues_list_item_default_photo);
			viewHolder.aroundVenuesTitle.setText(item.name);
			viewHolder.aroundVenuesRating_bar.setRating(item.total_score);

			// The tag carries the venue so that onClick can tell which row's icon was tapped.
			viewHolder.aroundVenuesSigned.setTag(item);
			viewHolder.aroundVenuesSigned.setOnClickListener(this);
			viewHolder.aroundVenuesSigned.setEnabled(false);

			String string = "￥" + item.lowest_price + "起";
			SpannableString builder = new SpannableString(string);
			
			// Only the last character is styled. Example: a lowest_price of 30 gives "￥30起", which
			// has a length of 4, so the span from 3 to 4 makes "起" 11dp and grey.
			builder.setSpan(new AbsoluteSizeSpan(AppUtil.dpToPx(11)), string.length() - 1, string.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), string.length() - 1, string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			viewHolder.aroundVenuesPrice.setText(builder);

			LatLng nowLat = new LatLng(TalmeRiaApplication.getInstance().latitude, TalmeRiaApplication.getInstance().longitude);
			LatLng venuesLat = new LatLng(item.latitude, item.longitude);

			// The distance is in metres. Below 50 it is shown as 50; below 1000 it is truncated to
			// whole metres, so 734.8 becomes "734米". From 1000 up it is shown in kilometres to one
			// decimal, so 2345 becomes "2.3公里".
			double distance = DistanceUtil.getDistance(nowLat, venuesLat);
			if(distance < 50){
				distance = 50;
				viewHolder.aroundVenuesDistance.setText(item.area + " " + (int)distance + "米");
			}else if (distance < 1000) {
				viewHolder.aroundVenuesDistance.setText(item.area + " " + (int)distance + "米");
			} else {

				DecimalFormat df1 = new DecimalFormat("0.0");
				String dis = df1.format(distance / 1000);

				viewHolder.aroundVenuesDistance.setText(item.area + " " + dis + "公里");
			}

			if (item.sign == 1) {
				viewHolder.aroundVenuesSigned.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so unsigned rows keep the
				// same layout as signed ones.
				viewHolder.aroundVenuesSigned.setVisibility(View.INVISIBLE);
			}
		}

		public class ViewHolder {
			RecyclingImageView venuesPhoto;
			TextView aroundVenuesTitle;
			RatingBar aroundVenuesRating_bar;
			TextView aroundVenuesDistance;
			TextView aroundVenuesPrice;
			ImageView aroundVenuesSigned;
			TextView aroundVenuesAddress;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.around_venues_signed:
				AroundVenuesInfo item = (AroundVenuesInfo)v.getTag();
				// Opens order creation for the tapped venue, passing its sid, name, num and the
				// current date values.
				Intent intent = CreateOrderActivity.createIntent(context, item.sid,item.name, TextUtil.getTodayData(),TextUtil.getCurrentDateStr(), item.num, -2);
				startActivity(intent);
				break;

			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.around_refresh_address_button:
			// Counts the tap as a statistics event before the refresh starts.
			StatService.onEvent(context, "around_position", "eventLabel", 1);
			aroundVenuesAddressButton.setText("地址获取中...");
			//显示进度
			Animation animation=AnimationUtils.loadAnimation(this, R.anim.refresh_rotate);  
			animation.setRepeatMode(Animation.RESTART);
			// The rotation only sets how long to wait. No new location is requested here; when the
			// rotation ends, whatever address the application holds is read.
			animation.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
					String address = TalmeRiaApplication.getInstance().currentAddress;
					if(address == null || address.equals("")){
						aroundVenuesAddressButton.setText("定位失败");
						// An empty or null address shows a failure and the no-position state, and
						// no load is attempted.
						adapter.setDataState(DataState.NO_POSITION);
					}else{
						aroundVenuesAddressButton.setText(address);
						aroundVenuesList.update();
						// A known address reloads the first page, measured from the application's
						// current coordinates.
						adapter.load(false,false);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
				
			});
			refreshPositionButton.startAnimation(animation); 
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * A fling hides the address panel and an idle list shows it again. A touch scroll leaves it as
	 * it was.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				position_panel.setVisibility(View.VISIBLE);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				position_panel.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}
}
