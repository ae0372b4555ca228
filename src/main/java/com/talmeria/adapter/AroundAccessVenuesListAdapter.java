/*
 * Binds PlayNowVenuesInfo rows held by BaseListAdapter to recycled play_now_venues_list_item
 * views, through a ViewHolder kept as the view's tag. Each bind fills the photo, name, rating and
 * lowest price. It also shows the area with the distance from the app's current location, or from
 * the default city. Finally it sets a book button whose text and enabled state follow the venue's
 * free value.
 */
package com.talmeria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talmeria.R;
import com.talmeria.activity.base.BaseListAdapter;
import com.talmeria.base.TalmeRiaApplication;
import com.talmeria.common.net.RecyclingImageView;
import com.talmeria.cotents.table.user.PlayNowVenuesInfo;

import java.text.DecimalFormat;

/**
 * Venues suggested near a venue that could not take an order. The rows are given once with
 * append; the list loads nothing itself. A row is opened by the list's item click, so its book
 * button only shows the venue's state.
 */
public class AroundAccessVenuesListAdapter extends BaseListAdapter<PlayNowVenuesInfo> {

	public AroundAccessVenuesListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new view is inflated and given a holder; a recycled view reuses the holder in its
		// tag, so every field must be set again below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.play_now_venues_list_item, parent, false);
			convertView.setTag(buildViewHolder(convertView));
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		setupListItemView(viewHolder, getItem(position));
		return convertView;
	}

	@Override
	public boolean isBackwardLoadEnable() {
		return false;
	}

	/**
	 * Empty, and backward loading is off, because the rows never come from the network or a cache
	 * here.
	 */
	@Override
	public void load(boolean isBackward, boolean isFromCache) {
	}

	private ViewHolder buildViewHolder(View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.venuesPhoto = (RecyclingImageView) view.findViewById(R.id.play_now_venues_photo);
		viewHolder.title = (TextView) view.findViewById(R.id.play_now_venues_title);
		viewHolder.ratingBar = (RatingBar) view.findViewById(R.id.play_now_venues_rating_bar);
		viewHolder.distance = (TextView) view.findViewById(R.id.play_now_venues_distance);
		viewHolder.price = (TextView) view.findViewById(R.id.play_now_venues_price);
		viewHolder.book = (Button) view.findViewById(R.id.play_now_venues_book);
		// The row takes the touch, so the list's item click opens the venue.
		viewHolder.book.setFocusable(false);
		viewHolder.book.setClickable(false);
		// The panel around the button also refuses clicks, so a tap anywhere on it falls through
		// to the row.
		view.findViewById(R.id.play_now_venues_book_panel).setClickable(false);
		return viewHolder;
	}

	private void setupListItemView(ViewHolder viewHolder, PlayNowVenuesInfo item) {
		viewHolder.venuesPhoto.bind(item.photo, R.drawable.venues_list_item_default_photo,
				R.drawable.venues_list_item_default_photo);
		viewHolder.title.setText(item.name);
		viewHolder.ratingBar.setRating(item.total_score);
		// A negative lowest_price hides the price with INVISIBLE, which keeps its space so the row
		// layout does not shift.
		viewHolder.price.setText("￥" + item.lowest_price + " 起");
		viewHolder.price.setVisibility(item.lowest_price < 0 ? View.INVISIBLE : View.VISIBLE);

		// Without a location fix (latitude 0) the distance is measured from the default city.
		TalmeRiaApplication app = TalmeRiaApplication.getInstance();
		LatLng nowLocation;
		if (app.latitude != 0) {
			nowLocation = new LatLng(app.latitude, app.longitude);
		} else {
			nowLocation = new LatLng(app.defaultCity.latitude, app.defaultCity.longitude);
		}
		double distance = DistanceUtil.getDistance(nowLocation, new LatLng(item.latitude, item.longitude));
		String area = item.area == null ? "" : item.area + "  ";
		// The distance is in meters. Anything under 50 shows as 50米; under 1000 it shows whole
		// meters, truncated, so 437.8 shows 437米. Otherwise it shows kilometers to one decimal, so
		// 2345 shows 2.3公里.
		if (distance < 50) {
			viewHolder.distance.setText(area + "50米");
		} else if (distance < 1000) {
			viewHolder.distance.setText(area + (int) distance + "米");
		} else {
			viewHolder.distance.setText(area + new DecimalFormat("0.0").format(distance / 1000) + "公里");
		}

		// free: 2 closed, 1 bookable, 0 full.
		if (item.free == 2) {
			// Text and enabled state are set in every branch because a recycled row still holds
			// the previous venue's values; any free value other than 2 or 1 shows as full.
			viewHolder.book.setText("休息");
			viewHolder.book.setEnabled(false);
		} else if (item.free == 1) {
			viewHolder.book.setText("预订");
			viewHolder.book.setEnabled(true);
		} else {
			viewHolder.book.setText("满场");
			viewHolder.book.setEnabled(false);
		}
	}

	private static class ViewHolder {
		RecyclingImageView venuesPhoto;
		TextView title;
		RatingBar ratingBar;
		TextView distance;
		TextView price;
		Button book;
	}
}
