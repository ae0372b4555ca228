/*
 * Holds a member type's name and numeric level, with no logic.
 */
package com.talmeria.cotents.table.user;

import java.io.Serializable;

public class MemberType implements Serializable {

	public String name;
	public int level;
}
