/*
 * Read-only serializable pair of a numeric status code and a message; the no-argument constructor
 * leaves code 0 and message null.
 */
package cn.brirovo.result;

import cn.brirovo.base.SerializableBase;

public final class StatusResult extends SerializableBase {
    private int code;
    private String message;

    public StatusResult() {

    }

    public StatusResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }
}
