/*
 * Checks that EventCenter delivers to handlers that are started and skips handlers that have been
 * stopped. It also checks that a post from another thread is delivered in order once the main
 * looper has run.
 */
package com.talmeria.common.event;

import com.talmeria.AppTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class EventCenterTest extends AppTestCase {

    /**
     * Records each notification as "uid:BDUSS" in the order it arrives, so the test can check both
     * content and order.
     */
    private static class StateHandler extends EventHandler implements EventUserStateChange {
        final List<String> seen = new ArrayList<String>();

        StateHandler() {
            super(null);
        }

        @Override
        public void onUserLoginStateChange(long newUid, String newBDUSS) {
            seen.add(newUid + ":" + newBDUSS);
        }
    }

    @Test
    public void startedHandlerGetsEventsAndStoppedOneDoesNot() throws Exception {
        StateHandler started = new StateHandler();
        StateHandler stopped = new StateHandler();
        started.onStart();
        // A handler that is started and then stopped must end up unregistered.
        stopped.onStart();
        stopped.onStop();

        // An int for the long parameter, as DataManagerFactory posts it.
        EventCenter.getInstance().notifyAll(EventUserStateChange.class, 7, "abc");
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                EventCenter.getInstance().notifyAll(EventUserStateChange.class, 8, "def");
            }
        });
        worker.start();
        // join() and then idle() make sure whatever the worker queued has been delivered before
        // seen is checked.
        worker.join();
        idle();

        assertEquals("[7:abc, 8:def]", started.seen.toString());
        assertEquals(0, stopped.seen.size());
    }
}
