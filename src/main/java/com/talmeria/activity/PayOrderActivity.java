/*
 * Shows one booking order, lets the user pay it through Alipay or Baidu wallet, and can book the
 * same slot again. The order arrives as an Intent extra under PAY_ORDER and is rendered by
 * updateOrderInfo. getOrderInfo replaces it with fresh server data on every resume and after each
 * successful payment. A background thread posts a tick to mHandler about once a second. While the
 * order waits for payment, the handler counts pay_time down and, at zero, marks the order timed
 * out and asks the server again. Payment SDK calls run on worker threads and report back only
 * through mHandler messages 1 and 3.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.adnroid.msp.Result;
import com.alipay.sdk.app.PayTask;
import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.android.lbspay.LBSPayBack;
import com.baidu.wallet.core.utils.LogUtil;
import com.talmeria.R;
import com.talmeria.activity.base.Parameter;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.GsonUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.common.utils.Utils;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.message.OrderMessage;
import com.talmeria.cotents.table.user.OrderHour;
import com.talmeria.cotents.table.user.OrderInfo;
import com.talmeria.model.v4.CreateOrder;
import com.talmeria.model.v4.GetOrderBaiduPayInfo;
import com.talmeria.model.v4.GetOrderPayInfo;
import com.talmeria.model.v4.GetOrderPayState;
import com.talmeria.model.v4.commen.InputBase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付订单
 */
public class PayOrderActivity extends TitleActivity implements View.OnClickListener {
    private final static String PAY_ORDER = "PAY_ORDER";

    private DialogUtil dialogUtil = new DialogUtil();
    /**
     * Starts as an empty OrderMessage and is replaced as a whole by each getOrderInfo response.
     * Between refreshes, the countdown in mHandler changes pay_time and order_state on it in
     * place.
     */
    @Parameter(name = PAY_ORDER)
    private OrderMessage orderMessage = new OrderMessage();

    /**
     * Set to this at the end of onCreate. The click handlers, network callbacks and SDK calls use
     * it as their Context.
     */
    private Context context;

    private TextView alipayButton;
    private TextView baiduWalletButton;
    private TextView repayButton;
    private TextView goHomeButton;
    private TextView repeatOrderButton;

    /**
     * Holds the status sentence for ended orders. While the order waits for payment, it holds the
     * countdown text written by mHandler.
     */
    private TextView payOrderConfimText1;
    /**
     * payPanel and payFailedPanel swap places. The listed Alipay failure statuses hide the first
     * and show the second, and the repay button swaps them back.
     */
    private LinearLayout payPanel;
    private LinearLayout payFailedPanel;
    /**
     * Wraps the payment controls. updateOrderInfo shows it only for state 2 and hides it in every
     * other state it handles.
     */
    private LinearLayout payLayout;
    private TextView payOrderVenuesName;
    private TextView payOrderNumber;
    private TextView payOrderDate1;
    private TextView payOrderHours;
    private TextView payOrderTotalPrice;


    /**
     * This panel is shown instead of successPricePanel when is_member is 1, and hidden otherwise.
     */
    private LinearLayout successVipPanel;
    private TextView successVipName;
    private TextView successVipNumber;
    private TextView successVipPhone;

    /**
     * The coupon panel and its divider line are shown or hidden together, depending on whether
     * order_info carries a coupon.
     */
    private LinearLayout payCouponPanel;
    private TextView payCouponText;
    private View payCouponLine;

