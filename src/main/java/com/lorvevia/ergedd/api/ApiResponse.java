package com.lorvevia.ergedd.api;

/**
 * Envelope of the "v1"/"new" APIs: code 0 means success and data holds the answer.
 */
public class ApiResponse<T> {
    int code;
    String message;
    T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
