/*
 * Drives the account screens against the backend: passport login from the Mine tab, SMS login,
 * password changes, phone binding, the wallet passport page, feedback, the about pages, update
 * downloads and logout. Most tests begin with loggedInOnMineTab, which taps the Mine tab,
 * completes the FastRegActivity it starts, then pauses and resumes MainActivity so the tab reloads
 * as a logged-in user. Server-side effects are checked by reading the backend's store. Tests that
 * change the backend's latest version or download mode restore them in finally, so later tests see
 * the default backend again.
 */
package com.talmeria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.wallet.core.DebugConfig;
import com.talmeria.AppTestCase;
import com.talmeria.R;
import com.talmeria.common.utils.AppUtil;
import com.talmeria.controller.UserController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestCase {

    /**
     * Passes only on an exact match of the whole text, so a prefix or a longer string keeps it
     * waiting.
     */
    private static void text(final TextView view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    /**
     * Looks only at the latest toast; a matching toast followed by another one will not satisfy
     * it.
     */
    private static void toast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** A click after the Mine tab's one-second guard against double taps (on the real clock). */
    private static void click(Activity activity, int id) throws InterruptedException {
        // 1100 ms leaves a 100 ms margin over the one-second guard, so the tap is not dropped as a
        // double tap.
        Thread.sleep(1100);
        activity.findViewById(id).performClick();
    }

    /** Job 1: the Mine tab asks for the passport login; once it is done the tab opens. */
    private ActivityController<MainActivity> loggedInOnMineTab() throws Exception {
        // The returned server is discarded; the call is made only so the backend is in place
        // before MainActivity is built and starts its requests.
        backend();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.view_tab_mine).performClick();
        // While logged out, the Mine tab starts FastRegActivity instead of opening; starting that
        // intent and waiting for it to finish is the login.
        finished(start(FastRegActivity.class, shadowOf(main.get()).getNextStartedActivity()));
        // Pausing and resuming makes MainActivity reload the Mine tab; waiting for "0次" confirms
        // that the profile data arrived after the login.
        main.pause().resume();
        text((TextView) main.get().findViewById(R.id.personal_success_text), "0次");
        return main;
    }

    @Test
    public void passportLoginFromTheMineTabOpensIt() throws Exception {
        MainActivity main = loggedInOnMineTab().get();
        assertTrue(main.findViewById(R.id.view_tab_mine).isSelected());
        // A positive uid and a non-empty cookie show that the login left a session in
        // UserController.
        assertTrue(UserController.getInstance().getUid() > 0);
        assertFalse(UserController.getInstance().getCookie().isEmpty());
    }

    @Test
    public void phoneLoginWithSmsCode() throws Exception {
        backend();
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity is set up and idled first, so its startup work is finished before
        // LoginActivity runs.
        idle();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.login_user_edit);
        EditText code = (EditText) login.findViewById(R.id.login_mms_edit);
        TextView getCode = (TextView) login.findViewById(R.id.login_get_security_code_button);
        // Ten digits fail the local check. The toast is read at once, without waiting, so this
        // rejection must happen before any request.
        phone.setText("1380013800");
        getCode.performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13800138000");
        getCode.performClick();
        idle();
        // A valid number starts the countdown: the button shows "重新获取(" followed by the seconds
        // and stays disabled until the 60 seconds of looper time below have run.
        assertTrue(getCode.getText().toString().startsWith("重新获取("));
        assertFalse(getCode.isEnabled());
        code.setText("1");
        login.findViewById(R.id.login_login_btn).performClick();
        // A wrong code produces the server's error toast and clears the code field, so the user
        // has to type it again.
        toast("短信验证码不正确");
        assertEquals("", code.getText().toString());
        shadowOf(login.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // The SMS code is read from the backend's account store for this number, so this login
        // must succeed and finish the activity.
        code.setText(backend().getStore().accounts.smsCode("13800138000"));
        login.findViewById(R.id.login_login_btn).performClick();
        finished(login);
        assertEquals("13800138000", UserController.getInstance().getMobile());
        Accounts.User user = backend().getStore().userByCookie(UserController.getInstance().getCookie());
        // The server-side user record carries the push channel and user ids from AppUtil, which
        // shows that the login request sends them.
        assertEquals(AppUtil.getPushChannelId(), user.channelId);
        assertEquals(AppUtil.getPushUserId(), user.pushUserId);
    }

    @Test
    public void changePassword() throws Exception {
        backend();
        // FastRegActivity finishing gives a fresh logged-in account; its cookie is kept so the
        // password change can be shown to replace it.
        finished(Robolectric.buildActivity(FastRegActivity.class).setup().get());
        String cookie = UserController.getInstance().getCookie();
        // Mode 0 opens the form without an old-password field. The confirm button has no id used
        // here and is reached as child 3 of the new-password field's parent, so a layout reorder
        // breaks this lookup.
        ResetPasswordActivity first = start(ResetPasswordActivity.class, ResetPasswordActivity.createIntent(app, 0));
        ((TextView) first.findViewById(R.id.reset_new_password)).setText("secret1");
        ((TextView) first.findViewById(R.id.reset_confirm_password)).setText("secret1");
        ((ViewGroup) first.findViewById(R.id.reset_new_password).getParent()).getChildAt(3).performClick();
        toast("修改密码成功");
        // A successful change replaces the session cookie and starts MainActivity.
        assertNotEquals(cookie, UserController.getInstance().getCookie());
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Mode 1 adds the old-password field. A wrong old password gives a toast and keeps the
        // screen open; "secret1", set by the first change, is then accepted and the activity
        // finishes.
        ResetPasswordActivity second = start(ResetPasswordActivity.class, ResetPasswordActivity.createIntent(app, 1));
        TextView old = (TextView) second.findViewById(R.id.reset_old_password);
        old.setText("wrong12");
        ((TextView) second.findViewById(R.id.reset_new_password)).setText("secret2");
        ((TextView) second.findViewById(R.id.reset_confirm_password)).setText("secret2");
        View ok = ((ViewGroup) old.getParent()).getChildAt(3);
        ok.performClick();
        toast("原密码错误");
        old.setText("secret1");
        ok.performClick();
        finished(second);
    }

    @Test
    public void mineTabShowsProfileAndBindsPhone() throws Exception {
        ActivityController<MainActivity> controller = loggedInOnMineTab();
        MainActivity main = controller.get();
        TextView phone = (TextView) main.findViewById(R.id.personal_phone_text);
        assertEquals("去绑定手机号", phone.getText().toString());
        ImageView avatar = (ImageView) main.findViewById(R.id.personal_upload_photo);
        // With no uploaded photo the avatar must be built from the default drawable resource.
        assertEquals(R.drawable.personal_avatar_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // Tapping the unbound phone text starts BindWidgetActivity with the session's bduss as an
        // extra.
        phone.performClick();
        Intent bind = shadowOf(main).getNextStartedActivity();
        String bduss = bind.getStringExtra(BindWidgetActivity.EXTRA_BDUSS);
        // The phone is given to SapiAccountManager before the widget runs, so the bind flow has a
        // number to report.
        SapiAccountManager.setBindPhone("13912345678");
        finished(start(BindWidgetActivity.class, bind));
        // The passport's account record, which the server reads, now holds the phone.
        backend().getStore().accounts.bindPassportPhone(bduss, SapiAccountManager.getBoundPhone(bduss));
        // After the backend record for this bduss holds the phone, a pause and resume refetches
        // the profile, and the label switches from the bind prompt to the number.
        controller.pause().resume();
        text(phone, "13912345678");

        // Started with only the bduss extra, the widget finishes at once with a parameter-error
        // toast instead of opening.
        BindWidgetActivity refused = Robolectric.buildActivity(BindWidgetActivity.class,
                new Intent().putExtra(BindWidgetActivity.EXTRA_BDUSS, bduss)).setup().get();
        assertTrue(refused.isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletPassportPageGivesTheBduss() throws Exception {
        // The wallet passport host points at the local backend port, so the page's first load URL,
        // including its tpl, adapter, u and authsite query parameters, can be asserted exactly.
        DebugConfig.setWalletPassportHost("http://127.0.0.1:" + backend().getPort() + "/");
        BaiduLoginActivity login = Robolectric.buildActivity(BaiduLoginActivity.class).setup().get();
        WebView page = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:" + backend().getPort() + "/login?tpl=bp&adapter=2&u=http%3A%2F%2Fwww.baidu.com&authsite=1",
                shadowOf(page).getLastLoadedUrl());
        // Setting the BDUSS cookie and then reporting a page start on the redirect target
        // completes the login. The activity reads the cookie value, returns it as the "token"
        // result extra and finishes.
        CookieManager.getInstance().setCookie("http://www.baidu.com", "BDUSS=abc123");
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://www.baidu.com/", null);
        assertTrue(login.isFinishing());
        assertEquals("abc123", shadowOf(login).getResultIntent().getStringExtra("token"));
    }

    @Test
    public void feedbackRefusesEmptyTextAndSends() throws Exception {
        MainActivity main = loggedInOnMineTab().get();
        // The Mine tab's buttons go through click so that its double-tap guard lets the tap
        // through.
        click(main, R.id.personal_feedback_btn);
        FeedBackActivity feedback = start(FeedBackActivity.class, shadowOf(main).getNextStartedActivity());
        // An empty commit is refused with a toast and leaves the screen open; after text is
        // entered, the commit finishes the activity and the text reaches the backend's feedback
        // store.
        feedback.findViewById(R.id.feedback_commit).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("希望增加网球场");
        feedback.findViewById(R.id.feedback_commit).performClick();
        finished(feedback);
        assertEquals("谢谢您的反馈，我们会尽快跟您联系", ShadowToast.getTextOfLatestToast());
        assertTrue(backend().getStore().accounts.feedback().contains("希望增加网球场"));
    }

    @Test
    public void privacyAndAboutOpenTheAboutPage() throws Exception {
        MainActivity main = loggedInOnMineTab().get();
        click(main, R.id.personal_private_panel);
        AboutActivity about = start(AboutActivity.class, shadowOf(main).getNextStartedActivity());
        // The privacy panel opens AboutActivity, whose WebView is filled through
        // loadDataWithBaseURL with HTML containing the privacy terms; the about panel opens the
        // same activity.
        assertTrue(shadowOf((WebView) about.findViewById(R.id.private_detail)).getLastLoadDataWithBaseURL().data.contains("隐私条款"));
        click(main, R.id.personal_about_panel);
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkUpdateSaysUpToDateOrDownloadsTheNewVersion() throws Exception {
        final MainActivity main = loggedInOnMineTab().get();
        click(main, R.id.personal_update_panel);
        // With the backend at version 1, the check only toasts that the app is up to date and
        // shows no dialog.
        toast("已是最新版本");

        // Raising the version makes the same check offer a download; finally puts it back so
        // shared backend state does not leak into other tests.
        backend().setLatestVersion(2);
        try {
            // The file handed to the installer must hold the package body the backend served, read
            // as UTF-8 and checked by prefix.
            assertTrue(new String(java.nio.file.Files.readAllBytes(updateAndInstall(main).toPath()), "UTF-8").startsWith("stand-in package"));
        } finally {
            backend().setLatestVersion(1);
        }
    }

    @Test
    public void updateDownloadsAPackageSentWithoutLength() throws Exception {
        final MainActivity main = loggedInOnMineTab().get();
        backend().setLatestVersion(2);
        // Chunked downloads send no Content-Length, so the downloader must read to the end of the
        // stream rather than rely on a declared size. The file must still exist and hold the full
        // body.
        backend().setChunkedDownloads(true);
        try {
            java.io.File apk = updateAndInstall(main);
            assertTrue(apk.exists());
            assertTrue(new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("stand-in package"));
        } finally {
            backend().setChunkedDownloads(false);
            backend().setLatestVersion(1);
        }
    }

    /** Taps 检查更新 and then 立即更新; returns the package handed to the installer. */
    private static java.io.File updateAndInstall(final MainActivity main) throws Exception {
        click(main, R.id.personal_update_panel);
        // The dialog's positive button is labelled 立即更新 once the update offer arrives; the null
        // check covers a dialog without that button.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Button update = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
                return update != null && "立即更新".equals(update.getText().toString());
            }
        });
        // External storage is reported as mounted before the tap, so a storage check on the
        // download path does not stop the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A one-element array lets the anonymous Callable hand back the intent, since captured
        // locals must be effectively final. getNextStartedActivity removes the intent it returns,
        // so the intent is kept instead of being fetched again.
        final Intent[] install = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                install[0] = shadowOf(main).getNextStartedActivity();
                return install[0] != null;
            }
        });
        // The install intent must carry the package-archive MIME type; the path of its data URI is
        // the downloaded file.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        return new java.io.File(install[0].getData().getPath());
    }

    @Test
    public void logoutGoesBackToTheBookTab() throws Exception {
        ActivityController<MainActivity> main = loggedInOnMineTab();
        click(main.get(), R.id.personal_exit_btn);
        // Logout asks for confirmation first; the positive button logs out, and FastRegActivity is
        // then started.
        assertEquals("您确定要退出当前帐号吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(FastRegActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // After the resume the Book tab is selected again and UserController's uid is reset to 0.
        main.pause().resume();
        assertTrue(main.get().findViewById(R.id.view_tab_book).isSelected());
        assertEquals(0, UserController.getInstance().getUid());
    }
}
