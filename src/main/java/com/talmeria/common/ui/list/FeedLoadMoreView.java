/*
 * Feed variant of the image load-more footer. It adds an invisible spacer of home_list_divider
 * height below the row and clears the padding whenever the default skin is applied.
 */
package com.talmeria.common.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.talmeria.R;

/**
 * 该适用信息流的底部加载更多图片显示控件
 */
public class FeedLoadMoreView extends CommonLoadMoreImageView {

	public FeedLoadMoreView(Context context) {

		super(context);

		paddingView = new View(context);
		int paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.home_list_divider);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, paddingBottom);
		params.addRule(RelativeLayout.BELOW, R.id.loadmore_layout);
		paddingView.setLayoutParams(params);
		// INVISIBLE, unlike GONE, keeps the spacer's height in the layout while drawing nothing.
		paddingView.setVisibility(View.INVISIBLE);

		addView(paddingView);
	}

	private View paddingView;

	@Override
	public void initSkin() {

		// The base constructor calls this, so the padding reset also happens during construction.
		super.initSkin();
		int paddingLeft = 0;
		int paddingRight = 0;
		setPadding(paddingLeft, 0, paddingRight, 0);
	}

	@Override
	protected void setLyLayoutParams() {

		if (mLy != null) {
			mLy.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, getResources()
					.getDimensionPixelSize(R.dimen.loadmore_item_height)));
		}
	}

}
