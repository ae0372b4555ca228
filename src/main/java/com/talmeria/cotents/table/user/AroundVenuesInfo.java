/*
 * Holds a venue summary, together with the user's selected date and time item and the distance
 * from the user, as public Serializable fields.
 */
package com.talmeria.cotents.table.user;

import java.io.Serializable;

public class AroundVenuesInfo implements Serializable {

	private static final long serialVersionUID = -7956328676873294779L;
	public int sid = 0;
	public float total_score = 0.0f;
	public String intro;
	public int sign;
	public int num;
	public String address = null;
	public String photo;
	public String name = null;
	public String area;
	public int delete = 0;
	public double longitude = 0d;
	public double latitude = 0d;
	public int lowest_price = 0;
	public String telephone = null;
	public int selectTime = -2;//浮动默认选中项
	/**
	 * selectDate and selectDateStr both start null.
	 */
	public String selectDate = null; // 选中的日期
	public String selectDateStr = null; // 选中的日期
	public String price_intro = null;
	public String update_time;
	public double distance = 0;//距离用户的距离
	
}
