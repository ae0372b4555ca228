/*
 * Holds four string fields for a date entry, all null by default.
 */
package com.talmeria.cotents.table.user;

import java.io.Serializable;

public class DateItem implements Serializable {
	public String date;
	public String day;
	public String week;
	public String dis;
}
