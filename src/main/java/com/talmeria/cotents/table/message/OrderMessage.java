/*
 * Describes an order notification as an ORMLite record. Fields marked with DatabaseField map to
 * table columns, with id as the primary key. The unannotated fields after total_score live in
 * memory only. Each message nests an OrderInfo for its detail and a list of OrderMessage that
 * groups messages belonging to the same order.
 */
package com.talmeria.cotents.table.message;

import com.talmeria.cotents.table.user.OrderInfo;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderMessage implements Serializable {

	/**
	 * Changing this value makes instances that were already serialized impossible to read back.
	 */
	private static final long serialVersionUID = -7956328676873294779L;

	/**
	 * id is the primary key, so two messages with the same id map to the same row.
	 */
	@DatabaseField(id = true)
	public int id = 0;
	@DatabaseField
	public String order_id = null;
	@DatabaseField
	public int recv_time = 0;
	@DatabaseField
	public int pay_time = 0;
	@DatabaseField
	public int order_state = 0;
	@DatabaseField
	public int owner = 0;
	@DatabaseField
	public int is_push = 0;
	@DatabaseField
	public String day = null;
	@DatabaseField
	public String time = null;
	@DatabaseField
	public int num = 0;
	@DatabaseField
	public String verify_code = null;
	@DatabaseField
	public int verify_consume_time = 0;
	@DatabaseField
	public long insertTime = 0;
	@DatabaseField
	public String code = null;
	@DatabaseField
	public int consume_time = 0;
	@DatabaseField
	public int expire_time = 0;
	@DatabaseField
	public String date = null; // 日期
	@DatabaseField
	public String week = null; // 星期
	@DatabaseField
	public int sid = 0; // 场馆id
	@DatabaseField
	public String stadium = null; // 场馆名字
	@DatabaseField
	public String stadium_url = null; // 场馆小图
	@DatabaseField
	public boolean repeat = false; // 同一订单
	@DatabaseField
	public float longitude = 0; // 经度
	@DatabaseField
	public float latitude = 0; // 纬度
	@DatabaseField
	public float total_score = 0.0f; // 总评分
	/**
	 * From here on the fields carry no DatabaseField annotation. They are not stored in the table
	 * and come back at their initial values after a read from it.
	 */
	public String telephone;
	public String mobile;
	public OrderInfo order_info = new OrderInfo(); // 订单详情
	public int push = 0; // 同一订单消息个数
	/**
	 * Starts as an empty list rather than null, so entries can be added without a null check.
	 */
	public List<OrderMessage> push_order = new ArrayList<OrderMessage>(); // 同一订单消息
	public String father = null; // 同一订单父id
	public int is_member = 0; // 是否是会员1是0不是
	public float pay_money = 0.0f; // 支付金额
}
