/*
 * A package-private pair of a consumption time string and a person count.
 */
package com.talmeria.cotents.table.user;

class OrderTime {
	public String time; // 消费时间
	public int num; // 人数
}
