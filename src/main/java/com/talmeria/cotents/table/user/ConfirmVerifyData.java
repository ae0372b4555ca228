/*
 * Carries a verification confirmation result: day, time and mobile, a success flag, and a
 * VerifyCode list that starts empty.
 */
package com.talmeria.cotents.table.user;

import java.util.ArrayList;
import java.util.List;

public class ConfirmVerifyData {
    public String day = null;
    public String time = null;
    public String mobile = null;
    public int success = 0; // 0:失败; 1:成功
    public List<VerifyCode> list = new ArrayList<VerifyCode>();

}
