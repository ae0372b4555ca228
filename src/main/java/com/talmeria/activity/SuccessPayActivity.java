/*
 * Shows how a venue order turned out (booked, paid, consumed or expired) with venue, date, hours,
 * price or member details and a verification code. An OrderMessage arrives in the intent built by
 * createIntent, and updateOrderInfo draws it at once in onCreate. getOrderInfo then asks the
 * server for the current pay state by order_id, reshapes the reply into the same fields, swaps it
 * in and redraws. The share button forwards whichever message is current, and lifecycle, share and
 * back events are reported to CGTStatService.
 */
package com.talmeria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmeria.R;
import com.talmeria.activity.base.Parameter;
import com.talmeria.activity.base.TitleActivity;
import com.talmeria.base.CGTStatService;
import com.talmeria.common.net.API;
import com.talmeria.common.net.APIError;
import com.talmeria.common.net.ErrorCode;
import com.talmeria.common.utils.DialogUtil;
import com.talmeria.common.utils.TextUtil;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.message.OrderMessage;
import com.talmeria.cotents.table.user.OrderHour;
import com.talmeria.cotents.table.user.OrderInfo;
import com.talmeria.model.v4.GetOrderPayState;

/** 支付成功activity  */
public class SuccessPayActivity extends TitleActivity implements View.OnClickListener {

    /**
     * Extra key used both by createIntent and by the Parameter annotation on orderMessage, so the
     * two must stay equal.
     */
    private static final String PAY_ORDER = "PAY_ORDER";
    /**
     * Starts as an empty message and is replaced whole when a network reply arrives, so later
     * redraws and the share action read the newer data.
     */
    @Parameter(name = PAY_ORDER)
    private OrderMessage orderMessage = new OrderMessage();

    //分享
    private TextView shareButton;

    //预定成功
    private TextView paySuccessText;

    //场馆名字
    private TextView payOrderVenuesName;
    //场地数
    private TextView payOrderNumber;
    //预定日期
    private TextView payOrderDate1;
    //预定时段
    private TextView payOrderHours;
    //验证码
    private TextView successPayVerifyCode;
    //验证码提示
    private TextView verifyCodeTips;
    //验证码超时提示
    private TextView verifyCodeTimeoutTips;

    //VIP预定类
    private LinearLayout successVipPanel;
    /**
     * Member-only rows, filled only when is_member is 1.
     */
    private TextView successVipName;
    private TextView successVipNumber;
    private TextView successVipPhone;

    //普通订单
    private LinearLayout payCouponPanel;
    private TextView payCouponText;  //优惠券文本
    private View payCouponLine;      //优惠券分割线

    private TextView payOrderTotalPrice;//总价

