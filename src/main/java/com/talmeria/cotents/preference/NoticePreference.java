/*
 * Declares notice and message settings as enum constants, with their type, default and key given
 * by annotations. It belongs to preference group 2. The open flags default to true, and every id,
 * time and counter defaults to 0.
 */
package com.talmeria.cotents.preference;

import com.talmeria.contents.annotation.DefaultValue;
import com.talmeria.contents.annotation.Preference;
import com.talmeria.contents.annotation.PreferenceKey;

/**
 * Group id 2 separates these keys from the global group, id 1, and the user group, id 3.
 */
@Preference(id = 2)
public enum NoticePreference {

    @DefaultValue(booleanValue = true, clazz = boolean.class)
    @PreferenceKey(index = 1)
    DAILY_OPEN_FLAG,
    @DefaultValue(booleanValue = true, clazz = boolean.class)
    @PreferenceKey(index = 2)
    RADIO_OPEN_FLAG,
    @DefaultValue(booleanValue = true, clazz = boolean.class)
    @PreferenceKey(index = 3)
    MESSAGE_OPEN_FLAG,
    /**
     * Ids, pull times and clean times are stored as long; the counters below are stored as int.
     */
    @DefaultValue(clazz = long.class, longValue = 0)
    @PreferenceKey(index = 4)
    LAST_DAILY_ID,
    @DefaultValue(clazz = long.class, longValue = 0)
    @PreferenceKey(index = 5)
    LAST_NOTICE_PULL_TIME,
    @DefaultValue(clazz = long.class, longValue = 0)
    @PreferenceKey(index = 6)
    LAST_SYSTEM_NOTICE_ID,
    @DefaultValue(clazz = long.class, longValue = 0)
    @PreferenceKey(index = 7)
    LAST_QUIT_NOTICE_ID,
    @DefaultValue(clazz = int.class, intValue = 0)
    @PreferenceKey(index = 8)
    NEW_SYSTEM_NOTICE_COUNT,
    @DefaultValue(clazz = int.class, intValue = 0)
    @PreferenceKey(index = 9)
    NEW_ANSWER_NOTICE_COUNT,
    /**
     * Key indexes jump from 9 to 16 here and then run from 17 to 20, so the keys in this group are
     * unique but not contiguous.
     */
    @DefaultValue(clazz = int.class, intValue = 0)
    @PreferenceKey(index = 16)
    NEW_QUESTION_NOTICE_COUNT,
    @DefaultValue(clazz = int.class, intValue = 0)
    @PreferenceKey(index = 17)
    LAST_RECEIVED_MESSAGE_TYPE,
    @DefaultValue(clazz = long.class, longValue = 0)
    @PreferenceKey(index = 18)
    LAST_CLEAN_MESSAGE_TIME,

    /**
     * The private-message flag defaults to on like the other open flags, and its count at index 20
     * starts at 0.
     */
    @DefaultValue(booleanValue = true, clazz = boolean.class)
    @PreferenceKey(index = 19)
    PRIVATE_MESSAGE_OPEN_FLAG,
    @DefaultValue(clazz = int.class, intValue = 0)
    @PreferenceKey(index = 20)
    PRIVATE_MESSAGE_COUNT;

}
