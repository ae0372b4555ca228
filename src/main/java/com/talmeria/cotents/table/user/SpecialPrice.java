/*
 * Holds a special price for a day and a date, with a time_interval value; each field starts null
 * or 0.
 */
package com.talmeria.cotents.table.user;

import java.io.Serializable;

public class SpecialPrice implements Serializable {

	private static final long serialVersionUID = -7956328676873294779L;

	public String day = null;
	public String date = null;
	public int price = 0;
	public int time_interval = 0;

}