    /**
     * Assigned in onCreate after the first updateOrderInfo call; the network callbacks and the
     * click and back handlers read it, so it must be set before getOrderInfo runs.
     */
    private Context context;
    /**
     * Price panel is shown for non-member orders and hidden for members, the opposite of
     * successVipPanel.
     */
    private RelativeLayout successPricePanel;
    private View successPayVerifyCodeBg;
    private TextView successTotalText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_pay_order);
        shareButton = (TextView)findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);

        paySuccessText = (TextView)findViewById(R.id.pay_success_text);
        payOrderVenuesName = (TextView)findViewById(R.id.success_pay_order_venues_name);
        payOrderNumber = (TextView)findViewById(R.id.success_pay_order_number);
        payOrderDate1 = (TextView)findViewById(R.id.success_pay_order_date1);
        payOrderHours = (TextView)findViewById(R.id.success_pay_order_hours);
        payOrderTotalPrice = (TextView)findViewById(R.id.success_order_total_price);
        successPayVerifyCode = (TextView)findViewById(R.id.success_pay_verify_code);
        verifyCodeTips = (TextView)findViewById(R.id.verify_code_tips);
        verifyCodeTimeoutTips = (TextView)findViewById(R.id.verify_code_timeout_tips);
        successPayVerifyCodeBg = findViewById(R.id.success_pay_verify_code_bg);
        successTotalText = (TextView)findViewById(R.id.success_total_text);

        successVipPanel = (LinearLayout) findViewById(R.id.success_pay_vip_panel);
        successVipName = (TextView)findViewById(R.id.success_pay_vip_name);
        successVipNumber = (TextView)findViewById(R.id.success_pay_vip_number);
        successVipPhone = (TextView)findViewById(R.id.success_pay_vip_phone);

        payCouponPanel = (LinearLayout)findViewById(R.id.pay_coupon_panel);
        payCouponText = (TextView)findViewById(R.id.pay_coupon_text);
        payCouponLine = findViewById(R.id.pay_coupon_line);
        successPricePanel = (RelativeLayout)findViewById(R.id.success_price_panel);
        // The first draw uses the intent's message so the screen is filled before the network
        // reply comes back.
        updateOrderInfo();

        context = this;
        // Refresh from the server; if it fails, the intent data stays on screen.
        getOrderInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the stat service sees each visible period of this
        // screen.
        CGTStatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CGTStatService.onPause(this);
    }

    /**
     * Fills every view from orderMessage; runs once with the intent data and again after each
     * successful refresh.
     */
    private void updateOrderInfo() {
        // Only states 4, 8 and 9 change the title and texts; any other value leaves the layout's
        // own texts and keeps the share button visible.
        switch(orderMessage.order_state){
            case 4:
                //订单状态为4的时候可能是预订成功或者支付成功两种状态
                if(orderMessage.is_member == 1){
                    setTitleText("预订成功");
                    paySuccessText.setText("您已预订成功!");
                    verifyCodeTips.setText("请在场馆前台出示验证码，验证成功后即可消费\n如需帮助，请致电 4000-0000-00");
                }else {
                    setTitleText("支付成功");
                    paySuccessText.setText("您已支付成功!");
                    verifyCodeTips.setText("请在场馆前台出示验证码，验证成功后即可消费\n如需帮助，请致电 4000-0000-00");
                }
                break;
            // State 8 draws the code in white on a green background with a verified icon, and
            // hides sharing.
            case 8:
                setTitleText("已消费");
                paySuccessText.setText("您已消费!");
                successPayVerifyCode.setTextColor(Color.WHITE);
                successPayVerifyCodeBg.setBackgroundColor(Color.parseColor("#08bb46"));
                successPayVerifyCode.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.success_verified_icon, 0);
                verifyCodeTips.setText("验证成功，感谢您的使用\n如需帮助，请致电4000-0000-00");
                shareButton.setVisibility(View.GONE);
                break;
            // State 9 puts a sad icon beside the heading and a timeout icon beside the code, adds
            // a no-refund note, and hides sharing.
            case 9:
                setTitleText("订单过期");
                paySuccessText.setText("抱歉，您的订单已过期!");
                paySuccessText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.no_place_sad, 0, 0, 0);
                successPayVerifyCode.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.success_timeout_icon, 0);
                verifyCodeTips.setText("验证码已失效，下次要早早消费哦\n如需帮助，请致电 4000-0000-00");
                verifyCodeTimeoutTips.setText("与场馆协议决定，预期未消费，费用将不退回\n给您造成的困扰表示非常抱歉");
                shareButton.setVisibility(View.GONE);
                break;
        }

        // The prefix from TextUtil.getTTAStr(day) goes in front of the date, followed by the
        // weekday in parentheses.
        String mTTADay = TextUtil.getTTAStr(orderMessage.day);
        payOrderVenuesName.setText(orderMessage.stadium);
        payOrderNumber.setText(orderMessage.num + "场地");
        payOrderDate1.setText(mTTADay + orderMessage.date + "(" + orderMessage.week + ")");
        payOrderHours.setText(orderMessage.time);
        //优惠券文本
        if(orderMessage.order_info.coupon != null){
            payCouponPanel.setVisibility(View.VISIBLE);
            payCouponText.setText(orderMessage.order_info.coupon.coupon_type + "￥" + orderMessage.order_info.coupon.coupon_money);
            payCouponLine.setVisibility(View.VISIBLE);
        }else {
            payCouponPanel.setVisibility(View.GONE);
            payCouponLine.setVisibility(View.GONE);
        }
        // Amounts below 1 show as they are, such as ￥0.01 or ￥0.5. Larger amounts are cut to
        // whole yuan, so 25.8 shows as ￥25.
        if(orderMessage.pay_money < 1){
            payOrderTotalPrice.setText("￥"+orderMessage.pay_money);
        }else {
            payOrderTotalPrice.setText("￥"+(int)orderMessage.pay_money);
        }

        // Inserts a space after every four characters except at the end: "12345678" becomes "1234
        // 5678", and "123456789" becomes "1234 5678 9".
        String formatCode = orderMessage.code.replaceAll(".{4}(?!$)", "$0 ");
        // Members see name, phone and card number instead of the price panel; an empty card number
        // shows as 无.
        if(orderMessage.is_member == 1){
            successVipPanel.setVisibility(View.VISIBLE);
            successPricePanel.setVisibility(View.GONE);
            successVipName.setText(orderMessage.order_info.name);
            successVipPhone.setText(orderMessage.order_info.phone);
            //判断会员卡号是否为空
            if(!TextUtil.isEmpty(orderMessage.order_info.card_no)){
                successVipNumber.setText(orderMessage.order_info.card_no);
            }else {
                successVipNumber.setText("无");
            }
        }else {
            successVipPanel.setVisibility(View.GONE);
            successPricePanel.setVisibility(View.VISIBLE);
        }
        successPayVerifyCode.setText("验证码:  "+formatCode);
    }

    /**
     * Builds the launch intent, putting the order as an extra under PAY_ORDER, so OrderMessage
     * must be a type putExtra accepts.
     */
    public static Intent createIntent(Context context, OrderMessage order) {
        Intent intent = new Intent(context, SuccessPayActivity.class);
        intent.putExtra(PAY_ORDER, order);
        return intent;
    }

    /**
     * Posts GetOrderPayState for the current order_id and, on success, converts the reply into the
     * shape updateOrderInfo expects before swapping it in.
     */
    private void getOrderInfo() {
        GetOrderPayState.Input input = GetOrderPayState.Input.buildInput(orderMessage.order_id);
        API.post(input, OrderMessage.class, new API.SuccessListener<OrderMessage>() {
            @Override
            public void onResponse(OrderMessage response) {
                // A null reply is ignored, leaving the earlier data shown.
                if (response != null) {
                    OrderInfo info = response.order_info;
                    // day and num are copied up from order_info; num comes only from the first
                    // hour entry.
                    response.day = response.order_info.day;
                    // Hour ranges are joined with #, so entries 9–10 and 14–16 give
                    // "9:00-10:00#14:00-16:00"; an empty list gives an empty string.
                    String timeStr = "";
                    if(info.list.size() >  0){
                        OrderHour hour = info.list.get(0);
                        timeStr += hour.start + ":00-" + hour.end + ":00";
                        response.num = response.order_info.list.get(0).num;
                    }
                    for (int i = 1;i < info.list.size(); i++){
                        OrderHour hour = info.list.get(i);
                        timeStr += "#" + hour.start + ":00-" + hour.end + ":00";
                    }
                    response.time = timeStr;
                    // Stamped with the current time in milliseconds.
                    response.insertTime = System.currentTimeMillis();
                    // The reply's membership flag is overwritten with the one already held, so the
                    // member or non-member layout stays as first drawn.
                    response.is_member = orderMessage.is_member;

                    orderMessage = response;
                    updateOrderInfo();
                }
            }
        }, new API.ErrorListener() {
            @Override
            public void onErrorResponse(APIError e) {
                // A not-logged-in error shows a toast and sends the user to login; any other error
                // shows its text in a long toast.
                if (e.getErrorCode() == ErrorCode.USER_NOT_LOGIN) {
                    DialogUtil.shortToast("你的设备已在其他端登陆");
                    UserController.login(context);
                } else {
                    DialogUtil.longToast(e.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the share button is handled; it passes the current orderMessage, refreshed or not,
        // to ShareActivityActivity and records the forward event.
        switch (v.getId()) {
            case R.id.share_button:
                Intent intent = ShareActivityActivity.createIntent(context, orderMessage);
                startActivity(intent);
                CGTStatService.onEvent(context, "pay_ok_senttofriend", "转发给好友");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back event is recorded after the default back handling has run.
        super.onBackPressed();
        CGTStatService.onEvent(context, "pay_ok_back", "预订成功后退按钮");
    }
}
