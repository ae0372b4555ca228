/*
 * Robolectric tests of the transfer entry and confirm screens. start puts a transfer config with
 * the payee name, single limit and daily quota into PayDataCache, and puts the TransferRequest
 * into BeanRequestCache, before building the activity. The request object is shared with the
 * screen, so assertions read back what the screen wrote into it. Views are found by resource name
 * through ResUtils, and next clicks the next button and checks the latest toast.
 */
package com.baidu.transfer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.transfer.datamodel.QuotaInfo;
import com.baidu.transfer.datamodel.TransferAccountConfigResponse;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.ResUtils;
import com.talmeria.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TransferAccountTest extends AppTestCase {

    private static final String PLUGIN_LOAD_FLAG = "com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG";

    /** The phone book: contact 7 is 李四 with one mobile. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers any query with a cursor over the requested columns, holding a row only when
            // the first selection argument is 7. That row has two values, display name then
            // number, so it fits a two-column projection in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("7".equals(args[0])) {
                cursor.addRow(new Object[]{"李四", "139 0000 1111"});
            }
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    // The wallet fills its caches, then opens the screen.
    private <T extends Activity> T start(Class<T> screen, TransferRequest request, int flag) {
        TransferAccountConfigResponse config = new TransferAccountConfigResponse();
        config.payee_info = new TransferAccountConfigResponse.PayeeInfo();
        config.payee_info.payee_true_name = "张三";
        config.user_quota = new QuotaInfo();
        // The assertions below show these values in hundredths: the quota 300000 becomes a hint of
        // 3000 yuan, and the single limit 500000 rejects 6000 but passes 4000.
        config.user_quota.single_limit = "500000";
        config.user_quota.quota = "300000";
        PayDataCache.getInstance().setTransferAccountConfig(config);
        BeanRequestCache.getInstance().addBeanRequestToCache("request_id_transfer", request);
        Intent intent = new Intent(app, screen).putExtra(PLUGIN_LOAD_FLAG, flag);
        // setup() takes the activity through create, start and resume, so its views exist when the
        // method returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static TextView view(Activity a, String name) {
        return (TextView) a.findViewById(ResUtils.id(a, name));
    }

    private static String text(Activity a, String name) {
        return view(a, name).getText().toString();
    }

    private static void next(Activity a, String toast) {
        view(a, "bd_wallet_transfer_account_nextbtn").performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amountAndPayeeGoToConfirm() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        TransferRequest request = new TransferRequest();
        request.mAccount = "zhangsan@example.com";
        TransferAccountActivity a = start(TransferAccountActivity.class, request, 0);
        assertEquals("zhangsan@example.com", text(a, "bd_transfer_wallet_account"));
        TextView amount = view(a, "wallet_transfer_amount");
        assertEquals("本次最多可转3000元", amount.getHint().toString());

        // The inputs walk the checks in order: 0 is not a valid amount, 6000 is above the 5000
        // single limit, and 4000 passes that but exceeds the 3000 daily quota. 100.5 passes both,
        // so the payee phone check fires next on 12345.
        amount.setText("0");
        next(a, "请输入正确的转账金额");
        amount.setText("6000");
        next(a, "超出单笔转账限额");
        amount.setText("4000");
        next(a, "超出当日转账限额");
        amount.setText("100.5");
        view(a, "bd_wallet_notify_phone").setText("12345");
        next(a, "请输入正确的收款人手机号");

        // The contact picker answers with contact 7.
        a.findViewById(ResUtils.id(a, "bd_wallet_payee_phone_del")).performClick();
        // The click above started the contact picker for a result; the shadow records the start
        // instead of running the picker.
        ShadowActivity shadow = shadowOf(a);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(SelectPhoneNumberActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The result carries the contact's Uri, which the screen resolves through the Contacts
        // provider registered above, hence the read permission granted first.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("139 0000 1111", text(a, "bd_wallet_notify_phone"));

        view(a, "bd_wallet_transfer_account_nextbtn").performClick();
        Intent confirm = shadow.getNextStartedActivity();
        assertEquals(TransferAccountConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(2, confirm.getIntExtra(PLUGIN_LOAD_FLAG, -1));
        // The entered 100.5 is stored with two decimals, the spaces are removed from the picked
        // number, and the payee name comes from the cached config.
        assertEquals("100.50", request.mPayAmount);
        assertEquals("13900001111", request.mPayeeMobile);
        assertEquals("张三", request.mPayeeName);
    }

    @Test
    public void confirmShowsTransferAndPayFailureIsShown() {
        TransferRequest request = new TransferRequest();
        request.mAccount = "zhangsan@example.com";
        request.mPayAmount = "100.50";
        request.mPayeeMobile = "13900001111";
        request.mPayeeName = "张三";
        // Starts the confirm screen with the request and flag 2 that the first test's entry screen
        // produced.
        TransferAccountConfirmActivity a = start(TransferAccountConfirmActivity.class, request, 2);
        assertEquals("张三", text(a, "bd_wallet_transfer_account_username"));
        assertEquals("100.50 元", text(a, "bd_wallet_transfer_account_amount"));
        assertEquals("13900001111", text(a, "bd_wallet_transfer_payee_phone"));

        view(a, "bd_wallet_transfer_account_description").setText("还饭钱");
        view(a, "bd_wallet_transfer_gotopay_btn").performClick();
        Dialog loading = shadowOf(a).getDialogById(0);
        assertTrue(loading.isShowing());
        // The loading dialog is up right after the click; idling the main looper lets the pay
        // attempt complete with the failure asserted below, after which the dialog is dismissed.
        idle();
        // The description typed on the confirm screen is copied into the shared request as the
        // payee reason.
        assertEquals("还饭钱", request.mPayeeReason);
        assertEquals("转账失败", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
    }
}
