/*
 * Holds one setting, the current login user id, under group id 3 and key 1, with a default of 0.
 */
package com.talmeria.cotents.preference;

import com.talmeria.contents.annotation.DefaultValue;
import com.talmeria.contents.annotation.Preference;
import com.talmeria.contents.annotation.PreferenceKey;

@Preference(id = 3)
public enum UserPreference {

    @DefaultValue(clazz = int.class, intValue = 0)
    @PreferenceKey(index = 1)
    CURRENT_LOGIN_USER_ID;
}
