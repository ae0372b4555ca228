/*
 * Abstract push notice whose static parse reads the "ext" object of a JSON string and lets the
 * integer "p" pick a MessageType and a fresh subclass instance. It then fills the shared fields
 * and passes the "c" object to the subclass's own parse. It returns null when no instance is made
 * or the subclass reports failure, and throws JSONException for malformed input.
 */
package com.talmeria.model.notice;

import com.talmeria.model.MessageType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Notice {
	// 消息类型
	public MessageType messageType = MessageType.UNDEFINED;
	public String ticker = null;
	public String notifyTitle = null;
	public String notifyContent = null;
	// 消息id
	public long id = 0;
	// 消息发送时间
	public long time = 0;
	// 目标用户uid
	public long  targetUid = 0;
	/**
	 * 解析消息内容
	 */
	public static Notice parse(String content) throws JSONException {
		JSONObject bodyJson = new JSONObject(content);
		JSONObject exJson = bodyJson.getJSONObject("ext");
		if(null == exJson) return null;
		// 标识消息类型
		int p = exJson.getInt("p");
		MessageType type = MessageType.valueOf(p);
		Notice notice = type.getNewInstance();
		if(null == notice) return null;
		notice.messageType = type;
		// 消息id
		notice.id = exJson.getLong("m");
		// 目标用户
		notice.targetUid = exJson.getLong("r");
		// 消息发送时间
		notice.time = exJson.getLong("t");
		// 推送内容
		JSONObject contentJson = exJson.getJSONObject("c");
		// notifyAlert is required, since getString throws when it is missing, while title and
		// content fall back to optString's default.
		notice.ticker = contentJson.getString("notifyAlert");
		notice.notifyTitle = contentJson.optString("notifyTitle");
		notice.notifyContent = contentJson.optString("notifyContent");
		// The subclass hook runs last, so it can read or overwrite the shared fields already set.
		boolean ret = notice.parse(contentJson);
		if(!ret) return null;
		return notice;
	}
	/**
	 * 扩展解析逻辑
	 */
	public abstract boolean parse(JSONObject jsonContent) throws JSONException;
}
