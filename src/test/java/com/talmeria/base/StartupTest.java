/*
 * Tests how startup and login change the app's global state. Before login the user database is
 * user_0.db; login stores the cookie and opens a database named by uid. Logout empties the cookie
 * to "" rather than null, and data written for a user stays in that user's database.
 */
package com.talmeria.base;

import com.talmeria.AppTestCase;
import com.talmeria.common.utils.AppUtil;
import com.talmeria.common.utils.UserUtil;
import com.talmeria.controller.UserController;
import com.talmeria.controller.VenuesController;
import com.talmeria.cotents.table.user.PlayNowVenuesInfo;
import com.talmeria.cotents.table.user.User;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartupTest extends AppTestCase {

    @Test
    public void startupReadsOwnPackageAndOpensUserDatabase() {
        assertSame(app, AppUtil.getApplication());
        assertEquals("1.0", AppUtil.getVersionName());
        assertFalse(UserController.getInstance().isLogin());
        // With nobody logged in, the user database is opened for uid 0.
        assertTrue(app.getDatabasePath("user_0.db").exists());
    }

    @Test
    public void loginStoresUserAndLogoutClearsIt() {
        User user = new User();
        user.uid = 42;
        user.cookie = "c00kie";
        user.mobile = "13800138000";
        // As the login screens do it.
        UserUtil.setCurrentUserId(user.uid);
        UserController.getInstance().successLogin(user);
        idle();
        assertEquals("c00kie", UserController.getInstance().getCookie());
        assertTrue(UserController.getInstance().isLogin());
        // After login, the user database is named by uid, so 42 gives user_42.db.
        assertTrue(app.getDatabasePath("user_42.db").exists());
        PlayNowVenuesInfo venue = new PlayNowVenuesInfo();
        venue.id = 1;
        venue.sid = 1001;
        // The venue is written into user 42's database.
        VenuesController.getInstance().insertVenuesList(Collections.singletonList(venue));

        // Switching the current id to 0 before logout makes later loads read user_0.db, which is
        // why venue 1001 is not found afterwards.
        UserUtil.setCurrentUserId(0);
        UserController.getInstance().logout();
        idle();
        assertEquals("", UserController.getInstance().getCookie());
        assertFalse(UserController.getInstance().isLogin());
        // The logged-out user's venues stay in that user's database.
        assertNull(VenuesController.getInstance().loadVenuesInfo(1001));
    }
}
