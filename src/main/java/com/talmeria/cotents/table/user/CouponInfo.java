/*
 * Holds a coupon's id, amount and type as public fields with no initial values.
 */
package com.talmeria.cotents.table.user;

import java.io.Serializable;

public class CouponInfo implements Serializable {
	// 优惠券ID
	public int coupon_id;
	public int coupon_money;
	public String coupon_type;
}
