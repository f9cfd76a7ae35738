/*
 * Immutable code and message handed to onApiFailure: an HTTP status, the server's code, or -1.
 */
package com.lorvevia.ergedd.api;

public class ApiErrorMessage {
    private final int code;
    private final String message;

    public ApiErrorMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
