/*
 * ORMLite table of settings keyed by an explicit integer id, with one column per value type, so
 * each row can hold whichever kind of value its caller stores.
 */
package com.talmeria.db.table;

import com.j256.ormlite.field.DatabaseField;

public class Setting {
	@DatabaseField(id=true)
	public int id;
	
	@DatabaseField
	public long longValue;
	
	@DatabaseField
	public int intValue;
	
	@DatabaseField
	public float byteValue;
	
	@DatabaseField
	public float charValue;
	
	@DatabaseField
	public double doubleValue;
	
	@DatabaseField
	public float floatValue;
	
	@DatabaseField
	public String stringValue;
	
	@DatabaseField
	public boolean booleanValue;
}
