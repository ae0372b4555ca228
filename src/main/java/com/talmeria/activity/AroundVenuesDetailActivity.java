/*
 * Shows one venue's detail page, starting from the AroundVenuesInfo and source code that
 * createIntent puts into the launch Intent. onCreate builds the views from those intent values,
 * shows a waiting dialog and posts a detail request by the venue's sid. The success listener
 * copies each present field of the response's "data" object into an AroundVenuesDetail and hands
 * it to updateDetail. updateDetail refills the text, swaps in a new image pager adapter and builds
 * a time-sorted price list. onClick folds the intro, opens the map or phone screen, or starts
 * booking; without a login cookie, booking first opens a login screen with request code 1, and
 * onActivityResult then continues to the order screen.
 */
package com.talmeria.activity;

import android.annotation.TargetApi;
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talmeria.R;
import com.talmeria.activity.base.BaseListAdapter;
import com.talmeria.activity.base.BaseListAdapter.DataState;
import com.talmeria.activity.base.Parameter;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.RecyclingImageView;
import com.talmeria.common.ui.list.PullListView;
import com.talmeria.common.ui.widget.GalleryViewPager;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.GsonUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.common.utils.UserUtil;
import com.talmeria.common.utils.Utils;
import com.talmeria.common.utils.WindowUtil;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.user.AroundVenuesDetail;
import com.talmeria.cotents.table.user.AroundVenuesInfo;
import com.talmeria.cotents.table.user.BusinessHours;
import com.talmeria.cotents.table.user.VenuesDetailPrice;
import com.talmeria.model.v4.StadiumInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.polites.android.GestureImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边场馆Detail
 */
