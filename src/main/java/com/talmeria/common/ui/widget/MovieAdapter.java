/*
 * Adapter that flattens per-day lists of hourly time and price entries into one row list, with a
 * placeholder row at each end. setTimePriceInfo rebuilds the list and notifies observers. getView
 * inflates a new row on every call and shows the no-data view on the first and last rows.
 * getPositionFromDateAndTime maps a date and hour back to a row index between the placeholders.
 */
package com.talmeria.common.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmeria.R;
import com.talmeria.cotents.table.user.PlayNowDayPriceInfo;
import com.talmeria.cotents.table.user.PlayNowTimePrice;

import java.util.ArrayList;
import java.util.List;

public class MovieAdapter extends BaseAdapter {
	private Context context;
	/**
	 * After a non-empty setTimePriceInfo, index 0 and the last index hold placeholders and real
	 * entries lie between them.
	 */
	private List<TimePriceItem> list;

	/**
	 * 类MovieAdapter 的实现描述：预定影院时间的适配器
	 * 
	 */
	public MovieAdapter(Context context) {
		this.context = context;
		list = new ArrayList<TimePriceItem>();

	}

	/**
	 * 数据列表的item
	 */
	public class TimePriceItem {
		public String timeStr;
		public String priceStr;
		public String date;
		public String date1;
		public int price;
		public int time;
		public int free;
	}

	@Override
	public int getCount() {
		// The count includes both placeholder rows.
		return list.size();
	}

	@Override
	public TimePriceItem getItem(int location) {
		return list.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setTimePriceInfo(List<PlayNowDayPriceInfo> timelist) {
		// An empty input keeps the old rows but still notifies observers.
		if (timelist.size() > 0) {
			list.clear();
			// 设置初始前侧空数据
			TimePriceItem item1 = new TimePriceItem();
			item1.timeStr = "暂无";
			item1.priceStr = "";
			list.add(item1);
			for (int i = 0; i < timelist.size(); i++) {
				PlayNowDayPriceInfo data = timelist.get(i);
				String dayStr = data.day;
				for (int j = 0; j < data.list.size(); j++) {
					PlayNowTimePrice timePrice = data.list.get(j);
					TimePriceItem item = new TimePriceItem();
					// Day label, hour and ":00" are joined without a space, e.g. day "Mon" and
					// time 9 give "Mon9:00".
					item.timeStr = dayStr + timePrice.time + ":00";
					item.date = data.date;
					item.date1 = data.date1;
					item.price = timePrice.price;
					item.time = timePrice.time;
					item.free = timePrice.free;
					// free 1 shows the price after a yuan sign, free 0 shows the full-house label,
					// and any other value leaves priceStr null.
					if (timePrice.free == 1) {
						item.priceStr = "￥" + timePrice.price;
					} else if (timePrice.free == 0) {
						item.priceStr = "满场";
					}
					list.add(item);
				}

			}
			// 设置末尾空数据
			TimePriceItem item2 = new TimePriceItem();
			item2.timeStr = "暂无";
			item2.priceStr = "";
			list.add(item2);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int location, View convertView, ViewGroup parent) {

		// convertView is ignored, so each call inflates a fresh row.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.play_now_layout_movie, null);

		TextView textNoData = (TextView) convertView
				.findViewById(R.id.play_now_no_data);
		LinearLayout normalLayout = (LinearLayout) convertView
				.findViewById(R.id.play_now_normal_layout);

		TextView textTime = (TextView) convertView
				.findViewById(R.id.play_now_movie_time);
		TextView textPrice = (TextView) convertView
				.findViewById(R.id.play_now_movie_price);

		TimePriceItem data = getItem(location);
		textTime.setText(data.timeStr);
		textPrice.setText(data.priceStr);
		// Endpoints show only the no-data text; the rows' own text is set but hidden with
		// normalLayout.
		if (location == 0 || location == list.size() - 1) {
			textNoData.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.GONE);
		} else {
			textNoData.setVisibility(View.GONE);
			normalLayout.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * 根据前侧选择数据，获取当前所在position
	 * 
	 * @param date
	 * @param time
	 */
	public int getPositionFromDateAndTime(String date, int time) {
		// Falls back to 1, the first real row, when nothing matches or the list is empty; the loop
		// skips both placeholders.
		int position = 1;
		for (int i = 1; i < list.size() - 1; i++) {
			TimePriceItem item = list.get(i);
			// The given date is compared with date1, not date, and time with the entry's hour.
			if (item.time == time && item.date1.equals(date)) {
				position = i;
				break;
			}
		}
		return position;
	}
}
