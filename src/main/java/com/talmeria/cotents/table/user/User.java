/*
 * Stores the current user through ORMLite with uid as the primary key, keeping photo, mobile,
 * intro, cookie, success and unpaynumber.
 */
package com.talmeria.cotents.table.user;

import com.j256.ormlite.field.DatabaseField;

/**
 * 当前用户
 */
public class User {

    @DatabaseField(id = true)
    public int uid = 0;
    @DatabaseField
    public String photo = null;
    @DatabaseField
    public String mobile = null;
    @DatabaseField
    public String intro = null;
    @DatabaseField
    public String cookie = null;
    @DatabaseField
    public int success = 0;
    @DatabaseField
    public int unpaynumber = 0;
    
    
}
