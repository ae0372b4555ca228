/*
 * Declares exactly one method, as EventCenter's reflective lookup requires.
 */
package com.talmeria.common.event;

/**
 * 登录状态变化
 */
public interface EventUserStateChange extends Event {
    void onUserLoginStateChange(long newUid, String newBDUSS);
}
