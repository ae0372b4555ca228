/*
 * Shows a list of bookable venues under a banner carousel and a location header, and starts venue
 * detail, ordering or registration from it. setupView builds the list and its header once, then
 * requestHomePageActivity fetches banners and, on success or on error, goes on to
 * requestPlayNowVenuesData for the first page of venues. Later pages go through the adapter's
 * load, which reuses the paging cursor kept in the callback field. The list is disabled when a
 * request starts and enabled again when the venue response arrives. Location text comes from the
 * application's shared latitude and currentAddress, read again in several places.
 */
package com.talmeria.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talmeria.R;
import com.talmeria.activity.AroundVenuesDetailActivity;
import com.talmeria.activity.BannerActivity;
import com.talmeria.activity.CreateOrderActivity;
import com.talmeria.activity.FastRegActivity;
import com.talmeria.activity.base.BaseFragment;
import com.talmeria.activity.base.BaseListAdapter;
import com.talmeria.base.CGTStatService;
import com.talmeria.base.TalmeRiaApplication;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.RecyclingImageView;
import com.talmeria.common.ui.dialog.core.AlertDialog;
import com.talmeria.common.ui.list.PullListFooterView;
import com.talmeria.common.ui.list.PullListView;
import com.talmeria.common.ui.widget.AutoScrollViewPager;
import com.talmeria.common.ui.widget.CirclePageIndicator;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.NetUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.common.utils.UserUtil;
import com.talmeria.common.utils.WindowUtil;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.user.AroundVenuesInfo;
import com.talmeria.cotents.table.user.PlayNowVenuesInfo;
import com.talmeria.model.Banner;
import com.talmeria.model.v4.HomePage;
import com.talmeria.model.v4.SearchStadium;
import com.talmeria.model.v4.commen.InputBase;
import com.polites.android.GestureImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * BookFragment.
 * to find venues to book.
 */
