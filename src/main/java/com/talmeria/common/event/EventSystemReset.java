/*
 * Declares exactly one method, as EventCenter's reflective lookup requires.
 */
package com.talmeria.common.event;

import com.talmeria.cotents.table.user.User;

/**
 * 登录用户变化，user为null时为登出
 */
public interface EventSystemReset extends Event {
    void onAppUserChanged(User user);
}
