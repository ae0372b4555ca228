/*
 * Exercises MainActivity's tabs against the backend: the book tab's venue pages, banners and
 * address refresh, the around tab, login gating for the order and mine tabs with the unpaid badge,
 * double back to exit, and the update check. open() pins the store's clock to 9:30 today in
 * Store.ZONE before building the activity, so venue hours, bookings and prices come out the same
 * on every run. Tests that need distances call giveLocation before open; without a fix, the
 * activity shows a location dialog instead.
 */
package com.talmeria.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmeria.AppTestCase;
import com.talmeria.R;
import com.talmeria.common.event.EventCenter;
import com.talmeria.common.ui.list.PullListView;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.message.OrderMessage;
import com.talmeria.cotents.table.user.AroundVenuesInfo;
import com.talmeria.event.message.EventOnReceiveNewOrderMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import backend.AppRoutes;
import backend.BackendServer;
import backend.Request;
import backend.Route;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    private MainActivity open() {
        BackendServer server = backend();
        // 9:30 lies before the 10:00 slot, so today's hours from 10:00 onward still count as
        // bookable.
        server.getStore().setNow(LocalDate.now(Store.ZONE).atTime(9, 30));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The first page, then the next one through a tap on the list's footer.
     */
    private static ListAdapter twoPages(MainActivity activity, int listId) throws Exception {
        // The footer is the adapter's last item; tapping it asks for the next page, so the list
        // grows from 3 rows to 6.
        rows(activity, listId, 3);
        ListView list = ((PullListView) activity.findViewById(listId)).getListView();
        footer(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).performClick();
        return rows(activity, listId, 6);
    }

    private static String row(ListAdapter adapter, int position) {
        // getView with no recycled view builds a fresh row; the expected strings show each text
        // followed by " | ".
        return texts(adapter.getView(position, null, null));
    }

    @Test
    public void opensOnBookTabAndAsksForLocationWithoutFix() {
        MainActivity activity = open();
        assertTrue(activity.findViewById(R.id.view_tab_book).isSelected());
        // Tab labels appear in order: book, nearby, orders, mine.
        assertEquals("订场 | 附近 | 订单 | 我的 | ", texts(activity.findViewById(R.id.view_tabs)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // No giveLocation was made in this test, so the activity reports that it cannot get the
        // position.
        assertEquals("无法获取您的位置", shadowOf(dialog).getTitle());
    }

    @Test
    public void bookTabShowsBannersAndVenuesByDistanceAndPages() throws Exception {
        giveLocation(39.915, 116.404, "北京市东城区东长安街1号");
        // A booking for venue 1003 today is what makes one row end in 满场 (full) instead of 预订.
        backend().getStore().addBooking(1003, Store.DAY.format(LocalDate.now(Store.ZONE)), 10, 6);
        MainActivity activity = open();
        // Three venues a page: the second page comes through the footer.
        ListAdapter venues = twoPages(activity, R.id.play_now_venues_list);
        // Rows come in order of distance: the 1.3 km venue first, the 2.7 km venue third.
        assertEquals("东单羽毛球馆 | 东城区  1.3公里 | ￥36 起 | 预订 | ", row(venues, 0));
        assertTrue(row(venues, 2).startsWith("什刹海羽毛球馆 | 西城区  2.7公里"));
        assertTrue(row(venues, 2).endsWith("满场 | "));
        assertTrue(((TextView) activity.findViewById(R.id.play_now_address_button)).getText().toString().contains("东长安街1号"));

        ViewPager banners = (ViewPager) activity.findViewById(R.id.book_activity_list);
        assertEquals(2, banners.getAdapter().getCount());
        // Five seconds of looper time let the banner pager advance on its own from item 0 to item
        // 1.
        shadowOf(activity.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(1, banners.getCurrentItem());

        banners.getChildAt(0).findViewById(R.id.aibpi_giv_image).performClick();
        Intent banner = shadowOf(activity).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), banner.getComponent().getClassName());

        ListView list = ((PullListView) activity.findViewById(R.id.play_now_venues_list)).getListView();
        // List position 1 is expected to open the venue with sid 1001, passed as the serialized
        // AroundVenuesInfo extra.
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AroundVenuesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001, ((AroundVenuesInfo) detail.getSerializableExtra("VENUES_ID")).sid);
    }

    @Test
    public void refreshAddressAndCityButton() throws Exception {
        giveLocation(39.915, 116.404, "北京市东城区东长安街1号");
        MainActivity activity = open();
        rows(activity, R.id.play_now_venues_list, 3);
        TextView address = (TextView) activity.findViewById(R.id.play_now_address_button);
        activity.findViewById(R.id.play_now_refresh_address_button).performClick();
        // The refresh first shows the in-progress text; two seconds of looper time later, the new
        // address appears prefixed with 当前：.
        assertEquals("地址获取中...", address.getText().toString());
        shadowOf(activity.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("当前：北京市东城区东长安街1号", address.getText().toString());

        // The city button is the title's left text view in the first fragment; tapping it only
        // says that just Beijing is supported.
        activity.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.title_left_textview).performClick();
        assertEquals("当前只支持北京地区", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aroundTabListsNearbyVenuesAndPages() throws Exception {
        giveLocation(39.915, 116.404, "北京市东城区东长安街1号");
        MainActivity activity = open();
        activity.findViewById(R.id.view_tab_around).performClick();
        idle();
        ListAdapter venues = twoPages(activity, R.id.order_statistics_list);
        // The around tab's row format differs from the book tab's: no space before 起 and no 预订
        // button.
        assertEquals("东单羽毛球馆 | 东城区  1.3公里 | ￥36起 | ", row(venues, 0));
        assertTrue(row(venues, 5).startsWith("月坛篮球馆 | 西城区  4.4公里"));
    }

    @Test
    public void ordersAndMineAskForLoginAndBadgeFollowsUnpaidOrders() throws Exception {
        MainActivity activity = open();
        activity.findViewById(R.id.view_tab_order).performClick();
        // While logged out, both the order tab and the mine tab start FastRegActivity instead of
        // switching.
        assertEquals(FastRegActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.view_tab_mine).performClick();
        assertEquals(FastRegActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AccountTest.finished(Robolectric.buildActivity(FastRegActivity.class).setup().get());
        // Two unpaid orders plus a new-order event make the badge visible; opening the order tab
        // afterwards starts no login, shows the order list and hides the badge.
        UserController.getInstance().setUnpayNumber(2);
        EventCenter.getInstance().notifyAll(EventOnReceiveNewOrderMessage.class, new OrderMessage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notification_point_view).getVisibility());

        activity.findViewById(R.id.view_tab_order).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.view_tab_order).isSelected());
        assertTrue(activity.findViewById(R.id.order_list).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.notification_point_view).getVisibility());
    }

    @Test
    public void backTwiceWithinASecondExits() {
        MainActivity activity = open();
        // The first back press only toasts and keeps the activity; a second one within a second
        // finishes it.
        activity.onBackPressed();
        assertEquals("再按一次返回退出场馆通", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void silentUpdateCheckShowsDialogOnlyForNewerVersion() throws Exception {
        giveLocation(39.915, 116.404, "北京市东城区东长安街1号");
        // Waiting for the rows lets startup requests, the update check among them, complete, so a
        // null dialog means no update was offered, not that none had arrived yet.
        rows(open(), R.id.play_now_venues_list, 3);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        backend().setLatestVersion(2);
        try {
            // With version 2 the second open shows the new-version dialog. It comes from an
            // asynchronous check, hence the wait.
            open();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowAlertDialog.getLatestAlertDialog() != null;
                }
            });
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().startsWith("发现新版本"));
            assertEquals("立即更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        } finally {
            backend().setLatestVersion(1);
        }
    }

    /** The update check sends the phone's model as it reads, whatever characters it holds. */
    @Test
    public void updateCheckSendsTheModelAsItReads() throws Exception {
        // The route handler runs on the server's thread, so the received model is passed back
        // through an AtomicReference.
        final AtomicReference<String> model = new AtomicReference<String>();
        // A model containing a space and a '+' catches encoding errors: an unencoded '+' in a
        // query or form body reads back as a space.
        ShadowBuild.setModel("Note 10+");
        backend().route("/AppDownload/UpdateApp", new Route() {
            @Override
            public Object handle(Request request) {
                model.set(request.param("mobile_type"));
                return new HashMap<String, Object>();
            }
        });
        try {
            open();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return model.get() != null;
                }
            });
            assertEquals("Note 10+", model.get());
        } finally {
            // Re-registering AppRoutes puts back the normal update route on the shared backend,
            // even if the test fails.
            AppRoutes.register(backend());
        }
    }
}
