/*
 * Shows a three-day schedule of hourly prices and returns the hour the user picks. onCreate reads
 * the day list from the application instance and labels the three day panels when exactly three
 * days are present. It then fills the list with the day at index, which starts at the first day.
 * Tapping a panel greys every label, darkens the chosen panel, stores its position in index and
 * refills the adapter. Tapping a row returns that row's hour and free value, with the selected
 * day's dates, as the activity result.
 */
package com.talmeria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmeria.R;
import com.talmeria.activity.base.BaseListAdapter;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.base.TalmeRiaApplication;
import com.talmeria.common.ui.list.PullListView;
import com.talmeria.cotents.table.user.PlayNowDayPriceInfo;
import com.talmeria.cotents.table.user.PlayNowTimePrice;

import java.util.ArrayList;
import java.util.List;

public class LowPriceActivity extends TitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private LinearLayout low_today_panel;
	private LinearLayout low_tomorrow_panel;
	private LinearLayout low_after_tomorrow_panel;
	
	private TextView low_today_day;
	private TextView low_tomorrow_day;
	private TextView low_after_tomorrow_day;
	
	private TextView low_today_text;
	private TextView low_tomorrow_text;
	private TextView low_after_tomorrow_text;
	
	private PullListView lowPriceList;
	private LowPriceTimeListAdapter adapter;
	
	/**
	 * onCreate replaces this with the list held on the application instance. index chooses which
	 * entry feeds the list, from 0 to 2 for the three panels.
	 */
	private List<PlayNowDayPriceInfo> dayPrices = new ArrayList<PlayNowDayPriceInfo>();
	private int index = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low_price);
        setTitleText("时间表");
        
        low_today_panel = (LinearLayout) findViewById(R.id.low_today_panel);
        low_tomorrow_panel = (LinearLayout) findViewById(R.id.low_tomorrow_panel);
        low_after_tomorrow_panel = (LinearLayout) findViewById(R.id.low_after_tomorrow_panel);
        low_today_panel.setOnClickListener(this);
        low_tomorrow_panel.setOnClickListener(this);
        low_after_tomorrow_panel.setOnClickListener(this);
        
        low_today_day = (TextView) findViewById(R.id.low_today_day);
        low_tomorrow_day = (TextView) findViewById(R.id.low_tomorrow_day);
        low_after_tomorrow_day = (TextView) findViewById(R.id.low_after_tomorrow_day);
		
		low_today_text = (TextView) findViewById(R.id.low_today_text);
		low_tomorrow_text = (TextView) findViewById(R.id.low_tomorrow_text);
		low_after_tomorrow_text = (TextView) findViewById(R.id.low_after_tomorrow_text);
        
        lowPriceList = (PullListView)findViewById(R.id.low_price_list);
        adapter = new LowPriceTimeListAdapter(this);
        lowPriceList.setLoadFooterView(null, null);
        lowPriceList.setEnable(false);
        lowPriceList.setAdapter(adapter);
        lowPriceList.setOnItemClickListener(this);
        
        dayPrices = TalmeRiaApplication.getInstance().dayPrices;
        
        // The day labels are set only when there are exactly three entries. The lookup below still
        // needs at least one entry, and choosing the second or third panel needs that many
        // entries.
        if(dayPrices.size() == 3){
        	PlayNowDayPriceInfo today = dayPrices.get(0);
            PlayNowDayPriceInfo tomorrow = dayPrices.get(1);
            PlayNowDayPriceInfo after_tomorrow  = dayPrices.get(2);
            low_today_day.setText(today.date);
            low_tomorrow_day.setText(tomorrow.date);
            low_after_tomorrow_day.setText(after_tomorrow.date);
        }

    	// Loads the first day's hours. Today's labels are darkened to match, in the same way that
    	// onClick darkens a chosen panel.
    	PlayNowDayPriceInfo currentSelect = dayPrices.get(index);
        adapter.clear();
        adapter.append(currentSelect.list);
        
        low_today_text.setTextColor(Color.BLACK);
        low_today_day.setTextColor(Color.BLACK);
	}
	
	/**
	 * Adapter for one day's hourly rows. Each row is filled by setupListItemView through a
	 * ViewHolder cached on the row view.
	 */
	public class LowPriceTimeListAdapter extends BaseListAdapter<PlayNowTimePrice> implements
			View.OnClickListener {

		private int mLayoutId;
		private Context mContext;
		private boolean hasMore;

		public LowPriceTimeListAdapter(Context context) {
			super(context);
			this.mContext = context;
			mLayoutId = R.layout.low_price_list_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A row is inflated only when no recycled view is offered. The holder stored as the
			// tag lets reused rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(mLayoutId,
						parent, false);
				assert convertView != null;
				convertView.setTag(buildViewHolder(convertView));
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			setupListItemView(viewHolder, position);
			return convertView;
		}

		/**
		 * 列表为空时按加载状态显示的视图
		 */
		@Override
		public View getEmptyView(ViewGroup parent, View convertView,
				int currentState) {
			// LOADING shows loading, ERROR shows error and EMPTY shows no data. Any other state, or
			// a non-null convertView, is returned unchanged.
			if (convertView == null && mContext != null) {
				switch (currentState) {
				case DataState.LOADING:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.create_order_time_list_loading, parent);
					break;
				case DataState.ERROR:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.create_order_time_list_error, parent);
					break;
				case DataState.EMPTY:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.create_order_time_list_nodata, parent);
					break;
				}
			}
			return convertView;
		}

		@Override
		public boolean isBackwardLoadEnable() {
			return hasMore && getCount() > 0;
		}
		
		@Override
		public void load(boolean isLoadMore, boolean isForward) {
			
		}
		
		@Override
		public void onClick(View view) {
		}

		private ViewHolder buildViewHolder(View itemView) {
			ViewHolder holder = new ViewHolder();
			holder.lowPriceItemTime = (TextView) itemView
					.findViewById(R.id.low_price_item_time);
			holder.lowPriceItemPrice = (TextView) itemView
					.findViewById(R.id.low_price_item_price);
			holder.lowPriceItemFull = (TextView) itemView
					.findViewById(R.id.low_price_item_full);
			return holder;
		}

		private void setupListItemView(ViewHolder viewHolder, int position) {

			PlayNowTimePrice data = getItem(position);
			// The hour is shown as a one-hour span. A time of 9 gives 9:00-10:00, and a price of
			// 80 is shown as ￥80 起.
			viewHolder.lowPriceItemTime.setText(data.time + ":00-" + (data.time + 1) + ":00");
			viewHolder.lowPriceItemPrice.setText("￥" + data.price + " 起");
			// Both branches set the text and the colour. A recycled row that showed the full
			// marker is therefore cleared when it is reused for an hour whose free value is not
			// zero.
			if(data.free == 0){
				viewHolder.lowPriceItemFull.setVisibility(View.VISIBLE);
				viewHolder.lowPriceItemFull.setText("满场");
				viewHolder.lowPriceItemFull.setTextColor(Color.RED);
			}else{
				viewHolder.lowPriceItemFull.setVisibility(View.VISIBLE);
				viewHolder.lowPriceItemFull.setText("");
				viewHolder.lowPriceItemFull.setTextColor(Color.BLACK);
			}
		}

		public class ViewHolder {
			TextView lowPriceItemTime;
			TextView lowPriceItemPrice;
			TextView lowPriceItemFull;
		}
	}
	
	/**
	 * This screen reports the user's choice through setResult in onItemClick, so the caller gets
	 * the picked hour as a result.
	 */
	public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LowPriceActivity.class);
        return intent;
    }

	@Override
	public void onClick(View view) {
		// All six labels turn grey first, so only the matched panel ends up dark. A view id
		// outside the three cases leaves every label grey and index unchanged.
		low_today_text.setTextColor(Color.GRAY);
        low_today_day.setTextColor(Color.GRAY);
        
        low_tomorrow_text.setTextColor(Color.GRAY);
        low_tomorrow_day.setTextColor(Color.GRAY);
        
        low_after_tomorrow_text.setTextColor(Color.GRAY);
        low_after_tomorrow_day.setTextColor(Color.GRAY);
		switch(view.getId()){
			case R.id.low_today_panel:
				index = 0 ;
				low_today_text.setTextColor(Color.BLACK);
		        low_today_day.setTextColor(Color.BLACK);
				break;
			case R.id.low_tomorrow_panel:
				index = 1 ;
				low_tomorrow_text.setTextColor(Color.BLACK);
		        low_tomorrow_day.setTextColor(Color.BLACK);
				break;
			case R.id.low_after_tomorrow_panel:
				index = 2 ;
				low_after_tomorrow_text.setTextColor(Color.BLACK);
		        low_after_tomorrow_day.setTextColor(Color.BLACK);
				break;
				
		}
		
    	// The list is rebuilt for the chosen day. clear runs before append, so no hours from the
    	// previously shown day remain.
    	PlayNowDayPriceInfo currentSelect = dayPrices.get(index);
        adapter.clear();
        adapter.append(currentSelect.list);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Puts the tapped row's hour and free value, and the selected day's date and date1, into
		// the result intent. It then closes the screen with RESULT_OK.
		PlayNowDayPriceInfo select = dayPrices.get(index);
		PlayNowTimePrice item = adapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("selectTime", item.time);  
		intent.putExtra("selectDate",  select.date);
		intent.putExtra("selectDate1",  select.date1);
		intent.putExtra("selectFree",  item.free);
        this.setResult(Activity.RESULT_OK,intent);  
        this.finish(); 
	}

}