public class BookFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Assigned in init and again in setupView. The banner image callback casts it to Activity, so
     * it must hold the hosting activity by the time banner images load.
     */
    private Context context;
    private PullListView playNowVenuesList;
    private PlayNowListAdapter adapter;
    /**
     * The venue whose book control was clicked last, kept so onActivityResult can order it once
     * the registration screen returns.
     */
    private PlayNowVenuesInfo item;
    /**
     * Paging cursor taken from the last venue response and sent with the next request; it is reset
     * to an empty string for a first-page load.
     */
    private String callback;

    private FrameLayout listPanel;
    private AutoScrollViewPager bookActivityList;
    private View root;

    private Button mLeftTitleBtn;
    private Button playNowPositionButton;
    private ImageView playNowRefreshPositionButton;

    private CirclePageIndicator titleIndicator;
    /**
     * Time in milliseconds of the last book click that was accepted, used by the adapter's onClick
     * to drop rapid repeat taps.
     */
    private long lastClick;

    DialogUtil dialogUtil = new DialogUtil();
    private ImagePagerAdapter mBannerAdapter;

    /**
     * Shared between the home-page response and ImagePagerAdapter, whose page count is its size.
     * It is replaced only when a response carries at least one banner.
     */
    private List<Banner> banners = new ArrayList<Banner>();

    /**
     * Together with selectDate and selectDateStr, passed unchanged into the detail and order
     * intents as the chosen time and date.
     */
    private int selectTime = -2;
    private String selectDate = "";
    private String selectDateStr = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once and reused each time the fragment's view is recreated, so
        // setupView and the first requests run once per fragment instance.
        if (null == root) {
            root = super.onCreateView(inflater, container, savedInstanceState);
            setupView(root);
        }

        // A view can have only one parent, so the cached root is detached from the container it
        // was last added to before it is returned again.
        ViewGroup p = (ViewGroup) root.getParent();
        if (null != p) {
            p.removeView(root);
        }
        return root;
    }

    @Override
    public void onResume() {
        // Refreshes the header text from the shared address, which may have changed while the
        // fragment was paused. An empty or null address leaves the current text in place.
        super.onResume();
        String address = TalmeRiaApplication.getInstance().currentAddress;
        if(address !=null && !address.equals("")){
            playNowPositionButton.setText("当前：" + address);
        }
    }

    @Override
    protected void init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitleBarVisible(true);
        setLeftButtonVisible(false);
        setTitleText("订场");
        setmLeftTextButtonVisible(true);
        // setupView assigns context again, to the activity itself.
        context = getActivity().getBaseContext();

    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.activity_play_now;
    }

    private void setupView(View root) {
        // Steps run in this order: the adapter is shown in LOADING state, the banner header is
        // attached, and only then is the first request sent.
        context = getActivity();
        adapter = new PlayNowListAdapter(context);
        playNowVenuesList = (PullListView) root.findViewById(R.id.play_now_venues_list);
        PullListFooterView listFooterView = new PullListFooterView(context);
        playNowVenuesList.setLoadFooterView(listFooterView, listFooterView);
        mLeftTitleBtn = (Button) root.findViewById(R.id.title_left_textview);
        if (mLeftTitleBtn != null) {
            mLeftTitleBtn.setOnClickListener(this);
        }
        // Stays disabled until a venue response, successful or not, turns it on again.
        playNowVenuesList.setEnable(false);
        playNowVenuesList.setAdapter(adapter);
        adapter.setDataState(BaseListAdapter.DataState.LOADING);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View child = inflater.inflate(R.layout.layout_banner_list, null);
        bookActivityList = (AutoScrollViewPager) child.findViewById(R.id.book_activity_list);
        // ViewPager raises limits below 1 to 1, so one page on each side is still kept.
        bookActivityList.setOffscreenPageLimit(0);
        bookActivityList.setOnPageChangeListener(this);
        mBannerAdapter = new ImagePagerAdapter();
        bookActivityList.setEnabled(false);
        titleIndicator = (CirclePageIndicator) child.findViewById(R.id.circle_page_indicator);
        listPanel = (FrameLayout) child.findViewById(R.id.list_panel);
        // The header takes list position 0, so every venue row sits one position below its adapter
        // index.
        playNowVenuesList.getListView().addHeaderView(child);

        playNowPositionButton = (Button) child.findViewById(R.id.play_now_address_button);
        playNowPositionButton.setOnClickListener(this);
        playNowRefreshPositionButton = (ImageView) child.findViewById(R.id.play_now_refresh_address_button);
        playNowRefreshPositionButton.setOnClickListener(this);

        // A latitude of exactly 0 is treated as having no location fix.
        if(TalmeRiaApplication.getInstance().latitude ==0){
            playNowPositionButton.setText("无法获取您的位置，请开启定位服务");
        }else{
            String address = TalmeRiaApplication.getInstance().currentAddress;
            if(address !=null && !address.equals("")){
                playNowPositionButton.setText("当前：" + address);
            }else{
                playNowPositionButton.setText("未获取到您的地址信息");
            }
        }

        playNowVenuesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // skip the banner header; a tap on the header itself opens nothing
                    if (position == 0) {
                        return;
                    }
                    // Turns the list position into an adapter index, so tapping the first venue
                    // row (position 1) gives index 0.
                    position--;
                    if (position >= 0 && position < adapter.getCount()) {
                        // The selected venue is copied into an AroundVenuesInfo together with the
                        // chosen time and date, because the detail screen takes that type.
                        PlayNowVenuesInfo item = adapter.getItem(position);
                        AroundVenuesInfo targetItem = new AroundVenuesInfo();
                        targetItem.sid = item.sid;
                        targetItem.name = item.name;
                        targetItem.latitude = item.latitude;
                        targetItem.longitude = item.longitude;
                        targetItem.address = item.address;
                        targetItem.selectTime = selectTime;
                        targetItem.selectDate = selectDate;
                        targetItem.selectDateStr = selectDateStr;

                        Intent intent = AroundVenuesDetailActivity.createIntent(context, targetItem, 0);
                        startActivity(intent);

                        // The first three indexes each log their own statistics event, and every
                        // other row shares one.
                        if (position == 0) {
                            CGTStatService.onEvent(context, "instant_1detail", "第1条场馆详情");
                        }else if (position == 1) {
                            CGTStatService.onEvent(context, "instant_2detail", "第2条场馆详情");
                        }else if (position == 2) {
                            CGTStatService.onEvent(context, "instant_3detail", "第3条场馆详情");
                        }else {
                            CGTStatService.onEvent(context, "instant_detail", "其他场馆详情");
                        }
                    } else {
                        // A position past the adapter's items, such as a footer row, loads the
                        // next page only when the server reported more.
                        if (adapter.hasMore) {
                            adapter.load(true, false);
                        }
                    }
                }
        });

        // The first load, which runs the banner request and then the venue request.
        requestHomePageActivity(true);

    }

    /**
     * Posts the home-page input and replaces the carousel when banners come back. Both the success
     * path and the error path then ask for the first page of venues, so the list always reloads
     * after the banners, whatever the banner outcome. The showDialog argument is not read here.
     */
    private void requestHomePageActivity(final boolean showDialog) {
        InputBase input = HomePage.Input.buildInput("131");
        API.post(input, HomePage.class, new API.SuccessListener<HomePage>() {

            @Override
            public void onResponse(HomePage response) {
                if (null != response) {
                    // With no banners, both the pager and its panel are hidden so the header shows
                    // only the location row.
                    if (response.banners.size() > 0) {
                        bookActivityList.setVisibility(View.VISIBLE);
                        listPanel.setVisibility(View.VISIBLE);
                        banners = response.banners;
                        // The adapter is set again after banners is replaced, so the pager picks
                        // up the new count.
                        bookActivityList.setAdapter(mBannerAdapter);
                        bookActivityList.setCurrentItem(0);

                        // Auto-scroll and the page indicator are set up only for two or more
                        // banners; a single banner stays still and has no indicator.
                        if (banners.size() > 1) {
                            bookActivityList.startAutoScroll();
                            titleIndicator.setViewPager(bookActivityList);
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        bookActivityList.setVisibility(View.GONE);
                        listPanel.setVisibility(View.GONE);
                    }
                }
                // Runs even when the response is null, so the venue list still loads.
                requestPlayNowVenuesData(false,false);
                dialogUtil.hideWaiting(context);
            }
        }, new API.ErrorListener() {

            @Override
            public void onErrorResponse(APIError e) {
                // Hides only the pager on error; the venue request still runs.
                bookActivityList.setVisibility(View.GONE);
                dialogUtil.hideWaiting(context);
                requestPlayNowVenuesData(false,false);
            }
        });
    }

    /**
     * isLoadMore false means a first page: the cursor is cleared, and on success the adapter is
     * emptied before the new items are appended. A load-more appends to the rows already there. On
     * error the list is enabled and switched to its EMPTY state.
     */
    public void requestPlayNowVenuesData(final boolean isLoadMore, boolean isForwardLoad) {
        if (!isLoadMore) {
            callback = "";
        }

        InputBase input = SearchStadium.Input.buildInput("", callback);
        API.post(input, SearchStadium.class, new API.SuccessListener<SearchStadium>() {

            @Override
            public void onResponse(final SearchStadium response) {
                if (null != response) {
                    if (!isLoadMore) {
                        adapter.clear();
                    }

                    // hasMore feeds isBackwardLoadEnable and the footer tap in the item click
                    // listener.
                    adapter.hasMore = response.more;
                    // Stored for the next load-more call, which sends it back as the cursor.
                    callback = response.callback.toString();
                    adapter.append(response.list);
                    // Re-enables paging and refresh, which load turns off when a request starts.
                    playNowVenuesList.setEnable(true);
                }
            }
        }, new API.ErrorListener() {

            @Override
            public void onErrorResponse(APIError e) {
                playNowVenuesList.setEnable(true);
                // The empty state shows the no-data layout in place of the list.
                adapter.setDataState(BaseListAdapter.DataState.EMPTY);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds one carousel page per banner. Each page is inflated fresh in instantiateItem and
     * removed in destroyItem, so no page views are reused.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater mInflater;

        public ImagePagerAdapter() {
            // Inflates through the application context, so page layouts are not tied to the
            // activity theme.
            mInflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object returned by instantiateItem is the page view itself, so a page
            // matches only its own view.
            return view.equals(object) && view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mInflater.inflate(R.layout.vw_image_browser_pager_item, null);
            final GestureImageView imageView = (GestureImageView) itemView.findViewById(R.id.aibpi_giv_image);
            // A null list gives an empty URL.
            String imageUrl = (banners == null) ? "" : banners.get(position).img;
            // The position stored in the tag lets the click listener find this page's banner.
            imageView.setTag(position);

            imageView.bind(imageUrl, R.drawable.banner_default_bg, R.drawable.banner_default_bg, null,
                    new RecyclingImageView.BindCallback() {
                        @Override
                        public void onSuccess() {
                            Drawable dr = imageView.getDrawable();
                            if (dr instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                                int bitmapWidth = bitmap.getWidth();
                                int bitmapHeight = bitmap.getHeight();

                                int screenWidth = WindowUtil.getScreenWidth(context);
                                // The cast needs context to be an Activity.
                                int screenHeight = WindowUtil.getScreenHeight((Activity)context);

                                // Example: a 1080x1920 screen and a 720x480 bitmap give wScale 1.5
                                // and hScale 4.0. The smaller value, 1.5, becomes the start scale,
                                // so the image starts at 1080x720.
                                float wScale = (float)screenWidth / bitmapWidth;
                                float hScale = (float)screenHeight / bitmapHeight;

                                // fit the image inside the screen
                                float startScale = Math.min(wScale,hScale);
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
                    CGTStatService.onEvent(context, "index_banner", "点击Banner");
                    // Reads the banner through the current banners list by the tagged position, so
                    // the lookup follows the list as it stands when the tap happens.
                    Banner banner = banners.get((Integer)v.getTag());
                    Intent intent = BannerActivity.createIntent(context, banner);
                    startActivity(intent);
                }
            });
            ((ViewPager) container).addView(itemView, 0);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Adapter for the venue rows. It supplies the state layouts, runs first-page and next-page
     * loads through the fragment's request methods, and handles the book button and the book panel
     * on each row.
     */
    public class PlayNowListAdapter extends BaseListAdapter<PlayNowVenuesInfo> implements View.OnClickListener {

        private Context mContext;
        private int mLayoutId;
        /**
         * Set from each venue response's more flag.
         */
        private boolean hasMore;

        public PlayNowListAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.play_now_venues_list_item;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are inflated only when there is nothing to recycle. Their child views are
            // looked up once and kept in a ViewHolder tag, which later calls reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
                assert convertView != null;
                convertView.setTag(buildViewHolder(convertView));
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            setupListItemView(viewHolder, position);
            return convertView;
        }

        /**
         * A layout is inflated for the given state only when no view was passed in; an unknown
         * state returns the passed view unchanged. inflate with a non-null parent attaches the
         * layout to it and returns the parent, not the new layout.
         */
        @Override
        public View getEmptyView(ViewGroup parent, View view, int state) {
            if (null == view && null != mContext) {
                switch (state) {
                    case DataState.LOADING:
                        view = LayoutInflater.from(mContext).inflate(R.layout.vw_list_loading, parent);
                        break;
                    case DataState.EMPTY:
                        view = LayoutInflater.from(mContext).inflate(R.layout.play_now_venues_nodata, parent);
                        break;
                    case DataState.NO_POSITION:
                        view = LayoutInflater.from(mContext).inflate(R.layout.common_list_state_no_position, parent);
                        break;
                    case DataState.NET_ERROR:
                        view = LayoutInflater.from(mContext).inflate(R.layout.common_list_state_net_error, parent);
                        break;
                    default:
                        break;
                }
            }
            return view;
        }

        @Override
        public void load(boolean isLoadMore, boolean isForwardLoad) {
            // Without a network it shows a toast and the NET_ERROR layout and sends no request.
            if (!NetUtil.isNetworkConnected()) {
                DialogUtil.shortToast(R.string.network_unavailable);
                adapter.setDataState(DataState.NET_ERROR);
            } else {
                // Updates the header before loading. The refresh button is visible when there is
                // no fix or when an address is known, and hidden when there is a fix but no
                // address.
                if(TalmeRiaApplication.getInstance().latitude == 0){
                    playNowPositionButton.setText("无法获取您的位置，请开启定位服务");
                    playNowRefreshPositionButton.setVisibility(View.VISIBLE);
                }else{
                    String address = TalmeRiaApplication.getInstance().currentAddress;
                    if(address !=null && !address.equals("")){
                        playNowPositionButton.setText("当前：" + address);
                        playNowRefreshPositionButton.setVisibility(View.VISIBLE);
                    }else{
                        playNowPositionButton.setText("未获取到您的地址信息");
                        playNowRefreshPositionButton.setVisibility(View.GONE);
                    }
                }

                // A first-page load goes through the banner request, which then loads venues. A
                // load-more skips the banners and asks for the next page with the stored cursor.
                if (!isLoadMore) {
                    requestHomePageActivity(false);
                } else {
                    requestPlayNowVenuesData(isLoadMore, isForwardLoad);
                }
                // The list stays disabled until a venue response enables it again.
                playNowVenuesList.setEnable(false);
            }
        }

        @Override
        public boolean isBackwardLoadEnable() {
            // Loading further pages is allowed only when the server reported more and at least one
            // row is already shown.
            return hasMore && getCount() > 0;
        }

        private ViewHolder buildViewHolder(View convertView) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.venuesPhoto = (RecyclingImageView) convertView.findViewById(R.id.play_now_venues_photo);
            viewHolder.playNowVenuesTitle = (TextView) convertView.findViewById(R.id.play_now_venues_title);
            viewHolder.playNowVenuesRatingBar = (RatingBar) convertView.findViewById(R.id.play_now_venues_rating_bar);
            viewHolder.playNowVenuesDistance = (TextView) convertView.findViewById(R.id.play_now_venues_distance);
            viewHolder.playNowVenuesOriginalPrice = (TextView) convertView.findViewById(R.id.play_now_venues_original_price);
            viewHolder.playNowVenuesPrice = (TextView) convertView.findViewById(R.id.play_now_venues_price);
            viewHolder.playNowVenuesBook = (Button) convertView.findViewById(R.id.play_now_venues_book);
            viewHolder.play_now_venues_book_panel = (LinearLayout) convertView.findViewById(R.id.play_now_venues_book_panel);
            return viewHolder;
        }

        /**
         * Fills one row from the item at this adapter index. The distance is measured from the
         * current fix, or from the default city's coordinates when latitude is 0.
         */
        private void setupListItemView(ViewHolder viewHolder, int position) {
            PlayNowVenuesInfo item = getItem(position);
            viewHolder.venuesPhoto.bind(item.photo, R.drawable.venues_list_item_default_photo, R.drawable.venues_list_item_default_photo);
            viewHolder.playNowVenuesTitle.setText(item.name);
            viewHolder.playNowVenuesRatingBar.setRating(item.total_score);
            // This text is always replaced below by the computed distance.
            viewHolder.playNowVenuesDistance.setText("2.8公里");
            viewHolder.playNowVenuesPrice.setText("￥" + item.lowest_price + " 起");
            // A negative lowest price hides the price text but keeps its space in the layout.
            if(item.lowest_price < 0 ){
                viewHolder.playNowVenuesPrice.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.playNowVenuesPrice.setVisibility(View.VISIBLE);
            }

            LatLng nowLocation;
            if(TalmeRiaApplication.getInstance().latitude !=0){
                nowLocation = new LatLng(TalmeRiaApplication.getInstance().latitude, TalmeRiaApplication.getInstance().longitude);
            }else{
                nowLocation = new LatLng(TalmeRiaApplication.getInstance().defaultCity.latitude, TalmeRiaApplication.getInstance().defaultCity.longitude);
            }

            LatLng venuesLocation = new LatLng(item.latitude, item.longitude);
            double distance = DistanceUtil.getDistance(nowLocation, venuesLocation);
            // Distances under 50 m are shown as 50米. Up
            // to 1000 m the value is truncated to whole metres, so 999.7 shows as 999米. From 1000
            // m on it shows kilometres with one decimal, so 2380 shows as 2.4公里.
            if (distance < 50.00) {
                distance = 50.00;
                viewHolder.playNowVenuesDistance.setText(item.area + "  " + (int)distance + "米");
            } else if (distance < 1000) {
                viewHolder.playNowVenuesDistance.setText(item.area + "  " + (int)distance + "米");
            } else {
                DecimalFormat df1 = new DecimalFormat("0.0");
                String dis = df1.format(distance/1000);
                viewHolder.playNowVenuesDistance.setText(item.area + "  " + dis + "公里");
            }

            // A free value of 2 shows rest, 1 bookable and 0 full. Any other value keeps the
            // button text and state a recycled row last had.
            if (2 == item.free) {
                viewHolder.playNowVenuesBook.setText("休息");
                viewHolder.playNowVenuesBook.setEnabled(false);
                viewHolder.play_now_venues_book_panel.setClickable(false);
            } else if (1 == item.free) {
                viewHolder.playNowVenuesBook.setText("预订");
                viewHolder.playNowVenuesBook.setEnabled(true);
                viewHolder.play_now_venues_book_panel.setClickable(true);
            } else if (0 == item.free) {
                viewHolder.playNowVenuesBook.setText("满场");
                viewHolder.playNowVenuesBook.setEnabled(false);
                viewHolder.play_now_venues_book_panel.setClickable(false);
            }

            // The row index is stored on the item so onClick can pick the statistics event for
            // this row.
            item.position = position;

            // The book button and the panel both carry the item, and onClick reads it back from
            // whichever view was tapped.
            viewHolder.playNowVenuesBook.setTag(item);
            viewHolder.playNowVenuesBook.setOnClickListener(this);

            viewHolder.play_now_venues_book_panel.setTag(item);
            viewHolder.play_now_venues_book_panel.setOnClickListener(this);
            // setOnClickListener made the panel clickable again; it follows the book button.
            viewHolder.play_now_venues_book_panel.setClickable(viewHolder.playNowVenuesBook.isEnabled());
        }

        /**
         * Handles taps on the book button or the book panel. Without a login cookie it logs the
         * user out and starts registration with request code 1, and onActivityResult resumes the
         * order later. With a cookie, only a venue whose free value is 1 opens order creation.
         */
        @Override
        public void onClick(View item) {

            // ignore clicks within one second of the last one
            if((System.currentTimeMillis() - lastClick) > 1000){
                lastClick = System.currentTimeMillis();
                 // Kept on the fragment, not only on the view, because onActivityResult needs it
                 // once registration returns.
                 BookFragment.this.item = (PlayNowVenuesInfo)item.getTag();
                if (TextUtil.isEmpty(UserController.getInstance().getCookie())) {
                    UserUtil.setCurrentUserId(0);
                    UserController.getInstance().logout();

                    Intent intent = new Intent(context, FastRegActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Started through the fragment, so the result is delivered to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                } else {
                    if (BookFragment.this.item.free == 1) {
                       Intent intent = CreateOrderActivity.createIntent(context, BookFragment.this.item.sid, BookFragment.this.item.name,
                                selectDate, selectDateStr, BookFragment.this.item.num, selectTime);
                                context.startActivity(intent);

                      // Reads the index saved by setupListItemView, so the first three rows each
                      // log their own order event.
                      if(BookFragment.this.item.position == 0) {
                            CGTStatService.onEvent(context, "instant_1order", "第1条场馆预定");
                        }else if(BookFragment.this.item.position == 1) {
                            CGTStatService.onEvent(context, "instant_2order", "第2条场馆预定");
                        }else if(BookFragment.this.item.position == 2) {
                            CGTStatService.onEvent(context, "instant_3order", "第3条场馆预定");
                        }else{
                            CGTStatService.onEvent(context, "instant_order", "其他场馆预定");
                        }
                    }
                }
            }
        }

        /**
         * Caches a row's child views so getView does not look them up again for recycled rows.
         */
        public class ViewHolder {
            RecyclingImageView venuesPhoto;
            TextView playNowVenuesTitle;
            RatingBar playNowVenuesRatingBar;
            TextView playNowVenuesDistance;
            TextView playNowVenuesOriginalPrice;
            TextView playNowVenuesPrice;
            Button playNowVenuesBook;
            LinearLayout play_now_venues_book_panel;
        }
    }



    /**
     * The result code is not checked: with a cookie present when the result arrives, request code
     * 1 goes on to the order screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!TextUtil.isEmpty(UserController.getInstance().getCookie())) {
            // Request code 1 is the login started from onClick. The remembered item is ordered
            // only if a cookie exists on return and, as in onClick, the venue is bookable.
            if (requestCode == 1 && item.free == 1) {
                Intent intent = CreateOrderActivity.createIntent(context, item.sid, item.name,
                selectDate, selectDateStr, item.num, selectTime);
                context.startActivity(intent);
            }
        }
    }

    /**
     * The title button shows a notice dialog. The refresh button plays a rotation animation, and
     * when it ends the current shared address is read. If one exists, the list scrolls to the top
     * and load(false, false) reloads the banners and then the first venue page; otherwise the
     * no-location text is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_textview:
                CGTStatService.onEvent(context, "index_city_new", "新首页城市名称");
                AlertDialog.Builder b = new AlertDialog.Builder(context);
                b.setTitle("提示");
                b.setMessage("当前只支持北京地区");
                b.setPositiveButton("确定", null).create();
                b.show();
                break;
            case R.id.play_now_refresh_address_button:
                // Placeholder text shown while the animation runs; onAnimationEnd replaces it.
                playNowPositionButton.setText("地址获取中...");
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.refresh_rotate);
                anim.setRepeatMode(Animation.RESTART);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation ani) {

                    }

                    public void onAnimationRepeat(Animation ani) {

                    }

                    public void onAnimationEnd(Animation ani) {
                        // The address is read only when the animation ends, so the animation's
                        // length sets how long the refresh waits.
                        String address = TalmeRiaApplication.getInstance().currentAddress;
                        if(address !=null && !address.equals("")){
                            playNowPositionButton.setText("当前：" + address);
                            playNowVenuesList.getListView().setSelection(0);
                            playNowVenuesList.update();
                            adapter.load(false, false);
                        }else{
                            playNowPositionButton.setText("无法获取您的位置，请开启定位服务");
                        }
                    }
                });
                playNowRefreshPositionButton.startAnimation(anim);
                CGTStatService.onEvent(context, "instant_position", "定位");
                break;
            default:
                break;
        }
    }
}
