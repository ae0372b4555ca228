// Stand-in for the Baidu push SDK's PushConstants: the broadcasts the push stand-in sends to the
// app's own receiver, and their extras.
package com.baidu.android.pushservice;

public class PushConstants {
    /** Result of PushManager.startWork; extras errorCode, appid, userId, channelId, requestId. */
    public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
    /** A pass-through message; extras message_string and custom_content. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_APP_ID = "appid";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CHANNEL_ID = "channelId";
    public static final String EXTRA_REQUEST_ID = "requestId";
    public static final String EXTRA_PUSH_MESSAGE_STRING = "message_string";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
}
