/*
 * Holds a time label with separate workday and weekend prices, which default to an empty string
 * and 0.
 */
package com.talmeria.cotents.table.user;

import java.io.Serializable;

public class VenuesDetailPrice implements Serializable {

	private static final long serialVersionUID = -7956328676873294779L;

	public String time = "";
	public int workday = 0;
	public int weekend = 0;
}
