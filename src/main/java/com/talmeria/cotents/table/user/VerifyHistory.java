package com.talmeria.cotents.table.user;

import java.util.ArrayList;
import java.util.List;

public class VerifyHistory {

    public String date = null;
    public int success = 0; // 0:失败; 1:成功
    /**
     * Starts as an empty list, never null at construction.
     */
    public List<VerifyCode> list = new ArrayList<VerifyCode>();

    // state: 0:申请退款中; 1:退款完成; 2:商家拒绝
    // success: 验证状态 0:未验证; 1:已验证
}