public class AroundVenuesDetailActivity extends TitleActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

	/**dialog**/
	DialogUtil dialogUtil = new DialogUtil();
	/**context*/
	private Context mContext;
	/**
	 * Stays hidden when the response has no price_intro_new; otherwise it shows the list that
	 * updateDetail fills.
	 */
	private LinearLayout detailPricePanel;
	private AroundVenuesDetailPriceListAdapter adapter;
	/**
	 * The pager first gets an adapter over the empty URL list, so it has no pages until
	 * updateDetail installs a new adapter.
	 */
	private GalleryViewPager mGVPPager;
	private PagerAdapter mAdapter;
	/** ViewPag的索引 */
	private int mIndex;
	private RatingBar detailRating;
	private TextView detailPhotoIndex;
	private TextView detailAddress;
	private TextView detailPhone;
	private TextView detailIntro;
	private TextView detailSeeMoreBtn;
	private LinearLayout detailSeeMorePanel;
	private PullListView detailPriceList;
	private TextView detailBusinessHour;
	private TextView detailNum;
	private TextView detailMaterial;
	/** 位置参数Intent key******/
	private static final String VENUES_ID = "VENUES_ID";
	private static final String VENUES_COME_FROM = "VENUES_COME_FROM";
	@Parameter(name = VENUES_ID)
    private AroundVenuesInfo venuesInfo = new AroundVenuesInfo();
	/**
	 * A value of 1 picks the "around_*" analytics event ids; any other value picks the "playnow_*"
	 * ones.
	 */
	@Parameter(name = VENUES_COME_FROM)
	private int comeFrom = 0;
	/** 图片的URL数据列表 */
	private List<String> mImageUrls = new ArrayList<String>();
	/**
	 * Rebuilt from scratch on each updateDetail, so the price rows never carry over between
	 * responses.
	 */
	private List<VenuesDetailPrice> prices;
	private TextView bookNowButton;
	private ImageButton titleRightView;
	/**
	 * false means the intro is folded to three lines; only the see-more panel click toggles it.
	 */
	private boolean isfolderOpen = false;
	private TextView aroundVenuesTitle;
	/**
	 * Starts as an empty detail, so a booking made before the response arrives passes that
	 * object's default num to the order screen.
	 */
	private AroundVenuesDetail currentDetail = new AroundVenuesDetail();
	/**
	 * Time in milliseconds of the last accepted click, used by onClick to drop clicks that come
	 * within 1000 ms of it.
	 */
	private long lastClick;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupViews must run after the layout is set, and before the request, because the
		// response handler writes into the views it looks up.
		setContentView(R.layout.activity_around_venues_detail);
		mContext = this;
		// 初始化:
		setupViews();
		// Both the success and the error listener hide this dialog, so it closes whether or not
		// the request succeeds.
		dialogUtil.showWaiting(this, true);
		requestGetVenuesDetailData();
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
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
		// Shows the 1-based page over the total; with index 0 and five URLs the label reads "1/5".
		detailPhotoIndex.setText((index + 1) + "/" + mImageUrls.size());
	}

	@Override
	public void onPageSelected(int position) {
		mIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Only a default branch exists, so scroll state changes have no effect.
		switch (state) {
		default:
			break;
		}
	}
	
	/**
	 * 设置界面
	 */
	private void setupViews() {
		detailPricePanel = (LinearLayout) findViewById(R.id.detail_price_panel);
		adapter = new AroundVenuesDetailPriceListAdapter(this);
		mGVPPager = (GalleryViewPager)findViewById(R.id.aib_gvp_gallery_view_pager);
		mGVPPager.setOffscreenPageLimit(0);
		mGVPPager.setOnPageChangeListener(this);
		// mIndex is still 0 here, so the pager starts on its first page.
		mAdapter = new ImagePagerAdapter();
		mGVPPager.setAdapter(mAdapter);
		mGVPPager.setCurrentItem(mIndex);
		mGVPPager.setEnabled(false);
		detailRating = (RatingBar) findViewById(R.id.detail_rating);
		detailPhotoIndex = (TextView) findViewById(R.id.detail_photo_index);
		detailAddress = (TextView) findViewById(R.id.around_detail_address);
		detailPhone = (TextView) findViewById(R.id.around_detail_phone);
		detailIntro = (TextView) findViewById(R.id.around_detail_intro);
		detailSeeMoreBtn = (TextView) findViewById(R.id.detail_see_more_btn);
		detailSeeMorePanel = (LinearLayout) findViewById(R.id.detail_see_more_panel);
		detailSeeMorePanel.setOnClickListener(this);
		detailPriceList = (PullListView) findViewById(R.id.detail_price_list);
		detailPriceList.setLoadFooterView(null, null);
		detailPriceList.setEnable(false);
		detailBusinessHour = (TextView)findViewById(R.id.detail_business_hour);
		detailNum = (TextView)findViewById(R.id.detail_num);
		detailMaterial = (TextView)findViewById(R.id.detail_material);
		aroundVenuesTitle = (TextView) findViewById(R.id.venues_detail_name);
		detailPhone.setOnClickListener(this);
		detailAddress.setOnClickListener(this);
		// These intent values show until updateDetail overwrites them with the server's.
		aroundVenuesTitle.setText(venuesInfo.name);
		detailAddress.setText(venuesInfo.address);
		detailPhone.setText(venuesInfo.telephone);
		detailIntro.setText(venuesInfo.intro);
		// Placeholder title; updateDetail replaces it with the venue name from the response.
		setTitleText("详情");
		bookNowButton = (TextView)findViewById(R.id.book_now_button);
		bookNowButton.setOnClickListener(this);
		titleRightView = (ImageButton) findViewById(R.id.title_right_view);
		titleRightView.setImageResource(R.drawable.venues_detail_share);

	}
	/**
	 * 图片适配器
	 */
	private class ImagePagerAdapter extends PagerAdapter  	{
		/**
		 * Uses the application context, so inflated pages aren't bound to this activity's context.
		 */
		private LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/**
		 * 构造方法.
		 */
		public ImagePagerAdapter() {
		}

		// 设置当前显示的图像View:
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// With no URLs there are no pages, so the cast and lookup are skipped; otherwise the
			// pager's mCurrentView is set to the gesture image on the page now in front.
			if (mImageUrls.size() > 0) {
				GalleryViewPager pager = (GalleryViewPager) container;
				pager.mCurrentView = (GestureImageView) ((ViewGroup) object).findViewById(R.id.aibpi_giv_image);
			}
		}

		/**
		 * 初始化新的viewPag条目.
		 * 
		 * @param container
		 *            容器
		 * @param position
		 *            View位置
		 * @return
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// 创建项目View:
			View itemView = mInflater.inflate(R.layout.vw_image_browser_pager_item, null);

			// 设置图像View:
			final GestureImageView imageView = (GestureImageView) itemView.findViewById(R.id.aibpi_giv_image);
			// Binds the URL for this position; the same background drawable is passed for both
			// drawable arguments, and the callback only acts when the load succeeds.
			imageView.bind(mImageUrls == null ? "" : mImageUrls.get(position),R.drawable.arround_venues_detail_bg, R.drawable.arround_venues_detail_bg, null, new RecyclingImageView.BindCallback() {
				@Override
				public void onSuccess() {
					Drawable d = imageView.getDrawable();
					if (d instanceof BitmapDrawable) {
						Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
						int imageWidth = bitmap.getWidth();
						int imageHeight = bitmap.getHeight();
						int screenWidth = WindowUtil.getScreenWidth(AroundVenuesDetailActivity.this);
						int screenHeight = WindowUtil.getScreenHeight(AroundVenuesDetailActivity.this);
						// The smaller ratio makes the whole bitmap fit on screen: a 540x1280 image
						// on a 1080x1920 screen gives scaleW 2.0 and scaleH 1.5, so it starts at
						// 1.5.
						float scaleW = (float) screenWidth / (float) imageWidth;
						float scaleH = (float) screenHeight / (float) imageHeight;
						float startingScale = Math.min(scaleW, scaleH);
						imageView.setStartingScale(startingScale);
					}
				}
				@Override
				public void onError() {
				}
			});
			
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Passes a fresh copy of the URL list and this page's position, so the browser
					// opens on the tapped image.
					startActivity(ImageBrowserActivity.createIntent(AroundVenuesDetailActivity.this, position, new ArrayList<String>(mImageUrls)));
				}
			});
			// 添加View进入其父节点:
			((ViewPager) container).addView(itemView, 0);

			return itemView;
		}

		/**
		 * 移除条目View.
		 * 
		 * @param container
		 *            容器
		 * @param position
		 *            view和索引
		 * @param object
		 *            条目View
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * 图片数量.
		 * 
		 * @return 数量
		 */
		@Override
		public int getCount() {
			// Reads the shared list, so the count changes when updateDetail assigns a new list;
			// that method also installs a new adapter then.
			return mImageUrls.size();
		}

		/**
		 * Determines whether a page View is associated with a specific key object
		 * as returned by instantiateItem(ViewGroup, int). This method is required
		 * for a PagerAdapter to function properly.
		 * 
		 * @param view
		 *            Page View to check for association with object
		 * @param object
		 *            Object to check for association with view
		 * @return true if view is associated with the key object object
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page matches only the exact view object that instantiateItem returned for it.
			return view.equals(object) && (view == object);
		}
	}
	/**周边场馆详情Adapter*/
	public class AroundVenuesDetailPriceListAdapter extends BaseListAdapter<VenuesDetailPrice>{
		/**自定义上下文*/
		private Context mContext;
		/**布局id*/
		private int mLayoutId;
		/**
		 * ListView对应布局中的控件
		 */
		public class  ViewHolder{
			TextView detailPriceTime;
			TextView detailPriceWorkday;
			TextView detailPriceWeekday;
		}

		/**
		 * Every row is inflated from venues_detail_price_item using the context given here.
		 */
		public AroundVenuesDetailPriceListAdapter(Context context) {
			super(context);
			mContext = context;
			mLayoutId = R.layout.venues_detail_price_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its holder is stored as the tag only when no recycled view
			// is passed; recycled views reuse the holder in their tag.
			ViewHolder viewHolder = null;
			//首次创建View
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
				assert convertView != null;
				viewHolder = buildViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			//当前item设置数据
			viewHolder = (ViewHolder) convertView.getTag();
			setupListItemView(viewHolder,position);
			
			return convertView;
		}

		/**
		 * 对应的ViewHolder初始化控件绑定
		 *
		 * @param view View
		 * @return ViewHolder
		 */
		private ViewHolder buildViewHolder(View view) {
			// 使用自定义的ViewHolder缓存，避免重复执行findViewById()，减少CPU消耗。
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.detailPriceTime = (TextView) view.findViewById(R.id.detail_price_time);
			viewHolder.detailPriceWorkday = (TextView) view.findViewById(R.id.detail_price_workday);
			viewHolder.detailPriceWeekday = (TextView) view.findViewById(R.id.detail_price_weekday);
			return viewHolder;
		}

		/**
		 * 设置数据
		 * @param viewHolder 控件
		 * @param position 位置
		 */
		private void setupListItemView(ViewHolder viewHolder, int position) {
			VenuesDetailPrice item = getItem(position);
			viewHolder.detailPriceTime.setText(item.time);
			// A price of -1 means closed and shows "休息"; any other value is shown with a yen sign,
			// e.g. 80 becomes "￥80".
			if(item.workday == -1)
			{
				viewHolder.detailPriceWorkday.setText("休息");
			}
			else 
			{
				viewHolder.detailPriceWorkday.setText("￥"+item.workday);
			}
			// Same rule for the weekend column, read from the weekend field.
			if(item.weekend == -1)
			{
				viewHolder.detailPriceWeekday.setText("休息");
			}
			else 
			{
				viewHolder.detailPriceWeekday.setText("￥"+item.weekend);
			}
			
		}

		@Override
		public View getEmptyView(ViewGroup parent, View convertView, int currentState) {
			// Inflates a state layout only when no view is passed in; an unknown state with no
			// view passed returns null.
			if (convertView == null && mContext != null) {
				switch(currentState){
					case DataState.LOADING://正在加载对话框
						convertView = LayoutInflater.from(mContext).inflate(R.layout.vw_list_loading,parent);
						break;
					case DataState.EMPTY://无数据页面
						convertView = LayoutInflater.from(mContext).inflate(R.layout.around_venues_nodata,parent);
						break;
					case DataState.NO_POSITION://定位失败页面
						convertView = LayoutInflater.from(mContext).inflate(R.layout.common_list_state_no_position,parent);
						break;
					case DataState.NET_ERROR://没有网络页面
						convertView = LayoutInflater.from(mContext).inflate(R.layout.common_list_state_net_error,parent);
						break;
					default:
						break;
				}
			}
			
			return  convertView;
		}

		/**
		 * Left empty because the rows come only from updateDetail's clear and append.
		 */
		@Override
		public void load(boolean isLoadMore, boolean isForwardLoad) {

		}

		@Override
		public boolean isBackwardLoadEnable() {
			// True as soon as at least one price row is present.
			return getCount() > 0;
		}

	}
	
	/**
	 * 更新详情显示
	 * @param result结果
	 */
	public void updateDetail(AroundVenuesDetail result){
		// Stored so that booking, from a click or after login, can read the venue's num.
		currentDetail = result;
		setTitleText(result.name);
		detailRating.setRating(result.total_score);
		detailAddress.setText(result.address);
		detailPhone.setText(result.telephone);
		detailIntro.setText(result.intro);
		if(result.business_hours == null)
		{
			detailBusinessHour.setText("暂无");
		}
		else
		{
			// Hours are shown as whole hours: a begin of "8" and an end of "22" shows
			// "8:00~22:00".
			String normalBegin = result.business_hours.normal_begin;
			String normalEnd = result.business_hours.normal_end;
			detailBusinessHour.setText(normalBegin+":00~"+normalEnd+":00");
		}
		// A count of 0 shows "暂无"; 12 shows "12块".
		if(result.num == 0)
		{
			detailNum.setText("暂无");
		}
		else
		{
			detailNum.setText(result.num+"块");
		}
		if(TextUtil.isEmpty(result.material ))
		{
			detailMaterial.setText("暂无");
		}
		else
		{
			detailMaterial.setText(result.material);
		}
		// The field now points to the response's list, and a new adapter is set so the pager
		// rebuilds its pages for it.
		mImageUrls = result.url;
		mAdapter = new ImagePagerAdapter();
		mGVPPager.setAdapter(mAdapter);
		if(mImageUrls.size() > 0){
			detailPhotoIndex.setVisibility(View.VISIBLE);
			// Resets the label to the first page, e.g. "1/4" for four images.
			detailPhotoIndex.setText("1/" + mImageUrls.size());
		}
		else {
			detailPhotoIndex.setVisibility(View.GONE);
		}
		// Only sign 1 makes the button visible; other values leave whatever visibility the layout
		// gave it.
		if(result.sign == 1){
			bookNowButton.setVisibility(View.VISIBLE);
		}
		// free equal to 2 greys out and disables booking; any other value restores the enabled
		// look and text.
		if(result.free == 2){
			bookNowButton.setText("休息中");
			bookNowButton.setBackgroundResource(R.drawable.corners_dialog_disabel_bg);
			bookNowButton.setTextColor(Color.GRAY);
			bookNowButton.setEnabled(false);
		}else{
			bookNowButton.setText("立即预订");
			bookNowButton.setBackgroundResource(R.drawable.corners_common_btn_bg);
			bookNowButton.setTextColor(Color.WHITE);
			bookNowButton.setEnabled(true);
		}
		
		prices = new ArrayList<VenuesDetailPrice>();
		// price_intro_new is a JSON object keyed by time slot, whose values are price objects.
		if(TextUtil.isEmpty(result.price_intro_new)){
			detailPricePanel.setVisibility(View.GONE);
		}
		else 
		{
			detailPricePanel.setVisibility(View.VISIBLE);
			try {
				JSONObject jsonObject = new JSONObject(result.price_intro_new);
					
				Gson gson =  GsonUtil.createBuilder();
				JsonObject priceJsonObject = gson.fromJson(result.price_intro_new, JsonObject.class);
				// 按时间段排序
				ArrayList<Map.Entry<String, JsonElement>> mappingList = new ArrayList<Map.Entry<String, JsonElement>>(priceJsonObject.entrySet());
				// Keys sort as plain strings, so slots come out in time order only when keys share
				// one width, e.g. "08:00-10:00" before "10:00-12:00".
				Collections.sort(mappingList, new Comparator<Map.Entry<String, JsonElement>>() {
					@Override
					public int compare(Map.Entry<String, JsonElement> mapping1, Map.Entry<String, JsonElement> mapping2) {
						return mapping1.getKey().compareTo(mapping2.getKey());
					}
				});
				for (int i = 0;i < mappingList.size();i++) {
					Map.Entry<String, JsonElement> mapping = mappingList.get(i);
					String time = mapping.getKey();
					// Each slot's value is read from the org.json copy as a string and decoded by
					// Gson; the slot key is then stored as the row's time.
					VenuesDetailPrice price= gson.fromJson(jsonObject.getString(time).toString(), VenuesDetailPrice.class);
					price.time = time;
					prices.add(price);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adapter.clear();
			adapter.append(prices);
			detailPriceList.setAdapter(adapter);
			ViewGroup.LayoutParams lp = detailPriceList.getLayoutParams();
			// The list height is set to fit every row at 40dp each, e.g. 4 rows give 160dp
			// converted to pixels.
			lp.height =   prices.size() * Utils.dp2px(40.0F) ;
			detailPriceList.setLayoutParams(lp);
			adapter.notifyDataSetChanged();

		}
		// The see-more control is hidden when the intro fits in three lines, matching the folded
		// height onClick uses.
		if(detailIntro.getLineCount() <= 3)
			detailSeeMorePanel.setVisibility(View.GONE);
	}
	/**
	 * 获取详情
	 */
	public void requestGetVenuesDetailData(){
		// The response is taken as a raw String and parsed by hand below.
		StadiumInfo.Input  input = StadiumInfo.Input.buildInput(venuesInfo.sid);
		API.post(input,String.class,new API.SuccessListener<String>() {

			@Override
			public void onResponse(String result) {
				// The dialog is hidden before parsing, so a parse failure still closes it.
				dialogUtil.hideWaiting(mContext);
				if(result != null){
					try {
						Gson gson =  GsonUtil.createBuilder();
						JSONObject resultJson = new JSONObject(result);
						// A missing "data" object throws JSONException, which is caught below, and
						// the page keeps its intent values.
						JSONObject data = resultJson.getJSONObject("data");
						AroundVenuesDetail resultData = new AroundVenuesDetail();
						// Each field is copied only when present, so absent keys keep
						// AroundVenuesDetail's defaults.
						if(data.has("sid")) {
							resultData.sid = data.getString("sid");
						}
						if(data.has("total_score")) {
							resultData.total_score = (float) data.getDouble("total_score");
						}
						if(data.has("photo")) {
							resultData.photo = data.getString("photo");
						}
						if(data.has("intro")) {
							resultData.intro = data.getString("intro");
						}
						if(data.has("price_intro_new")) {
							resultData.price_intro_new = data.getString("price_intro_new");
						}
						if(data.has("sign")) {
							resultData.sign = data.getInt("sign");
						}
						if(data.has("num")) {
							resultData.num = data.getInt("num");
						}
						if(data.has("uniq_id")) {
							resultData.uniq_id = data.getString("uniq_id");
						}
						if(data.has("area")) {
							resultData.area = data.getString("area");
						}
						if(data.has("update_time")) {
							resultData.update_time = data.getString("update_time");
						}
						if(data.has("address")) {
							resultData.address = data.getString("address");
						}
						if(data.has("addr")) {
							resultData.addr = data.getString("addr");
						}
						if(data.has("name")) {
							resultData.name = data.getString("name");
						}
						if(data.has("delete")) {
							resultData.delete = data.getInt("delete");
						}
						if(data.has("longitude")) {
							resultData.longitude = data.getDouble("longitude");
						}
						if(data.has("latitude")) {
							resultData.latitude = data.getDouble("latitude");
						}
						if(data.has("lowest_price")) {
							resultData.lowest_price = data.getInt("lowest_price");
						}
						if(data.has("telephone")) {
							resultData.telephone = data.getString("telephone");
						}
						if(data.has("price_intro")) {
							resultData.price_intro = data.getString("price_intro");
						}
						if(data.has("url")) {
							String url = data.getString("url");
							// "url" is read as a string holding a JSON array and decoded into a
							// list of image URLs.
							resultData.url = gson.fromJson(url, List.class);
						}
						if(data.has("env_score")) {
							resultData.env_score = data.getString("env_score");
						}
						if(data.has("service_score")) {
							resultData.service_score = data.getString("service_score");
						}
						if(data.has("free")) {
							resultData.free = data.getInt("free");
						}
						if(data.has("comment_count")) {
							resultData.comment_count = data.getString("comment_count");
						}
						if(data.has("manager_intro")) {
							resultData.manager_intro = data.getString("manager_intro");
						}
						if(data.has("manager_photo")) {
							resultData.manager_photo = data.getString("manager_photo");
						}
						if(data.has("stype_id")) {
							resultData.stype_id = data.getInt("stype_id");
						}
						if(data.has("business_hours")) {
							String business_hours = data.getString("business_hours");
							// "business_hours" is read as a string holding a nested JSON object
							// and decoded into BusinessHours.
							resultData.business_hours = gson.fromJson(business_hours, BusinessHours.class);
						}
						if(data.has("material")) {
							resultData.material = data.getString("material");
						}
						// Runs only when every present field parsed without error.
						updateDetail(resultData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		},new API.ErrorListener() {
			@Override
			public void onErrorResponse(APIError error) {
				// On failure only the dialog is hidden; nothing on screen is updated.
				dialogUtil.hideWaiting(mContext);
			}
		});
	}
	/**
	 * 创建启动周边场馆Detail Intent
	 * @param context 源
	 * @param info 周边场馆信息
	 * @param comeFrom 来源
	 * @return Intent
	 */
	public static Intent createIntent(Context context, AroundVenuesInfo info, int comeFrom) {
		// The two extra keys are the ones the @Parameter fields name, and comeFrom 1 marks the
		// "around" source for analytics.
		Intent intent = new Intent(context, AroundVenuesDetailActivity.class);
		intent.putExtra(VENUES_ID, info);
		intent.putExtra(VENUES_COME_FROM, comeFrom);
		return intent;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the login screen without a cookie set means the user didn't log in, so no order
		// is started.
		if(TextUtil.isEmpty(UserController.getInstance().getCookie()))
			return;
		switch (requestCode) {
		// Request code 1 is the one the booking click uses when it opens the login screen.
		case 1:
			String selectDate =  venuesInfo.selectDate;
			String selectDateStr =  venuesInfo.selectDateStr;
			// With no selected date the order gets an empty date and today's date string, the same
			// fallback as the booking click.
			if(TextUtil.isEmpty(selectDate))
			{
				selectDate = "";
				selectDateStr =  TextUtil.getCurrentDateStr();
			}
			Intent intent = CreateOrderActivity.createIntent(AroundVenuesDetailActivity.this, venuesInfo.sid,  venuesInfo.name, selectDate,selectDateStr, currentDetail.num, venuesInfo.selectTime);
	        startActivity(intent);
			break;
		}
	}
	
	@TargetApi(16)
	@Override
	public void onClick(final View v) {
		if(v.getId() == R.id.detail_see_more_panel){
			// Expands to the full text height, e.g. 7 lines at 40px give 280px; folding sets 3
			// lines, 120px at that line height.
			if (!isfolderOpen) { // 展开
				int singleHeight = detailIntro.getLineCount() * detailIntro.getLineHeight();
				detailIntro.setHeight(singleHeight);
				detailSeeMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_fold_normal, 0);
				detailSeeMoreBtn.setText("收起全文");
			} else { // 收起
				int multiHeight = detailIntro.getLineHeight() * 3;
				detailIntro.setHeight(multiHeight);
				detailSeeMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_unfold_normal, 0);
				detailSeeMoreBtn.setText("查看全文");
			}
			isfolderOpen = !isfolderOpen;
		}else{
			// Clicks within 1000 ms of the last accepted one are dropped; the see-more panel above
			// is not throttled.
			if (System.currentTimeMillis() - lastClick <= 1000) {
				return;
			}
			lastClick = System.currentTimeMillis();
			switch(v.getId()){
				case R.id.around_detail_address:
					// The event id depends on the screen the user came from, as set by comeFrom.
					if(comeFrom == 1){
						CGTStatService.onEvent(this, "around_detail_position", "周边场馆场馆详情联系电话");
					}else{
						CGTStatService.onEvent(this, "playnow_detail_position", "立即打球场馆详情联系电话");
					}
					Intent mapIntent = MerchantMapActivity.createIntent(this, venuesInfo);
					startActivity(mapIntent);
					break;
				case R.id.around_detail_phone:
					if(comeFrom == 1){
						CGTStatService.onEvent(this, "around_detail_phone", "周边场馆场馆详情联系电话");
					}else{
						CGTStatService.onEvent(this, "playnow_detail_phone", "立即打球场馆详情联系电话");
					}
					// Passes the number currently shown, which after a response is the server's
					// telephone.
					Intent phone = DetailPhoneCallActivity.createIntent(this, detailPhone.getText().toString());
					startActivity(phone);
					break;
				case R.id.book_now_button:
					String selectDate =  venuesInfo.selectDate;
					String selectDateStr =  venuesInfo.selectDateStr;
					if(TextUtil.isEmpty(selectDate))
					{
						selectDate = "";
						selectDateStr =  TextUtil.getCurrentDateStr();
					}
					// With no login cookie the stored user is cleared and logged out, and the
					// login screen is opened for result 1 so onActivityResult can finish the
					// booking.
					if(TextUtil.isEmpty(UserController.getInstance().getCookie())){
						///清空用户信息
			        	UserUtil.setCurrentUserId(0);
						UserController.getInstance().logout();
						Intent i = new Intent(mContext, FastRegActivity.class);
			       	 	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			        	startActivityForResult(i,1);
					}
					else {
						Intent intent = CreateOrderActivity.createIntent(AroundVenuesDetailActivity.this, venuesInfo.sid,  venuesInfo.name, selectDate,selectDateStr, currentDetail.num, venuesInfo.selectTime);
				        startActivity(intent);
					}
					break;
				default:
					break;
			}
		}
	}
	@Override
	public void onBackPressed() {
		// The back event is logged after the default back handling has run, with the id picked by
		// comeFrom.
		super.onBackPressed();
		if(comeFrom == 1){
			CGTStatService.onEvent(this, "around_detail_back", "周边场馆场馆详情后退按钮");
		}else{
			CGTStatService.onEvent(this, "playnow_detail_back", "立即打球场馆详情后退按钮");
		}
	}
}
