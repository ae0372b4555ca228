/*
 * Describes one booked time range with a number and a unit price.
 */
package com.talmeria.cotents.table.user;

import java.io.Serializable;

public class OrderHour implements Serializable {

	private static final long serialVersionUID = 4560532906613961673L;

	public int start = 0;
	public int end = 0;
	public int num = 0;
	public int price = 0;// 订场单价
	@Override
	public String toString() {
		// toString leaves out price, so printed hours do not show it.
		return "[start=" + start + ", end=" + end +  ", num=" + num +  "]";
	}
}
