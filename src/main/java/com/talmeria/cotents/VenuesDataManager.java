/*
 * Keeps the signed-in user's venue records in a per-user local database and exposes lookups,
 * saves, a filtered newest-first list and badge resets. init, onLogin and onLogout reach
 * VenuesDatabaseHelper.getHelper, which closes the previous helper and opens user_venues_<uid>.db
 * whenever the uid changes. The data methods all go through the DAO that resetDatabase stores.
 * They swallow database errors and return null or false instead of throwing.
 */
package com.talmeria.cotents;

import android.content.Context;

import com.talmeria.cotents.helper.VenuesDatabaseHelper;
import com.talmeria.cotents.table.user.PlayNowVenuesInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class VenuesDataManager extends BaseDataManager {

    private Context mContext;

    /**
     * The uid whose database the DAO currently points at; it is set back to 0 after that user logs
     * out.
     */
    private long    mCurrentUid              = 0;

    private Dao<PlayNowVenuesInfo, Integer> mPlayNowVenuesDao = null;


    /**
     * Must run before any query, because the DAO stays null until resetDatabase assigns it and
     * onLogin and onLogout reuse the stored context.
     */
    @Override
    void init(Context context, long uid) {
        mContext = context;
        mCurrentUid = uid;
        resetDatabase(context, uid);
    }

    /**
     * For example, uid 42 gives the file user_venues_42.db.
     */
    private void resetDatabase(Context context, long uid) {

    	VenuesDatabaseHelper venuesDatabaseHelper = VenuesDatabaseHelper.getHelper(context, uid);
        try {
            mPlayNowVenuesDao = venuesDatabaseHelper.getVenuesDao();
        } catch (SQLException e) {
        } catch (IllegalStateException e) {
        }
    }

    @Override
    void onLogin(long loginUid) {
        // Skipping an unchanged uid avoids closing and reopening the same helper.
        if (mCurrentUid != loginUid) {
            mCurrentUid = loginUid;
            resetDatabase(mContext, loginUid);
        }
    }

    @Override
    void onLogout(long logoutUid) {
        // Logging out a uid other than the current one is ignored; otherwise the manager falls
        // back to the uid 0 database.
        if (mCurrentUid == logoutUid) {
            // restore to empty
        	mCurrentUid = 0;
            resetDatabase(mContext, 0);
        }
    }

	public PlayNowVenuesInfo getPlayNowVenuesInfoById(int id) {
		try {
			return mPlayNowVenuesDao.queryForId(id);
		} catch (SQLException e) {
		} catch (IllegalStateException e) {
		}
		return null;
	}
    
    public boolean savePlayNowVenuesInfo(PlayNowVenuesInfo venue) {
        try {
        	Dao.CreateOrUpdateStatus state = mPlayNowVenuesDao.createOrUpdate(venue);
            // Returns false both when neither a create nor an update happened and when the DAO
            // threw.
            if (state.isCreated() || state.isUpdated()) {
                return true;
            }
        } catch (SQLException e) {
        } catch (IllegalStateException e) {
        }
        return false;
    }

	public PlayNowVenuesInfo getPlayNowVenuesInfoByVenuesId(int venuesId) {
		QueryBuilder<PlayNowVenuesInfo, Integer> builder = mPlayNowVenuesDao.queryBuilder();
		try {
			builder.where().eq("sid", venuesId);
			List<PlayNowVenuesInfo> list = builder.query();
			// With no orderBy, if several rows share the sid, which one comes first is not
			// defined.
			if (list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;		
	}    

	public List<PlayNowVenuesInfo> getPlayNowVenuesInfoList(int orderState) {
		QueryBuilder<PlayNowVenuesInfo, Integer> builder = mPlayNowVenuesDao.queryBuilder();
		try {
			// An orderState of -1 means every state; both branches list newest insertTime first,
			// and an error yields null rather than an empty list.
			if (orderState == -1) {
				return builder.orderBy("insertTime", false).query();
			}else {
				return builder.orderBy("insertTime", false).where().eq("order_state", orderState).query();
			}
		} catch (SQLException e) {
		} catch (IllegalStateException e) {
		}
		return null;
	}

	public boolean cleanMessageBadgeByTopic(int sid) {
		UpdateBuilder<PlayNowVenuesInfo, Integer> ub = mPlayNowVenuesDao.updateBuilder();
		try {
			// Resets badgeCount on every row with this sid. Returns true even when no row
			// matched.
			ub.where().eq("sid", sid);
			ub.updateColumnValue("badgeCount", 0);
			ub.update();
			return true;
		} catch (SQLException e) {
		} catch (IllegalStateException e) {
		}
		return false;
	}

	public void savePlayNowVenuesInfoList(final List<PlayNowVenuesInfo> venues) {
		try {
			// Runs every createOrUpdate as one batch; the first failure stops the loop, and the
			// caller gets no signal.
			mPlayNowVenuesDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (PlayNowVenuesInfo venue : venues) {
						mPlayNowVenuesDao.createOrUpdate(venue);
					}
					return null;
				}
			});
		} catch (Exception e) {
		}
	}
}
