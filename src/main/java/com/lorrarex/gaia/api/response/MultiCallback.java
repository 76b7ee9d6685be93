/*
 * Callback delivering two typed results together with the raw Retrofit Response, or a
 * RetrofitError.
 */
package com.lorrarex.gaia.api.response;

import retrofit.RetrofitError;
import retrofit.client.Response;

public interface MultiCallback<T, U> {
    void onSuccess(T t, U u, Response response);
    void onError(RetrofitError error);
}
