/*
 * Robolectric tests for the venue screens: list to detail, the photo browser, prices, the login
 * gate before booking, the map with distance and navigation, the phone picker, suggestions when a
 * venue has no place, and the browser's bounds checks. start() pins the backend clock to 09:30
 * today and gives the device a fixed location, so server answers and distances are the same on
 * every run. Screens are read through AppTestCase helpers; the expected strings show that texts()
 * joins a view's texts with " | " and adds a trailing separator. tapPhoto() and venue1001Photos()
 * are package-visible so other tests can reuse them.
 */
package com.talmeria.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.polites.android.GestureImageView;
import com.talmeria.AppTestCase;
import com.talmeria.R;
import com.talmeria.common.ui.list.PullListView;
import com.talmeria.common.ui.widget.GalleryViewPager;
import com.talmeria.common.utils.UserUtil;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.message.OrderMessage;
import com.talmeria.cotents.table.user.AroundVenuesInfo;
import com.talmeria.cotents.table.user.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VenueScreensTest extends AppTestCase {

    private void start() throws Exception {
        // The clock is pinned at 09:30 in Store.ZONE so any server answer that depends on the time
        // of day does not change between runs.
        backend().getStore().setNow(LocalDate.now(Store.ZONE).atTime(9, 30));
        // Every distance on these screens is measured from this location.
        giveLocation(39.915, 116.404, "北京市东城区东长安街1号");
    }
    /** Native graphics measure the text, so the long intro takes more than three lines. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailFromBookListShowsVenueAndAsksForLoginBeforeBooking() throws Exception {
        start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list must reach three venues before row 1 is tapped.
        rows(main, R.id.play_now_venues_list, 3);
        ((PullListView) main.findViewById(R.id.play_now_venues_list)).getListView().performItemClick(null, 1, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        AroundVenuesDetailActivity detail = Robolectric.buildActivity(AroundVenuesDetailActivity.class, open).setup().get();
        // Waiting for the material text means the detail request has completed before the other
        // fields are read.
        waitForText(detail, R.id.detail_material, "木地板");
        assertEquals("东单羽毛球馆", text(detail, R.id.venues_detail_name));
        // The rating is a float, so it is compared with a 0.01 tolerance.
        assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.detail_rating)).getRating(), 0.01);
        assertEquals("北京市东城区东单北大街12号", text(detail, R.id.around_detail_address));
        assertEquals("010-65128831", text(detail, R.id.around_detail_phone));
        assertEquals("8:00~22:00", text(detail, R.id.detail_business_hour));
        assertEquals("8块", text(detail, R.id.detail_num));
        // The index counter is 1-based: the first of three photos shows as 1/3.
        assertEquals("1/3", text(detail, R.id.detail_photo_index));
        // Tapping photo index 1 opens the browser at 2/3, the same 1-based page shown on the
        // detail screen.
        ImageBrowserActivity browser = start(ImageBrowserActivity.class, tapPhoto(detail, 1));
        assertEquals("2/3", text(browser, R.id.aib_tv_page_number));
        // The browser receives the full URL list in order, not just the tapped photo.
        assertEquals(venue1001Photos(), browser.getIntent().getSerializableExtra("image_urls"));
        ListAdapter prices = rows(detail, R.id.detail_price_list, 2);
        // Each price row shows an hour band and two prices; the two bands meet at 17.
        assertEquals("08-17 | ￥40 | ￥60 | ", texts(prices.getView(0, null, null)));
        assertEquals("17-22 | ￥60 | ￥80 | ", texts(prices.getView(1, null, null)));

        // With native text measuring, the long intro takes more than three lines, so the see-more
        // panel is shown. Tapping it expands the intro and switches the button to its collapse
        // label.
        assertTrue(detail.findViewById(R.id.detail_see_more_panel).isShown());
        detail.findViewById(R.id.detail_see_more_panel).performClick();
        assertEquals("收起全文", text(detail, R.id.detail_see_more_btn));

        TextView book = (TextView) detail.findViewById(R.id.book_now_button);
        assertTrue(book.isShown() && book.isEnabled());
        assertEquals("立即预订", book.getText().toString());
        // With nobody logged in, booking opens FastRegActivity instead of the order screen.
        book.performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(FastRegActivity.class.getName(), login.getComponent().getClassName());

        User user = new User();
        user.uid = 7;
        user.cookie = "cookie7";
        // The current user id is set before successLogin, in the same order the login screens use.
        UserUtil.setCurrentUserId(user.uid);
        UserController.getInstance().successLogin(user);
        // A RESULT_OK from the login screen makes the detail screen go straight on to
        // CreateOrderActivity, with no second tap.
        shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
    }

    /** Swipes a detail screen's photo pager to {@code index} and taps the photo; returns what that starts. */
    static Intent tapPhoto(Activity detail, int index) {
        GalleryViewPager pager = (GalleryViewPager) detail.findViewById(R.id.aib_gvp_gallery_view_pager);
        pager.setCurrentItem(index);
        // The click goes to mCurrentView, and the browser's page number shows it is the page that
        // setCurrentItem chose.
        pager.mCurrentView.performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    static ArrayList<String> venue1001Photos() {
        // These are the three URLs in the order the detail screen and the browser page through
        // them. The list is an ArrayList so it can be passed to createIntent and compared with the
        // Serializable extra.
        return new ArrayList<String>(Arrays.asList(backend().url("static/venue1001.png"),
                backend().url("static/venue1001-2.png"), backend().url("static/venue1001-3.png")));
    }

    private static AroundVenuesInfo venue1001() {
        // Only sid, name and coordinates are set, and the map test checks its texts and marker
        // against just these.
        AroundVenuesInfo info = new AroundVenuesInfo();
        info.sid = 1001;
        info.name = "东单羽毛球馆";
        info.latitude = 39.9105;
        info.longitude = 116.4180;
        return info;
    }

    @Test
    public void mapShowsVenueDistanceNavigatesAndRecentres() throws Exception {
        start();
        MerchantMapActivity map = Robolectric.buildActivity(MerchantMapActivity.class,
                MerchantMapActivity.createIntent(app, venue1001())).setup().get();
        // 1.3 km is the distance from the device's location, about 0.0045° of latitude (≈0.5 km)
        // and 0.014° of longitude (≈1.2 km at this latitude), giving √(0.25+1.43) ≈ 1.3.
        assertEquals("东单羽毛球馆 | 1.3公里 | 导航 | ", texts(map.findViewById(R.id.branch_office_detail_container)));
        BaiduMap baidu = ((MapView) map.findViewById(R.id.branch_office_mapview)).getMap();
        // The first overlay is the venue's marker, and the map opens centred on the venue.
        assertEquals(39.9105, ((Marker) baidu.getOverlays().get(0)).getPosition().latitude, 1e-6);
        assertEquals(39.9105, baidu.getMapCenter().latitude, 1e-6);

        map.findViewById(R.id.branch_office_nav).performClick();
        assertEquals(116.4180, BaiduMapNavigation.getLastWebNaviOption().getEndPoint().longitude, 1e-6);
        // One navigation tap both sets the web navigation end point and starts a geo: Intent. The
        // double 116.4180 prints as 116.418 in that Uri.
        assertEquals("geo:39.9105,116.418", shadowOf(map).getNextStartedActivity().getDataString());

        map.findViewById(R.id.merchant_map_focus).performClick();
        // The recentre does not happen synchronously; one second of main-looper time lets it run
        // before the centre is read, which must then be the device's latitude 39.915.
        shadowOf(map.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(39.915, baidu.getMapCenter().latitude, 1e-6);
    }

    @Test
    public void callShowsUpToThreeNumbersAndDialsTheOneTapped() {
        DetailPhoneCallActivity call = Robolectric.buildActivity(DetailPhoneCallActivity.class,
                DetailPhoneCallActivity.createIntent(app, "010-65128831,010-65128832转8001,13800000000")).setup().get();
        assertEquals("010-65128831 | 010-65128832转8001 | 13800000000 | 取消 | ", texts(call.getWindow().getDecorView()));
        call.findViewById(R.id.phone2).performClick();
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The dial Uri keeps the number but drops the 转8001 part shown on screen; ACTION_CALL
        // dials without a confirmation step, and the picker then closes.
        assertEquals("tel:010-65128832", dial.getDataString());
        assertTrue(call.isFinishing());
    }

    @Test
    public void noPlaceSuggestsOtherVenuesAndCallsThisOne() throws Exception {
        start();
        OrderMessage order = new OrderMessage();
        order.sid = 1001;
        order.telephone = "010-65128831";
        // An order with only sid and telephone is enough for this screen.
        NoplaceActivity noplace = Robolectric.buildActivity(NoplaceActivity.class, NoplaceActivity.createIntent(app, order)).setup().get();
        ListAdapter venues = rows(noplace, R.id.no_palce_arround_list, 5);
        assertEquals(5, venues.getCount());
        assertEquals("崇文门篮球公园 | 东城区  2.1公里 | ￥100 起 | 预订 | ", texts(venues.getView(0, null, null)));
        // The more-venues control is visible alongside the five suggestions.
        assertTrue(noplace.findViewById(R.id.no_place_more_venues).isShown());

        ((PullListView) noplace.findViewById(R.id.no_palce_arround_list)).getListView().performItemClick(null, 0, 0);
        Intent detail = shadowOf(noplace).getNextStartedActivity();
        // The first suggestion opens venue 1006, not the order's own venue 1001, passed whole in
        // VENUES_ID.
        assertEquals(1006, ((AroundVenuesInfo) detail.getSerializableExtra("VENUES_ID")).sid);

        noplace.findViewById(R.id.noplace_phone_text).performClick();
        // The order's telephone goes out unchanged in PHONE_LIST.
        assertEquals("010-65128831", shadowOf(noplace).getNextStartedActivity().getStringExtra("PHONE_LIST"));
    }

    @Test
    public void imageBrowserPagesPhotosAndClosesOnBadInput() {
        ArrayList<String> urls = venue1001Photos();
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class,
                ImageBrowserActivity.createIntent(app, 1, urls)).setup().get();
        TextView page = (TextView) browser.findViewById(R.id.aib_tv_page_number);
        // Start index 1 shows as page 2/3.
        assertEquals("2/3", page.getText().toString());
        ViewPager pager = (ViewPager) browser.findViewById(R.id.aib_gvp_gallery_view_pager);
        assertTrue(pager.getChildAt(0).findViewById(R.id.aibpi_giv_image) instanceof GestureImageView);
        // Paging updates the counter: item 2 shows as 3/3.
        pager.setCurrentItem(2);
        assertEquals("3/3", page.getText().toString());

        // Index 3 is past the last of three URLs (0..2), so the browser finishes at once.
        assertTrue(Robolectric.buildActivity(ImageBrowserActivity.class,
                ImageBrowserActivity.createIntent(app, 3, urls)).setup().get().isFinishing());
        // A null URL list also makes the browser finish at once.
        assertTrue(Robolectric.buildActivity(ImageBrowserActivity.class,
                ImageBrowserActivity.createIntent(app, 0, null)).setup().get().isFinishing());
    }
}
