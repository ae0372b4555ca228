/*
 * Full-screen pager that shows a list of image URLs, starting at a given index, with a page
 * counter and a tool bar holding back and save buttons. createIntent puts the index and the URL
 * list in the extras; onCreate checks them and either finishes or builds the views and the
 * counter. ImagePagerAdapter inflates one zoomable GestureImageView per page, loads its URL and
 * fits the image to the screen once it has loaded. onPageSelected keeps mIndex and the counter in
 * step with the pager. onPageScrollStateChanged tracks mScrolling, which stops showToolBar from
 * changing the tool bar while the pager moves.
 */
package com.talmeria.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmeria.R;
import com.talmeria.activity.base.Parameter;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.net.RecyclingImageView;
import com.talmeria.common.ui.widget.GalleryViewPager;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.Utils;
import com.talmeria.common.utils.WindowUtil;
import com.polites.android.GestureImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览界面
 * 
 */
@SuppressLint("HandlerLeak")
public class ImageBrowserActivity extends TitleActivity implements View.OnClickListener, Animation.AnimationListener, ViewPager.OnPageChangeListener {

	/** 输入参数 */
	private static final String INPUT_IMAGE_INDEX = "image_index";
	/**
	 * Both keys match the Parameter names on mImageUrls and mIndex, so createIntent and the
	 * annotated fields must change together.
	 */
	private static final String INPUT_IMAGE_URLS = "image_urls";

	/** 保存位置 */
	public static final String SAVE_DIRECTORY_NAME = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
	/** 图片预览滚动页面 */
	private GalleryViewPager mGVPPager;
	/** 图片预览滚动页面适配器 */
	private PagerAdapter mAdapter;
	/** 图片数组、总数、当前 */
	@Parameter(name = INPUT_IMAGE_URLS)
	private List<String> mImageUrls;
	@Parameter(name = INPUT_IMAGE_INDEX)
	private int mIndex;
	/**
	 * Set once in onCreate from the URL count and used only for the page counter.
	 */
	private int mTotal;
	/** 工具 */
	private RelativeLayout mRLToolBar;
	private ImageButton mIBBack;
	private TextView mTVPageNumber;
	private ImageButton mIBSave;

	/** 上次在滑动 */
	private boolean mScrolling;
	/** 渐近动画特效 */
	private Animation mFadeIn;
	private Animation mFadeOut;

	private DialogUtil dialogUtil = new DialogUtil();

