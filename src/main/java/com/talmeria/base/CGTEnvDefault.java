/*
 * Holds a name that matches the ONLINE constant, so CGTEnvType.parseEnvTypeId turns it into id 2.
 */
package com.talmeria.base;

/**
 * 安装包默认的运行环境
 */
public class CGTEnvDefault {
    public static final String ENV_TYPE = "ONLINE";
}
