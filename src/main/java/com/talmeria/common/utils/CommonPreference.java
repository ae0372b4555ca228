/*
 * Lists stored preference keys, each with the default value and value type it reports through
 * PreferenceUtils.DefaultValueInterface.
 */
package com.talmeria.common.utils;

/**
 * 全局保存
 */
public enum CommonPreference implements PreferenceUtils.DefaultValueInterface {

    /**
     * 用户是否为第一次登陆
     */
    IS_FIRST_LOGIN(false, Boolean.class),

    /**
     * 最后点击拒绝更新时间
     */
    LAST_REFUSE_UPDATE_TIME(0L,Long.class);

    private Object defaultValue;
    private Class valueClass;

    /**
     * Each constant passes a default that is an instance of its class, such as 0L with Long.
     */
    CommonPreference(Object defaultValue, Class valueClass) {
        this.defaultValue = defaultValue;
        this.valueClass = valueClass;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public Class getValueClass() {
        return valueClass;
    }
}