	//================================================================================
	// Lifecycle
	//================================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_browser, true);
		slideDisable(true);
		// If there are no extras, no URLs, or an index outside the list, the activity finishes
		// without calling setupViews, so the view fields stay unset.
		Bundle bundle = getIntent().getExtras();
		// 判断非空，防crash
		if (bundle == null) {
			finish();
		} else if (mImageUrls == null || mImageUrls.size() == 0) {
			finish();
		} else {
			mTotal = mImageUrls.size();
			// Valid indices run from 0 to mTotal - 1. With three URLs, an index of 3 or -1
			// finishes the activity.
			if (mIndex < 0 || mIndex > mTotal - 1) {
				finish();
			} else {
				setupViews();
				setupPage(mIndex, mTotal);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CGTStatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CGTStatService.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showToolBar(true);
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aib_ib_back:
			finish();
			break;
		case R.id.aib_ib_save:
			// The URL comes from the pager's current item, not from mIndex.
			String url = mImageUrls.get(mGVPPager.getCurrentItem());
			saveImage(url);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The fade animations only set the tool bar's final visibility when they end.
		if (animation == mFadeIn) {
			mRLToolBar.setVisibility(View.VISIBLE);
		} else if (animation == mFadeOut) {
			mRLToolBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
		if (index == 0 && positionOffset == 0.0F && positionOffsetPixels == 0) {
			// nothing
		} else if (index == mAdapter.getCount() - 1 && positionOffsetPixels == 0 && positionOffsetPixels != 0) {
			// nothing
		}
	}

	@Override
	public void onPageSelected(int position) {
		// mIndex and the counter follow the selected page; selecting position 2 of 5 shows "3/5".
		mIndex = position;
		setupPage(position, mTotal);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			mScrolling = false;
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			mScrolling = true;
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			mScrolling = true;
			break;
		default:
			break;
		}
	}

	//================================================================================
	// Functions for Views
	//================================================================================

	private void setupViews() {
		mRLToolBar = (RelativeLayout) findViewById(R.id.aib_rl_tool_bar);
		mIBBack = (ImageButton) findViewById(R.id.aib_ib_back);
		mIBBack.setOnClickListener(this);
		mIBSave = (ImageButton) findViewById(R.id.aib_ib_save);
		mIBSave.setOnClickListener(this);
		mTVPageNumber = (TextView) findViewById(R.id.aib_tv_page_number);
		mFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		mFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		mFadeIn.setAnimationListener(this);
		mFadeOut.setAnimationListener(this);
		mGVPPager = (GalleryViewPager) findViewById(R.id.aib_gvp_gallery_view_pager);
		// Pages up to three positions on each side of the current one stay created, so up to seven
		// pages hold loaded images at once.
		mGVPPager.setOffscreenPageLimit(3);
		mGVPPager.setOnPageChangeListener(this);
		mAdapter = new ImagePagerAdapter();
		mGVPPager.setAdapter(mAdapter);
		// Moving to mIndex after the adapter is set opens the pager at the requested image.
		mGVPPager.setCurrentItem(mIndex);
	}

	/**
	 * While mScrolling is true, requests are ignored, so page loads and taps during a swipe leave
	 * the bar as it is.
	 */
	private void showToolBar(boolean bShow) {
		if (mScrolling) {
			// nothing
		} else if (bShow) {
			mRLToolBar.setVisibility(View.VISIBLE);
		} else {
			mRLToolBar.setVisibility(View.GONE);
		}
	}

	private void setupPage(int index, int total) {
		// The counter is one-based: index 0 of 4 shows "1/4".
		mTVPageNumber.setText(Integer.toString(index + 1) + "/" + total);
	}

	//================================================================================
	// Other functions
	//================================================================================

	private void saveImage(String imgUrl) {
		// Only a non-blank URL that starts with file:/, in any letter case, shows the saved-in
		// message containing that URL. Any other URL shows nothing.
		if (!Utils.isEmptyOrBlank(imgUrl)) {
			if (imgUrl.toLowerCase().startsWith("file:/")) {
				DialogUtil.shortToast(getResources().getString(R.string.picture_saved_in, imgUrl));
			}
		}
	}

	/**
	 * 跳转到该页面
	 */
	public static Intent createIntent(Context context, int index, ArrayList<String> imageList) {
		Intent it = new Intent(context, ImageBrowserActivity.class);
		it.putExtra(INPUT_IMAGE_INDEX, index);
		it.putExtra(INPUT_IMAGE_URLS, imageList);
		return it;
	}

	private void error() {
		DialogUtil.shortToast(getResources().getString(R.string.picture_save_failed));
	}

	/**
	 * 内部类，图片滚动适配器
	 * 
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public ImagePagerAdapter() {
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Each time the pager changes its primary page, that page's GestureImageView is stored
			// in the pager's mCurrentView.
			super.setPrimaryItem(container, position, object);
			((GalleryViewPager) container).mCurrentView = (GestureImageView) ((ViewGroup) object).findViewById(R.id.aibpi_giv_image);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = mInflater.inflate(R.layout.vw_image_browser_pager_item, null);
			final GestureImageView imageView = (GestureImageView) itemView.findViewById(R.id.aibpi_giv_image);
			final View loadingView = itemView.findViewById(R.id.aibpi_rl_loading_view);
			// The URL stays empty if the list is null.
			String url = "";
			if (mImageUrls != null) {
				url = mImageUrls.get(position);
			}

			// The loading view covers the page until the bind callback hides it on success or on
			// error. The tool bar is hidden before binding and requested again right after.
			loadingView.setVisibility(View.VISIBLE);
			showToolBar(false);
			imageView.bind(url, 0, 0, null, new RecyclingImageView.BindCallback() {

				@Override
				public void onSuccess() {

					loadingView.setVisibility(View.GONE);
					Drawable drawable = imageView.getDrawable();
					if (drawable instanceof BitmapDrawable) {
						Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();// 先将Drawable转换为Bitmap
						int imageWidth = bitmap.getWidth();
						int imageHeight = bitmap.getHeight();
						int screenWidth = WindowUtil.getScreenWidth(ImageBrowserActivity.this);
						int screenHeight = WindowUtil.getScreenHeight(ImageBrowserActivity.this);

						// The starting scale is the smaller of the two screen-to-image ratios, so
						// the whole image fits. A 2160x1080 bitmap on a 1080x1920 screen gives 0.5
						// and about 1.78, so it starts at 0.5. Drawables that are not bitmaps keep
						// the default scale.
						float widthScale = ((float) screenWidth) / imageWidth;
						float heightScale = ((float) screenHeight) / imageHeight;

						float suitableScale = Math.min(widthScale, heightScale);

						imageView.setStartingScale(suitableScale);// 设定图片初始缩放大小
					}
				}

				@Override
				public void onError() {

					loadingView.setVisibility(View.GONE);
					DialogUtil.shortToast("加载失败，请试试其他图片");

				}
			});

			showToolBar(true);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showToolBar(true);
				}
			});
			((ViewPager) container).addView(itemView, 0);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// The count follows the URL list, which onCreate has already checked to be non-empty
			// before the adapter is created.
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object) && view == object;
		}
	}

	@Override
	public void finish() {
		// Every finish, including the early ones in onCreate, leaves with the zoom_exit animation.
		super.finish();
		overridePendingTransition(0, R.anim.zoom_exit);
	}


}
