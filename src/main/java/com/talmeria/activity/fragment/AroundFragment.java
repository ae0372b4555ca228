/*
 * Shows a paged list of nearby venues under a header row that displays the current address and
 * holds a refresh icon. The view is built once and reused across onCreateView calls. setupView
 * creates the adapter, adds the header, wires item clicks and asks for the first page.
 * requestStatisticsData sends a search that carries the paging cursor returned by the previous
 * response; a success appends items and stores the new cursor and the more flag, and an error
 * switches to the empty state. The list stays disabled while a request is in flight and is enabled
 * again in either callback. Each row shows the price and the distance from the current fix, or
 * from the default city when there is no fix.
 */
package com.talmeria.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talmeria.R;
import com.talmeria.activity.AroundVenuesDetailActivity;
import com.talmeria.activity.base.BaseFragment;
import com.talmeria.activity.base.BaseListAdapter;
import com.talmeria.base.CGTStatService;
import com.talmeria.base.TalmeRiaApplication;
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

public class AroundFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Set from getActivity in setupView and used for inflation, intents and stat events.
	 */
	private Context context;

	private PullListView aroundVenuesList;
	private List<AroundVenuesInfo> items;
	private PullListFooterView footerView;
	private AroundVenuesListAdapter adapter;
	private Button aroundVenuesAddressButton;
	private ImageView refreshPositionButton;
	private LinearLayout position_panel;
	/**
	 * Paging cursor: reset to empty for a first-page request and replaced by each successful
	 * response.
	 */
	private String callback;
	/**
	 * Time in milliseconds of the last accepted item click, used for a one-second debounce.
	 */
	private long lastClick;

	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view tree is built only on the first call. A later call returns the same tree, first
		// detaching it from its old parent, because a View with a parent cannot be added to
		// another.
		if (root == null) {
			root = super.onCreateView(inflater, container, savedInstanceState);
			setupView(root);
		}
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
		return root;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Title bar shown with no back button and a fixed title.
		setTitleBarVisible(true);
		setLeftButtonVisible(false);
		setTitleText("附近");
	}

	@Override
	protected int getMainLayoutId() {
		// setupView looks up order_statistics_list inside this layout.
		return R.layout.activity_around_venues;
	}
	
    private void setupView(View root) {
    	context = getActivity();

    	footerView = new PullListFooterView(context);
        adapter = new AroundVenuesListAdapter(context);
        adapter.clear();
        // The loading view from getEmptyView shows until the first response arrives.
        adapter.setDataState(BaseListAdapter.DataState.LOADING);

        aroundVenuesList = (PullListView) root.findViewById(R.id.order_statistics_list);
        aroundVenuesList.setLoadFooterView(footerView, footerView);
        // Kept disabled until a response arrives; both request callbacks enable it again.
        aroundVenuesList.setEnable(false);
        aroundVenuesList.setAdapter(adapter);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View aroundPosition = inflater.inflate(R.layout.layout_around_position, null);
        // The header takes list position 0, so every adapter position is one less than the list
        // position in the click handler.
        aroundVenuesList.getListView().addHeaderView(aroundPosition);
        
        aroundVenuesAddressButton = (Button) aroundPosition.findViewById(R.id.around_address_button);
        aroundVenuesAddressButton.setOnClickListener(this);
        
        // A latitude of 0 is treated as having no location fix, the same test the rows use to
        // choose between the fix and the default city.
        if (TalmeRiaApplication.getInstance().latitude == 0) {
            aroundVenuesAddressButton.setText("无法获取您的位置，请开启定位服务");
        } else {
            String address = TalmeRiaApplication.getInstance().currentAddress;
            if (!TextUtil.isEmpty(address)) {
                aroundVenuesAddressButton.setText("当前：" + address);
            }  else {
                aroundVenuesAddressButton.setText("未获取到您的地址信息");
            }
         }
        position_panel = (LinearLayout) aroundPosition.findViewById(R.id.position_panel);

        aroundVenuesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click within 1000 ms of the last accepted one is ignored; the time is recorded
				// before the header check, so a header tap also starts the window.
				if(System.currentTimeMillis() - lastClick > 1000 )
				{
					lastClick = System.currentTimeMillis();
					// Skip the position header row; a tap on the header itself opens nothing
					if(position==0)
						return;
					// Example: list position 3 becomes adapter index 2, which opens that venue and
					// logs the third-item event.
					position--;
					if(position<adapter.getCount())
					{
						AroundVenuesInfo info = adapter.getItem(position);
						Intent intent = AroundVenuesDetailActivity.createIntent(context, info, 1);
						startActivity(intent);
						
						if (position==0) {
							CGTStatService.onEvent(context, "around_1detail", "周边场馆第1条场馆详情");
						} else if (position==1) {
							CGTStatService.onEvent(context, "around_2detail", "周边场馆第2条场馆详情");
						} else if (position==2) {
							CGTStatService.onEvent(context, "around_3detail", "周边场馆第3条场馆详情");
						} else{
							CGTStatService.onEvent(context, "around_detail", "周边场馆其他场馆详情");
						}
					}else
					{
						// A position at or beyond the adapter count is past the last venue row; in
						// that case the next page is requested only while the server has reported
						// more.
						if(adapter.hasMore)
							adapter.load(true,false);
					}
				}
				
			}
		});
        refreshPositionButton = (ImageView) aroundPosition.findViewById(R.id.around_refresh_address_button);
        refreshPositionButton.setOnClickListener(this);
        requestStatisticsData(false,false);
    }
    
	/**
	 * Renders venue rows and handles loading on behalf of the fragment; hasMore is written by the
	 * fragment's success callback, which is allowed because this class is nested inside the
	 * fragment.
	 */
	public class AroundVenuesListAdapter extends
			BaseListAdapter<AroundVenuesInfo> implements AdapterView.OnItemClickListener {

		private Context mContext;
		private int mLayoutId;
		/**
		 * Mirrors the response's more flag; false until the first response arrives.
		 */
		private boolean hasMore;

		public AroundVenuesListAdapter(Context context) {
			super(context);
			mContext = context;
			mLayoutId = R.layout.around_venues_list_item;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
        	// A row view is inflated and given a holder only when no recycled view is supplied;
        	// recycled views reuse the holder stored in their tag.
        	if (convertView == null) {
        		convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        		assert convertView != null;
        		convertView.setTag(buildViewHolder(convertView));
        	}
        	ViewHolder viewHolder =  (ViewHolder) convertView.getTag();
        	setupListItemView(viewHolder, position);
        	return convertView;
		}

		/**
		 * Empty states are LOADING, EMPTY (also used after a request error), NO_POSITION and
		 * NET_ERROR. A non-null convertView is returned unchanged whatever the state, and
		 * any other state returns convertView as passed, null included.
		 */
		@Override
		public View getEmptyView(ViewGroup parent, View convertView,
				int emptyState) {
        	if (convertView == null && mContext != null) {
        		switch (emptyState) {
        		case DataState.LOADING:
        			convertView = LayoutInflater.from(mContext).inflate(R.layout.vw_list_loading, parent);
        			break;
        		case DataState.EMPTY:
        			convertView = LayoutInflater.from(mContext).inflate(R.layout.around_venues_nodata, parent);
        			break;
        		case DataState.NO_POSITION:
        			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_list_state_no_position, parent);
        			break;
        		case DataState.NET_ERROR:
        			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_list_state_net_error, parent);
        			break;
        		}
        	}
        	return convertView;
		}

		@Override
		public void load(boolean isLoadMore, boolean isForwardLoad) {
            // When offline it shows a toast and the network-error state, and no request is sent.
            // When online it sends the request and disables the list until a callback enables it
            // again.
            if (!NetUtil.isNetworkConnected()) {
                DialogUtil.shortToast(R.string.network_unavailable);
                adapter.setDataState(DataState.NET_ERROR);
            } else {
                requestStatisticsData(isLoadMore,isForwardLoad );
                aroundVenuesList.setEnable(false);
            }
		}

		@Override
		public boolean isBackwardLoadEnable() {
			// Backward loading is allowed only when the server reported more pages and at least
			// one item is already shown; with an empty list this returns false.
			return hasMore && getCount() > 0;
		}

		private ViewHolder buildViewHolder(View view) {
        	ViewHolder viewHolder = new ViewHolder();
        	viewHolder.venuesPhoto = (RecyclingImageView) view.findViewById(R.id.around_venues_photo);
        	viewHolder.aroundVenuesTitle = (TextView) view.findViewById(R.id.around_venues_title);
        	viewHolder.aroundVenuesRating_bar = (RatingBar) view.findViewById(R.id.around_venues_rating_bar);
        	viewHolder.aroundVenuesDistance = (TextView) view.findViewById(R.id.around_venues_distance);
        	viewHolder.aroundVenuesPrice = (TextView) view.findViewById(R.id.around_venues_price);
        	viewHolder.aroundVenuesSigned = (ImageView) view.findViewById(R.id.around_venues_signed);
        	return viewHolder;
        }

        private void setupListItemView(ViewHolder viewHolder,int position) {
			AroundVenuesInfo item = getItem(position);
        	viewHolder.venuesPhoto.bind(item.photo,R.drawable.venues_list_item_default_photo,R.drawable.venues_list_item_default_photo);
        	viewHolder.aroundVenuesTitle.setText(item.name);
        	viewHolder.aroundVenuesRating_bar.setRating(item.total_score);
        	// Example: lowest_price 30 gives the text with the price 30 between the currency sign
        	// and a trailing marker; both spans cover only the last character (from length-1 to
        	// length), giving it an 11dp size and grey colour.
        	String string = "￥"+item.lowest_price+"起";
        	SpannableString builder = new SpannableString(string);
        	builder.setSpan(new AbsoluteSizeSpan(AppUtil.dpToPx(11)), string.length()-1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), string.length()-1, string.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        	viewHolder.aroundVenuesPrice.setText(builder);
        	double distance_double;
        	LatLng nowLocation;
        	// Fall back to the default city when no location fix is available
        	if (TalmeRiaApplication.getInstance().latitude != 0) {
                nowLocation = new LatLng(TalmeRiaApplication.getInstance().latitude,
                		TalmeRiaApplication.getInstance().longitude);
             } else {
                nowLocation = new LatLng(TalmeRiaApplication.getInstance().defaultCity.latitude,
                		TalmeRiaApplication.getInstance().defaultCity.longitude);
            }
        	LatLng venuesLocation = new LatLng(item.latitude, item.longitude);
        	// The result is treated as metres, as the divide by 1000 for the kilometre text shows.
        	distance_double = DistanceUtil.getDistance(nowLocation, venuesLocation);
        	// Distances under 50 m are shown as whole metres, "50米".
        	if(distance_double < 50){
        		distance_double = 50;
        		String distance = String.valueOf((int) distance_double);
        		viewHolder.aroundVenuesDistance.setText(item.area+"  "+distance+"米");
        	}else{
        		// Examples: 320.7 is truncated to 320 metres; 1234 becomes 1.2 kilometres through
        		// the one-decimal format.
        		if(distance_double < 1000){
            		int distance = (int) distance_double;
            		viewHolder.aroundVenuesDistance.setText(item.area+"  "+distance+"米");
            	}else{
            		DecimalFormat df1 = new DecimalFormat("0.0");
            		String dis = df1.format(distance_double/1000);
            		viewHolder.aroundVenuesDistance.setText(item.area+"  "+dis+"公里");
            	}
        	}
        	
        	// Only a sign value of 1 shows the badge; any other value uses INVISIBLE, which still
        	// keeps the badge's space in the row layout.
        	if (item.sign == 1) {
        		viewHolder.aroundVenuesSigned.setVisibility(View.VISIBLE);
			}else {
				viewHolder.aroundVenuesSigned.setVisibility(View.INVISIBLE);
			}
        }



    	public class ViewHolder {
    		RecyclingImageView venuesPhoto;
    		TextView aroundVenuesTitle;
    		RatingBar aroundVenuesRating_bar;
    		TextView aroundVenuesDistance;
    		TextView aroundVenuesPrice;
    		TextView aroundVenuesAddress;
    		ImageView aroundVenuesSigned;
    	}
	}


	public void requestStatisticsData(final boolean isLoadMore, boolean isForwardLoad) {
        if (!isLoadMore) {
        	// An empty cursor asks for the first page; a load-more keeps the cursor saved from the
        	// last response.
        	callback = "";
        }
        
        InputBase statisticsListInput = AroundSearchStadium.Input.buildInput(callback);
        API.post(statisticsListInput, AroundSearchStadium.class, new API.SuccessListener<AroundSearchStadium>() {
        	@Override
        	public void onResponse(AroundSearchStadium output) {
        		// Only a non-null output changes the adapter, the cursor or the list's enabled
        		// state.
        		if(output!=null){
        			if(!isLoadMore){
        				// Cleared only on a refresh, so a load-more appends after the rows already
        				// shown.
        				adapter.clear();
        			}

        			// The new cursor is saved for the next load-more request.
        			callback = output.callback.toString();
        			items = output.list;
        			adapter.hasMore = output.more;
        			adapter.append(items);
        			aroundVenuesList.setEnable(true);
       		}
        	}
        }, new API.ErrorListener() {
        	@Override
        	public void onErrorResponse(APIError error) {
        		DialogUtil.shortToast(error.toString());
        		aroundVenuesList.setEnable(true);
        		// On error the no-data view (the empty state) is shown and the list is re-enabled.
        		adapter.setDataState(BaseListAdapter.DataState.EMPTY);
        	}
        });
    }
    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.around_refresh_address_button:
			CGTStatService.onEvent(context, "around_position", "eventLabel", 1);
			aroundVenuesAddressButton.setText("地址获取中...");
			Animation mAnimation = AnimationUtils.loadAnimation(
					context, R.anim.refresh_rotate);
			// The address is read only when the animation ends, not at the tap. If an address is
			// present, the list is updated and the first page is reloaded through adapter.load,
			// which checks the network first.
			mAnimation.setRepeatMode(Animation.RESTART);
			mAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
	                String address = TalmeRiaApplication.getInstance().currentAddress;
	                if (null == address || address.equals("")) {
	                    aroundVenuesAddressButton.setText("未获取到您的地址信息");
	                } else {
	                    aroundVenuesAddressButton.setText("当前：" + address);
	                    aroundVenuesList.update();
	                    adapter.load(false,false);
	                 }
				}
			});
			refreshPositionButton.startAnimation(mAnimation);
			CGTStatService.onEvent(context, "around_position", "周边场馆定位");
			break;
		default:
			break;
		}
	}
}
