/*
 * Holds the full detail of a venue as plain public fields, among them a list of image URLs and
 * nested business hours. It is Serializable and has no behaviour.
 */
package com.talmeria.cotents.table.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AroundVenuesDetail implements Serializable {

	private static final long serialVersionUID = -7956328676873294779L;
	/**
	 * sid is a String here, while AroundVenuesInfo declares sid as an int.
	 */
	public String sid = null;
	public float total_score = 0.0f;
	public String intro;
	/**
	 * new String() gives an empty, non-null string; the url list and business_hours below are also
	 * created non-null.
	 */
	public String price_intro_new = new String();
	public int sign;
	public int num;
	public String uniq_id = null;
	public String address = null;
	public String addr = null;
	public String photo;
	public String name = null;
	public String area;
	public int delete = 0;
	public double longitude = 0d;
	public double latitude = 0d;
	public int lowest_price = 0;
	public String telephone = null;
	public String price_intro = null;
	public List<String> url = new ArrayList<String>();
	public String env_score = null;
	public String service_score = null;
	public int free = 0;
	public String comment_count = null;
	public String update_time;
	public String manager_intro = null;
	public String manager_photo = null;
	public int stype_id = 0;
	public BusinessHours business_hours = new BusinessHours();
	public String material = null;
}
