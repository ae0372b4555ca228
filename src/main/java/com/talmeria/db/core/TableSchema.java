/*
 * An empty base class with only a public no-argument constructor.
 */
package com.talmeria.db.core;

/**
 * 数据表模型的基类
 */
public class TableSchema {
    public TableSchema() {
    }
}
