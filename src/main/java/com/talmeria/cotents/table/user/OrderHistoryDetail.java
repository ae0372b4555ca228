/*
 * Represents one row of an order history list, either ITEM or SECTION according to type. The
 * time-slot list starts null.
 */
package com.talmeria.cotents.table.user;

import java.util.List;

public class OrderHistoryDetail {

	public static final int ITEM = 0;
	public static final int SECTION = 1;

	public int type = ITEM;
	public String innerDate; // 日期
	public int innerTotal;
	public int price = 0; // 价格
	public String mobile = null; // 手机号

	public int state = 0;

	public List<OrderTime> list = null; // 消费时间段
}
