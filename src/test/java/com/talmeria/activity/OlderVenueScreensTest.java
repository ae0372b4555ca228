/*
 * Starts the older venue activities directly from intents and checks the hour strip on
 * PlayNowActivity, venue lists, the hour table in LowPriceActivity returning a chosen slot, the
 * around list's address refresh, and the older detail page. start() pins the store clock to 9:30
 * on TODAY and gives a location fix; each test calls it before building its activity. Results pass
 * between activities only by hand here: intents are read from shadows and results delivered with
 * receiveResult.
 */
package com.talmeria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talmeria.AppTestCase;
import com.talmeria.R;
import com.talmeria.common.ui.list.PullListView;
import com.talmeria.cotents.table.user.AroundVenuesInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older venue screens, started by their Intents.
 */
public class OlderVenueScreensTest extends AppTestCase {

    /**
     * Computed once, so every test and every expected date string uses the same day.
     */
    private static final LocalDate TODAY = LocalDate.now(Store.ZONE);

    private void start() throws Exception {
        backend().getStore().setNow(TODAY.atTime(9, 30));
        giveLocation(39.915, 116.404, "北京市东城区东长安街1号");
    }

    /** The strip's middle cell once the time table is in. */
    static String middleCell(final PlayNowActivity playNow) throws Exception {
        // The strip has three cells once the time table is loaded; the middle one is the chosen
        // hour, which is 10:00 with the 9:30 clock.
        final ViewGroup strip = (ViewGroup) playNow.findViewById(R.id.movieLayout);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return strip.getChildCount() == 3;
            }
        });
        return texts(strip.getChildAt(1));
    }

    private static String firstRow(Activity activity, int listId) throws Exception {
        ListAdapter venues = rows(activity, listId, 3);
        return texts(venues.getView(0, null, null));
    }

    @Test
    public void playNowListsVenuesFreeAtTheChosenHourAndMoves() throws Exception {
        start();
        // A booking on venue 1001 today is what turns its row into 满场 once the strip moves on to
        // 11:00.
        backend().getStore().addBooking(1001, Store.DAY.format(TODAY), 11, 8);
        PlayNowActivity playNow = Robolectric.buildActivity(PlayNowActivity.class).setup().get();
        assertTrue(playNow.findViewById(R.id.position_panel).isShown());
        assertTrue(middleCell(playNow).startsWith("今天10:00 | ￥"));
        // matches checks the whole string as a regex, so '|' and '.' are escaped and '.*' covers
        // the price between distance and 预订.
        assertTrue(firstRow(playNow, R.id.play_now_venues_list).matches("东单羽毛球馆 \\| 1\\.3公里 \\| .*预订 \\| "));

        playNow.findViewById(R.id.play_now_move_right_button).performClick();
        assertTrue(middleCell(playNow).startsWith("今天11:00 | ￥"));
        final ListView list = ((PullListView) playNow.findViewById(R.id.play_now_venues_list)).getListView();
        // The list reloads asynchronously after the move, so the full marker is awaited rather
        // than read at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return texts(list.getAdapter().getView(0, null, list)).endsWith("满场 | ");
            }
        });
    }

    @Test
    public void playNowOpenedWithoutNetworkLoadsTheTimeTableOnceItIsBack() throws Exception {
        start();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is cleared before the activity is built, so no time table loads and
        // the strip stays empty; the original NetworkInfo is kept and restored before the refresh.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PlayNowActivity playNow = Robolectric.buildActivity(PlayNowActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) playNow.findViewById(R.id.movieLayout)).getChildCount());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        playNow.findViewById(R.id.play_now_refresh_address_button).performClick();
        // The refresh tap, followed by two seconds of looper time, is what loads the time table
        // once the network is back.
        shadowOf(playNow.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(middleCell(playNow).startsWith("今天10:00 | ￥"));
        assertTrue(firstRow(playNow, R.id.play_now_venues_list).matches("东单羽毛球馆 \\| 1\\.3公里 \\| .*预订 \\| "));
    }

    @Test
    public void timeTableReturnsTheChosenSlotToPlayNow() throws Exception {
        start();
        PlayNowActivity playNow = Robolectric.buildActivity(PlayNowActivity.class).setup().get();
        middleCell(playNow);
        playNow.findViewById(R.id.title_right_view).performClick();
        Intent open = shadowOf(playNow).getNextStartedActivity();
        LowPriceActivity lowPrice = Robolectric.buildActivity(LowPriceActivity.class, open).setup().get();
        String tomorrow = Store.DAY.format(TODAY.plusDays(1));
        // The expected label takes characters 4–5 of the DAY-formatted string as the month and the
        // rest as the day, so digits 03 and 05 there give 03月05日.
        assertEquals(tomorrow.substring(4, 6) + "月" + tomorrow.substring(6) + "日", text(lowPrice, R.id.low_tomorrow_day));
        assertTrue(firstRow(lowPrice, R.id.low_price_list).startsWith("10:00-11:00 | ￥"));

        lowPrice.findViewById(R.id.low_tomorrow_panel).performClick();
        // Tomorrow's first slot starts at 7:00 and costs from 120. Picking row 0 sets RESULT_OK
        // with selectDate1 equal to tomorrow.
        assertTrue(firstRow(lowPrice, R.id.low_price_list).startsWith("7:00-8:00 | ￥120 起"));
        ((PullListView) lowPrice.findViewById(R.id.low_price_list)).getListView().performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(lowPrice).getResultCode());
        Intent slot = shadowOf(lowPrice).getResultIntent();
        assertEquals(tomorrow, slot.getStringExtra("selectDate1"));

        // The result is handed to PlayNowActivity as if LowPriceActivity had returned it, after
        // which the strip's middle cell is tomorrow at 7:00.
        shadowOf(playNow).receiveResult(open, Activity.RESULT_OK, slot);
        assertTrue(middleCell(playNow).startsWith("明天7:00 | ￥120"));
    }

    @Test
    public void aroundVenuesListsNearbyVenuesAndRefreshesAddress() throws Exception {
        start();
        AroundVenuesActivity around = Robolectric.buildActivity(AroundVenuesActivity.class).setup().get();
        assertTrue(firstRow(around, R.id.order_statistics_list).startsWith("东单羽毛球馆 | 东城区 1.3公里 | ￥"));
        // The first row's signed marker must be visible.
        View signed = rows(around, R.id.order_statistics_list, 3).getView(0, null, null).findViewById(R.id.around_venues_signed);
        assertEquals(View.VISIBLE, signed.getVisibility());

        around.findViewById(R.id.around_refresh_address_button).performClick();
        assertEquals("地址获取中...", text(around, R.id.around_address_button));
        shadowOf(around.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // Unlike the main screen's address button, this one shows the address without the 当前：
        // prefix.
        assertEquals("北京市东城区东长安街1号", text(around, R.id.around_address_button));

        ((PullListView) around.findViewById(R.id.order_statistics_list)).getListView().performItemClick(null, 0, 0);
        Intent detail = shadowOf(around).getNextStartedActivity();
        assertEquals(ArroundVenuesDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void olderDetailShowsPriceIntroAndBooks() throws Exception {
        start();
        AroundVenuesInfo info = new AroundVenuesInfo();
        info.sid = 1001;
        info.name = "东单羽毛球馆";
        ArroundVenuesDetailActivity detail = Robolectric.buildActivity(ArroundVenuesDetailActivity.class,
                ArroundVenuesDetailActivity.createIntent(app, info)).setup().get();
        // The price arrives asynchronously, so it is awaited; the photo index then reads 1/3.
        waitForText(detail, R.id.around_detail_price, "平日 ￥40-60/小时，周末 ￥60-80/小时");
        assertEquals("1/3", text(detail, R.id.detail_photo_index));
        // Tapping photo 2 must start the viewer with that index and the full list of the venue's
        // photo URLs.
        Intent photo = VenueScreensTest.tapPhoto(detail, 2);
        assertEquals(2, photo.getIntExtra("image_index", -1));
        assertEquals(VenueScreensTest.venue1001Photos(), photo.getSerializableExtra("image_urls"));
        assertEquals("北京市东城区东单北大街12号", text(detail, R.id.around_detail_address));
        // Book now must start CreateOrderActivity.
        detail.findViewById(R.id.book_now_button).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
    }
}
