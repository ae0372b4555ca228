/*
 * Groups an order's day and its OrderHour ranges with contact details and a coupon field that
 * starts null.
 */
package com.talmeria.cotents.table.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderInfo implements Serializable {

	private static final long serialVersionUID = -3045254137481695093L;

	public String day = null;
	public List<OrderHour> list = new ArrayList<OrderHour>();
	public String name = null;
	public String phone = null;
	public String mobile = null;
	public String card_no = null;

	public CouponInfo coupon;

	@Override
	public String toString() {
		// Prints only day and list, each hour through OrderHour.toString; name, phone, mobile,
		// card_no and coupon are left out.
		return "[day=" + day + ", list=" + list + "]";
	}

}
