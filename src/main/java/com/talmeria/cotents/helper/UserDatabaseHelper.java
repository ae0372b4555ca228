package com.talmeria.cotents.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talmeria.cotents.table.tag.Tag;
import com.talmeria.cotents.table.user.User;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Holds the User and Tag tables in "user_<uid>.db"; uid 5 gives "user_5.db". Only one instance is
 * kept at a time.
 */
public class UserDatabaseHelper extends OrmLiteSqliteOpenHelper {

	/* The name of the database file on the file system */
	private static final String DATABASE_NAME = "user_%s.db";

	/* Database version. This must be incremented when we change the database schema. */
	private static final int    DATABASE_VERSION = 1;
	private static UserDatabaseHelper helper = null;
	private static long    sCurrentLoginUid = 0;

	// the DAO object we use to access the table
	private Dao<User, Long> userInfoDao = null;

	private UserDatabaseHelper(Context context, String databaseFilePath, int databaseVersion) {

		super(context, databaseFilePath, null, databaseVersion);
	}

	/**
	 * Get the helper, possibly constructing it if necessary. For each class calling this method,
	 * make sure when the class (or application) is done with the helper, that
	 * {@link #close()} is called.
	 */
	public static UserDatabaseHelper getHelper(Context context, long uid) {

		synchronized (UserDatabaseHelper.class) {
			// The same uid reuses the helper or creates it. A different uid closes the old helper
			// first, and DAOs taken from it stay bound to the closed one.
			if (sCurrentLoginUid == uid) {
				if (helper == null) {
					String fileName = String.format(DATABASE_NAME, uid);
					helper = new UserDatabaseHelper(context, fileName, DATABASE_VERSION);
				}
			} else {
				sCurrentLoginUid = uid;
				if (helper != null) {
					helper.close();
				}
				String fileName = String.format(DATABASE_NAME, uid);
				helper = new UserDatabaseHelper(context, fileName, DATABASE_VERSION);
			}
			return helper;
		}
	}

	/**
	 * Get the UserInfoDao, possibly constructing it if necessary. For each class calling this
	 * method, make sure when the class (or application) is done with the helper, that
	 * {@link #close()} is called.
	 */
	public synchronized Dao<User, Long> getUserDao() throws SQLException {

		if (userInfoDao == null) {
			// Reads through this instance's own database. The result is cached in this instance's
			// field.
			userInfoDao = getDao(User.class);
		}
		return userInfoDao;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

		try {
			// Both tables are created only when the file is new. An error on the first table skips
			// the second.
			TableUtils.createTableIfNotExists(connectionSource, User.class);
			TableUtils.createTableIfNotExists(connectionSource, Tag.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty, so a schema change to User or Tag does not reach files that already exist.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
