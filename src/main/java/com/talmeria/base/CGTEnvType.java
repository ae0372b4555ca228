/*
 * Maps each environment to a fixed integer id. Both converters never throw: an unknown name, null
 * included, or an unknown id gives ONLINE.
 */
package com.talmeria.base;

/**
 * 运行环境类型，id保存在UserUtil的apk_env_mode中
 */
public enum CGTEnvType {
    RD(0),
    QA(1),
    ONLINE(2);

    private final int id;

    CGTEnvType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * 按名称取id，名称不存在时按ONLINE处理
     */
    public static int parseEnvTypeId(String name) {
        for (CGTEnvType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type.id;
            }
        }
        return ONLINE.id;
    }

    /**
     * Overloads the enum's built-in valueOf(String); this version takes the stored id.
     */
    public static CGTEnvType valueOf(int id) {
        for (CGTEnvType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return ONLINE;
    }
}
