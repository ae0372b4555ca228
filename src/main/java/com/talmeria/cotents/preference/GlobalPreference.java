/*
 * Declares global app settings as enum constants. Each constant carries its value type and default
 * in a DefaultValue annotation and a numeric key in a PreferenceKey annotation. The enum holds no
 * logic or state, so whatever reads these annotations decides how the values are stored.
 */
package com.talmeria.cotents.preference;

import com.talmeria.contents.annotation.DefaultValue;
import com.talmeria.contents.annotation.Preference;
import com.talmeria.contents.annotation.PreferenceKey;

/**
 * Group id 1 keeps these keys apart from the other preference enums, which use ids 2 and 3.
 */
@Preference(id = 1)
public enum GlobalPreference {

    @DefaultValue(booleanValue = true, clazz = boolean.class)
    @PreferenceKey(index = 1)
    IS_FIRST_ENTER_APP,
    @DefaultValue(booleanValue = true, clazz = boolean.class)
    @PreferenceKey(index = 2)
    IS_LCS_OPEN,
    @DefaultValue(booleanValue = true, clazz = boolean.class)
    @PreferenceKey(index = 3)
    IS_LOG_OPEN,
    @DefaultValue(booleanValue = false, clazz = boolean.class)
    @PreferenceKey(index = 4)
    IS_ADD_SHORTCUT,
    @DefaultValue(booleanValue = false, clazz = boolean.class)
    @PreferenceKey(index = 5)
    HAS_HOMEWORK_ADVERT,
    @DefaultValue(booleanValue = true, clazz = boolean.class)
    @PreferenceKey(index = 6)
    HAS_NEW_FUNCTION,
    /**
     * Both string settings default to the empty string, not null.
     */
    @DefaultValue(clazz = String.class, stringValue = "")
    @PreferenceKey(index = 7)
    ACTIVITY_CONTENT,
    @DefaultValue(clazz = String.class, stringValue = "")
    @PreferenceKey(index = 8)
    SINA_ACCESS_TOKEN,
    /**
     * A long setting; it starts at 0 until it is written.
     */
    @DefaultValue(clazz = long.class, longValue = 0)
    @PreferenceKey(index = 9)
    SINA_TOKEN_EXPIRES_TIME;
}
