/*
 * A Retrofit callback that turns every reply into exactly one call of onApiSuccess or
 * onApiFailure, which subclasses implement.
 */
package com.lorvevia.ergedd.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps ApiResponse: HTTP 2xx with code 0 goes to onApiSuccess(data), everything else, network
 * errors included, to onApiFailure.
 */
public abstract class BaseApiListener<T> implements Callback<ApiResponse<T>> {

    protected abstract void onApiSuccess(T data);

    protected abstract void onApiFailure(ApiErrorMessage error);

    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        ApiResponse<T> body = response.body();
        // A 404 reply becomes ApiErrorMessage(404, its reason phrase); a 2xx reply without a body
        // fails here too.
        if (!response.isSuccessful() || body == null) {
            onApiFailure(new ApiErrorMessage(response.code(), response.message()));
        } else if (body.getCode() != 0) {
            // A 200 reply whose body code is 5 fails with that 5 and the server's message.
            onApiFailure(new ApiErrorMessage(body.getCode(), body.getMessage()));
        } else {
            // data can still be null if the server sent code 0 without it.
            onApiSuccess(body.getData());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
        // -1 marks failures with no usable HTTP reply, such as no network or a body that could not
        // be parsed.
        onApiFailure(new ApiErrorMessage(-1, t.getMessage()));
    }
}
