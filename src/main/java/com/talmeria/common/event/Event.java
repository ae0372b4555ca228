package com.talmeria.common.event;

/**
 * 事件接口的标记，每个事件接口只声明一个方法
 */
public interface Event {
}
