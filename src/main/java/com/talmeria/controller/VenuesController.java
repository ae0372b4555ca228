/*
 * Eagerly created singleton that stores and looks up venue info through VenuesDataManager, which
 * is built once in the private constructor.
 */
package com.talmeria.controller;

import com.talmeria.cotents.VenuesDataManager;
import com.talmeria.cotents.table.user.PlayNowVenuesInfo;

import java.util.List;

public class VenuesController extends BaseBizModule {
    private VenuesDataManager mVenuesDataManager;
    private static VenuesController sInstance = new VenuesController();
    private VenuesController() {
        mVenuesDataManager = createDataManager(VenuesDataManager.class);
    }

    public static VenuesController getInstance() {
        return sInstance;
    }

    public void insertVenuesList(List<PlayNowVenuesInfo> venues) {
        // A null or empty list returns early, so the bulk save only ever receives at least one
        // venue.
        if (venues == null || venues.isEmpty()) {
            return;
        }
        mVenuesDataManager.savePlayNowVenuesInfoList(venues);
    }

    public PlayNowVenuesInfo loadVenuesInfo(int sid) {
        // Looks up a venue by its id; VenuesDataManager decides what comes back when no venue
        // matches.
        return mVenuesDataManager.getPlayNowVenuesInfoByVenuesId(sid);
    }
}
