/*
 * Shows a pending venue booking while the venue decides on it, counting down a confirmation window
 * and polling the server until the order leaves the pending state. onCreate starts a background
 * thread that ticks once a second: it advances the progress wheel, decrements expireTime and calls
 * getOrderInfo on every fifth second, and it posts title updates to handlerWaitingPay on the main
 * thread. A poll answer either resyncs the countdown while the order is still pending, or stops
 * the countdown and hands off to a payment, success or no-place screen. New-order push messages
 * received through RequestHandler between onResume and onPause also trigger a poll, and the right
 * title button lets the user cancel the order.
 */
package com.talmeria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talmeria.R;
import com.talmeria.activity.base.Parameter;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.base.CGTStatService;
import com.talmeria.base.TalmeRiaApplication;
import com.talmeria.common.event.EventHandler;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.ui.dialog.core.AlertDialog;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.common.utils.Utils;
import com.talmeria.controller.OrderController;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.message.OrderMessage;
import com.talmeria.cotents.table.user.OrderHour;
import com.talmeria.cotents.table.user.OrderInfo;
import com.talmeria.event.message.EventOnReceiveNewOrderMessage;
import com.talmeria.model.v4.CancelOrder;
import com.talmeria.model.v4.GetOrderPayState;
import com.talmeria.model.v4.commen.InputBase;
import com.talmeria.wiget.ProgressWheel;
import com.talmeria.wiget.SlidingUpPanelLayout;

