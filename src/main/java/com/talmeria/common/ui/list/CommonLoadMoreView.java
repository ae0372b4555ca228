/*
 * Builds a list-footer row: a full-width horizontal LinearLayout inside this RelativeLayout,
 * holding a progress bar, a fixed 10dp spacer and a label, all centred. The constructor builds the
 * children, applies the default skin and enters normal mode. After that, callers switch between
 * normal, loading and blank modes, which only toggle the bar and label, and may restyle the row
 * through an initSkin overload. Subclasses reach the row through mLy and may override
 * setLyLayoutParams, which the constructor calls before the row is added.
 */
package com.talmeria.common.ui.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmeria.R;
import com.talmeria.common.utils.Utils;

public class CommonLoadMoreView extends RelativeLayout {

	protected LinearLayout	mLy;
	private ProgressBar		mProgressBar;
	private TextView		mTextView;

	/**
	 * Default row size is the full parent width, with the height taken from loadmore_item_height.
	 * The constructor calls this while subclass fields are still unset, so overrides must rely
	 * only on mLy.
	 */
	protected void setLyLayoutParams() {

		if (mLy != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, getResources()
							.getDimensionPixelSize(R.dimen.loadmore_item_height));
			mLy.setLayoutParams(params);
		}
	}
	/**
	 * Replaces the row size. A null params is ignored, but mLy is used without a check.
	 */
	protected void setLyLayoutParams(RelativeLayout.LayoutParams params) {

		if (params!=null) {
			mLy.setLayoutParams(params);
		}
	}

	public CommonLoadMoreView(Context context) {

		// Defaults the label size to 14, which TextView.setTextSize(float) reads in scaled pixels.
		this(context, 14);
	}

	public void setText(int strId) {

		mTextView.setText(strId);
	}

	public void setText(String str) {

		mTextView.setText(str);
	}

	/**
	 * Returns the label's current text, for example "加载中" after setLoadingMode.
	 */
	public String getTagText() {

		return mTextView.getText().toString();
	}

	public CommonLoadMoreView(Context context, int textsize) {

		super(context);
		mLy = new LinearLayout(context);
		mLy.setOrientation(LinearLayout.HORIZONTAL);
		mLy.setGravity(Gravity.CENTER);
		mLy.setId(R.id.loadmore_layout);
		setLyLayoutParams();
		addView(mLy);

		mProgressBar = new ProgressBar(context);

		int width = context.getResources().getDimensionPixelSize(
				R.dimen.progressbar_width);
		int height = context.getResources().getDimensionPixelSize(
				R.dimen.progressbar_height);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				height);
		// The 10dp right margin plus the 10dp spacer puts 20dp between a visible bar and the
		// label. With the bar gone, only the spacer's 10dp offset remains.
		lp.setMargins(0, 0, Utils.dp2px(10), 0);

		mProgressBar.setIndeterminate(false);
		mProgressBar.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.progressbar));
		mProgressBar.setLayoutParams(lp);
		mLy.addView(mProgressBar);

		TextView leftText = new TextView(context);
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
				Utils.dp2px(10), context.getResources().getDimensionPixelSize(R.dimen.sta_height));
		leftText.setLayoutParams(leftParams);

		mTextView = new TextView(context);
		RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, context.getResources()
						.getDimensionPixelSize(R.dimen.sta_height));
		mTextView.setLayoutParams(textViewParams);
		mTextView.setTextSize(textsize);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setText("更多加载");
		mLy.addView(leftText);
		mLy.addView(mTextView);

		// Both calls can be overridden and run during construction, so subclass overrides execute
		// before the subclass constructors have set their own fields.
		initSkin();
		setNormalMode();
	}

	public void initSkin() {

		setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
		mLy.setBackgroundResource(R.color.transparent);
		mTextView.setTextColor(getResources().getColor(R.color.detail_middletab_count_text));
	}

	/**
	 * Both arguments are resource ids, and textcolor is resolved through getColor. The outer
	 * background stays transparent in every overload.
	 */
	public void initSkin(int resbackground, int textcolor) {

		setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
		mLy.setBackgroundResource(resbackground);
		mTextView.setTextColor(getResources().getColor(textcolor));
	}

	public void initSkin(Drawable drawable, ColorStateList textcolor) {

		setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
		mLy.setBackgroundDrawable(drawable);
		mTextView.setTextColor(textcolor);
	}

	public void setLoadingMode() {

		mTextView.setText("加载中");
		mTextView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves the text unchanged, so the loading label stays until setText replaces it.
	 */
	public void setNormalMode() {

		mTextView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}
	
	public void setBlankMode(){
	    
	    mProgressBar.setVisibility(View.GONE);
        mTextView.setVisibility(View.GONE);
	}

}