    private RelativeLayout successPricePanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);

        alipayButton = (TextView) findViewById(R.id.alipay_button);
        alipayButton.setOnClickListener(this);

        baiduWalletButton = (TextView) findViewById(R.id.baidu_wallet_button);
        baiduWalletButton.setOnClickListener(this);

        repayButton = (TextView) findViewById(R.id.repay_button);
        repayButton.setOnClickListener(this);

        goHomeButton = (TextView) findViewById(R.id.go_home_button);
        goHomeButton.setOnClickListener(this);

        repeatOrderButton = (TextView) findViewById(R.id.repeat_order_button);
        repeatOrderButton.setOnClickListener(this);


        payOrderConfimText1 = (TextView) findViewById(R.id.pay_order_confim_text1);
        payPanel = (LinearLayout) findViewById(R.id.pay_panel);
        payFailedPanel = (LinearLayout) findViewById(R.id.pay_failed_panel);
        payLayout = (LinearLayout) findViewById(R.id.pay_layout);

        payOrderVenuesName = (TextView) findViewById(R.id.pay_order_venues_name);
        payOrderNumber = (TextView) findViewById(R.id.pay_order_number);
        payOrderDate1 = (TextView) findViewById(R.id.pay_order_date1);
        payOrderHours = (TextView) findViewById(R.id.pay_order_hours);
        payOrderTotalPrice = (TextView) findViewById(R.id.pay_order_total_price);

        successVipPanel = (LinearLayout) findViewById(R.id.success_pay_vip_panel);
        successVipName = (TextView) findViewById(R.id.success_pay_vip_name);
        successVipNumber = (TextView) findViewById(R.id.success_pay_vip_number);
        successVipPhone = (TextView) findViewById(R.id.success_pay_vip_phone);

        payCouponPanel = (LinearLayout) findViewById(R.id.pay_coupon_panel);
        payCouponText = (TextView) findViewById(R.id.pay_coupon_text);
        payCouponLine = findViewById(R.id.pay_coupon_line);

        successPricePanel = (RelativeLayout) findViewById(R.id.pay_order_price_panel);

        // The label has two lines. The first line and the newline take indices 0 to 5, so the span
        // from 6 to 15 covers exactly the second line. That line is drawn at the pixel size
        // Utils.dp2px(12) returns, while the first line keeps the view's own size.
        String text = "支付宝支付\n推荐支付宝用户使用";
        SpannableString spannableText = new SpannableString(text);
        spannableText.setSpan(new AbsoluteSizeSpan(Utils.dp2px(12)), 6, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        alipayButton.setText(spannableText);

        context = this;

    }


    @Override
    protected void onResume() {
        super.onResume();
        CGTStatService.onResume(this);

        // The flag must be set before the thread starts. Otherwise the new thread's first loop
        // check could still see the false left by onPause and exit at once.
        isContinueRunnabel = true;
        countdown = new Thread(runnable);
        countdown.start();

        // updateOrderInfo renders the order already held. getOrderInfo's success listener renders
        // again with the server's copy.
        getOrderInfo();
        updateOrderInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CGTStatService.onPause(this);

        isContinueRunnabel = false;
    }

    /**
     * Renders orderMessage into the views. order_state picks the title, the status sentence and
     * whether payLayout shows. In the ended states, the repeat flag chooses between two sentences
     * and shows or hides the repeat button. States not listed leave those views as they were.
     * Called on resume, after each server refresh and when the countdown runs out.
     */
    private void updateOrderInfo() {
        switch (orderMessage.order_state) {
            case -1:
                setTitleText("已取消");
                payOrderConfimText1.setText(orderMessage.repeat ? "您已取消该订单，请重新呼叫场馆" : "您已取消该订单");
                repeatOrderButton.setVisibility(orderMessage.repeat ? View.VISIBLE : View.GONE);
                payLayout.setVisibility(View.GONE);
                break;
            // State 2 sets no status sentence here; the next countdown tick in mHandler writes it.
            case 2:
                setTitleText("待支付");
                payLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                setTitleText("已取消");
                payOrderConfimText1.setText(orderMessage.repeat ? "商家未接单，请重新呼叫场馆" : "商家未接单，订单已取消");
                repeatOrderButton.setVisibility(orderMessage.repeat ? View.VISIBLE : View.GONE);
                payLayout.setVisibility(View.GONE);
                break;
            case 4:
                // The order is handed on to SuccessPayActivity. finish does not end this method,
                // so the coupon, date, price and member views below are still filled.
                Intent intent = SuccessPayActivity.createIntent(context, this.orderMessage);
                startActivity(intent);
                finish();
                break;
            case 5:
                setTitleText("支付失败");
                payOrderConfimText1.setText(orderMessage.repeat ? "支付失败，请重新呼叫场馆" : "支付失败，下次出手要快哦！");
                repeatOrderButton.setVisibility(orderMessage.repeat ? View.VISIBLE : View.GONE);
                payLayout.setVisibility(View.GONE);
                break;
            case 6:
                setTitleText("支付超时");
                payOrderConfimText1.setText(orderMessage.repeat ? "支付超时，请重新呼叫场馆" : "支付超时，下次出手要快哦！");
                repeatOrderButton.setVisibility(orderMessage.repeat ? View.VISIBLE : View.GONE);
                payLayout.setVisibility(View.GONE);
                break;

            // State 7 shows the same title and texts as state 3.
            case 7:
                setTitleText("已取消");
                payOrderConfimText1.setText(orderMessage.repeat ? "商家未接单，请重新呼叫场馆" : "商家未接单，订单已取消");
                repeatOrderButton.setVisibility(orderMessage.repeat ? View.VISIBLE : View.GONE);
                payLayout.setVisibility(View.GONE);
                break;

            // The refund states leave repeatOrderButton untouched and show the same sentence
            // whatever repeat holds.
            case 10:
                setTitleText("退款中");
                payOrderConfimText1.setText("您的订单正在退款中");
                payLayout.setVisibility(View.GONE);
                break;

            case 11:
                setTitleText("退款失败");
                payOrderConfimText1.setText("您的退款申请失败");
                payLayout.setVisibility(View.GONE);
                break;

            case 12:
                setTitleText("已退款");
                payOrderConfimText1.setText("您的订单已退款成功");
                payLayout.setVisibility(View.GONE);
                break;

            default:
                break;

        }

        // The coupon text joins type and amount. For example, coupon_type "A" with coupon_money 5
        // gives "A￥5".
        if (orderMessage.order_info.coupon != null) {
            payCouponPanel.setVisibility(View.VISIBLE);
            payCouponText.setText(orderMessage.order_info.coupon.coupon_type + "￥" + orderMessage.order_info.coupon.coupon_money);
            payCouponLine.setVisibility(View.VISIBLE);
        } else {
            payCouponPanel.setVisibility(View.GONE);
            payCouponLine.setVisibility(View.GONE);
        }


        String TTADay = TextUtil.getTTAStr(orderMessage.day);

        payOrderVenuesName.setText(orderMessage.stadium);
        // After a refresh, num is the value getOrderInfo took from the first slot. Before that, it
        // is whatever the passed-in order held.
        payOrderNumber.setText(orderMessage.num + "场地");
        payOrderDate1.setText(TTADay + orderMessage.date + "(" + orderMessage.week + ")");
        payOrderHours.setText(orderMessage.time);
        // Amounts below 1 are shown as they are, such as ￥0.01 or ￥0.5. Other amounts are
        // truncated to whole yuan, so 25.8 shows as ￥25.
        if (orderMessage.pay_money < 1) {
            payOrderTotalPrice.setText("￥" + orderMessage.pay_money);
        } else {
            payOrderTotalPrice.setText("￥" + (int) orderMessage.pay_money);
        }

        //会员信息或价格面板
        if (orderMessage.is_member == 1) {
            successVipPanel.setVisibility(View.VISIBLE);
            successPricePanel.setVisibility(View.GONE);
            successVipName.setText(orderMessage.order_info.name);
            successVipPhone.setText(orderMessage.order_info.phone);
            // A card number that TextUtil.isEmpty rejects is shown as 无.
            if (!TextUtil.isEmpty(orderMessage.order_info.card_no)) {
                successVipNumber.setText(orderMessage.order_info.card_no);
            } else {
                successVipNumber.setText("无");
            }
        } else {
            successVipPanel.setVisibility(View.GONE);
            successPricePanel.setVisibility(View.VISIBLE);
        }

    }


    public static Intent createIntent(Context context, OrderMessage order) {
        Intent intent = new Intent(context, PayOrderActivity.class);
        intent.putExtra(PAY_ORDER, order);
        return intent;
    }

    @Override
    public void onClick(View v) {
        // Rebooking goes to requestCreateOrder, Alipay to requestPayInfo(1) and Baidu wallet to
        // requestPayInfo(10). Retry after a failed Alipay payment is a panel swap, and going home
        // is finish.
        switch (v.getId()) {
            case R.id.repeat_order_button:
                CGTStatService.onEvent(context, "pay_out_recall", "重新预定");

                requestCreateOrder();
                break;
            case R.id.alipay_button:
                requestPayInfo(1);
                break;

            case R.id.baidu_wallet_button:
                requestPayInfo(10);
                // This event is logged as soon as the request is sent, whatever the payment's
                // outcome.
                CGTStatService.onEvent(context, "confirmsuccess_pay", "确认支付");
                break;
            case R.id.repay_button:
                // Retry only swaps the panels back; the user then taps a payment button again.
                payPanel.setVisibility(View.VISIBLE);
                payFailedPanel.setVisibility(View.GONE);

                break;
            case R.id.go_home_button:
                CGTStatService.onEvent(context, "pay_fail_backindex", "返回首页");

                finish();
                break;


        }

    }

    /**
     * Written on the main thread by onResume and onPause and read by the countdown thread, hence
     * volatile.
     */
    private volatile boolean isContinueRunnabel = true;
    /** The countdown thread last started; an older one stops at its next check. */
    private volatile Thread countdown;
    // 处理支付宝结果、支付倒计时和百度钱包支付成功后的刷新
    Handler mHandler = new Handler() {
        // mHandler is built with the no-argument constructor while the activity is constructed, so
        // it handles messages on the main thread's looper. That is why each case can touch views
        // directly.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 carries the raw Alipay result string, of which only resultStatus is
                // read. 9000 triggers a refresh, the three statuses below show the failure panel,
                // and any other status changes nothing.
                case 1:
                    Result result = new Result((String) msg.obj);
                    if (result != null) {
                        if (result.resultStatus.equals("9000")) {
                            //支付成功
                            getOrderInfo();
                        } else if (result.resultStatus.equals("4000") || result.resultStatus.equals("6001") ||
                                result.resultStatus.equals("6002")) {
                            payPanel.setVisibility(View.GONE);
                            payFailedPanel.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 2:
                    // Ticks count only while the order is in state 2; in every other state they
                    // are dropped and the thread keeps posting.
                    if (orderMessage.order_state == 2) {
                        // Example: with pay_time 2, this tick shows 1 and the next shows 0. The
                        // tick after that finds 0 and takes the timeout branch. The shown text is
                        // Utils.secondTimeToMinute of the remaining count.
                        if (orderMessage.pay_time > 0) {
                            orderMessage.pay_time--;
                            String timeStr = Utils.secondTimeToMinute(orderMessage.pay_time);
                            payOrderConfimText1.setText("请在 " + timeStr + " 秒内完成支付");
                        } else {
                            // The order is marked as state 6 locally first, so later ticks stop
                            // counting. updateOrderInfo's state 6 title and sentence then replace
                            // the two set just above, and the server is asked for the real state.
                            orderMessage.order_state = 6;
                            setTitleText("支付失败");
                            payOrderConfimText1.setText("支付超时，请重新呼叫场馆");
                            updateOrderInfo();
                            getOrderInfo();
                        }
                    }
                    break;

                // Message 3 comes from the Baidu wallet callback after status 0 and only triggers
                // a refresh.
                case 3:
                    getOrderInfo();
                    break;
            }
        }
    };

    /**
     * Ticks the payment countdown by posting message 2 about once a second. The loop checks
     * isContinueRunnabel only between sleeps, so after onPause clears the flag the thread can
     * still post one more tick before it exits. A thread that onResume has since replaced exits
     * too, even though the flag is set again.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {

            while (isContinueRunnabel && countdown == Thread.currentThread()) {
                mHandler.sendEmptyMessage(2);
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    // An interrupt only cuts one sleep short; the loop goes on while its condition
                    // holds.
                    e.printStackTrace();
                }
            }


        }
    };

    /**
     * Fetches the order's current state by order_id under a waiting dialog. Before the response
     * replaces orderMessage, its display fields are filled from order_info. day is copied, and num
     * and time come from the first slot only: start 9 and end 11 give "9:00-11:00". With no slots,
     * time is empty and num keeps the response's value. The new pay_time also becomes the running
     * countdown's value.
     */
    private void getOrderInfo() {
        dialogUtil.showWaiting(context, true);
        GetOrderPayState.Input input = GetOrderPayState.Input.buildInput(orderMessage.order_id);
        API.post(input, OrderMessage.class, new API.SuccessListener<OrderMessage>() {
            @Override
            public void onResponse(OrderMessage response) {
                if (response != null) {
                    OrderInfo info = response.order_info;
                    response.day = info.day;
                    String timeStr = "";
                    if (info.list.size() > 0) {
                        OrderHour hour = info.list.get(0);
                        timeStr += hour.start + ":00-" + hour.end + ":00";
                        response.num = info.list.get(0).num;
                    }
                    response.time = timeStr;

                    // insertTime records when this copy was taken, in epoch milliseconds.
                    response.insertTime = System.currentTimeMillis();
                    orderMessage = response;
                    updateOrderInfo();
                    dialogUtil.hideWaiting(context);
                }


            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.hideWaiting(context);
                // A not-logged-in error shows a toast, sends the user to login and closes this
                // screen. Any other error is shown as a long toast.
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
     * Flattens one level of a JSON object into string pairs. Nested objects are kept as their JSON
     * text and other values go through getAsString. For example, {"a":1,"b":{"c":2}} gives a
     * mapped to "1" and b mapped to "{"c":2}".
     */
    public static Map<String, String> parseJSON2Map(JsonObject json) {
        Map<String, String> forms = new HashMap<String, String>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (entry.getValue().isJsonObject()) {
                forms.put(entry.getKey(), entry.getValue().getAsJsonObject().toString());
            } else {
                forms.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return forms;
    }

    /**
     * Asks the server for payment parameters and hands them to the matching SDK: type 10 uses
     * Baidu wallet and type 1 uses Alipay. No other type is handled. The waiting dialog closes
     * once the parameters arrive, before the SDK finishes, and the outcome comes back later
     * through mHandler.
     */
    public void requestPayInfo(int type) {

        dialogUtil.showWaiting(context, true);
        if (type == 10) {
            InputBase input = GetOrderBaiduPayInfo.Input.buildInput(orderMessage.order_id, type);
            API.post(input, GetOrderBaiduPayInfo.class, new API.SuccessListener<GetOrderBaiduPayInfo>() {

                @Override
                public void onResponse(GetOrderBaiduPayInfo response) {
                    if (response != null) {
                        JsonObject orderInfo = response.pay_info;
                        // pay_info is flattened because doPolymerPay takes its order parameters as
                        // a Map of strings.
                        final Map<String, String> map = parseJSON2Map(orderInfo);
                        new Thread () {
                            @Override
                            public void run() {
                                // The SDK call runs on a fresh thread. Its callback touches no
                                // views and only posts message 3, so the refresh runs on the
                                // handler's thread.
                                BaiduLBSPay.getInstance().doPolymerPay(context, new LBSPayBack() {
                                    @Override
                                    public void onPayResult(int statusCode, String payDesc) {
                                        LogUtil.errord("statusCode="+statusCode+"#payDesc="+payDesc);
                                        // Only status 0 leads to a refresh; any other status is
                                        // just logged with its description.
                                        switch (statusCode) {
                                            case 0:
                                                mHandler.sendEmptyMessage(3);
                                              break;
                                             default:
                                              break;
                                            }
                                    }
                                }, map);
                            }
                        }.start();
                    }
                    dialogUtil.hideWaiting(context);
                }
            }, new API.ErrorListener() {
                @Override
                public void onErrorResponse(APIError e) {
                    DialogUtil.shortToast(e.toString());
                    dialogUtil.hideWaiting(context);
                }
            });
        } else if (type == 1) {
            InputBase input = GetOrderPayInfo.Input.buildInput(orderMessage.order_id, type);
            API.post(input, GetOrderPayInfo.class, new API.SuccessListener<GetOrderPayInfo>() {

                @Override
                public void onResponse(GetOrderPayInfo response) {
                    if (response != null) {

                        try {
                            // The Alipay parameters are passed as the string form of pay_info.
                            String orderInfo = response.pay_info.toString();

                            new Thread() {
                                public void run() {
                                    // PayTask.pay returns only when the Alipay flow ends, so it
                                    // runs on its own thread. The result string is handed to
                                    // mHandler as message 1.
                                    PayTask alipay = new PayTask(PayOrderActivity.this);
                                    // 调用支付接口，获取支付结果
                                    String result = alipay.pay(orderInfo);

                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            }.start();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    dialogUtil.hideWaiting(context);
                }
            }, new API.ErrorListener() {
                @Override
                public void onErrorResponse(APIError e) {
                    DialogUtil.shortToast(e.toString());
                    dialogUtil.hideWaiting(context);
                }
            });
        }


    }

    /**
     * Re-creates the same booking: the same day, only the first time slot (an empty list is sent
     * empty, and the server's refusal is shown), and the same member, coupon and phone.
     */
    private void requestCreateOrder() {
        OrderInfo orderInfo = orderMessage.order_info;
        JsonObject json = new JsonObject();
        json.addProperty("day", orderInfo.day);
        JsonArray listJson = new JsonArray();
        if (orderInfo.list.size() > 0) {
            JsonObject item = new JsonObject();
            item.addProperty("start", orderInfo.list.get(0).start);
            item.addProperty("end", orderInfo.list.get(0).end);
            item.addProperty("num", orderInfo.list.get(0).num);
            listJson.add(item);
        }
        json.add("list", listJson);

        // Non-members send an empty object, "{}". Members send card_no, name and phone taken from
        // the old order.
        JsonObject itemMember = new JsonObject();
        if (orderMessage.is_member == 1) {
            itemMember.addProperty("card_no", orderMessage.order_info.card_no);
            itemMember.addProperty("name", orderMessage.order_info.name);
            itemMember.addProperty("phone", orderMessage.order_info.phone);
        }

        // coupon_id is sent as 0 when the old order had no coupon.
        int coupon_id = 0;
        if (orderMessage.order_info.coupon != null) {
            coupon_id = orderMessage.order_info.coupon.coupon_id;
        }
        // The old order's mobile is used, falling back to the logged-in user's number when
        // TextUtil.isEmpty rejects it.
        String mobile = orderMessage.order_info.mobile;
        if (TextUtil.isEmpty(mobile)) {
            mobile = UserController.getInstance().getMobile();
        }

        dialogUtil.showWaiting(context, true);
        InputBase input = CreateOrder.Input.buildInput(orderMessage.sid, json.toString(), 0,
                orderMessage.is_member, itemMember.toString(), mobile, coupon_id
                );

        API.post(input, CreateOrder.class, new API.SuccessListener<CreateOrder>() {

            @Override
            public void onResponse(CreateOrder response) {
                if (response != null) {

                    // owner decides the next screen. If it is not 1, the new order goes to
                    // VenuesConfirmActivity with its expiry, the venue sid and the same slot JSON.
                    // If it is 1, a payable order is built locally and opened in a new
                    // PayOrderActivity. Either way this screen finishes.
                    if (response.owner != 1) {
                        Intent intent = VenuesConfirmActivity.createIntent(context, response.order_id,
                                response.expire_time, orderMessage.sid, json.toString(),
                                orderMessage);
                        context.startActivity(intent);
                    } else {
                        OrderMessage order = new OrderMessage();
                        // The new order starts in state 2, so its screen shows the payment
                        // controls and its countdown starts from expire_time.
                        order.order_state = 2;
                        order.order_id = response.order_id;
                        order.owner = response.owner;
                        order.pay_time = response.expire_time;


                        order.stadium = orderMessage.stadium;
                        order.date = orderMessage.date;
                        order.time = orderMessage.time;
                        order.order_info.coupon = orderMessage.order_info.coupon;
                        order.mobile = orderMessage.mobile;
                        order.pay_money = orderMessage.pay_money;
                        OrderInfo info = new OrderInfo();
                        Gson gson = GsonUtil.createBuilder();
                        // The slot JSON sent to the server is parsed back into the new order's
                        // OrderInfo, so day and list match the request; the coupon copied above
                        // is kept on it.
                        info = gson.fromJson(json, OrderInfo.class);
                        info.coupon = order.order_info.coupon;
                        order.order_info = info;
                        Intent intent = PayOrderActivity.createIntent(context, order);
                        context.startActivity(intent);
                    }
                    finish();
                }
                dialogUtil.hideWaiting(context);
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                dialogUtil.hideWaiting(context);
                // Unlike getOrderInfo, a not-logged-in error here opens FastRegActivity with
                // FLAG_ACTIVITY_CLEAR_TOP, and this screen is not finished.
                if (e.getErrorCode() == ErrorCode.USER_NOT_LOGIN) {
                    Intent intent = new Intent(context, FastRegActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    DialogUtil.longToast(e.toString());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The event is logged after super.onBackPressed has already run.
        super.onBackPressed();
        CGTStatService.onEvent(this, "confirmsuccess_back", "支付后退按钮");
    }
}
