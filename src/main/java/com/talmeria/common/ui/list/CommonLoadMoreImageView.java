/*
 * Extends the load-more row with an extra image that is shown only in blank mode, when the base
 * class hides both the spinner and the label. Normal and loading modes hide the image again. The
 * image is added last to the inherited row, so it sits after the label and is centred with the
 * other children.
 */
package com.talmeria.common.ui.list;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmeria.R;

public class CommonLoadMoreImageView extends CommonLoadMoreView {

	private ImageView	mImageView;

	public CommonLoadMoreImageView(Context context) {

		super(context);

		//暂时没有图片，自定义的图片显示效果暂时隐藏
		mLy.setGravity(Gravity.CENTER);

		mImageView = new ImageView(context);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mImageView.setLayoutParams(imageParams);

		mImageView.setVisibility(View.GONE);
		mLy.addView(mImageView);
	}

	@Override
	public void initSkin(int resbackground, int textcolor) {

		super.initSkin(resbackground, textcolor);
		mImageView.setBackgroundResource(R.color.transparent);
	}

	@Override
	public void setBlankMode() {

		super.setBlankMode();
		if (mImageView != null)
			mImageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setNormalMode() {

		super.setNormalMode();
		// These null checks matter because the base constructor calls setNormalMode before this
		// constructor assigns mImageView, so the override first runs with the field still null.
		if (mImageView != null)
			mImageView.setVisibility(View.GONE);

	}

	@Override
	public void setLoadingMode() {

		super.setLoadingMode();
		if (mImageView != null)
			mImageView.setVisibility(View.GONE);
	}

}
