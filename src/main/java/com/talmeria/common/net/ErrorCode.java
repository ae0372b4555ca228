/*
 * Pairs numeric result codes with user-facing messages: small codes and a few negative ones
 * describe server or network outcomes, and large negative ones describe client-side failures.
 * valueOf(int) maps a number back to a constant, falling back to UNKNOWN, and toString renders
 * "code:message".
 */
package com.talmeria.common.net;

public enum ErrorCode {
	/**
	 * Starts with an empty message, so setInfo can supply text at run time. Referring to the
	 * constant declared below is allowed because it is a compile-time constant.
	 */
	SERVER_CONTROL_ERROR(ErrorCode.SERVER_CONTROL_ERROR_NO, ""),
	NETWORK_UNAVAILABLE(-2, "您网络暂时无法连接，请稍后重试"),
	UNKNOWN(-1, "操作失败，请重试"),
	SUCCESS(0, "请求成功"),
	PARAM_ERROR(1, "参数错误"),
	USER_NOT_LOGIN(2, "用户未登录"),
	SQL_INSERT_FAILED(3, "数据库插入失败"),
	NO_ORDER(4, "查询的订单号不存在"),
	NO_ORDER_STATE(5, "查询的订单状态不存在"),
	SQL_DELETE_FAILED(6, "数据库删除记录失败"),
	NO_URL(7, "url接口不存在"),
	UPDATE_ERROR(8, "数据库更新记录失败"),
	CACHE_ERROR(9, "cache更新记录失败"),
	NO_SID(101, "商家id不存在"),
	VENUES_DEVICE_FAILED(102, "获取商家设备信息失败"),
	VENUES_OFFLINE(103, "商家不在线"),
	VENUES_PRICE_FAILED(104, "获取场馆价格失败"),
	VENUES_FULL(105, "场馆满场"),
	VENUES_TIME_EXPIRE(106, "您选择的预定时间已过期，请重新选择"),
	VIP_VERIFY_ERROR(107, "会员验证失败"),
	GET_VENUE_INFO_ERROR(108, "获取场馆信息失败"),
	GET_USERINFO_ERROR(109, "获取用户信息失败"),
	CANCEL_ORDER_ERROR(110, "取消订单失败"),
	HAVE_PUSH_AROUND(111, "此订单已执行过立即发送"),
	ORDER_NOT_CONFIRM(201, "获取订单支付信息时的订单状态不是订单已确认"),
	PAY_TYPE_ERROR(202, "支付类型不对"),
	NOT_PAY_STATE_ERROR(203, "推送订单确认支付时订单不是待支付状态"),
	PAY_TIMEOUT_ERROR(204, "推送订单确认支付时订单已支付超时"),
	CREATE_SIGN_ERROR(205, "生成支付签名值失败"),
	MESSAGE_CODE_ERROR(301, "短信验证码不正确"),
	UPLOAD_PHOTO_ERROR(302, "上传头像失败"),
	OLD_PASSWORD_ERROR(401, "原密码错误"),
	GET_USER_DEVICE_INFO_ERROR(501, "获取用户设备信息失败"),
	ORDER_NOT_SEND(502, "订单状态不是订单发起"),
	VERSION_NOT_EXIST(601, "android版本更新信息不存在"),
	CLIENT_INFO_NOT_EXIST(602, "客户端配置信息不存在"),
	NOT_POSITION_INFO(701, "经度或纬度不能为空"),
	TIME_FORMATE_ERROR(702, "时间不能为空或时间格式不正确yyyymmddHH"),
	NO_VENUES_INFO(703, "场馆信息不存在"),
	NET_EXCEPTION(-100680001, "网络异常"),
	PARSE_EXCEPTION(-100680002, "解析异常"),
	TIMEOUT_EXCEPTION(-100680003, "响应超时"),
	FAIL(-100680004, "操作失败"),
	CANCEL(-100680005, "取消操作"),
	APP_NOT_INSTALL(-100680006, "应用未安装"),
	APP_VERSION_TOO_LOW(-100670007, "应用版本太低"),
	APP_VERSION_TOO_HIGHT(-100680008, "应用版本太高"),
	APP_NOT_REGISTER(-100680009, "您的应用还未注册"),
	DATABASE_ERROR(-100680010, "数据库安装错误"),
	SERVICE_CONNECTION_ERROR(-100680011, "长连接服务错误"),
	FILE_IO_ERROR(-100680012, "文件存取错误");

	public final static int SERVER_CONTROL_ERROR_NO = 0x1869f;

	private final int errNo;
	/**
	 * Not final, and every enum constant is a single shared instance, so setInfo changes the
	 * message for every user of that constant.
	 */
	private String info;

	private ErrorCode(int errNo, String info) {
		this.errNo = errNo;
		this.info = info;
	}

	@Override
	public String toString() {
		// For example, SUCCESS renders as "0:请求成功".
		return errNo + ":" + info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getErrorNo() {
		return errNo;
	}

	public String getErrorInfo() {
		return info;
	}

	/**
	 * A linear scan over values() where the first matching number wins. An unmatched number such
	 * as 12345 returns UNKNOWN, the same result as -1, so the two cannot be told apart.
	 */
	public static ErrorCode valueOf(int errNo) {
		ErrorCode[] errorCodes = ErrorCode.values();
		for (ErrorCode errorCode : errorCodes) {
			if (errorCode.errNo == errNo) {
				return errorCode;
			}
		}
		return ErrorCode.UNKNOWN;
	}
}
