/*
 * Holds a verification code and its consumption time, with no initial values.
 */
package com.talmeria.cotents.table.user;

public class VerifyInfo {
    public String code;
    public int consume_time; // 消费时间

}
