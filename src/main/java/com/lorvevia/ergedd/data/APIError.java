package com.lorvevia.ergedd.data;

/**
 * The error part of an "old" API reply: {record, error}.
 */
public class APIError {
    int code;
    String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
