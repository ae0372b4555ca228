/*
 * Both getters read the current values on every call instead of keeping them, so a change made
 * through Config or UserUtil shows at once. An unknown stored id maps to ONLINE.
 */
package com.talmeria.base;

import com.talmeria.common.utils.UserUtil;

/**
 * 运行环境配置：接口地址取自Config（Config.setEnv可指向其他服务器），类型取自UserUtil保存的环境id
 */
public class CGTEnvConfig {
    private static final CGTEnvConfig sInstance = new CGTEnvConfig();

    public static CGTEnvConfig getInstance() {
        return sInstance;
    }

    public String getBaseUrl() {
        return Config.getHost();
    }

    public CGTEnvType getType() {
        return CGTEnvType.valueOf(UserUtil.getApkEnvMode());
    }
}
