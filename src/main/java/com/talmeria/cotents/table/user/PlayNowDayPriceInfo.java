/*
 * Holds one day's time-price slots for booking now, with three date strings and an open flag. The
 * slot list starts empty.
 */
package com.talmeria.cotents.table.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：现在就去的天数和时间段
 */
public class PlayNowDayPriceInfo implements Serializable {

	private static final long serialVersionUID = -3045254137481695093L;

	public String day = null; // 日期
	public String date = null; 
	public String date1 = null; 
	public boolean open = false; 
	public List<PlayNowTimePrice> list = new ArrayList<PlayNowTimePrice>();  
	
	/**
	 * Prints the whole slot list, each slot through PlayNowTimePrice.toString.
	 */
	@Override
	public String toString() {
		return "PlayNowDayPriceInfo [day=" + day + ", date=" + date
				+ ", date1=" + date1 + ", open=" + open + ", list=" + list
				+ "]";
	}

	 

}
