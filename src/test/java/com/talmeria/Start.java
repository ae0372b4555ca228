package com.talmeria;

import org.junit.Test;

/**
 * The start: `mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false` starts the app
 * under Robolectric and prints what it shows.
 */
public class Start extends AppTestCase {

    @Test
    public void start() {
        System.out.println("TalmeRia is up: " + app.getClass().getName() + " "
                + com.talmeria.common.utils.AppUtil.getVersionName());
    }
}
