/*
 * Keeps one process-wide factory that builds each BaseDataManager subclass by reflection,
 * initializes it with the stored Context and the current login uid, and caches it per class. As an
 * event handler it receives user changes. When the new uid differs from the recorded one, it calls
 * onLogin or onLogout on every cached manager, updates mCurrentLoginUid and then broadcasts
 * EventUserStateChange. create must run before getInstance. Both public instance methods are
 * synchronized, so the cache is never changed while it is being iterated.
 */
package com.talmeria.cotents;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.talmeria.common.event.EventCenter;
import com.talmeria.common.event.EventHandler;
import com.talmeria.common.event.EventSystemReset;
import com.talmeria.common.event.EventUserStateChange;
import com.talmeria.common.utils.UserUtil;
import com.talmeria.controller.UserController;
import com.talmeria.cotents.table.user.User;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 数据管理类。<br>
 * 所有数据管理类必须通过DataManagerFactory进行反射构造，以便知晓当前的登陆/登出状态，从而管理各
 * 自DataManager服务的数据库等信息。
 * 实际使用过程中，DataManager实例都是反射直接获得该类中管理的单例对象
 */
public class DataManagerFactory extends EventHandler implements EventSystemReset {

    /**
     * 数据管理工厂实例
     */
    private static DataManagerFactory instance = null;

    /**
     * 数据管理器基类对应各自实例的缓存
     */
    private Map<Class<? extends BaseDataManager>, BaseDataManager> instanceCache = new HashMap<Class<? extends BaseDataManager>, BaseDataManager>();

    /**
     * 用于数据库等初始化操作的上下文
     */
    private Context mContext;

    /**
     * 记录当前登陆状态
     */
    private long mCurrentLoginUid = 0;

    /**
     * 构造数据管理器
     *
     * @param context 上下文
     * @param uid     当前登陆用户的uid，如未登陆设置为0
     */
    private DataManagerFactory(Context context, long uid) {
        super(context, Looper.getMainLooper());
        this.mContext = context;
        this.mCurrentLoginUid = uid;
    }

    /**
     * Each call replaces the singleton with a fresh factory whose cache is empty, seeded with the
     * uid UserUtil reports at that moment.
     */
    public static void create(Context context) {
        long currentUid = UserUtil.getCurrentUid();
        instance = new DataManagerFactory(context, currentUid);
    }

    /**
     * 返回{@link DataManagerFactory}实例
     *
     * @return 返回实例
     */
    public static DataManagerFactory getInstance() {
        if (instance == null) {
            throw new RuntimeException("call Create(Context context) before getInstance()");
        }
        return instance;
    }

    /**
     * 创建数据管理器实例，所有的数据管理实例通过此函数反射获得。
     *
     * @param clazz 想要获得的数据管理器实例类
     * @param <T>   数据管理器类型继承自{@link BaseDataManager}
     * @return 返回数据管理器。
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends BaseDataManager> T createDataManager(Class<T> clazz) {
        // A cached manager is returned as is, so init runs once per class. If newInstance fails,
        // the exception is printed, nothing is cached and null is returned, so the next call tries
        // again.
        BaseDataManager instance = instanceCache.get(clazz);
        if (instance == null) {
            try {
                instance = clazz.newInstance();
                instance.init(mContext, mCurrentLoginUid);
                instanceCache.put(clazz, instance);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return (T) instance;
    }

    /**
     * 响应用户登陆状态变换
     *
     * @param user 当前登陆的用户信息，user为null时为登出状态
     */
    @Override
    public synchronized void onAppUserChanged(User user) {
        // A null user maps to uid 0 and an empty cookie, which is the logged-out state.
        int currentLoginUid = 0;
        String cookie = "";
        if (user != null) {
            currentLoginUid = user.uid;
            cookie = user.cookie;
        }//不存在user,视为登出
        // Example: with recorded uid 0, a user with uid 42 and a non-empty cookie takes the login
        // branch. A later null user calls onLogout(42) on each manager and resets the uid to 0. A
        // changed uid with an empty cookie is also handled as a logout.
        if (mCurrentLoginUid != currentLoginUid) {//状态发生变换
            Set<Class<? extends BaseDataManager>> sets = instanceCache.keySet();
            if (!TextUtils.isEmpty(cookie)) {//用户重新登陆，都为登陆状态
                for (Class<? extends BaseDataManager> key : sets) {
                    BaseDataManager instance = instanceCache.get(key);
                    instance.onLogin(currentLoginUid);
                }
                mCurrentLoginUid = currentLoginUid;
                UserController.getInstance().updateUserInfo(user);
            } else {//当前用户登出，登出状态
                for (Class<? extends BaseDataManager> key : sets) {
                    BaseDataManager instance = instanceCache.get(key);
                    instance.onLogout(mCurrentLoginUid);
                }
                mCurrentLoginUid = 0;
            }
        }
        //用户状态更新
        EventCenter.getInstance().notifyAll(EventUserStateChange.class, currentLoginUid, cookie);
    }
}
