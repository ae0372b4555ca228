/*
 * Stores and queries order messages through an ORMLite DAO tied to the database of the current
 * uid. init and the login/logout callbacks from DataManagerFactory swap that DAO through
 * resetDatabase, and every query method reads mMessageDao at call time. Failures inside the
 * queries are caught and logged rather than thrown, so callers see null, false or nothing instead
 * of an exception.
 */
package com.talmeria.cotents;

import android.content.Context;
import android.util.Log;

import com.talmeria.cotents.helper.MessageDatabaseHelper;
import com.talmeria.cotents.table.message.OrderMessage;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 消息的数据管理器实例，用于管理所有消息相关的数据库操作，通过{@link DataManagerFactory#createDataManager(Class)}
 * 方法反射构造
 */
public class OrderMessageDataManager extends BaseDataManager {
    /**
     * 消息所在数据库的用户uid
     */
    private long mCurrentUid = 0;
    /**
     * 用于初始化数据库
     */
    private Context mContext;

    /**
     * Replaced on each database swap; stays null until resetDatabase first succeeds.
     */
    private Dao<OrderMessage, Integer> mMessageDao = null;

    @Override
    void init(Context context, long uid) {
        this.mContext = context;
        this.mCurrentUid = uid;
        resetDatabase(context, uid);
    }

    /**
     * If the helper cannot supply its DAO, the exception is logged and mMessageDao keeps its
     * previous value.
     */
    private void resetDatabase(Context context, long uid) {
        MessageDatabaseHelper messageDatabaseHelper = MessageDatabaseHelper.getHelper(context, uid);
        try {
            mMessageDao = messageDatabaseHelper.getOrderMessageDao();
        } catch (SQLException e) {
            Log.e(e.toString(), "消息数据库创建失败！");
        } catch (IllegalStateException e) {
            Log.w(e.toString(), "database swap error!");
        }
    }

    @Override
    void onLogin(long loginUid) {
        // Comparing first avoids reopening the same user's database when login is signalled again
        // for the same uid.
        if (mCurrentUid != loginUid) {//消息的数据管理需要切换数据库
            mCurrentUid = loginUid;
            resetDatabase(mContext, loginUid);
        }
    }

    @Override
    void onLogout(long logoutUid) {
        // uid 0 selects the logged-out database; if the manager is already on uid 0 there is
        // nothing to swap.
        if (mCurrentUid != 0) {//消息需要切换数据库到未登陆的数据库
            mCurrentUid = 0;
            resetDatabase(mContext, 0);
        }
    }

    public OrderMessage getMessageByMessageId(int id) {
        try {
            return mMessageDao.queryForId(id);
        } catch (SQLException e) {
            Log.w(e.toString(), "获取我的消息失败");
        } catch (IllegalStateException e) {
            Log.w(e.toString(), "database swap error!");
        }
        return null;
    }


    /**
     * 保存或者更新
     */
    public boolean saveMessage(OrderMessage message) {
        boolean result = false;
        try {
            Dao.CreateOrUpdateStatus status = mMessageDao.createOrUpdate(message);
            // createOrUpdate inserts or updates by id, so true means one of the two took place.
            result = status.isCreated() || status.isUpdated();
        } catch (SQLException e) {
            Log.e(e.toString(), "save question message error");
        } catch (IllegalStateException e) {
            Log.w(e.toString(), "database swap error!");
        }

        return result;
    }

    public OrderMessage getMessageByOrderId(String orderId) {
        QueryBuilder<OrderMessage, Integer> queryBuilder = mMessageDao.queryBuilder();
        try {
            // Sorting by insertTime descending makes list.get(0) the newest message for this order
            // id. Only SQLException is caught here.
            queryBuilder.orderBy("insertTime", false).where().eq("order_id", orderId);
            List<OrderMessage> list = queryBuilder.query();
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取消息界面的list
     * state -1 表示获取所有订单
     */
    public List<OrderMessage> getMessageList(int state) {
        QueryBuilder<OrderMessage, Integer> queryBuilder = mMessageDao.queryBuilder();
        try {
            // -1 skips the where clause and returns every message newest first; any other value
            // filters on order_state.
            if (state == -1) {
                queryBuilder.orderBy("insertTime", false);
            } else {
                queryBuilder.orderBy("insertTime", false).where().eq("order_state", state);
            }
            return queryBuilder.query();
        } catch (SQLException e) {
            Log.e(e.toString(), "get question message list error");
        } catch (IllegalStateException e) {
            Log.w(e.toString(), "database swap error!");
        }
        return null;
    }

    public boolean cleanMessageBadgeByTopic(int qid) {
        boolean result = false;
        UpdateBuilder<OrderMessage, Integer> updateBuilder = mMessageDao.updateBuilder();
        try {
            // Sets badgeCount to 0 on every row with this qid. It returns true whenever the update
            // ran without an exception, even if no row matched.
            updateBuilder.where().eq("qid", qid);
            updateBuilder.updateColumnValue("badgeCount", 0);
            updateBuilder.update();
            result = true;
        } catch (SQLException e) {
            Log.e(e.toString(), "clean message error");
        } catch (IllegalStateException e) {
            Log.w(e.toString(), "database swap error!");
        }
        return result;
    }


    /**
     * 批量保存消息
     */
    public void saveMessageList(final List<OrderMessage> messages) {
        try {
            // All createOrUpdate calls run inside one batch task. An exception from any message
            // ends the loop, so later messages in the list are not written, and the exception is
            // only logged.
            mMessageDao.callBatchTasks(new Callable<Void>() {
                public Void call() throws Exception {
                    for (OrderMessage msg : messages) {
                        mMessageDao.createOrUpdate(msg);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.w(e.toString(), "批量插入失败！");
        }
    }
}
