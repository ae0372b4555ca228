package com.talmeria.cotents.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talmeria.cotents.table.message.OrderMessage;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Keeps one helper per process, bound to the uid of the last getHelper call. Uid 42 opens
 * "user_message_42.db".
 */
public class MessageDatabaseHelper extends OrmLiteSqliteOpenHelper {

	/* The name of the database file on the file system */
	private static final String DATABASE_NAME = "user_message_%s.db";

	/* Database version. This must be incremented when we change the database schema. */
	private static final int    DATABASE_VERSION     = 1;
	private static MessageDatabaseHelper sHelper             = null;
	/**
	 * Starts at 0, so a first call with uid 0 takes the lazy branch and opens user_message_0.db.
	 */
	private static       long              sCurrentLoginUid = 0;

	// the DAO object we use to access the table
	private Dao<OrderMessage, Integer> mOrderMessageDao = null;

	private MessageDatabaseHelper(Context context, String databaseFilePath, int databaseVersion) {

		super(context, databaseFilePath, null, databaseVersion);
	}

	/**
	 * Get the helper, possibly constructing it if necessary. For each class calling this method,
	 * make sure when the class (or application) is done with the helper, that
	 * {@link #close()} is called.
	 */
	public static synchronized MessageDatabaseHelper getHelper(Context context, long uid) {

		// The same uid reuses the helper, creating it if absent. A different uid closes the old
		// helper first, so only one user's file stays open; DAOs already taken from the old helper
		// are not replaced.
		if (sCurrentLoginUid == uid) {
			if (sHelper == null) {
				String fileName = String.format(DATABASE_NAME, uid);
				sHelper = new MessageDatabaseHelper(context, fileName, DATABASE_VERSION);
			}
		} else {
			sCurrentLoginUid = uid;
			if (sHelper != null) {
				sHelper.close();
			}
			String fileName = String.format(DATABASE_NAME, uid);
			sHelper = new MessageDatabaseHelper(context, fileName, DATABASE_VERSION);
		}
		return sHelper;
	}

	/**
	 * Get the OrderMessage DAO, possibly constructing it if necessary. For each class calling this
	 * method, make sure when the class (or application) is done with the helper, that
	 * {@link #close()} is called.
	 */
	public synchronized Dao<OrderMessage, Integer> getOrderMessageDao() throws SQLException {

		if (mOrderMessageDao == null) {
			// Reads through this instance's own database. The DAO is cached per instance after the
			// first call.
			mOrderMessageDao = getDao(OrderMessage.class);
		}
		return mOrderMessageDao;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

		try {
			// Runs only when the file is first created. An SQLException here is ignored.
			TableUtils.createTableIfNotExists(connectionSource, OrderMessage.class);
		} catch (SQLException e) {
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		// Runs only when a stored file's version is below DATABASE_VERSION. An SQLException, such
		// as a column that already exists, is only printed.
		if (oldVersion < 2) {
			try {
				getOrderMessageDao();
				mOrderMessageDao.executeRaw("ALTER TABLE `answermessage` ADD COLUMN actionText VARCHAR;");
			} catch (SQLException e) {
	            e.printStackTrace();
			}
		}
	}
}
