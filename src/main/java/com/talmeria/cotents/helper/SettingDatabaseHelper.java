package com.talmeria.cotents.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talmeria.db.table.Setting;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Per-uid settings database; uid 7 opens "setting_7.db". Only one instance is open at a time.
 */
public class SettingDatabaseHelper extends OrmLiteSqliteOpenHelper {

	/* The name of the database file on the file system */
	private static final String DATABASE_NAME = "setting_%s.db";

	/* Database version. This must be incremented when we change the database schema. */
	private static final int DATABASE_VERSION = 1;
	private static SettingDatabaseHelper sHelper = null;
	private static long	sCurrentLoginUid = 0;

	// the DAO object we use to access the table
	private Dao<Setting, Long> mSettingDao = null;

	private SettingDatabaseHelper(Context context, String databaseFilePath, int databaseVersion) {
		super(context, databaseFilePath, null, databaseVersion);
	}

	/**
	 * Get the helper, possibly constructing it if necessary. For each class calling this method,
	 * make sure when the class (or application) is done with the helper, that
	 * {@link #close()} is called.
	 */
	public static SettingDatabaseHelper getHelper(Context context, long uid) {
		// Locking the class object matches static synchronized and guards sHelper and
		// sCurrentLoginUid together.
		synchronized (SettingDatabaseHelper.class) {
			// The same uid reuses the helper, created lazily. A different uid closes the previous
			// helper before opening the new file.
			if (sCurrentLoginUid == uid) {
				if (sHelper == null) {
					String fileName = String.format(DATABASE_NAME, uid);
					sHelper = new SettingDatabaseHelper(context, fileName, DATABASE_VERSION);
				}
			} else {
				sCurrentLoginUid = uid;
				if (sHelper != null) {
					sHelper.close();
				}
				String fileName = String.format(DATABASE_NAME, uid);
				sHelper = new SettingDatabaseHelper(context, fileName, DATABASE_VERSION);
			}
			return sHelper;
		}
	}

	/**
	 * Get the Setting DAO, possibly constructing it if necessary. For each class calling this method,
	 * make sure when the class (or application) is done with the helper, that
	 * {@link #close()} is called.
	 */
	public Dao<Setting, Long> getSettingDao() throws SQLException {
		if (mSettingDao == null) {
			// Calls this instance's own getDao, so the DAO belongs to this helper even after
			// sHelper is replaced.
			mSettingDao = getDao(Setting.class);
		}
		return mSettingDao;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// Only for a new file. Tables added later must also be created in onUpgrade for files
			// that already exist.
			TableUtils.createTableIfNotExists(connectionSource, Setting.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty, so raising DATABASE_VERSION leaves the schema of existing files unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
