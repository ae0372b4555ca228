/*
 * Shows the transfer details prepared by the entry screen, submits the order and hands its payment
 * URL to the payment SDK. onCreate loads the TransferRequest from BeanRequestCache or the saved
 * bundle, and closes unless the account, amount and payee mobile are all set. The action bar and
 * the views are then built from that request. The pay button calls submitOrder, which shows dialog
 * 0, stores the description in the request and runs the order bean with id 7. handleResponse
 * passes the returned jump_url to payWithUrl, onPayResult or handleFailure take dialog 0 down, and
 * an "event_key_transfer_finished" event closes the screen.
 */
package com.baidu.transfer;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pay.PayCallBack;
import com.baidu.paysdk.api.BaiduPay;
import com.baidu.transfer.beans.TransferAccountOrderBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.transfer.datamodel.TransferAccountOrderResponse;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

public class TransferAccountConfirmActivity extends PluginBeanActivity implements View.OnClickListener,
        PayCallBack {

    private Button payButton;

    private TextView nameView;

    private ImageView backgroundImage;

    private TextView amountView;

    private TextView accountView;

    private View dotLineView;

    private TextView userTipsView;

    private RelativeLayout nameLayout;

    private TextView payeePhoneView;

    private PluginEditText descriptionEdit;

    private TransferRequest transferRequest;

    /**
     * Holds the last order response of the matching type, so a response of another type reuses the
     * earlier one.
     */
    private TransferAccountOrderResponse orderResponse;

    /**
     * A null URL starts nothing, and dialog 0 then stays shown. The parameters carry the wallet
     * login type and token plus a fixed pay_from value, and because this activity is the
     * PayCallBack, results arrive in onPayResult.
     */
    private void payWithUrl(String jumpUrl) {
        if (jumpUrl != null) {
            Map mParams = new HashMap<String, String>();
            mParams.put("userType",
                    String.valueOf(BaiduWallet.getInstance().getLoginType()));
            mParams.put("tokenValue",
                    BaiduWallet.getInstance().getLoginToken());
            mParams.put("pay_from",
                    "pay_from_zhuanzhang");

            BaiduPay.getInstance().doPay(mAct, jumpUrl, this, mParams);
        }
    }

    private void initViews() {
        backgroundImage = (ImageView) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_bg"));
        dotLineView = findViewById(ResUtils.id(mAct, "dot_line_view2"));
        userTipsView = (TextView) findViewById(
                ResUtils.id(mAct, "bd_wallet_transfer_account_usertips"));
        // Payee type "1" selects the wallet-user tips, and any other value, including null,
        // selects the other tips.
        if ("1".equals(transferRequest.mPayee_type)) {
            userTipsView
                    .setText(ResUtils.getString(mAct, "wallet_transfer_walletuser_tips"));
        } else {
            userTipsView.setText(ResUtils.getString(mAct,
                    "wallet_transfer_none_baifubao_user_tips"));
        }
        nameLayout = (RelativeLayout) findViewById(
                ResUtils.id(mAct, "bd_wallet_transfer_account_name_layout"));
        // An empty payee name hides the name row and the dotted line and keeps the layout's
        // default background.
        nameLayout
                .setVisibility(TextUtils.isEmpty(transferRequest.mPayeeName) ? View.GONE
                        : View.VISIBLE);
        if (!TextUtils.isEmpty(transferRequest.mPayeeName)) {
            backgroundImage.setImageDrawable(ResUtils.getDrawable(mAct,
                    "wallet_transfer_account_bg"));
        }
        dotLineView.setVisibility(TextUtils.isEmpty(transferRequest.mPayeeName) ? View.GONE
                : View.VISIBLE);
        accountView = (TextView) findViewById(
                ResUtils.id(mAct, "bd_wallet_transfer_account"));
        accountView.setText(transferRequest.mAccount);
        nameView = (TextView) findViewById(
                ResUtils.id(mAct, "bd_wallet_transfer_account_username"));
        nameView.setText(transferRequest.mPayeeName);
        amountView = (TextView) findViewById(
                ResUtils.id(mAct, "bd_wallet_transfer_account_amount"));
        // mPayAmount was already formatted by the entry screen's submitTransfer, so only the
        // currency suffix is added here.
        amountView.setText(transferRequest.mPayAmount + " 元");
        payeePhoneView = (TextView) findViewById(
                ResUtils.id(mAct, "bd_wallet_transfer_payee_phone"));
        payeePhoneView.setText(transferRequest.mPayeeMobile);
        descriptionEdit = (PluginEditText) findViewById(
                ResUtils.id(mAct, "bd_wallet_transfer_account_description"));
        payButton = (Button) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_gotopay_btn"));
        payButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                submitOrder();
            }
        });
    }

    /**
     * The description is written into the request before the bean runs. The bean comes from
     * TransferBeanFactory with id 7, the same id that handleResponse and handleFailure check.
     */
    final void submitOrder() {
        GlobalUtils.safeShowDialog(mAct, 0, "");
        transferRequest.mPayeeReason = descriptionEdit.getText().toString();
        TransferAccountOrderBean transferaccountorderbean =
                (TransferAccountOrderBean) TransferBeanFactory.getInstance().getBean(mAct, 7, "TransferAccountConfirmActivity");
        transferaccountorderbean.setResponseCallback(this);
        transferaccountorderbean.execBean();
    }

    @Override
    public void handleFailure(int requestId, int errorCode, String errorMsg) {
        // A failed order closes dialog 0 and shows the returned message, and other ids go to the
        // superclass.
        if (requestId == 7) {
            GlobalUtils.safeDismissDialog(mAct, 0);
            GlobalUtils.toast(mAct, errorMsg);
        } else {
            super.handleFailure(requestId, errorCode, errorMsg);
        }
    }

    @Override
    public void handleResponse(int requestId, IBeanResponse ibeanresponse,
            String s) {
        if (requestId == 7) {
            if (ibeanresponse instanceof TransferAccountOrderResponse) {
                orderResponse = (TransferAccountOrderResponse) ibeanresponse;
            }
            // Guards the case where no response of the matching type has arrived yet and
            // orderResponse is still null.
            if (orderResponse != null) {
                Log.d("xl", (new StringBuilder()).append("jumpurl=")
                        .append(orderResponse.jump_url).toString());
                payWithUrl(orderResponse.jump_url);
            }
        }
    }

    @Override
    public void initActionBar(String titleResName) {
        super.initActionBar(titleResName);
        // The bar is looked up in the activity's view, so this must run after setContentView. It
        // also reads transferRequest, which is why onCreate calls it only after the request passes
        // its checks.
        BdActionBar actionBar = (BdActionBar) mAct
                .findViewById(ResUtils.id(mAct, "bdactionbar"));
        if (!"1".equals(transferRequest.mPayee_type)) {
            actionBar.setRightImgZone2NotifyText(ResUtils
                    .getString(mAct, "wallet_transfer_collect_tip"));
            actionBar.setRightImgZone2OnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PayStatisticsUtil.onEvent(mAct.getActivity(), "clickWalletTransferCollect");
                }
            });
        }
    }

    @Override
    public boolean isHideLoadingDialog() {
        return true;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PayStatisticsUtil.onEvent(mAct.getActivity(), "enterTransferAccountConfirmPage");
        setContentView(ResUtils.layout(mAct, "wallet_transfer_account_confirm"));

        if (bundle == null) {
            transferRequest = (TransferRequest) BeanRequestCache.getInstance()
                    .getBeanRequestFromCache("request_id_transfer");
        } else {
            transferRequest = (TransferRequest) bundle.getSerializable("transfer_request");
        }
        // mPayAmount and mPayeeMobile are set only by the entry screen's submitTransfer, so
        // reaching this screen without that step closes it.
        if (transferRequest == null || transferRequest.mAccount == null
                || transferRequest.mPayAmount == null || transferRequest.mPayeeMobile == null) {
            Log.e("xl", "转账参数不全！");
            finish();
        } else {
            initActionBar("wallet_transfer_confirm_title");
            initViews();
            EventBus.getInstance().register(this, "event_key_transfer_finished", 0,
                    EventBus.ThreadMode.MainThread);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    public void onModuleEvent(EventBus.Event event) {
        Log.d("xl", "TransferAccountConfirm.onModuleEvent key=" + event.mEventKey);
        if ("event_key_transfer_finished".equals(event.mEventKey)) {
            finishWithoutAnim();
        }
    }

    @Override
    public void onPayResult(int i, String s) {
        // Code 2 dismisses dialog 0 silently and 0 leaves it untouched. Code 1 shows an
        // in-progress toast and keeps the dialog, and any other code shows a failure toast and
        // dismisses it.
        if (i == 2) {
            GlobalUtils.safeDismissDialog(mAct, 0);
        } else if (i != 0) {
            if (i == 1) {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfering"));
            } else {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_transfer_fail"));
                GlobalUtils.safeDismissDialog(mAct, 0);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Keeps the request, including any description already submitted, so onCreate can restore
        // it.
        bundle.putSerializable("transfer_request", transferRequest);
    }
}
