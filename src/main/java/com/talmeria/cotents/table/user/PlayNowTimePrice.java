/*
 * Holds a time slot's price and free value.
 */
package com.talmeria.cotents.table.user;

import java.io.Serializable;

public class PlayNowTimePrice implements Serializable {
	private static final long serialVersionUID = -7956328676873294779L;

	public int time = 0;
	public int price = 0;
	public int free = 0;
	
	@Override
	public String toString() {
		// toString leaves out free.
		return "PlayNowTimePrice [time=" + time + ", price=" + price + "]";
	}
	
	
}
