/*
 * Stores daily order statistics through ORMLite, keyed by id. Each row holds a date string and the
 * received, refused and total order counts for that day.
 */
package com.talmeria.cotents.table.user;

import com.j256.ormlite.field.DatabaseField;

public class OrderStat {
	
	//order_stat:{
	//	date(String): 日期，日子以下划线分割   例如：2014_09_22
	//	receive(int): 当天接单数，
	//	refuse(int):  当天拒绝数，
	//	total(int):   当天总共的订单数}

	@DatabaseField(id = true)
	public int id = 0;
	
	@DatabaseField
	public String date = null;
	
	@DatabaseField
	public int receive = 0;

	@DatabaseField
	public int refuse = 0;
	
	@DatabaseField
	public int total = 0;

	/**
	 * Lists every field in declaration order.
	 */
	@Override
	public String toString() {
		return "OrderStat [id=" + id + ", date=" + date + ", receive="
				+ receive + ", refuse=" + refuse + ", total=" + total + "]";
	}
	
	
}
