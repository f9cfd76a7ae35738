package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.APIError;

/**
 * Envelope of the "old" API: {record, error}; error is null on success.
 */
public class RecordResponse<T> {
    T record;
    APIError error;

    public T getRecord() {
        return record;
    }

    public APIError getError() {
        return error;
    }
}
