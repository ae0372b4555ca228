/*
 * Drives the booking, venue-confirmation, payment and order-list screens end to end under
 * Robolectric, by clicking views, reading the Intent each screen starts and starting the target
 * activity with it. The private helpers build on one another: book opens the booking screen for a
 * venue, going through registration when it appears, picked answers the time picker with a fixed
 * result, commit submits, and ordered chains the three. All tests but the last share a Store whose
 * clock later() moves forward to cross the confirmation and payment deadlines, and the current
 * user's uid from UserController, which keys stored orders and cards. start(latitude, longitude)
 * must run first in any test that touches store, main or heartbeat.
 */
package com.talmeria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.talmeria.AppTestCase;
import com.talmeria.R;
import com.talmeria.common.ui.list.PullListView;
import com.talmeria.controller.OrderController;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.message.OrderMessage;
import com.talmeria.cotents.table.user.DateItem;
import com.talmeria.service.HeartbeatService;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Orders;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Booking, the venue's answer, payment and the orders, from the app's start against the backend
 * replacement. Orders are for tomorrow, so the server clock (9:30 today) never reaches their hours.
 */
public class OrderScreensTest extends AppTestCase {

    /**
     * Taken in the server's zone so that "today" and "tomorrow" match the Store's own dates,
     * whatever the JVM's default zone.
     */
    private static final LocalDate TODAY = LocalDate.now(Store.ZONE);
    private static final LocalDate TOMORROW = TODAY.plusDays(1);
    /**
     * Two-digit month and day with the 月 and 日 markers, the form the screens show tomorrow's date
     * in.
     */
    private static final String DATE = DateTimeFormatter.ofPattern("MM月dd日").format(TOMORROW);

    /**
     * Set anew by each start() call, so a test sees only the orders, cards and clock it arranged
     * itself.
     */
    private Store store;
    private MainActivity main;
    /**
     * Kept so the push test can reach the service's private sound player by reflection.
     */
    private HeartbeatService heartbeat;

