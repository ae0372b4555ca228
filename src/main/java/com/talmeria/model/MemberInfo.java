/*
 * Serializable member record holding a name, card_no, phone and an integer level, with public
 * fields filled directly.
 */
package com.talmeria.model;

import java.io.Serializable;

public class MemberInfo implements Serializable {
	private static final long serialVersionUID = 4560532906613961673L;
	
	public String name;
	public String card_no;
	public String phone;
	public int level;

}
