/*
 * Shared action names and extra keys for intents passed between app components. A sender and
 * receiver must use the same constant, since Android matches actions and extra keys by exact
 * string.
 */
package com.talmeria.receiver;

public class ReceiverConstants {
    /**
     * 通过服务端发送消息的响应
     */
    public final static String ACTION_RESPONSE_RECEIVE = "com.talmeria.action.response_receive";

    /**
     * 检查服务状态
     */
    public final static String ACTION_CHECK_SERVICE = "com.talmeria.action.CHECK_SERVICE";

    public final static String ACTION_DESTROY_SERVICE = "com.talmeria.action.DESTROY_SERVICE";

    /**
     * The text and binary responses are separate actions, so a receiver registered for one does
     * not get the other.
     */
    public final static String ACTION_TEXT_RESPONSE_RECEIVE = "com.talmeria.action.text_response_receive";
    public final static String ACTION_BINARY_RESPONSE_RECEIVE = "com.talmeria.action.binary_response_receive";

    /**
     * 消息接收器
     */
    public final static String ACTION_MESSAGE_RECEIVE = "com.talmeria.action.message_receive";

    /**
     * These PARAM_ constants are Intent extra keys rather than actions; all share the
     * com.talmeria.param prefix.
     */
    public final static String PARAM_MESSAGE_CONTENT = "com.talmeria.param.MESSAGE_CONTENT";
    public final static String PARAM_MESSAGE_SOURCE = "com.talmeria.param.MESSAGE_SOURCE";
    public final static String PARAM_MESSAGE_REQUEST_URI = "com.talmeria.param.MESSAGE_REQUEST_URI";
    public final static String PARAM_MESSAGE_REQUEST_ID = "com.talmeria.param.MESSAGE_REQUEST_ID";
    public final static String PARAM_LOAD_FROM = "com.talmeria.param.LOAD_FROM";
}
