package com.talmeria.cotents.table.user;

public class OrderHistoryInfo {

	// order_id (String)
	// id (int)
	// money (int)
	// recv_time (int)
	// date (String)
	// order_state(int)
	// owner(int):代表用户
	// is_push (int):是否推送过提醒
	// sid (int): 场馆ID
	// stadium (String): 场馆名称
	// stadium_url (String): 场馆小图
	// code (String)
	// consume_time (int): 消费时间
	// week (String)
	// expire_time(int): 验证码的过期时间 (秒)
	// JSONArray order_info: { (String) day, JSONArray list:[ {int: start, int: end, int: num}, ] }

	public int id = 0;
	public String order_id = null;
	public int money = 0;
	public int recv_time = 0;
	public int pay_time = 0;
	public int order_state = 0;
	public int owner = 0;
	public int is_push = 0;
	public int sid = 0;
	public String stadium = null;
	public String stadium_url = null;
	public String date = null;
	public String code = null;
	public int consume_time = 0;
	public int expire_time = 0;
	public String week = null;
	/**
	 * Never null at construction, so its day and list can be read directly.
	 */
	public OrderInfo order_info = new OrderInfo();
}
