/*
 * Collects the amount and payee mobile number for a transfer, validates them and opens the confirm
 * screen. onCreate loads a config response from PayDataCache and a TransferRequest from
 * BeanRequestCache or the saved bundle, and closes if either is missing. initViews then builds the
 * form from both and takes the amount limits from the config's user_quota. submitTransfer checks
 * the amount against those limits and checks the phone format, writes amount, mobile and name into
 * the request, and starts TransferAccountConfirmActivity for a result. The phone field can also be
 * filled from a contact picker, possibly through a number-choosing dialog, and the screen closes
 * on a confirm success or on an "event_key_transfer_finished" event.
 */
package com.baidu.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.transfer.datamodel.QuotaInfo;
import com.baidu.transfer.datamodel.TransferAccountConfigResponse;
import com.baidu.transfer.ui.widget.TransferAuthDialog;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.stastics.PayStatisticsUtil;
import com.baidu.wallet.base.widget.DivisionEditText;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.base.widget.SelectNumberDialog;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.util.ArrayList;

public class TransferAccountActivity extends PluginBeanActivity implements View.OnClickListener {

    /**
     * Request code for the confirm screen that onActivityResult matches. submitTransfer passes the
     * literal 1000, so the two values must stay equal.
     */
    public static final int REQUEST_FOR_TRANSFER_CONFIRM = 1000;

    private RelativeLayout nameLayout;

    private TextView trueNameView;

    PluginEditText amountEdit;

    DivisionEditText phoneEdit;

    Button nextButton;

    private ImageView infoImage;

    private TextView accountView;

    ImageView deletePhoneImage;

    /**
     * The default is replaced in initViews by the config's single_limit divided by 100, and
     * isInvalidAmount compares amounts against it.
     */
    private long onceQuotaLimit = 1500L;

    /**
     * The default is replaced in initViews by the config's quota divided by 100, and it is checked
     * only after the single-transfer limit.
     */
    private long dayQuotaLimit = 3000L;

    private TransferRequest transferRequest;

    private TransferAccountConfigResponse configResponse;

    /**
     * Read once in initViews. Together with isPhoneSelected it decides whether the delete icon
     * opens the contact picker or clears the field.
     */
    boolean hasContactPermission;

    /**
     * Cleared when the field is edited or emptied through the icon. While it is true, the icon
     * clears the field instead of opening the picker.
     */
    boolean isPhoneSelected;

    boolean amountFormatting = false;

    /**
     * Numbers from the contact picker, stored by onActivityResult so that onPrepareDialog can hand
     * them to dialog 17.
     */
    ArrayList phoneContacts;

    // Returns true (after showing a toast) when the amount is rejected.
    private boolean isInvalidAmount(float amount) {
        boolean rejected;
        // Unparseable input also arrives here as 0, because submitTransfer leaves amount at 0.0
        // when parsing throws, so it gets the same toast as a typed zero.
        if (amount == 0.0F) {
            GlobalUtils
                    .toast(mAct, ResUtils.getString(mAct, "wallet_transfer_illega_account"));
            rejected = true;
        } else if (amount > onceQuotaLimit) {
            GlobalUtils.toast(mAct,
                    ResUtils.getString(mAct, "wallet_transfer_above_oncequota_tips"));
            rejected = true;
        } else if (amount > dayQuotaLimit) {
            GlobalUtils
                    .toast(mAct, ResUtils.getString(mAct, "wallet_transfer_above_dayquota_tips"));
            rejected = true;
        } else {
            rejected = false;
        }
        return rejected;
    }

