package com.talmeria.cotents;

import android.content.Context;

/**
 * 数据管理器基类。<br>
 * 在现有的架构下，所有到本地文件的数据存储都应该继承自该类。<br>
 * 继承自该类的DataManager在使用的时候直接通过{@link DataManagerFactory#createDataManager(Class)}反射初始化，
 * 工厂在登录状态切换时会通知已创建的DataManager。
 */
public abstract class BaseDataManager {
    /**
     * 用于进行该类相关的初始化工作，这部分代码将由工厂自动进行初始化。所以使用该类的数据库、SharePreferece、AppContext
     * 类型都应该在这里进行。
     */
    abstract void init(Context context, long uid);

    /**
     * 登陆后应该做的事情，更新uid，数据库等，所需的代码都放置到这里
     *
     * @param loginUid 登陆的用户uid
     */
    abstract void onLogin(long loginUid);

    /**
     * 登出后应该做的处理，记录uid和数据库状态切换至未登陆状态
     *
     * @param logoutUid 登出的用户uid
     */
    abstract void onLogout(long logoutUid);
}
