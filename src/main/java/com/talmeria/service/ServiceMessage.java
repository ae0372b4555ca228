/*
 * `Message.what` codes shared by `ServiceManager` and the service; a response carries the request
 * id in `arg1` and the reply string in `obj`.
 */
package com.talmeria.service;

public interface ServiceMessage {
    public static final int MSG_NETWORK_CHANGE = 0x1003;
    public static final int MSG_ALIVE_CHECK = 0x1004;
    public static final int MSG_CLIENT_REGISTER = 0x1005;
    public static final int MSG_CLIENT_UNREGISTER = 0x1006;
    public static final int MSG_REQUEST = 0x1007;
    public static final int MSG_RESPONSE = 0x1008;
    public static final int MSG_REQUEST_ERROR = 0x1009;
}
