package com.talmeria.cotents.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talmeria.cotents.table.user.PlayNowVenuesInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Per-uid venues database; uid 3 opens "user_venues_3.db". Only one instance is open per process.
 */
public class VenuesDatabaseHelper extends OrmLiteSqliteOpenHelper {

	/* The name of the database file on the file system */
	private static final String DATABASE_NAME = "user_venues_%s.db";

	/* Database version. This must be incremented when we change the database schema. */
	private static final int DATABASE_VERSION = 1;
	private static VenuesDatabaseHelper sHelper = null;
	private static long sCurrentLoginUid = 0;

	// the DAO object we use to access the table
	private Dao<PlayNowVenuesInfo, Integer> mVenuesDao = null;

	private VenuesDatabaseHelper(Context context, String databaseFilePath, int databaseVersion) {

		super(context, databaseFilePath, null, databaseVersion);
	}

	/**
	 * Get the helper, possibly constructing it if necessary. For each class calling this method,
	 * make sure when the class (or application) is done with the helper, that
	 * {@link #close()} is called.
	 */
	public static synchronized VenuesDatabaseHelper getHelper(Context context, long uid) {

		// The same uid reuses the helper, creating it if needed. A different uid closes the
		// previous helper before opening the new file.
		if (sCurrentLoginUid == uid) {
			if (sHelper == null) {
				String fileName = String.format(DATABASE_NAME, uid);
				sHelper = new VenuesDatabaseHelper(context, fileName, DATABASE_VERSION);
			}
		} else {
			sCurrentLoginUid = uid;
			if (sHelper != null) {
				sHelper.close();
			}
			String fileName = String.format(DATABASE_NAME, uid);
			sHelper = new VenuesDatabaseHelper(context, fileName, DATABASE_VERSION);
		}
		return sHelper;
	}

	/**
	 * Get the venues DAO, possibly constructing it if necessary. For each class calling this
	 * method, make sure when the class (or application) is done with the helper, that
	 * {@link #close()} is called.
	 */
	public synchronized Dao<PlayNowVenuesInfo, Integer> getVenuesDao() throws SQLException {

		if (mVenuesDao == null) {
			// Reads through this instance's own database. The DAO is cached after the first call.
			mVenuesDao = getDao(PlayNowVenuesInfo.class);
		}
		return mVenuesDao;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// Runs only when the file is first created. An SQLException is ignored.
			TableUtils.createTableIfNotExists(connectionSource, PlayNowVenuesInfo.class);
		} catch (SQLException e) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Runs only when an existing file's version is below DATABASE_VERSION. Errors are only
		// printed, so the version still advances.
		if (oldVersion < 2) {
			try {
				getVenuesDao();
				mVenuesDao.executeRaw("ALTER TABLE `answermessage` ADD COLUMN actionText VARCHAR;");
			} catch (SQLException e) {
	            e.printStackTrace();
			}
		}
	}
}