    /** The app started with the server clock at 9:30 today and the phone at the position. */
    private void start(double latitude, double longitude) throws Exception {
        store = backend().getStore();
        store.setNow(TODAY.atTime(9, 30));
        heartbeat = giveLocation(latitude, longitude, "北京市东城区");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Moves only the server clock; the tests add Orders.CONFIRM_DELAY or Orders.PAY_WINDOW to step
     * past those deadlines.
     */
    private void later(int seconds) {
        store.setNow(store.now().plusSeconds(seconds));
    }

    /** The next activity the screen starts, once it has. */
    private static Intent next(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /**
     * Waits until the view's isShown() equals the wanted value, which covers panels that change
     * after a background reply.
     */
    private static void shown(final View view, final boolean shown) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.isShown() == shown;
            }
        });
    }

    /** The book button of the venue's row in the Book list; the first time it asks for the passport login. */
    private CreateOrderActivity book(String venue) throws Exception {
        Thread.sleep(1100);
        ListView list = ((PullListView) main.findViewById(R.id.play_now_venues_list)).getListView();
        ListAdapter venues = rows(main, R.id.play_now_venues_list, 3);
        for (int i = 0; i < 3; i++) {
            View row = venues.getView(i, null, list);
            if (texts(row).startsWith(venue)) {
                row.findViewById(R.id.play_now_venues_book).performClick();
            }
        }
        // When the user is not logged in, the click opens FastRegActivity; once it has finished,
        // RESULT_OK is handed back to MainActivity, which then starts the booking screen, and that
        // second intent is read.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(FastRegActivity.class.getName())) {
            finished(start(FastRegActivity.class, next));
            shadowOf(main).receiveResult(next, Activity.RESULT_OK, null);
            next = shadowOf(main).getNextStartedActivity();
        }
        CreateOrderActivity order = start(CreateOrderActivity.class, next);
        // The latest dialog is the booking screen's loading dialog; waiting for it to close means
        // the coupon, member row and prices are filled in before the caller asserts on them.
        final Dialog waiting = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !waiting.isShowing();
            }
        });
        return order;
    }

    /** The time picker's answer: tomorrow, one hour from start. */
    private static void picked(CreateOrderActivity order, int start) {
        order.findViewById(R.id.create_order_date1).performClick();
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent, 1,
                new Intent().putExtra("selectday", 1).putExtra("startTime", start).putExtra("hours", 1));
    }

    /**
     * An 11-digit number passes the phone check that rejects the 7-digit one in the first test.
     */
    private static Intent commit(CreateOrderActivity order) throws Exception {
        ((EditText) order.findViewById(R.id.create_order_phone_number)).setText("13800138000");
        // Clearing the queue drops the picker intent left by picked, so next() returns the screen
        // the commit opens.
        shadowOf(order).clearNextStartedActivities();
        order.findViewById(R.id.create_order_commit).performClick();
        return next(order);
    }

    /** A booking of the venue for tomorrow from start, for one hour, through to the screen it leads to. */
    private Intent ordered(String venue, int start) throws Exception {
        CreateOrderActivity order = book(venue);
        picked(order, start);
        return commit(order);
    }

    /**
     * Screens that take an order, payment and success alike, carry it as an OrderMessage under
     * PAY_ORDER.
     */
    private static String orderId(Intent intent) {
        return ((OrderMessage) intent.getSerializableExtra("PAY_ORDER")).order_id;
    }

    /**
     * Looked up under the current uid, so it only finds orders made by the user the app is logged
     * in as.
     */
    private Orders.Order stored(String orderId) throws Exception {
        return store.orders.order(UserController.getInstance().getUid(), orderId);
    }

    /** The user's card for the venue, as the server keeps it. */
    private void card(int sid, String name, String cardNo) {
        Orders.MemberCard card = new Orders.MemberCard();
        card.sid = sid;
        card.name = name;
        card.card_no = cardNo;
        card.phone = "13900001111";
        store.orders.addCard(UserController.getInstance().getUid(), card);
    }

    /** The member row's bottom sheet. */
    private static VipSelectActivity sheet(CreateOrderActivity order) throws Exception {
        order.findViewById(R.id.create_order_member).performClick();
        return start(VipSelectActivity.class, next(order));
    }

    /** The screen shown again once the one above it has closed. */
    private static void back(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /**
     * Expected prices come from the server's table for the day after today, so the assertions hold
     * for any price table the Store holds.
     */
    private int price(int sid, int hour) {
        return store.venue(sid).price(TOMORROW, hour);
    }

    @Test
    public void bookingPicksPlacesDayAndHoursThenPaysOrCallsTheVenue() throws Exception {
        start(39.915, 116.404);
        CreateOrderActivity order = book("东单羽毛球馆");
        // The loading dialog in book() has closed by now, so the coupon and member row come from
        // the server.
        assertEquals("满50减10￥10", text(order, R.id.coupon_text));
        assertEquals("非会员", text(order, R.id.create_order_member));
        // Quantity starts at 1 and the minus button refuses to go lower; the add click makes it 2,
        // which doubles the total below.
        order.findViewById(R.id.create_order_minus).performClick();
        assertEquals("数量不能少于1场", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.create_order_add).performClick();
        assertEquals("2", text(order, R.id.create_order_number));

        order.findViewById(R.id.create_order_date1).performClick();
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        // Here the picker is started for real, unlike in picked(), so its day strip and hour rows
        // can be checked.
        CreateOrderTimeSelectActivity picker = start(CreateOrderTimeSelectActivity.class, pick);
        ViewGroup days = (ViewGroup) picker.findViewById(R.id.id_gallery);
        assertEquals(7, days.getChildCount());
        assertEquals("今天 | " + DateTimeFormatter.ofPattern("MM月dd日").format(TODAY) + " | ", texts(days.getChildAt(0)));
        final ListView list = ((PullListView) picker.findViewById(R.id.select_time_list)).getListView();
        final ListAdapter hours = rows(picker, R.id.select_time_list, 14);
        // Today's first hourly row shows full because the clock, at 9:30, is already past 8:00.
        assertEquals("08:00-9:00 | ￥" + store.venue(1001).price(TODAY, 8) + " | 已满 | ", texts(hours.getView(0, null, list)));
        // Choosing tomorrow reloads the hours; the wait ends once the first row no longer shows
        // full.
        days.getChildAt(1).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !texts(hours.getView(0, null, list)).contains("已满");
            }
        });
        // Rows start at 8:00 and go one per hour, so position 6 is 14:00.
        assertEquals("14:00-15:00 | ￥" + price(1001, 14) + " | ", texts(hours.getView(6, null, list)));
        // Positions 6, 7 and 9 are 14:00, 15:00 and 17:00; the third leaves a gap, so it is
        // refused with the toast and the pick stays at 14:00 to 16:00.
        for (int position : new int[]{6, 7, 9}) {
            hours.getView(position, null, list).findViewById(R.id.create_order_item_checked).performClick();
        }
        assertEquals("请选择连续的时间", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.time_select_confirm).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(order).receiveResult(pick, 1, shadowOf(picker).getResultIntent());
        // Two hours times quantity 2; with 40 per hour that is (40 + 40) * 2 = 160, and the 10
        // coupon brings the amount due to 150.
        int total = (price(1001, 14) + price(1001, 15)) * 2;
        // The first 9 characters are "明天 " (3) and DATE (6); the rest of the text is not checked.
        assertEquals("明天 " + DATE, text(order, R.id.create_order_date1).substring(0, 9));
        assertEquals("14:00-16:00 ", text(order, R.id.create_order_hours));
        assertEquals("￥" + total, text(order, R.id.create_order_price));
        assertEquals("￥" + (total - 10), text(order, R.id.create_order_total_price));

        ((EditText) order.findViewById(R.id.create_order_phone_number)).setText("1380013");
        order.findViewById(R.id.create_order_commit).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        // With the server at 15:00 tomorrow the 14:00 hour has begun, so the server refuses the
        // order as expired; the wait also needs the loading dialog closed before the clock is put
        // back.
        store.setNow(TOMORROW.atTime(15, 0));
        ((EditText) order.findViewById(R.id.create_order_phone_number)).setText("13800138000");
        order.findViewById(R.id.create_order_commit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast().contains("已过期") && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        store.setNow(TODAY.atTime(9, 30));
        // The same screen, with a valid phone and the clock back at 9:30, now reaches payment, and
        // the stored order's payMoney is the discounted total.
        Intent pay = commit(order);
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(total - 10, stored(orderId(pay)).payMoney, 0.001);

        // This venue's booking leads to the confirmation screen instead of payment.
        assertEquals(VenuesConfirmActivity.class.getName(), ordered("崇文门篮球公园", 11).getComponent().getClassName());
    }

    /** The picker opened again keeps the earlier pick and its price, shows a day without hours; a commit is sent once. */
    @Test
    public void timePickerKeepsAnEarlierPickAndTheCommitIsSentOnceAcrossAPause() throws Exception {
        start(39.915, 116.404);
        CreateOrderActivity order = book("东单羽毛球馆");
        order.findViewById(R.id.create_order_date1).performClick();
        Intent pick = shadowOf(order).getNextStartedActivityForResult().intent;
        CreateOrderTimeSelectActivity picker = start(CreateOrderTimeSelectActivity.class, pick);
        ((ViewGroup) picker.findViewById(R.id.id_gallery)).getChildAt(1).performClick();
        final ListView list = ((PullListView) picker.findViewById(R.id.select_time_list)).getListView();
        final ListAdapter hours = rows(picker, R.id.select_time_list, 14);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !texts(hours.getView(0, null, list)).contains("已满");
            }
        });
        // Position 11 is 8 + 11 = 19, the 19:00 hour.
        hours.getView(11, null, list).findViewById(R.id.create_order_item_checked).performClick();
        picker.findViewById(R.id.time_select_confirm).performClick();
        shadowOf(order).receiveResult(pick, 1, shadowOf(picker).getResultIntent());
        assertEquals("19:00-20:00 | ￥" + price(1001, 19), text(order, R.id.create_order_hours).trim() + " | " + text(order, R.id.create_order_price));

        // Reopened and confirmed without touching any row; the result must still carry the 19:00
        // pick and its price.
        order.findViewById(R.id.create_order_date1).performClick();
        pick = shadowOf(order).getNextStartedActivityForResult().intent;
        picker = start(CreateOrderTimeSelectActivity.class, pick);
        rows(picker, R.id.select_time_list, 14);
        picker.findViewById(R.id.time_select_confirm).performClick();
        shadowOf(order).receiveResult(pick, 1, shadowOf(picker).getResultIntent());
        assertEquals("19:00-20:00 | ￥" + price(1001, 19), text(order, R.id.create_order_hours).trim() + " | " + text(order, R.id.create_order_price));

        // Emptying the venue's price bands leaves the picker with no hours; the finally block
        // restores them, since the commit below is priced from them.
        Store.Venue venue = store.venue(1001);
        List<Store.PriceBand> open = venue.prices;
        venue.prices = new ArrayList<Store.PriceBand>();
        try {
            order.findViewById(R.id.create_order_date1).performClick();
            CreateOrderTimeSelectActivity closed = start(CreateOrderTimeSelectActivity.class,
                    shadowOf(order).getNextStartedActivityForResult().intent);
            // Captured after the picker starts, so this is the picker's own loading dialog.
            final Dialog waiting = ShadowDialog.getLatestDialog();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !waiting.isShowing();
                }
            });
            assertEquals(0, rows(closed, R.id.select_time_list, 0).getCount());
        } finally {
            venue.prices = open;
        }

        // Counted before the commit, so the check below shows one commit adds exactly one order.
        int uid = UserController.getInstance().getUid();
        int before = store.orders.list(uid).size();
        ((EditText) order.findViewById(R.id.create_order_phone_number)).setText("13800138000");
        shadowOf(order).clearNextStartedActivities();
        order.findViewById(R.id.create_order_commit).performClick();
        // A pause and resume right after the click must not send the commit again.
        back(order);
        assertEquals(PayOrderActivity.class.getName(), next(order).getComponent().getClassName());
        // The sleep and idle give any second request time to reach the store before the orders are
        // counted.
        Thread.sleep(500);
        idle();
        assertEquals(before + 1, store.orders.list(uid).size());
    }

    /** The venue's answer, polled while the screen waits: accepted, cancelled first, no court left, a member's. */
    @Test
    public void venueAnswerLeadsToPaymentNoPlaceOrSuccessAndTheOrderCanBeCancelled() throws Exception {
        // A position near the basketball park, so that venue shows in the Book list.
        start(39.883, 116.423);
        VenuesConfirmActivity confirm = start(VenuesConfirmActivity.class, ordered("崇文门篮球公园", 12));
        waitForText(confirm, R.id.detail_venue_name, "崇文门篮球公园");
        // The venue name's grandparent holds the whole summary, read in view order.
        assertEquals("崇文门篮球公园 | 【非会员】 | 12:00 |  至  | 13:00 | " + DATE + " | 1场地 | ", texts((View) confirm.findViewById(R.id.detail_venue_name).getParent().getParent()));
        // Once the confirmation delay has passed, the screen's polling finds the order accepted
        // and moves to payment.
        later(Orders.CONFIRM_DELAY);
        assertEquals(PayOrderActivity.class.getName(), next(confirm).getComponent().getClassName());

        Intent waiting = ordered("崇文门篮球公园", 13);
        // Built through a controller so it can be destroyed after cancelling, which stops its
        // polling.
        ActivityController<VenuesConfirmActivity> cancelled = Robolectric.buildActivity(VenuesConfirmActivity.class, waiting).setup();
        waitForText(cancelled.get(), R.id.detail_venue_name, "崇文门篮球公园");
        cancelled.get().findViewById(R.id.title_right_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        finished(cancelled.get());
        // The confirmation screen gets the order under CONFIRM_ORDER_ID, not as an OrderMessage.
        assertEquals(Orders.CANCELLED, stored(waiting.getStringExtra("CONFIRM_ORDER_ID")).state);
        cancelled.destroy();

        confirm = start(VenuesConfirmActivity.class, ordered("崇文门篮球公园", 14));
        waitForText(confirm, R.id.detail_venue_name, "崇文门篮球公园");
        // This 14:00 booking is added to the store for the venue while the order waits, so when
        // the delay passes the screen goes to NoplaceActivity instead of payment.
        store.addBooking(1006, Store.DAY.format(TOMORROW), 14, 2);
        later(Orders.CONFIRM_DELAY);
        assertEquals(NoplaceActivity.class.getName(), next(confirm).getComponent().getClassName());

        // Added before booking, so the booking screen loads the card as its default member row.
        card(1005, "张三", "M001");
        CreateOrderActivity order = book("天坛东门羽毛球馆");
        assertEquals("张三(M001)", text(order, R.id.create_order_member));
        picked(order, 10);
        confirm = start(VenuesConfirmActivity.class, commit(order));
        // Waiting on the member label makes sure the order was sent as a member's before the clock
        // moves.
        waitForText(confirm, R.id.detail_vip_info, "【会员】");
        later(Orders.CONFIRM_DELAY);
        // A member's accepted order goes straight to the success screen, with no payment step.
        Intent success = next(confirm);
        assertEquals(SuccessPayActivity.class.getName(), success.getComponent().getClassName());
        SuccessPayActivity booked = start(SuccessPayActivity.class, success);
        String code = stored(orderId(success)).code;
        // The screen shows the code as its first four characters, a space, then the rest.
        waitForText(booked, R.id.success_pay_verify_code, "验证码:  " + code.substring(0, 4) + " " + code.substring(4));
        assertEquals("预订成功", text(booked, R.id.title_name));
    }

    /** The member row's sheet offers the user's card, by "name(card_no)", and non-member pricing. */
    @Test
    public void memberRowChoosesTheCardOrNonMemberPricing() throws Exception {
        start(39.883, 116.423);
        // Registering first means book() finds the booking screen directly and never passes
        // through FastRegActivity.
        finished(Robolectric.buildActivity(FastRegActivity.class).setup().get());
        card(1005, "张三", "M001");
        CreateOrderActivity order = book("天坛东门羽毛球馆");
        assertEquals("张三(M001)", text(order, R.id.create_order_member));
        VipSelectActivity sheet = sheet(order);
        // The sheet's whole content, read in view order: the card's row, then the non-member
        // choice.
        assertEquals("张三(M001) | 非会员 | ", texts(sheet.findViewById(android.R.id.content)));
        sheet.findViewById(R.id.nonvip_btn).performClick();
        finished(sheet);
        back(order);
        assertEquals("非会员", text(order, R.id.create_order_member));
        // With non-member pricing the total panel is shown; choosing the card below hides it and
        // shows the member panel instead.
        assertTrue(order.findViewById(R.id.create_order_total_panel).isShown());

        sheet = sheet(order);
        sheet.findViewById(R.id.member_info_btn).performClick();
        finished(sheet);
        back(order);
        waitForText(order, R.id.create_order_member, "张三(M001)");
        assertTrue(order.findViewById(R.id.create_order_vip).isShown());
        assertTrue(!order.findViewById(R.id.create_order_total_panel).isShown());
    }

    /** A card added from the sheet with a type of the venue's, then edited; the booking screen reloads it. */
    @Test
    public void cardIsAddedWithItsTypeAndEditedFromTheMemberRow() throws Exception {
        start(39.883, 116.423);
        CreateOrderActivity order = book("天坛东门羽毛球馆");
        VipSelectActivity sheet = sheet(order);
        sheet.findViewById(R.id.addvip_btn).performClick();
        AddVipActivity add = start(AddVipActivity.class, next(sheet));
        // A new card starts with the venue's name and the first of its card types.
        assertEquals("天坛东门羽毛球馆 | 金卡会员", text(add, R.id.addvip_venues_name) + " | " + text(add, R.id.addvip_type));
        add.findViewById(R.id.addvip_type).performClick();
        Intent pick = next(add);
        VipTypeSelectActivity types = start(VipTypeSelectActivity.class, pick);
        ((PullListView) types.findViewById(R.id.member_type_list)).getListView().performItemClick(null, 1, 0);
        shadowOf(add).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("普通会员", text(add, R.id.addvip_type));
        // Each form breaks one rule, in the order the screen checks them: card number over 15
        // characters, empty name, name over 15 characters, short phone.
        String[][] forms = {{"VIP8888888888888", "李四", "13900002222", "会员卡号不能大于15位"},
                {"VIP888", "", "13900002222", "会员名称不能为空"},
                {"VIP888", "李四李四李四李四李四李四李四李四", "13900002222", "会员名称不能大于15位"},
                {"VIP888", "李四", "1390000", "请输入正确的手机号"}};
        for (String[] form : forms) {
            ((EditText) add.findViewById(R.id.addvip_number_text)).setText(form[0]);
            ((EditText) add.findViewById(R.id.addvip_name_text)).setText(form[1]);
            ((EditText) add.findViewById(R.id.addvip_phone_text)).setText(form[2]);
            add.findViewById(R.id.addvip_commit_btn).performClick();
            assertEquals(form[3], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) add.findViewById(R.id.addvip_phone_text)).setText("13900002222");
        add.findViewById(R.id.addvip_commit_btn).performClick();
        finished(add);
        back(order);
        waitForText(order, R.id.create_order_member, "李四(VIP888)");

        // The edit button opens the same add screen, filled with the card's current type.
        sheet = sheet(order);
        sheet.findViewById(R.id.edit_member_info_btn).performClick();
        AddVipActivity edit = start(AddVipActivity.class, next(sheet));
        assertEquals("普通会员", text(edit, R.id.addvip_type));
        ((EditText) edit.findViewById(R.id.addvip_name_text)).setText("李五");
        edit.findViewById(R.id.addvip_commit_btn).performClick();
        finished(edit);
        back(order);
        waitForText(order, R.id.create_order_member, "李五(VIP888)");
        List<Orders.MemberCard> cards = store.orders.cards(UserController.getInstance().getUid(), 1005);
        // Editing must change the one stored card, not add a second; its level is checked as 1.
        assertEquals("1 李五 1", cards.size() + " " + cards.get(0).name + " " + cards.get(0).level);
    }

    @Test
    public void payFailsThroughTheStandInsTimesOutIsRepeatedAndOncePaidShowsItsCode() throws Exception {
        start(39.915, 116.404);
        // Kept as a controller so the screen can be paused and resumed after the clock moves.
        ActivityController<PayOrderActivity> controller = Robolectric.buildActivity(PayOrderActivity.class,
                ordered("东单羽毛球馆", 17)).setup();
        PayOrderActivity pay = controller.get();
        waitForText(pay, R.id.pay_order_number, "1场地");
        assertEquals("待支付", text(pay, R.id.title_name));
        // The weekday inside the brackets is left as any one character, so the match holds on any
        // day.
        assertTrue(texts((View) pay.findViewById(R.id.pay_order_venues_name).getParent()).matches("东单羽毛球馆 \\| 明天" + DATE
                + "\\(周.\\) \\| 17:00-18:00 \\| 1场地 \\| 优惠券 \\| 满50减10￥10 \\| 应付金额 \\| ￥" + (price(1001, 17) - 10) + " \\| "));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The countdown shows a value within the first ten seconds below 15:00 right after
                // the screen opens.
                return text(pay, R.id.pay_order_confim_text1).matches("请在 14:5\\d 秒内完成支付");
            }
        });
        // The first payment button fails and swaps the payment panel for the failed panel; the
        // repay button brings the payment panel back.
        pay.findViewById(R.id.alipay_button).performClick();
        shown(pay.findViewById(R.id.pay_failed_panel), true);
        assertTrue(!pay.findViewById(R.id.pay_panel).isShown());
        pay.findViewById(R.id.repay_button).performClick();
        assertTrue(pay.findViewById(R.id.pay_panel).isShown());
        // The second payment button leaves the payment panel in place once the looper is idle.
        pay.findViewById(R.id.baidu_wallet_button).performClick();
        idle();
        assertTrue(pay.findViewById(R.id.pay_panel).isShown());

        // Past the payment window, the pause and resume make the screen check the order again and
        // show the timeout.
        later(Orders.PAY_WINDOW);
        controller.pause().resume();
        waitForText(pay, R.id.title_name, "支付超时");
        assertEquals("支付超时，请重新呼叫场馆", text(pay, R.id.pay_order_confim_text1));
        // Ordering again opens a new payment screen and closes this one.
        pay.findViewById(R.id.repeat_order_button).performClick();
        Intent again = next(pay);
        assertTrue(pay.isFinishing());

        controller = Robolectric.buildActivity(PayOrderActivity.class, again).setup();
        waitForText(controller.get(), R.id.pay_order_number, "1场地");
        // Paying on the server side; the next resume finds the order paid and opens the success
        // screen.
        assertTrue(store.orders.markPaid(orderId(again)));
        controller.pause().resume();
        SuccessPayActivity success = start(SuccessPayActivity.class, next(controller.get()));
        String code = stored(orderId(again)).code;
        waitForText(success, R.id.success_pay_verify_code, "验证码:  " + code.substring(0, 4) + " " + code.substring(4));
        assertEquals("支付成功", text(success, R.id.title_name));
        success.findViewById(R.id.share_button).performClick();
        // The share screen's message button sends a request through the messaging SDK's factory,
        // which records it for the first-request check.
        start(ShareActivityActivity.class, next(success)).findViewById(R.id.message_button).performClick();
        WXMediaMessage sent = ((SendMessageToWX.Req) WXAPIFactory.getSentReqs().get(0)).message;
        assertEquals("东单羽毛球馆", sent.title);
        assertTrue(sent.description.endsWith("17:00-18:00 验证码:" + code));
    }

    /** The Orders tab and the older order list: the user's orders by state, newest first, three a page. */
    @Test
    public void ordersListShowsStatesPagesAndOpensEachOrder() throws Exception {
        start(39.915, 116.404);
        // The Orders tab asks for registration first; finishing it logs the user in so the uid
        // below is set.
        main.findViewById(R.id.view_tab_order).performClick();
        finished(start(FastRegActivity.class, shadowOf(main).getNextStartedActivity()));
        int uid = UserController.getInstance().getUid();
        // Four orders made straight in the store: one waiting for the venue, one waiting for
        // payment, one paid and one cancelled for two courts.
        store.orders.create(uid, 1006, TOMORROW, 15, 16, 1, null, "13800138000", 0);
        store.orders.create(uid, 1001, TOMORROW, 8, 9, 1, null, "13800138000", 1);
        store.orders.markPaid(store.orders.create(uid, 1001, TOMORROW, 9, 10, 1, null, "13800138000", 0).orderId);
        store.orders.cancel(uid, store.orders.create(uid, 1003, TOMORROW, 10, 11, 2, null, "13800138000", 0).orderId);

        // A second tap on the tab loads the list now that the orders exist.
        main.findViewById(R.id.view_tab_order).performClick();
        idle();
        // The first page has three rows; clicking the footer loads the fourth.
        rows(main, R.id.order_list, 3);
        ListView list = ((PullListView) main.findViewById(R.id.order_list)).getListView();
        footer(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).performClick();
        ListAdapter orders = rows(main, R.id.order_list, 4);
        // Newest first, so the orders appear in the reverse of their creation; only the order made
        // with a final argument of 1 shows its amount less 10.
        String[] expected = {
                "什刹海羽毛球馆 | " + DATE + " 10:00-11:00 | ￥" + price(1003, 10) * 2 + " | 已取消 | ",
                "东单羽毛球馆 | " + DATE + " 9:00-10:00 | ￥" + price(1001, 9) + " | 支付成功 | ",
                "东单羽毛球馆 | " + DATE + " 8:00-9:00 | ￥" + (price(1001, 8) - 10) + " | 待支付 | ",
                "崇文门篮球公园 | " + DATE + " 15:00-16:00 | ￥" + price(1006, 15) + " | 确认中 | "};
        // Each state opens its own screen: waiting for payment and cancelled both open payment,
        // paid opens success, waiting for the venue opens confirmation.
        Class<?>[] screens = {PayOrderActivity.class, SuccessPayActivity.class, PayOrderActivity.class, VenuesConfirmActivity.class};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], texts(orders.getView(i, null, list)));
            list.performItemClick(null, i, 0);
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
        main.findViewById(R.id.view_tab_mine).performClick();
        idle();
        // The personal tab counts the one paid order.
        waitForText(main, R.id.personal_success_text, "1次");

        OrderListActivity older = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // The older list screen shows the same newest order first.
        assertEquals(expected[0], texts(rows(older, R.id.order_list, 3).getView(0, null, null)));
    }

    /** A push about an order: its state is fetched and stored, the Orders tab reloads, the sound plays once. */
    @Test
    public void orderPushRefreshesTheOrdersTabAndPlaysTheSoundOnce() throws Exception {
        start(39.915, 116.404);
        finished(Robolectric.buildActivity(FastRegActivity.class).setup().get());
        // A fresh order waits for the venue's answer, shown as 确认中 in the Orders tab.
        String orderId = store.orders.create(UserController.getInstance().getUid(), 1006, TOMORROW, 15, 16, 1, null, "13800138000", 0).orderId;
        main.findViewById(R.id.view_tab_order).performClick();
        idle();
        ListView list = ((PullListView) main.findViewById(R.id.order_list)).getListView();
        assertTrue(texts(rows(main, R.id.order_list, 1).getView(0, null, list)).endsWith("确认中 | "));

        // Past the confirmation delay the server holds the order as accepted, so the state fetched
        // when the push arrives differs from the one in the list.
        later(Orders.CONFIRM_DELAY);
        // The push carries only a type and the order id; the app fetches the order's state itself.
        String message = "{\"custom_content\":{\"type\":1,\"order_id\":\"" + orderId + "\"}}";
        PushManager.pushMessage(app, message);
        final ListAdapter orders = rows(main, R.id.order_list, 1);
        final ListView shown = list;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(orders.getView(0, null, shown)).endsWith("待支付 | ");
            }
        });
        // The state is also written to the local order store that OrderController reads.
        assertEquals(2, OrderController.getInstance().getOrderMessageByOrderId(orderId).order_state);
        // The service's player sits in a private field named mp, so reflection is the only way to
        // check it.
        Field player = HeartbeatService.class.getDeclaredField("mp");
        player.setAccessible(true);
        MediaPlayer sound = (MediaPlayer) player.get(heartbeat);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound).getState());
        assertEquals(R.raw.have_recieved, shadowOf(sound).getSourceResId());

        final long received = OrderController.getInstance().getOrderMessageByOrderId(orderId).insertTime;
        final String id = orderId;
        // The short sleep lets the second push's insert time come out strictly greater than the
        // first.
        Thread.sleep(5);
        PushManager.pushMessage(app, message);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OrderController.getInstance().getOrderMessageByOrderId(id).insertTime > received;
            }
        });
        // The same player instance after the second push means the service did not create another
        // one.
        assertSame(sound, player.get(heartbeat));
    }

    /** The whole-field request from the older play-now screen: hours, courts and range in their limits, send, cancel, time out. */
    @Test
    public void wholeFieldRequestGoesToTheVenuesInRangeAndCanBeCancelledOrTimeOut() throws Exception {
        start(39.915, 116.404);
        finished(Robolectric.buildActivity(FastRegActivity.class).setup().get());
        PlayNowActivity playNow = Robolectric.buildActivity(PlayNowActivity.class).setup().get();
        // Selects the play-now grid's middle cell, as OlderVenueScreensTest does, before the
        // whole-field button is used.
        OlderVenueScreensTest.middleCell(playNow);
        playNow.findViewById(R.id.play_now_full_btn).performClick();
        FullFieldActivity full = start(FullFieldActivity.class, next(playNow));
        // With the clock at 9:30 today, the request's start defaults to 10:00 today.
        assertEquals("今天" + DateTimeFormatter.ofPattern("MM月dd日").format(TODAY) + " 10:00", text(full, R.id.full_field_start_time));
        View minus = full.findViewById(R.id.full_field_hours_minus);
        // At one hour the minus button shows the toast and disables itself; one add re-enables it,
        // and the following minus brings the hours back to 1.
        minus.performClick();
        assertEquals("最少需要预订1个小时", ShadowToast.getTextOfLatestToast());
        assertTrue(!minus.isEnabled());
        full.findViewById(R.id.full_field_hours_add).performClick();
        assertTrue(minus.isEnabled());
        minus.performClick();
        full.findViewById(R.id.full_field_place_number_add).performClick();
        assertEquals("1小时 | 2场地", text(full, R.id.full_field_hours) + " | " + text(full, R.id.full_field_place_number));
        // Two range steps down narrow the search to 1 km, where no venue lies; two steps up bring
        // back the earlier range for the real send.
        for (int i = 0; i < 2; i++) {
            full.findViewById(R.id.full_field_range_minus).performClick();
        }
        full.findViewById(R.id.full_field_send).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "您周围1公里内无场馆，请扩大范围试试~".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        for (int i = 0; i < 2; i++) {
            full.findViewById(R.id.full_field_range_add).performClick();
        }
        full.findViewById(R.id.full_field_send).performClick();
        Intent waiting = next(full);
        // The toast gives how many venues the request reached, expected between one and three
        // here.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("已推送给[1-3]个商家，请耐心等候"));
        int uid = UserController.getInstance().getUid();
        // The store keeps the request as JSON text; the check looks for the one-hour range from 10
        // to 11 and the two courts.
        assertTrue(store.orders.fieldRequest(uid).contains("\"start\":10,\"end\":11,\"num\":2"));

        ActivityController<VenuesConfirmActivity> cancelled = Robolectric.buildActivity(VenuesConfirmActivity.class, waiting).setup();
        cancelled.get().findViewById(R.id.title_right_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        finished(cancelled.get());
        // Cancelling from the confirmation screen removes the request from the store.
        assertNull(store.orders.fieldRequest(uid));
        cancelled.destroy();

        // The request's wait nearly over.
        VenuesConfirmActivity confirm = start(VenuesConfirmActivity.class, waiting.putExtra("CONFIRM_REV_TIME", 2));
        // With only 2 left of the wait, the screen gives up and opens the failure screen, whose
        // home button closes it.
        AroundOrderFailActivity fail = start(AroundOrderFailActivity.class, next(confirm));
        fail.findViewById(R.id.around_order_fail_gohome).performClick();
        assertTrue(fail.isFinishing());
    }

    @Test
    public void dateSelectListsTheDaysAndReturnsTheOneTapped() throws Exception {
        // Days built in memory with only their display text; the screen is given the list and
        // index 1.
        ArrayList<DateItem> days = new ArrayList<DateItem>();
        for (String dis : new String[]{"12月01日 周一", "12月02日 周二", "12月03日 周三"}) {
            DateItem day = new DateItem();
            day.dis = dis;
            days.add(day);
        }
        CreateOrderDateSelectActivity select = start(CreateOrderDateSelectActivity.class,
                CreateOrderDateSelectActivity.createIntent(app, days, 1));
        ListAdapter rows = rows(select, R.id.date_list, 3);
        // Row 1 shows the second day's text.
        assertEquals("12月02日 周二 | ", texts(rows.getView(1, null, null)));
        ((PullListView) select.findViewById(R.id.date_list)).getListView().performItemClick(null, 2, 0);
        assertEquals(1, shadowOf(select).getResultCode());
        assertEquals(2, shadowOf(select).getResultIntent().getIntExtra("typeIndex", -1));
        assertTrue(select.isFinishing());
    }
}
