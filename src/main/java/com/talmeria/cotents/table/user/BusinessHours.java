/*
 * Holds normal opening and closing times as strings, both empty by default.
 */
package com.talmeria.cotents.table.user;

import java.io.Serializable;

public class BusinessHours implements Serializable {
	public String normal_begin = "";
	public String normal_end = "";
}
