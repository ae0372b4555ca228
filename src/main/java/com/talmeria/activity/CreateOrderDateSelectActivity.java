/*
 * Shows a list of the dates passed in, highlights the one at the passed index, and returns the
 * tapped row's position to the caller. createIntent stores the list and index under the same keys
 * named by the @Parameter annotations on dateItems and selectDateIndex. onCreate fills the adapter
 * and sizes the list to its rows. A tap on a row sets result code 1 and finishes; a tap on the
 * background only finishes.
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
import com.talmeria.activity.base.BaseActivity;
import com.talmeria.activity.base.BaseListAdapter;
import com.talmeria.activity.base.Parameter;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.ui.list.PullListView;
import com.talmeria.common.utils.Utils;
import com.talmeria.cotents.table.user.DateItem;

import java.util.ArrayList;

public class CreateOrderDateSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String DATE_INDEX = "DATE_INDEX";
	private static final String DATE_LIST = "DATE_LIST";
	private PullListView dateListView;
	private DateListAdapter adapter;
	@Parameter(name = DATE_INDEX)
	private int selectDateIndex = 0;
	@Parameter(name = DATE_LIST)
	private ArrayList<DateItem> dateItems;
	private View selectBackgroundBtn;

	public static Intent createIntent(Context context,
			ArrayList<DateItem> dateItems, int selectDateIndex) {
		Intent intent = new Intent(context, CreateOrderDateSelectActivity.class);
		intent.putExtra(DATE_LIST, dateItems);
		intent.putExtra(DATE_INDEX, selectDateIndex);
		return intent;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Calling this again on pause gives the exit the same bottom slide pair as the entry.
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);

		CGTStatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CGTStatService.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_bottom,
				R.anim.slide_out_bottom);
		setContentView(R.layout.activity_create_order_date_select);

		selectBackgroundBtn = findViewById(R.id.select_background_btn);
		selectBackgroundBtn.setOnClickListener(this);

		adapter = new DateListAdapter(this);
		dateListView = (PullListView) findViewById(R.id.date_list);
		dateListView.setLoadFooterView(null, null);
		dateListView.setEnable(false);
		dateListView.setAdapter(adapter);
		// dateItems must be non-null here and at the height calculation below.
		adapter.append(dateItems);

		dateListView.setOnItemClickListener(this);

		ViewGroup.LayoutParams params = dateListView.getLayoutParams();
		// Rows are 46dp each and the list is capped at seven rows: 3 dates give 138dp, while 10
		// dates give 322dp and the rest scroll.
		params.height = dateItems.size() * Utils.dp2px(46);
		if( params.height > Utils.dp2px(46)*7)
		{
			params.height = Utils.dp2px(46)*7;
		}
		dateListView.setLayoutParams(params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("typeIndex", position);
		// Result code 1 carries the tapped position under "typeIndex".
		setResult(1, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the background button is bound here, and no result is set, so the caller gets the
		// default canceled result.
		finish();
	}

	public class DateListAdapter extends BaseListAdapter<DateItem> {
		private Context mContext;
		private int mLayoutId;

		public DateListAdapter(Context context) {
			super(context);
			mContext = context;
			mLayoutId = R.layout.data_select_list_item;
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
			// The reused view is returned unchanged, so no separate empty or loading layout is
			// built.
			return convertView;
		}

		@Override
		public void load(boolean isLoadMore, boolean isForwardLoad) {
		}

		@Override
		public boolean isBackwardLoadEnable() {
			return getCount() > 0;
		}

		private ViewHolder buildViewHolder(View view) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.dateStrText = (TextView) view
					.findViewById(R.id.date_str_text);
			return viewHolder;
		}

		public class ViewHolder {
			TextView dateStrText;
		}

		private void setupListItemView(ViewHolder viewHolder, int position) {
			DateItem item = getItem(position);
			viewHolder.dateStrText.setText(item.dis);
			// selectDateIndex is only read in this class, so the highlight stays on the launch
			// index.
			if (selectDateIndex == position) {
				viewHolder.dateStrText.setTextColor(Color.parseColor("#2b94fd"));
			} else {
				viewHolder.dateStrText.setTextColor(Color.parseColor("#333333"));
			}
		}
	}
}
