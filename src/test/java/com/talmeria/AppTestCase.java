package com.talmeria;

import android.os.Looper;

import com.talmeria.base.TalmeRiaApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests. Robolectric builds a new Application for every test but keeps the
 * classes, so the app's singletons are reset here between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected TalmeRiaApplication app;

    @Before
    public void setUpApp() throws Exception {
        app = TalmeRiaApplication.getInstance();
        // Eager singletons built by an earlier test hold that test's databases.
        renew("com.talmeria.controller.OrderController", "sInstance");
        renew("com.talmeria.controller.VenuesController", "sInstance");
    }

    @After
    public void resetStatics() throws Exception {
        set("com.talmeria.common.utils.AppUtil", "application", null);
        set("com.talmeria.controller.UserController", "sInstance", null);
        set("com.talmeria.cotents.helper.UserDatabaseHelper", "helper", null);
        set("com.talmeria.cotents.helper.UserDatabaseHelper", "sCurrentLoginUid", 0L);
        for (String helper : new String[]{"Message", "Setting", "Venues"}) {
            set("com.talmeria.cotents.helper." + helper + "DatabaseHelper", "sHelper", null);
            set("com.talmeria.cotents.helper." + helper + "DatabaseHelper", "sCurrentLoginUid", 0L);
        }
        set("com.talmeria.base.DirectoryManager", "sReceiver", null);
        Field handlers = Class.forName("com.talmeria.common.event.EventCenter").getDeclaredField("mHandlers");
        handlers.setAccessible(true);
        ((java.util.List<?>) handlers.get(com.talmeria.common.event.EventCenter.getInstance())).clear();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void set(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void renew(String className, String field) throws Exception {
        Class<?> clazz = Class.forName(className);
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        set(className, field, constructor.newInstance());
    }
}