public class VenuesConfirmActivity extends TitleActivity {
    /**
     * Shows and hides the blocking wait indicator around the cancel request.
     */
    DialogUtil dialogUtil = new DialogUtil();
    @Parameter(name = CONFIRM_ORDER_ID)
    private String orderid = null;
    /**
     * Seconds left in the confirmation window. The tick thread counts it down, and a pending poll
     * overwrites it with recv_time. A positive value keeps counting, 0 ends the wait with a
     * failure screen, and -1 switches the thread to the pay-wait branch.
     */
    @Parameter(name = CONFIRM_REV_TIME)
    private volatile int expireTime = 0;
    @Parameter(name = CONFIRM_EXCEPT_SID)
    private int sid = 0;
    /**
     * For group-send orders this string is sent as the order id when cancelling, in place of
     * order.order_id.
     */
    @Parameter(name = CONFIRM_ORDER_INFO)
    private String orderInfo = null;
    /**
     * 1 when opened through the group-send createIntent, 0 for single-send. It selects the failure
     * screen, the cancel parameters, the back-press event name and whether onResume polls.
     */
    @Parameter(name = CONFIRM_IS_COME_FROM_FULL_FIELD)
    private int isComeFromFullField = 0;
    /**
     * Order shown in the detail panel; a poll response replaces it only when that response is
     * still pending (state 1).
     */
    @Parameter(name = CONFIRM_ORDERMESSAGE)
    private OrderMessage order = new OrderMessage();
    private Context context;
    private TextView detailVenueName;
    private TextView detailVipInfo;
    private TextView detailInfoStartTime;
    private TextView detailInfoEndTime;
    private TextView detailInfoDateText;
    private TextView detailBaseInfoOneRoom;
    private ProgressWheel progressBarTime;
    private SlidingUpPanelLayout slidingLayout;
    private Thread thread;
    /**
     * Wheel position, twice the elapsed seconds: (180 - expireTime) * 2, so it runs from 0 to 360
     * over a full window.
     */
    int progress = 0;
    /**
     * Tick gate. The loop keeps spinning while this is false but does nothing, so every branch
     * that hands off to another screen clears it.
     */
    boolean running = true;
    private String vipInfo;
    /**
     * Push-event subscriber, recreated in each onResume and stopped in onPause.
     */
    private RequestHandler handler;
    /**
     * Pay-wait counter starting at 240; message 0 decrements it only while expireTime is -1.
     */
    private int payWaitingTime = 60 * 4;
    /**
     * Keeps a second poll from starting while one is still in flight. The countdown thread and the
     * main thread both poll, so getOrderInfo checks and sets it under the activity's lock.
     */
    private volatile boolean isGettingOrderInfo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_right);
        setContentView(R.layout.activity_venues_confim);
        setTitleText("场馆确认中");

        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        progressBarTime = (ProgressWheel) findViewById(R.id.progressBarTime);
        setRightButtonText("取消订单");

        detailVenueName = (TextView) findViewById(R.id.detail_venue_name);

        detailVipInfo = (TextView) findViewById(R.id.detail_vip_info);

        detailInfoStartTime = (TextView) findViewById(R.id.detail_info_start_time);

        detailInfoEndTime = (TextView) findViewById(R.id.detail_info_end_time);
        detailInfoDateText = (TextView) findViewById(R.id.detail_info_date_text);
        detailBaseInfoOneRoom = (TextView) findViewById(R.id.detail_baseinfo_one_room);

        detailInfoStartTime.setTypeface(TalmeRiaApplication.getInstance().typefaceNumber);
        detailInfoEndTime.setTypeface(TalmeRiaApplication.getInstance().typefaceNumber);

        context = this;

        // Example: the group-send intent passes 180, which gives progress 0, while an expireTime
        // of 150 gives 60. Each tick then adds 2, reaching 360 when expireTime hits 0.
        progress = (180 - expireTime) * 2;
        progressBarTime.resetCount();
        progressBarTime.setProgress(progress);
        // The thread runs until onDestroy clears isContinueRunnable. This poll and the one in
        // onResume overlap, and isGettingOrderInfo makes the second return while the first is in
        // flight.
        thread = new Thread(runnable);
        thread.start();
        getOrderInfo();
    }

    /**
     * Renders the order field, not a poll response. Only the first OrderHour is shown; with an
     * empty list, start, end and room count all read 0, e.g. "0:00". It needs order.order_info and
     * its list to be non-null.
     */
    private void updateOrderDetail() {
        detailVenueName.setText(order.stadium);
        if (order.is_member == 1) {
            vipInfo = "【会员】";
            detailVipInfo.setText(vipInfo);
        } else {
            vipInfo = "【非会员】";
            detailVipInfo.setText(vipInfo);
        }
        OrderInfo orderInfo = order.order_info;
        int start = 0;
        int end = 0;
        int room_number = 0;
        if (orderInfo.list.size() > 0) {
            OrderHour hour = orderInfo.list.get(0);
            start = hour.start;
            end = hour.end;
            room_number = hour.num;
        }
        detailInfoStartTime.setText(start + ":00");
        detailInfoEndTime.setText(end + ":00");
        detailInfoDateText.setText(order.date);
        detailBaseInfoOneRoom.setText(room_number + "场地");
    }

    /**
     * The right title button (cancel order) asks for confirmation before anything is sent.
     */
    @Override
    public void onRightButtonClicked(View v) {
        super.onRightButtonClicked(v);
        showDialog(this);
    }

    /**
     * Single-send orders cancel by order.order_id with is_cgt_confirm 2. Group-send orders send
     * the orderInfo string with is_cgt_confirm 1.
     */
    private void cancelOrder() {
        dialogUtil.showWaiting(context, false);
        String order_id = order.order_id;
        int is_cgt_confirm = 2;
        if (isComeFromFullField == 1) {
            is_cgt_confirm = 1;
            order_id = orderInfo;
        }
        final InputBase input = CancelOrder.Input.buildInput(order_id,
                is_cgt_confirm);
        // Both callbacks hide the wait indicator. Success closes the screen; a not-logged-in error
        // (device logged in elsewhere) opens login and keeps this screen; other errors are
        // toasted.
        API.post(input, String.class, new API.SuccessListener<String>() {

            @Override
            public void onResponse(String response) {
                dialogUtil.hideWaiting(context);
                finish();
            }
        }, new API.ErrorListener() {

            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.hideWaiting(context);
                if (e.getErrorCode() == ErrorCode.USER_NOT_LOGIN) {
                    DialogUtil.shortToast("你的设备已在其他端登陆");
                    UserController.login(context);
                } else {
                    DialogUtil.longToast(e.toString());
                }
            }
        });
    }

    /**
     * Single-send entry: carries the order id, the remaining seconds and the order to display,
     * with the group flag 0.
     */
    public static Intent createIntent(Context context, String order_id,
                                      int expireTime, int sid, String order_info, OrderMessage order) {
        Intent intent = new Intent(context, VenuesConfirmActivity.class);
        intent.putExtra(CONFIRM_ORDER_ID, order_id);
        intent.putExtra(CONFIRM_REV_TIME, expireTime);
        intent.putExtra(CONFIRM_EXCEPT_SID, sid);
        intent.putExtra(CONFIRM_ORDER_INFO, order_info);
        intent.putExtra(CONFIRM_IS_COME_FROM_FULL_FIELD, 0);
        intent.putExtra(CONFIRM_ORDERMESSAGE, order);
        return intent;
    }

    /**
     * Group-send entry: an empty order id, a full 180-second window and the group flag 1. No
     * OrderMessage extra is put.
     */
    public static Intent createIntent(Context context, String orderInfo) {
        Intent intent = new Intent(context, VenuesConfirmActivity.class);
        intent.putExtra(CONFIRM_ORDER_ID, "");
        intent.putExtra(CONFIRM_EXCEPT_SID, 0);
        intent.putExtra(CONFIRM_REV_TIME, 180);
        intent.putExtra(CONFIRM_ORDER_INFO, orderInfo);
        intent.putExtra(CONFIRM_IS_COME_FROM_FULL_FIELD, 1);
        return intent;
    }

    private static final String CONFIRM_ORDER_ID = "CONFIRM_ORDER_ID";
    private static final String CONFIRM_EXCEPT_SID = "CONFIRM_EXCEPT_SID";
    private static final String CONFIRM_REV_TIME = "CONFIRM_REV_TIME";
    private static final String CONFIRM_ORDER_INFO = "CONFIRM_ORDER_INFO";
    private static final String CONFIRM_IS_COME_FROM_FULL_FIELD = "CONFIRM_IS_COME_FROM_FULL_FIELD";
    private static final String CONFIRM_ORDERMESSAGE = "CONFIRM_ORDERMESSAGE";

    /**
     * Tick loop, one pass per second until onDestroy; each pass acts only while running is true.
     */
    final Runnable runnable = new Runnable() {

        @Override
        public void run() {
            while (isContinueRunnable) {
                if (running) {
                    if (expireTime > 0) {
                        progressBarTime.incrementProgress();
                        // The text shows elapsed seconds and is read before the decrement, e.g.
                        // expireTime 170 shows 10 seconds.
                        progressBarTime
                                .setText(Utils
                                        .secondTimeToMinute(180
                                                - expireTime));
                        // The poll's answer resyncs both on the main thread, under the same lock.
                        synchronized (VenuesConfirmActivity.this) {
                            progress += 2;
                            expireTime--;
                        }
                        // Polls when the new value is a multiple of 5, e.g. going from 176 to 175,
                        // so a poll comes every fifth tick. Message 3 then refreshes the title on
                        // the main thread.
                        if (expireTime % 5 == 0) {
                            getOrderInfo();
                        }

                        handlerWaitingPay.sendEmptyMessage(3);
                    } else if (expireTime == 0) {
                        // The window ran out with no decision. Group-send goes to the group
                        // failure screen; single-send goes to NoplaceActivity with the order id
                        // restored onto order. running is cleared so the thread stops acting
                        // before finish.
                        if (isComeFromFullField == 1) {
                            Intent intent = new Intent(context,
                                    AroundOrderFailActivity.class); // 群发订单失败跳转
                            startActivity(intent);
                        } else {
                            order.order_id = orderid;
                            Intent intent = NoplaceActivity.createIntent(
                                    context, order); // 单发订单失败跳转
                            startActivity(intent);
                        }
                        running = false;
                        finish();
                    } else if (expireTime == -1) {
                        // The countdown stops at 0, so -1 can only come from a poll's recv_time.
                        // Then each tick posts message 0 to count payWaitingTime down to 0.
                        if (payWaitingTime > 0) {
                            handlerWaitingPay.sendEmptyMessage(0);
                        } else if (payWaitingTime == 0) {
                        }
                    }
                }

                // Sleeps outside the running check, so a stopped loop still wakes every second
                // until isContinueRunnable goes false. An interrupt only cuts that one sleep
                // short.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Outer loop flag for runnable, cleared only in onDestroy.
     */
    private boolean isContinueRunnable = true;

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so its
     * messages run on the main looper. Message 0 counts the pay wait, 1 locks the sliding panel
     * and 3 refreshes the title.
     */
    private Handler handlerWaitingPay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    payWaitingTime--;
                    break;

                case 1:
                    slidingLayout.setSlidingEnabled(false);
                    break;
                case 3:
                    // The title shows elapsed time only while the panel is expanded; otherwise the
                    // plain title is restored.
                    if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        setTitleText("场馆确认中("
                                + Utils.secondTimeToMinute(180
                                - expireTime) + ")");
                    } else {
                        setTitleText("场馆确认中");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        CGTStatService.onResume(this);
        // Single-send orders poll on each return to the foreground to catch a decision made while
        // away; group-send skips this.
        if (isComeFromFullField != 1) {
            getOrderInfo();
        }

        // A fresh RequestHandler on each resume pairs with the onStop in onPause.
        handler = new RequestHandler(context);
        handler.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_right);
        CGTStatService.onPause(this);

        handler.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both flags lets the thread exit on its next wake-up, about a second later at
        // most.
        isContinueRunnable = false;
        running = false;
    }

    private void showDialog(final Activity context) {
        // Both buttons log a stat event, and only the positive one calls cancelOrder.
        DialogInterface.OnClickListener updateDialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    cancelOrder();
                    CGTStatService.onEvent(context, "confirmcancel_sure",
                            "场馆确认中取消订单-确定");
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    CGTStatService.onEvent(context, "confirmcancel_cancel",
                            "场馆确认中取消订单-取消/返回");
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("您确定要取消该订单？");
        builder.setPositiveButton("确定", updateDialogClickListener);
        builder.setNegativeButton("返回", updateDialogClickListener).create();
        // Back and outside touches cannot dismiss the dialog, and it is not shown once the
        // activity is finishing.
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        if (!context.isFinishing()) {
            builder.show();
        }
    }

    /**
     * 获取订单信息
     */
    private synchronized void getOrderInfo() {
        // synchronized makes the check-and-set of the in-flight flag atomic between the tick
        // thread and the main thread. The flag is cleared when a non-null answer or an error
        // arrives.
        if (TextUtil.isEmpty(orderid) || isGettingOrderInfo) {
            return;
        }
        isGettingOrderInfo = true;
        GetOrderPayState.Input input = GetOrderPayState.Input
                .buildInput(orderid);
        // Fills day, time and num on the response before routing by order_state. The time comes
        // from the first hour, e.g. start 9 and end 11 give "9:00-11:00".
        API.post(input, OrderMessage.class, new API.SuccessListener<OrderMessage>() {

            @Override
            public void onResponse(OrderMessage response) {
                if (response != null) {
                    isGettingOrderInfo = false;
                    OrderInfo order_info = response.order_info;
                    response.day = order_info.day;
                    String time = "";
                    if (order_info.list.size() > 0) {
                        OrderHour item = order_info.list.get(0);
                        time += item.start + ":00-" + item.end + ":00";
                        response.num = order_info.list.get(0).num;
                    }
                    response.time = time;
                    response.insertTime = System.currentTimeMillis();
                    updateOrderDetail();

                    // State 1, still pending: resyncs the countdown to the server's recv_time
                    // (e.g. 120 sets progress to 120) and keeps the response as the displayed
                    // order.
                    if (response.order_state == 1) {
                        synchronized (VenuesConfirmActivity.this) {
                            expireTime = response.recv_time;
                            progress = (180 - expireTime) * 2;
                        }
                        progressBarTime.resetCount();
                        progressBarTime.setProgress(progress);

                        order = response;
                    } else if (response.order_state == 2) { // 【等待支付】
                        // Waiting for payment: stops ticking, raises the unpaid-order count by one
                        // and opens the pay screen.
                        running = false;

                        OrderController.getInstance().playMusicForNewMessage(
                                response);
                        int number = UserController.getInstance()
                                .getUnpayNumber() + 1;
                        UserController
                                .getInstance().setUnpayNumber(
                                number);

                        OrderController.getInstance().playMusicForNewMessage(
                                response);

                        Intent intent = PayOrderActivity.createIntent(
                                context, response);
                        context.startActivity(intent);
                        finish();
                    } else if (response.order_state == 3
                            || response.order_state == 7) { // 没有订到场地
                        // No venue booked (state 3 or 7): opens the no-place screen with this
                        // response.
                        running = false;
                        Intent intent = NoplaceActivity.createIntent(context,
                                response);
                        context.startActivity(intent);
                        finish();
                    } else if (response.is_member == 1
                            && (response.order_state == 4
                            || response.order_state == 8
                            || response.order_state == 9)) { // 会员订单
                        // A member order in state 4, 8 or 9 goes to the success screen instead of
                        // payment.
                        running = false;
                        OrderController.getInstance().playMusicForNewMessage(
                                response);
                        int number = UserController.getInstance()
                                .getUnpayNumber() + 1;
                        UserController
                                .getInstance().setUnpayNumber(
                                number);
                        OrderController.getInstance().playMusicForNewMessage(
                                response);

                        Intent intent = SuccessPayActivity.createIntent(
                                context, response);
                        context.startActivity(intent);
                        finish();
                    } else {
                        // Any other state, including 4, 8 or 9 for non-members, opens the pay
                        // screen without changing the unpaid count.
                        running = false;
                        Intent payorder = PayOrderActivity.createIntent(
                                context, response);
                        startActivity(payorder);
                        finish();
                    }
                }
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // Clears the in-flight flag so a later tick can retry. A not-logged-in error also
                // closes this screen after opening login.
                isGettingOrderInfo = false;
                if (e.getErrorCode() == ErrorCode.USER_NOT_LOGIN) {
                    DialogUtil.shortToast("你的设备已在其他端登陆");
                    UserController.login(context);
                    finish();
                } else {
                    DialogUtil.longToast(e.toString());
                }
            }
        });
    }

    /**
     * Logs the back press under the single-send or group-send event name after the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isComeFromFullField == 0) {
            CGTStatService.onEvent(context, "confirm_back", "场馆确认(单发)后退按钮");
        } else {
            CGTStatService
                    .onEvent(context, "confirm_all_back", "场馆确认(群发)后退按钮");
        }
    }

    /**
     * Each new-order message pushed while it is started triggers a poll, which the in-flight flag
     * may skip.
     */
    private class RequestHandler extends EventHandler implements
            EventOnReceiveNewOrderMessage {
        public RequestHandler(Context context) {
            super(context);
        }

        @Override
        public void onNewOrderMessage(OrderMessage e) {
            getOrderInfo();
        }
    }

}