    /**
     * Must run after onCreate has set configResponse and transferRequest, because both are
     * dereferenced here. configResponse.user_quota is also expected to be present.
     */
    private void initViews() {
        nextButton = (Button) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_account_nextbtn"));
        nextButton.setOnClickListener(this);
        infoImage = (ImageView) findViewById(ResUtils.id(mAct, "bd_wallet_transfer_info_img"));
        infoImage.setOnClickListener(this);
        nameLayout = (RelativeLayout) findViewById(ResUtils
                .id(mAct, "wallet_transfer_name_layout"));
        trueNameView = (TextView) findViewById(ResUtils.id(mAct, "wallet_truename"));
        // The payee name row keeps its layout-default visibility unless the config supplies a true
        // name.
        if (configResponse.payee_info != null && configResponse.payee_info.payee_true_name != null) {
            nameLayout.setVisibility(View.VISIBLE);
            trueNameView.setText(configResponse.payee_info.payee_true_name);
        }
        accountView = (TextView) findViewById(ResUtils.id(mAct, "bd_transfer_wallet_account"));
        String account = transferRequest.mAccount;
        // Phone-number accounts are shown through StringUtils.formatPhoneNumber, and other
        // accounts are shown as given.
        if (StringUtils.isPhoneNumber(transferRequest.mAccount)) {
            account = StringUtils.formatPhoneNumber(transferRequest.mAccount);
        }
        accountView.setText(account);
        amountEdit = (PluginEditText) findViewById(ResUtils.id(mAct, "wallet_transfer_amount"));
        amountEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit passes the new text and the field itself to
                // Utils.filterAmountChanged, which may rewrite the field's content.
                Utils.filterAmountChanged(s.toString(), amountEdit);
            }
        });
        deletePhoneImage = (ImageView) findViewById(ResUtils.id(mAct,
                "bd_wallet_payee_phone_del"));
        // Checked only here, so the delete icon's behaviour follows the permission state at the
        // time the form was built.
        hasContactPermission = mAct.checkCallingOrSelfPermission(
                android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        phoneEdit = (DivisionEditText) findViewById(ResUtils.id(mAct,
                "bd_wallet_notify_phone"));
        deletePhoneImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Request code 2 is matched in onActivityResult. The plugin build starts the
                // picker directly, and the other build goes through PluginBeanActivity.jump with
                // the same code.
                if (!isPhoneSelected && hasContactPermission) {
                    if (BeanConstants.isTransferPlugin) {
                        Intent intent = new Intent();
                        intent.setClass(mAct, SelectPhoneNumberActivity.class);
                        mAct.startActivityForResult(intent, 2);
                        return;
                    } else {
                        PluginBeanActivity.jump("transfer_plugin_version",
                                "com.baidu.transfer.SelectPhoneNumberActivity", 2, true, null);
                        return;
                    }
                } else {
                    // Otherwise the icon works as a clear button and hides itself.
                    phoneEdit.setText("");
                    isPhoneSelected = false;
                    deletePhoneImage.setVisibility(View.GONE);
                    return;
                }
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    PayStatisticsUtil.onEvent(mAct.getActivity(), "inputWalletTransferCollectPhoneNumber");
                }
            }
        });
        phoneEdit.setViewType(DivisionEditText.VIEW_TYPE_PHONE);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // View.setBackground needs API 16 (Jelly Bean), so below that the flag and the
                // icon are not reset in this block.
                if (isPhoneSelected && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    phoneEdit.setBackground(ResUtils.getDrawable(mAct, "wallet_base_edittext_bg"));
                    isPhoneSelected = false;
                    deletePhoneImage.setVisibility(View.VISIBLE);
                    deletePhoneImage.setImageResource(Utils.transferDelRes(mAct));
                }
                // An emptied field always shows the icon again, so the picker or clear action
                // stays reachable.
                if (TextUtils.isEmpty(s)) {
                    deletePhoneImage.setVisibility(View.VISIBLE);
                }
            }
        });
        // A phone-number account prefills the payee field with the cursor at the end, and a
        // payee_recv_type of "3" also locks the field. Otherwise the field starts empty and the
        // icon is shown.
        if (StringUtils.isPhoneNumber(transferRequest.mAccount)) {
            phoneEdit.setText(transferRequest.mAccount);
            phoneEdit.setSelection(phoneEdit.getText().toString().length());
            if (configResponse.payee_info != null
                    && "3".equals(configResponse.payee_info.payee_recv_type)) {
                phoneEdit.setEnabled(false);
            }
        } else {
            deletePhoneImage.setVisibility(View.VISIBLE);
        }
        // Integer division by 100 applies here. A single_limit of "150000" gives 1500, a quota of
        // "300000" gives 3000, and 150050 also gives 1500 because the remainder is dropped.
        onceQuotaLimit = StringUtils.parseLong(configResponse.user_quota.single_limit) / 100L;
        dayQuotaLimit = StringUtils.parseLong(configResponse.user_quota.quota) / 100L;
        String hintFormat = ResUtils.getString(mAct, "wallet_transfer_account_hint");
        long hintLimit;
        // The hint shows the smaller of the two limits, e.g. 1500 for limits of 1500 and 3000.
        if (onceQuotaLimit < dayQuotaLimit) {
            hintLimit = onceQuotaLimit;
        } else {
            hintLimit = dayQuotaLimit;
        }
        amountEdit.setHint(String.format(hintFormat, hintLimit));
    }

    private void submitTransfer() {
        float amount = 0.0F;
        // An empty or non-numeric amount leaves amount at 0.0, which isInvalidAmount rejects.
        try {
            amount = Float.parseFloat(amountEdit.getText().toString());
        } catch (Exception e) {
        }
        // Validation stops at the first failure with a single toast. The request is changed only
        // when both the amount and the phone pass.
        if (!isInvalidAmount(amount)) {
            // The phone check runs on the field text after StringUtils.trimAll, and that same
            // trimmed value is stored as mPayeeMobile.
            if (!StringUtils.isPhoneNumber(StringUtils.trimAll(phoneEdit.getText().toString()))) {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct,
                        "wallet_transfer_error_phonenumber"));
            } else {
                // The parsed float is turned back into a string and passed through
                // StringUtils.formatMoneyAmount. The confirm screen's onCreate requires both
                // mPayAmount and mPayeeMobile, which are set here.
                transferRequest.mPayAmount = StringUtils.formatMoneyAmount(String.valueOf(amount));
                transferRequest.mPayeeMobile = StringUtils.trimAll(phoneEdit.getText().toString());
                // The name is read from the view, so it is empty when the config gave no true
                // name, and the confirm screen then hides its name row.
                transferRequest.mPayeeName = trueNameView.getText().toString();
                Intent intent = new Intent();
                intent.setClass(mAct, TransferAccountConfirmActivity.class);
                // The flag is chosen by BeanConstants.isTransferPlugin, the same switch that
                // decides how the contact picker is started.
                int pluginLoadFlag = BeanConstants.isTransferPlugin ? 0 : 2;
                intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", pluginLoadFlag);
                startActivityForResult(intent, 1000);
            }
        }
    }

    @Override
    public void handleResponse(int i, IBeanResponse ibeanresponse, String s) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A confirmed transfer is passed back to this screen's caller,
        // and the screen closes with no transition animation.
        if (requestCode == REQUEST_FOR_TRANSFER_CONFIRM && resultCode == -1) {
            setResult(-1);
            finishWithoutAnim();
            mAct.overridePendingTransition(0, 0);
        } else if (resultCode == -1 && requestCode == 2 && data != null && data.getData() != null) {
            phoneContacts = PhoneUtils.getPhoneContacts(data.getData(), mAct);
            if (phoneContacts != null && phoneContacts.size() > 1) {
                if (phoneContacts.size() == 2) {
                    String phone = ((String) phoneContacts.get(1)).replace(" ", "");
                    if (CheckUtils.isMobileAvailable(phone)) {
                        phoneEdit.setText(phone);
                        // The cursor offset is the stripped number's length plus two, e.g. 13 for
                        // an 11-digit number.
                        Selection.setSelection(phoneEdit.getEditableText(), phone.length() + 2);
                    } else {
                        GlobalUtils.toast(mAct, ResUtils.getString(mAct,
                                "wallet_select_correct_phonenumber"));
                    }
                } else {
                    GlobalUtils.safeShowDialog(mAct, 17, "");
                }
            } else {
                GlobalUtils.toast(mAct,
                        ResUtils.getString(mAct, "wallet_select_correct_phonenumber"));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The info icon opens dialog 100 with the quota table, and the next button runs
        // submitTransfer.
        if (view.getId() == ResUtils.id(mAct, "bd_wallet_transfer_info_img")) {
            GlobalUtils.safeShowDialog(mAct, 100, "");
        } else if (view.getId() == ResUtils.id(mAct, "bd_wallet_transfer_account_nextbtn")) {
            submitTransfer();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PayStatisticsUtil.onEvent(getActivity(), "enterTransferAccountPage");
        setContentView(ResUtils.layout(mAct, "wallet_transfer_account"));
        initActionBar("wallet_transfer_account_title");
        configResponse = (TransferAccountConfigResponse) PayDataCache.getInstance()
                .getTransferAccountConfig();
        // Without the cached config the screen closes at once, before any view is built or any
        // event is registered.
        if (configResponse == null) {
            finish();
        } else {
            Log.i("xl", " TransferAccountConfig @@@" + configResponse);
            // A fresh start takes the request from BeanRequestCache, while a recreated activity
            // reads the one stored by onSaveInstanceState.
            if (bundle == null) {
                transferRequest = (TransferRequest) BeanRequestCache.getInstance()
                        .getBeanRequestFromCache("request_id_transfer");
            } else {
                transferRequest = (TransferRequest) bundle.getSerializable("transfer_request");
            }
            if (transferRequest == null || transferRequest.mAccount == null) {
                finish();
            } else {
                // The transfer type is set to 2 on this path before the form is built.
                transferRequest.mTransferType = 2;
                initViews();
                // Pairs with the unregister call in onDestroy. A posted
                // "event_key_transfer_finished" event reaches onModuleEvent on the main thread.
                EventBus.getInstance().register(this, "event_key_transfer_finished", 0,
                        EventBus.ThreadMode.MainThread);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Id 100 builds the quota dialog, id 17 builds the number chooser, and any other id goes
        // to the superclass.
        return id != 100 ? id != 17 ? super.onCreateDialog(id) : new SelectNumberDialog(mAct)
                : new TransferAuthDialog(mAct);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    public void onModuleEvent(EventBus.Event event) {
        Log.d("xl", "TransferAccount.onModuleEvent key=" + event.mEventKey);
        if ("event_key_transfer_finished".equals(event.mEventKey)) {
            finishWithoutAnim();
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (id == 100) {
            // Refilled from the current config each time the dialog is prepared.
            fillQuotaInfo((TransferAuthDialog) dialog);
        } else if (id == 17) {
            SelectNumberDialog selectNumberDialog = (SelectNumberDialog) dialog;
            // Receives the list stored by onActivityResult. A tapped number goes through the same
            // space-stripping, mobile check and cursor placement as the single-number case.
            selectNumberDialog.setData(phoneContacts);
            selectNumberDialog
                    .setOnItemClickListener(new SelectNumberDialog.OnItemClickListener() {
                        public void getId(String number) {
                            String phone = number.replace(" ", "");
                            if (CheckUtils.isMobileAvailable(phone)) {
                                phoneEdit.setText(phone);
                                Selection.setSelection(phoneEdit.getEditableText(), phone.length() + 2);
                                return;
                            } else {
                                GlobalUtils.toast(mAct, ResUtils.getString(mAct,
                                        "wallet_select_correct_phonenumber"));
                                return;
                            }
                        }
                    });
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Lets onCreate restore the request after recreation instead of reading the cache.
        bundle.putSerializable("transfer_request", transferRequest);
    }

    // Fills two default QuotaInfo entries when the config carries no quota data
    private void fillQuotaInfo(TransferAuthDialog transferAuthDialog) {
        if (transferAuthDialog != null) {
            // The dialog gets real data only when quota_info and user_quota are both present. In
            // the fallback it gets a null user quota, and the real-name entry comes first in the
            // array.
            if (null != configResponse && null != configResponse.quota_info
                    && null != configResponse.user_quota) {
                transferAuthDialog
                        .setQuotaInfoMessage(configResponse.user_quota, configResponse.quota_info);
            } else {
                QuotaInfo normalQuota = new QuotaInfo();
                normalQuota.user_desc = "普通个人用户";
                normalQuota.single_limit = "50000";
                normalQuota.quota = "100000";
                QuotaInfo nameQuota = new QuotaInfo();
                nameQuota.user_desc = "实名个人用户";
                nameQuota.single_limit = "150000";
                nameQuota.quota = "300000";
                transferAuthDialog.setQuotaInfoMessage(null, new QuotaInfo[] {
                        nameQuota, normalQuota
                });
            }
        }
    }

}
