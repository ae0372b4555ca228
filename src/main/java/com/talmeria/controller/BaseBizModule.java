/*
 * Base class for controllers that bundles the services they share: running work through
 * ConcurrentManager, getting data managers from DataManagerFactory, and posting events through
 * EventCenter. Each instance also holds a SettingDataManager. The typed get and set helpers pass
 * an enum setting key and a value straight to it, so subclasses read and write settings without
 * touching that manager. Every helper is a single delegation with no checks of its own.
 */
package com.talmeria.controller;

import com.talmeria.common.event.Event;
import com.talmeria.common.event.EventCenter;
import com.talmeria.common.thread.ConcurrentManager;
import com.talmeria.cotents.BaseDataManager;
import com.talmeria.cotents.DataManagerFactory;
import com.talmeria.cotents.SettingDataManager;

import java.util.Collection;
import java.util.Set;

public abstract class BaseBizModule {
    /**
     * Fetched once per object; runOnWorkingThread hands each Runnable to it instead of running it
     * inline.
     */
    private ConcurrentManager concurrentManager = ConcurrentManager.getInstance();
    /**
     * Set during construction through createDataManager, before any subclass constructor body
     * runs; every setting helper below reads and writes through it.
     */
    private SettingDataManager mSettingDataManager = createDataManager(SettingDataManager.class);

    protected BaseBizModule() {
    }

    protected void runOnWorkingThread(Runnable r) {
        concurrentManager.execute(r);
    }

    protected <T extends BaseDataManager> T createDataManager(Class<T> clazz) {
        return DataManagerFactory.getInstance().createDataManager(clazz);
    }

    /**
     * notifyEvent and notifyTail differ only in which EventCenter method receives the event class
     * and the arguments.
     */
    protected void notifyEvent(Class<? extends Event> clazz, Object... args) {
        EventCenter.getInstance().notifyAll(clazz, args);
    }

    protected void notifyTail(Class<? extends Event> clazz, Object... args) {
        EventCenter.getInstance().notifyTail(clazz, args);
    }

    protected <T extends Enum> void setString(T settingKey, String value) {
        mSettingDataManager.setString(settingKey, value);
    }

    protected <T extends Enum> String getString(T settingKey) {
        return mSettingDataManager.getString(settingKey);
    }

    protected <T extends Enum> float getFloat(T settingKey) {
        return mSettingDataManager.getFloat(settingKey);
    }

    protected <T extends Enum> void setFloat(T settingKey, float value) {
        mSettingDataManager.setFloat(settingKey, value);
    }

    protected <T extends Enum> void setInt(T settingKey, int value) {
        mSettingDataManager.setInt(settingKey, value);
    }

    protected <T extends Enum> int getInt(T settingKey) {
        return mSettingDataManager.getInt(settingKey);
    }

    protected <T extends Enum> void setLong(T settingKey, long value) {
        mSettingDataManager.setLong(settingKey, value);
    }

    protected <T extends Enum> long getLong(T settingKey) {
        return mSettingDataManager.getLong(settingKey);
    }

    protected <T extends Enum> boolean getBoolean(T settingKey) {
        return mSettingDataManager.getBoolean(settingKey);
    }

    protected <T extends Enum> void setBoolean(T settingKey, boolean value) {
        mSettingDataManager.setBoolean(settingKey, value);
    }

    protected <T extends Enum> void setObject(T settingKey, Object value) {
        mSettingDataManager.setObject(settingKey, value);
    }

    /**
     * Unlike the other helpers, this one needs a typed Enum<T> key and a target class, and it
     * returns the stored value as that class.
     */
    protected <E, T extends Enum<T>> E getObject(T settingKey, Class<E> clazz) {
        return mSettingDataManager.getObject(settingKey, clazz);
    }

    protected <T extends Enum> void setStringSet(T settingKey, Collection<String> value) {
        mSettingDataManager.setStringSet(settingKey, value);
    }

    protected <T extends Enum> Set<String> getStringSet(T settingKey) {
        return mSettingDataManager.getStringSet(settingKey);
    }
}
