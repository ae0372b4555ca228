/*
 * Base for the app's Robolectric tests. Before each test it fixes the default time zone and
 * replaces the eager controller singletons. After each test it waits for outstanding network and
 * background work, then nulls or zeroes the app's static singletons and clears SDK and event state
 * by reflection, so the next test builds them against its own Application. The remaining helpers
 * drive the main looper: waitFor polls a condition while idling it, and the other waiting helpers
 * are built on it.
 */
package com.talmeria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.talmeria.base.Config;
import com.talmeria.base.TalmeRiaApplication;
import com.talmeria.common.net.core.HttpUtils;
import com.talmeria.common.thread.ConcurrentManager;
import com.talmeria.common.ui.list.PullListFooterView;
import com.talmeria.common.ui.list.PullListView;
import com.talmeria.db.model.EnvironmentModel;
import com.talmeria.service.HeartbeatService;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests. Robolectric builds a new Application for every test but keeps the
 * classes, so the app's singletons are reset here between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Set per test from TalmeRiaApplication.getInstance(), so it is the current test's
     * Application.
     */
    protected TalmeRiaApplication app;

    @Before
    public void setUpApp() throws Exception {
        app = TalmeRiaApplication.getInstance();
        // The phone is in Beijing with the venues, so its today is the server's.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Eager singletons built by an earlier test hold that test's databases.
        renew("com.talmeria.controller.OrderController", "sInstance");
        renew("com.talmeria.controller.VenuesController", "sInstance");
    }

    @After
    public void resetStatics() throws Exception {
        // Runs first, so that answers to this test's requests are delivered while its singletons
        // still exist.
        endRequests();
        set("com.talmeria.common.utils.AppUtil", "application", null);
        set("com.talmeria.controller.UserController", "sInstance", null);
        set("com.talmeria.cotents.helper.UserDatabaseHelper", "helper", null);
        set("com.talmeria.cotents.helper.UserDatabaseHelper", "sCurrentLoginUid", 0L);
        // The Message, Setting and Venues helpers share the field names sHelper and
        // sCurrentLoginUid, unlike UserDatabaseHelper, whose instance field is named helper.
        for (String helper : new String[]{"Message", "Setting", "Venues"}) {
            set("com.talmeria.cotents.helper." + helper + "DatabaseHelper", "sHelper", null);
            set("com.talmeria.cotents.helper." + helper + "DatabaseHelper", "sCurrentLoginUid", 0L);
        }
        set("com.talmeria.base.DirectoryManager", "sReceiver", null);
        set("com.talmeria.service.ServiceManager", "sInstance", null);
        set("com.talmeria.activity.CreateOrderActivity", "isVipSelect", false);
        com.baidu.sapi2.SapiAccountManager.getInstance().logout();
        com.baidu.sapi2.SapiAccountManager.setBindPhone(null);
        com.tencent.mm.sdk.openapi.WXAPIFactory.getSentReqs().clear();
        // EventCenter's mHandlers list is cleared, so listeners registered by this test receive no
        // events in the next one.
        Field handlers = Class.forName("com.talmeria.common.event.EventCenter").getDeclaredField("mHandlers");
        handlers.setAccessible(true);
        ((java.util.List<?>) handlers.get(com.talmeria.common.event.EventCenter.getInstance())).clear();
    }

    /**
     * Lets the test's requests end within it: the main looper is idled until the request queue holds
     * none and the background threads that send them or queue them are done, so that no answer is
     * delivered while the next test is set up on the same looper.
     */
    private static void endRequests() throws Exception {
        RequestQueue queue = HttpUtils.getRequestQueue();
        // A null queue leaves nothing to wait for.
        if (queue == null) {
            return;
        }
        // The set of in-flight requests is read under a lock on the set itself, since request
        // threads change it.
        final Set<?> requests = (Set<?>) get(queue, "mCurrentRequests");
        final ThreadPoolExecutor workers = (ThreadPoolExecutor) get(ConcurrentManager.getInstance(), "mExecutor");
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (requests) {
                    if (!requests.isEmpty()) {
                        return false;
                    }
                }
                // All of these must hold on the same poll: no in-flight request, both executors
                // idle with empty queues, and nothing pending on the main looper.
                return done(workers) && done(tasks) && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }

    private static boolean done(ThreadPoolExecutor executor) {
        // A worker can be active while the queue is empty, or idle while tasks are still queued,
        // so both must be clear.
        return executor.getActiveCount() == 0 && executor.getQueue().isEmpty();
    }

    protected static void idle() {
        // Runs the tasks already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Static, so one server outlives each test's Application and serves every test in this JVM.
     */
    private static BackendServer sServer;

    /**
     * The backend replacement, started once for all tests; the app is pointed at it.
     */
    protected static BackendServer backend() {
        if (sServer == null) {
            sServer = BackendServer.start(0);
        }
        // Done on every call, not only on start, so each test that asks for the backend points
        // Config at the server's base URL.
        Config.setEnv(new EnvironmentModel(sServer.getBaseUrl()));
        return sServer;
    }

    /**
     * Idles the main looper until the condition holds, so answers from the network arrive.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds of wall time and fails the test with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round sleeps 20 ms of real time for background threads, then advances the main
            // looper by 20 ms and runs what falls due, so both delayed posts and answers from
            // other threads make progress.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Gives the platform location service a fix (and its geocoder an address), then starts the
     * background service as the system would, whose location client reports the fix.
     */
    protected HeartbeatService giveLocation(double latitude, double longitude, String address) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // mGeocoder is read by reflection from the location client's own class, and its shadow
        // then returns the one address line for any lookup.
        Field geocoder = app.mLocationClient.getClass().getDeclaredField("mGeocoder");
        geocoder.setAccessible(true);
        Address line = new Address(Locale.CHINA);
        line.setAddressLine(0, address);
        shadowOf((Geocoder) geocoder.get(app.mLocationClient)).setFromLocation(Collections.singletonList(line));
        // The media player of the host knows no sound files: any source plays.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        // create() runs onCreate the way the system starts a service; idle then runs what that
        // posted to the main looper.
        HeartbeatService service = Robolectric.buildService(HeartbeatService.class).create().get();
        idle();
        return service;
    }

    /** The screen the Intent asks for, started. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Fails fast when the Intent names a different screen than the one the test expects to
        // start.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void finished(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls through waitFor until the activity has been asked to finish.
                return activity.isFinishing();
            }
        });
    }

    /** The list's rows once it holds at least count of them. */
    protected static ListAdapter rows(Activity activity, int listId, final int count) throws Exception {
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter, so
        // the count is taken from the wrapped adapter and those extra rows are not counted.
        final ListView list = ((PullListView) activity.findViewById(listId)).getListView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null adapter counts as not ready yet.
                return list.getAdapter() != null
                        && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() >= count;
            }
        });
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The load footer inside a list's footer view. */
    protected static View footer(View view) {
        // A depth-first search that returns the first PullListFooterView, the given view included,
        // or null when the tree holds none.
        if (view instanceof PullListFooterView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = footer(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares the whole text exactly, polling until it matches or waitFor times out.
                return text.equals(text(activity, id));
            }
        });
    }

    /**
     * The texts of the shown TextViews (buttons included) under a view, in layout order.
     */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree, so none of its texts are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty text is followed by " | ", e.g. a visible row with labels A and B
            // gives "A | B | "; empty TextViews add nothing.
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void set(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        // Works only for static fields: the null receiver is ignored for statics, but an instance
        // field would throw.
        f.set(null, value);
    }

    private static Object get(Object owner, String field) throws Exception {
        // getDeclaredField looks only at the owner's runtime class and not its superclasses, so
        // the field must be declared on that exact class.
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void renew(String className, String field) throws Exception {
        Class<?> clazz = Class.forName(className);
        // Needs a no-argument constructor, which may be private because access is forced.
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        set(className, field, constructor.newInstance());
    }
}
