/*
 * Reads and writes User rows in the current uid's database through an ORMLite DAO, with a
 * LongSparseArray cache keyed by uid in front of reads. init, onLogin and onLogout all call
 * resetDatabase to reopen the helper for the given uid, which is 0 when logged out. Database
 * exceptions are swallowed, so failures show up only as null results or unsaved data.
 */
package com.talmeria.cotents;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.talmeria.cotents.helper.UserDatabaseHelper;
import com.talmeria.cotents.table.user.User;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * 用户信息数据库
 */
public class UserDataManager extends BaseDataManager {

    private Context mContext;
    private Dao<User, Long> mUserDao;
    private LongSparseArray<User> mUserCache = new LongSparseArray<User>();

    @Override
    void init(Context context, long uid) {
        mContext = context;
        resetDatabase(uid);
    }

    /**
     * If getting the helper or DAO throws, mUserDao keeps whatever it held before.
     */
    private void resetDatabase(long uid) {
        UserDatabaseHelper userDatabaseHelper;
        try {
            userDatabaseHelper = UserDatabaseHelper.getHelper(mContext, uid);
            mUserDao = userDatabaseHelper.getUserDao();
        } catch (SQLException | IllegalStateException e) {
        }

    }

    public User getUserInfo(long uid) {
        // A miss queries by id and caches the result. A null result is cached too but reads as a
        // miss, so the next call queries again.
        User userInfo = mUserCache.get(uid);
        if (userInfo == null) {
            try {
                userInfo = mUserDao.queryForId(uid);
                mUserCache.put(uid, userInfo);
            } catch (SQLException | IllegalStateException e) {
            }
        }
        return userInfo;
    }

    public void saveUserInfo(User user) {
        // The cache is updated after the database write, so it keeps only a user that was stored.
        try {
            mUserDao.createOrUpdate(user);
            mUserCache.put(user.uid, user);
        } catch (SQLException | IllegalStateException e) {
        }
    }

    @Override
    void onLogin(long loginUid) {
        resetDatabase(loginUid);
    }

    @Override
    void onLogout(long logoutUid) {
        resetDatabase(0);
    }

    public void cleanUserQuestion() {
    }

    /**
     * Writes like saveUserInfo but leaves mUserCache untouched, so getUserInfo still returns a
     * copy already cached for this uid.
     */
    public void createOrUpdate(final User userInfo) {
        try {
            mUserDao.createOrUpdate(userInfo);
        } catch (SQLException | IllegalStateException e) {
        }
    }
}
