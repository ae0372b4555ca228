/*
 * Exception for failed API calls that carries an ErrorCode; its text shows full detail only in the
 * RD environment.
 */
package com.talmeria.common.net;

import com.talmeria.base.CGTEnvConfig;
import com.talmeria.base.CGTEnvType;

public class APIError extends Exception {

    private ErrorCode errorCode;

    public APIError(ErrorCode errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public APIError(ErrorCode errorCode, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.errorCode = errorCode;
    }

    public APIError(ErrorCode errorCode, Throwable throwable) {
        super(throwable);
        this.errorCode = errorCode;
    }

    /**
     * In RD the string holds the error code and the standard exception text. Elsewhere it is only
     * the code's error info, without the cause or message.
     */
    @Override
    public String toString() {
        if(CGTEnvConfig.getInstance().getType()==CGTEnvType.RD)
            return String.format("错误码[%s],详细信息[%s]", this.errorCode.toString(), super.toString());
         else
            return errorCode.getErrorInfo();
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
