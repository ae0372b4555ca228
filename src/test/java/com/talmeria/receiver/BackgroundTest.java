/*
 * Tests for background parts: push binding and device registration on the server, the proxy
 * refresh after a connectivity change, handing a finished download to the installer, ignoring a
 * failed push bind while offline, the heartbeat service's order sounds and location updates, and
 * ServiceManager teardown. Push ids stored through AppUtil are compared with the Accounts.User
 * record in the backend store, which passportLogin() returns.
 */
package com.talmeria.receiver;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.talmeria.AppTestCase;
import com.talmeria.activity.FastRegActivity;
import com.talmeria.activity.MainActivity;
import com.talmeria.base.Config;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.talmeria.common.event.EventCenter;
import com.talmeria.common.net.DownloadHelper;
import com.talmeria.common.utils.AppUtil;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.message.OrderMessage;
import com.talmeria.db.model.EnvironmentModel;
import com.talmeria.model.v4.HomePage;
import com.talmeria.common.net.API;
import com.talmeria.event.message.EventOnPlayMusicForNewMessage;
import com.talmeria.service.HeartbeatService;
import com.talmeria.service.ServiceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import backend.Accounts;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundTest extends AppTestCase {

    /** Logs in through the passport; returns the server's record of the user. */
    private static Accounts.User passportLogin() throws Exception {
        BackendServer server = backend();
        finished(Robolectric.buildActivity(FastRegActivity.class).setup().get());
        // The returned record is the store's own object, so later server-side updates to it are
        // visible to the test.
        return server.getStore().userByCookie(UserController.getInstance().getCookie());
    }

    @Test
    public void bindAfterStartUpRegistersTheDeviceOfTheLoggedInUser() throws Exception {
        final Accounts.User user = passportLogin();
        // Only the bind's own registration counts here, not the ids the login sent.
        user.channelId = "";
        // Starting MainActivity triggers the push bind, which must register the device for the
        // logged-in user.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user.channelId.length() > 0;
            }
        });
        assertEquals(AppUtil.getPushChannelId(), user.channelId);
        assertEquals(AppUtil.getPushUserId(), user.pushUserId);
    }

    /** Push bound while logged out: the passport login itself sends the device's push ids. */
    @Test
    public void loginAfterBindRegistersTheDevice() throws Exception {
        backend();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The bind must already have replaced the "0" channel id before the login runs.
        assertTrue(!"0".equals(AppUtil.getPushChannelId()));
        Accounts.User user = passportLogin();
        assertEquals(AppUtil.getPushChannelId(), user.channelId);
        assertEquals(AppUtil.getPushUserId(), user.pushUserId);
    }

    @Test
    public void networkChangeRefreshesTheProxy() throws Exception {
        BackendServer server = backend();
        // A host that only the proxy (the backend replacement here) can reach.
        Config.setEnv(new EnvironmentModel("http://app-server.example/app/index.php"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            // The connectivity broadcast makes the app reread the proxy settings; the request
            // below reaches the backend only through that proxy.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            final AtomicReference<HomePage> answer = new AtomicReference<HomePage>();
            API.post(HomePage.Input.buildInput("131"), HomePage.class, new API.SuccessListener<HomePage>() {
                @Override
                public void onResponse(HomePage response) {
                    answer.set(response);
                }
            }, null);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return answer.get() != null;
                }
            });
            // Two banners come back, so the home page really went through the proxy to the
            // backend.
            assertEquals(2, answer.get().banners.size());
        } finally {
            // Clearing the properties keeps later tests from sending requests through this proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void finishedDownloadIsHandedToTheInstaller() {
        // A link the decoder refuses goes to the platform's download manager.
        DownloadHelper.downloadApk(app, backend().url("static/app-2%.apk"), "app", "场馆通下载中...");
        DownloadManager manager = (DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        Cursor queued = manager.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        // The id of the queued download is read back so the completion broadcast can name it.
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        app.sendBroadcast(done);
        idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer opens the file named after the "app" argument with an .apk suffix.
        assertEquals("app.apk", install.getData().getLastPathSegment());
    }

    /** A bind that failed while offline is not taken for a success: the ids it carries are not kept. */
    @Test
    public void failedBindWhileOfflineKeepsNoIds() {
        AppUtil.setPushUserId("bound-user");
        AppUtil.setPushChannelId("bound-channel");
        // A null active network makes the device offline for the receiver.
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent bind = new Intent(PushConstants.ACTION_BIND);
        // A non-zero error code marks the bind as failed, even though it carries ids.
        bind.putExtra(PushConstants.EXTRA_ERROR_CODE, 10001);
        bind.putExtra(PushConstants.EXTRA_USER_ID, "failed-user");
        bind.putExtra(PushConstants.EXTRA_CHANNEL_ID, "failed-channel");
        // onReceive is called directly, so the check runs without sending a broadcast.
        new CGTPushMessageReceiver().onReceive(app, bind);
        assertEquals("bound-user", AppUtil.getPushUserId());
        assertEquals("bound-channel", AppUtil.getPushChannelId());
    }

    /** Each new order's sound releases the one before; a destroyed service locates no more and plays nothing. */
    @Test
    public void heartbeatReleasesEachSoundAndStopsWhenDestroyed() throws Exception {
        HeartbeatService service = giveLocation(39.915, 116.404, "北京市东城区东长安街1号");
        // The service's private mp field holds the player for the latest order sound.
        Field player = HeartbeatService.class.getDeclaredField("mp");
        player.setAccessible(true);
        newOrder("1", 2);
        MediaPlayer first = (MediaPlayer) player.get(service);
        newOrder("2", 4);
        // The second order moves the first player to END, meaning it has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        final AtomicInteger fixes = new AtomicInteger();
        app.mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                fixes.incrementAndGet();
            }
        });
        MediaPlayer last = (MediaPlayer) player.get(service);
        service.onDestroy();
        // Twenty seconds of main-looper time pass with no fix, so location updates stopped with
        // onDestroy.
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        assertEquals(0, fixes.get());
        newOrder("3", 2);
        // An order after destroy leaves mp as the same object, so no new player was created.
        assertSame(last, player.get(service));
    }

    private static void newOrder(String orderId, int state) {
        OrderMessage message = new OrderMessage();
        message.order_id = orderId;
        message.order_state = state;
        // idle() after posting lets the service handle the order before newOrder returns.
        EventCenter.getInstance().notifyAll(EventOnPlayMusicForNewMessage.class, message);
        idle();
    }

    @Test
    public void serviceManagerDestroysWithoutAConnection() {
        ServiceManager.getInstance().destroy();
        // destroy() without a bound connection completes and clears the singleton, so
        // getInstance() then returns null.
        assertNull(ServiceManager.getInstance());
    }
}
