/*
 * Serializable city record whose id, name, longitude and latitude start at preset values, so a new
 * instance already describes one usable city.
 */
package com.talmeria.model;

import java.io.Serializable;

public class CityInfo implements Serializable {
	private static final long serialVersionUID = 4560532906613961673L;
	
	public int id = 131; 
	public String name = "北京市";
	public float longitude = 116.395645f;
	public float latitude = 39.929985f;

}
