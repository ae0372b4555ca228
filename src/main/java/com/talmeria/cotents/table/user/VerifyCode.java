package com.talmeria.cotents.table.user;

public class VerifyCode {

    public static final int ITEM = 0;
    public static final int SECTION = 1;

    /**
     * Defaults to ITEM; SECTION is the other value defined above.
     */
    public int type = ITEM;
    // innersuccess: 0：代表没验证
    // innersuccess: 1：代表已验证
    public int innersuccess = 0;
    public String innerdate = null; // 日期
    public String code = null;
    public String mobile = null;
    public String time = null; // 验证时间
    /**
     * No initializer, so a new object starts at 0, which maps to a refund request.
     */
    public int state; // 0:申请退款中; 1:退款完成; 2:商家拒绝
}
