/*
 * Shows one venue from the around-venues list: the list item passed in the launching Intent fills
 * the address, phone, intro, price and title at once, then every onResume fetches the full detail
 * and updateDetail overwrites those fields. updateDetail also sets the rating and booking button
 * and rebuilds the image pager. mImageUrls is shared state: the inner ImagePagerAdapter reads it
 * for its page count, page images and the browser it opens, so a new adapter is created whenever
 * the list is replaced. Booking and phone taps leave for other activities, carrying the list
 * item's fields and the detail's num.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talmeria.R;
import com.talmeria.activity.base.Parameter;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.RecyclingImageView;
import com.talmeria.common.ui.widget.GalleryViewPager;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.common.utils.WindowUtil;
import com.talmeria.cotents.table.user.AroundVenuesDetail;
import com.talmeria.cotents.table.user.AroundVenuesInfo;
import com.talmeria.model.v4.StadiumInfo;
import com.polites.android.GestureImageView;

import java.util.ArrayList;
import java.util.List;

public class ArroundVenuesDetailActivity extends TitleActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * createIntent stores the list item under this key, and the same name tags venuesInfo below.
	 */
	private static final String VENUES_ID = "VENUES_ID";

	private TextView detailAddress, detailPhone, detailIntro, detailPrice, detail_photo_index, book_now_button;
	private RatingBar detail_rating;

	private GalleryViewPager mGVPPager;
	private PagerAdapter mAdapter;
	/**
	 * Updated by onPageSelected but read only once, in setupViews, where it is still 0, so the
	 * pager opens on its first page.
	 */
	private int mIndex;

	/**
	 * Starts as an empty object, so the fields read in setupViews exist even before the extra is
	 * bound.
	 */
	@Parameter(name = VENUES_ID)
	private AroundVenuesInfo venuesInfo = new AroundVenuesInfo();

	/**
	 * Empty until updateDetail swaps in the detail's url list, so the first adapter reports zero
	 * pages.
	 */
	private List<String> mImageUrls = new ArrayList<String>();
	private ImageButton title_right_view;
	/**
	 * Latest detail from the server; onClick reads its num, so a booking made before any response
	 * uses the empty default's value.
	 */
	private AroundVenuesDetail currentDetail = new AroundVenuesDetail();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arround_venues_detail);
		setupViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate refreshes the detail, and rebuilds the pager,
		// every time the screen returns to the foreground.
		requestGetVenuesDetailData();
	}

	@Override
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
		if (index == 0 && positionOffset == 0 && positionOffsetPixels == 0) {
		} else if (index == mAdapter.getCount() - 1 && positionOffsetPixels == 0
				&& positionOffsetPixels != 0) {
		}
		// The label is 1-based: with five images and the pager on index 0 it reads "1/5".
		detail_photo_index.setText(index + 1 + "/" +mImageUrls.size());
	}

	@Override
	public void onPageSelected(int index) {
		mIndex = index;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:

			break;
		default:
			break;
		}
	}

	private void setupViews() {
		mGVPPager = (GalleryViewPager) findViewById(R.id.aib_gvp_gallery_view_pager);
		mGVPPager.setOffscreenPageLimit(0);
		mGVPPager.setOnPageChangeListener(this);
		mAdapter = new ImagePagerAdapter();
		mGVPPager.setAdapter(mAdapter);
		mGVPPager.setCurrentItem(mIndex);
		mGVPPager.setEnabled(false);

		detail_rating = (RatingBar) findViewById(R.id.detail_rating);
		detail_photo_index = (TextView) findViewById(R.id.detail_photo_index);
		detailAddress = (TextView) findViewById(R.id.around_detail_address);
		detailPhone = (TextView) findViewById(R.id.around_detail_phone);
		detailIntro = (TextView) findViewById(R.id.around_detail_intro);
		detailPrice = (TextView) findViewById(R.id.around_detail_price);
		detailPhone.setOnClickListener(this);

		// These list-item values show until the detail response replaces them in updateDetail.
		detailAddress.setText(venuesInfo.address);
		detailPhone.setText(venuesInfo.telephone);
		detailIntro.setText(venuesInfo.intro);
		detailPrice.setText(venuesInfo.price_intro);

		setTitleText(venuesInfo.name);
		book_now_button = (TextView) findViewById(R.id.book_now_button);
		book_now_button.setOnClickListener(this);
		title_right_view = (ImageButton) findViewById(R.id.title_right_view);
		title_right_view.setImageResource(R.drawable.venues_detail_share);
	}

	/**
	 * Called from the request's success callback with a non-null detail. A fresh adapter is needed
	 * because the page count comes from mImageUrls, and setting it sends the pager back to page
	 * one, which is why the label is reset to "1/n". With no images the label is hidden.
	 */
	public void updateDetail(AroundVenuesDetail detail) {
		currentDetail = detail;
		setTitleText(detail.name);
		detail_rating.setRating(detail.total_score);
		detailAddress.setText(detail.address);
		detailPhone.setText(detail.telephone);
		detailIntro.setText(detail.intro);
		detailPrice.setText(detail.price_intro);
		mImageUrls = detail.url;
		mAdapter = new ImagePagerAdapter();
		mGVPPager.setAdapter(mAdapter);
		if (mImageUrls.size() > 0) {
			detail_photo_index.setVisibility(View.VISIBLE);
			detail_photo_index.setText("1/" + mImageUrls.size());
		} else {
			detail_photo_index.setVisibility(View.GONE);
		}

		// Visibility is only ever turned on here; when sign is not 1 the button keeps whatever
		// visibility the layout gives it.
		if (detail.sign == 1) {
			book_now_button.setVisibility(View.VISIBLE);
		}
		
		// free == 2 disables the button with a grey background; any other value enables it with
		// the blue background and the booking label.
		if (detail.free == 2) {
			book_now_button.setText("休息中");
			book_now_button.setBackgroundColor(Color.GRAY);
			book_now_button.setEnabled(false);
		} else {
			book_now_button.setText("立即预订");
			book_now_button.setBackgroundColor(Color.parseColor("#33a7fe"));
			book_now_button.setEnabled(true);
		}
	}

	public void requestGetVenuesDetailData() {
		// The request is keyed by the list item's sid, not by anything in the detail.
		StadiumInfo.Input input = StadiumInfo.Input.buildInput(venuesInfo.sid);
		API.post(input, AroundVenuesDetail.class, new API.SuccessListener<AroundVenuesDetail>() {

			@Override
			public void onResponse(final AroundVenuesDetail response) {
				if (null != response) {
					updateDetail(response);
				}
			}
		}, new API.ErrorListener() {

			@Override
			public void onErrorResponse(APIError e) {

			}
		});
	}

	/**
	 * The list item goes in as an extra under VENUES_ID, so AroundVenuesInfo must be storable in
	 * an Intent.
	 */
	public static Intent createIntent(Context context, AroundVenuesInfo info) {
		Intent i = new Intent(context, ArroundVenuesDetailActivity.class);
		i.putExtra(VENUES_ID, info);
		return i;
	}

	/**
	 * Adapter class that acts as a data source for the ViewPager.
	 * 
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		public ImagePagerAdapter() {
			super();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			if (mImageUrls.size() > 0) {
				// Cache the current GestureImageView on the pager
				((GalleryViewPager) container).mCurrentView = (GestureImageView) ((ViewGroup) object)
						.findViewById(R.id.aibpi_giv_image);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Inflating without a parent leaves attachment to addView below; the returned view is
			// also the key object that isViewFromObject compares against.
			View view = mInflater.inflate(R.layout.vw_image_browser_pager_item, null);

			final GestureImageView imageView = (GestureImageView) view.findViewById(R.id.aibpi_giv_image);
			imageView.bind(mImageUrls == null ? "" : mImageUrls.get(position), R.drawable.arround_venues_detail_bg,
					R.drawable.arround_venues_detail_bg, null, new RecyclingImageView.BindCallback() {

						@Override
						public void onSuccess() {
							Drawable drawable = imageView.getDrawable();
							if (drawable instanceof BitmapDrawable) {
								// The starting scale fits the whole image on screen: a 2160x1440
								// bitmap on a 1080x1920 screen gives width scale 0.5 and height
								// scale 1.33, so it starts at 0.5.
								Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap(); // 获取图片实际尺寸
								int bw = bitmap.getWidth();
								int bh = bitmap.getHeight();
								int cw = WindowUtil.getScreenWidth(ArroundVenuesDetailActivity.this);
								int ch = WindowUtil.getScreenHeight(ArroundVenuesDetailActivity.this);
								float widthScale = ((float) cw / bw); // 横向缩放比例
								float heightScale = ((float) ch / bh); // 纵向缩放比例
								float startScale = Math.min(widthScale, heightScale);
								imageView.setStartingScale(startScale);

							}
						}

						@Override
						public void onError() {
						}
					});

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The browser gets a copy of the URL list and the tapped position, so it opens
					// on the same image.
					startActivity(ImageBrowserActivity.createIntent(ArroundVenuesDetailActivity.this, position, new ArrayList<String>(mImageUrls)));
				}
			});

			((ViewPager) container).addView(view, 0);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object) && view == object;
		}
	}

	@Override
	public void onClick(View v) {
		// Both cases start another activity; any other view id that reaches this listener is
		// ignored.
		switch (v.getId()) {

		case R.id.book_now_button: {
			String selectDate = venuesInfo.selectDate;
			String selectDateStr = venuesInfo.selectDateStr;
			// When the list item carries no chosen date, today's date and its display string are
			// used together, so the pair always comes from the same source.
			if (TextUtil.isEmpty(selectDate)) {
				selectDate = TextUtil.getTodayData();
				selectDateStr = TextUtil.getCurrentDateStr();
			}
			Intent intent = CreateOrderActivity.createIntent(this, venuesInfo.sid, venuesInfo.name, selectDate,
					selectDateStr, currentDetail.num, venuesInfo.selectTime);
			startActivity(intent);
		}
			break;
		case R.id.around_detail_phone:
			// The number is taken from the text view, so it is the detail's telephone once the
			// response has arrived.
			Intent detailPhoneIntent = DetailPhoneCallActivity.createIntent(this,
					detailPhone.getText().toString());
			this.startActivity(detailPhoneIntent);
			break;
		}
	}
}
