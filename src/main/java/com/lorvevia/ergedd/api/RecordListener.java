package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.APIError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps the "old" API's RecordResponse: a reply without error goes to onApiSuccess(record),
 * an error, an HTTP failure or a network error to onApiFailure.
 */
public abstract class RecordListener<T> implements Callback<RecordResponse<T>> {

    protected abstract void onApiSuccess(T data);

    protected abstract void onApiFailure(ApiErrorMessage error);

    @Override
    public void onResponse(Call<RecordResponse<T>> call, Response<RecordResponse<T>> response) {
        RecordResponse<T> body = response.body();
        if (!response.isSuccessful() || body == null) {
            onApiFailure(new ApiErrorMessage(response.code(), response.message()));
            return;
        }
        APIError error = body.getError();
        if (error != null) {
            onApiFailure(new ApiErrorMessage(error.getCode(), error.getMessage()));
        } else {
            onApiSuccess(body.getRecord());
        }
    }

    @Override
    public void onFailure(Call<RecordResponse<T>> call, Throwable t) {
        onApiFailure(new ApiErrorMessage(-1, t.getMessage()));
    }
}
