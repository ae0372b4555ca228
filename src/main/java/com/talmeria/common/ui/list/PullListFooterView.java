/*
 * Draws the load footer that PullListView places under its rows, and is also the LoadViewAction
 * that PullListView calls to switch that footer between its loading and idle looks. The
 * constructor builds a horizontal, centred strip: a 20dp indeterminate ProgressBar, then a grey
 * label. It then calls onNormal(false), so a new footer starts idle.
 */
package com.talmeria.common.ui.list;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer of a PullListView: a small progress bar and a label in one centred strip. It shows
 * "加载中..." while the next page loads and "点击加载更多" otherwise.
 */
public class PullListFooterView extends LinearLayout implements LoadViewAction {

	private ProgressBar mProgressBar;
	private TextView mTextView;

	public PullListFooterView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Sizes are given in dp and turned into pixels with density. For example, at density 2 the
		// padding is 24px and the bar is 40px square.
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (12 * density);
		setPadding(padding, padding, padding, padding);

		int size = (int) (20 * density);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setIndeterminate(true);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = (int) (10 * density);
		addView(mProgressBar, lp);

		mTextView = new TextView(context);
		mTextView.setTextSize(14);
		mTextView.setTextColor(Color.GRAY);
		mTextView.setGravity(Gravity.CENTER);
		addView(mTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		onNormal(false);
	}

	/**
	 * Back to the idle look once a load has ended; isRefresh tells whether it was a refresh of the
	 * first page. Returns true: this view has an idle look to show.
	 */
	@Override
	public boolean onNormal(boolean isRefresh) {
		mProgressBar.setVisibility(View.GONE);
		mTextView.setText("点击加载更多");
		return true;
	}

	/**
	 * Shows the spinner and the loading label. PullListView calls this just before it starts a
	 * next-page load.
	 */
	@Override
	public void onLoading() {
		mProgressBar.setVisibility(View.VISIBLE);
		mTextView.setText("加载中...");
	}
}
