package com.lorrarex.gaia.api.response;

import retrofit.RetrofitError;

/**
 * What SimpleDataResponse hands to onError: the meta of a non-success reply, or the RetrofitError
 * of a failed call; the other one is null.
 */
public class ErrorResponse {

    private final Meta meta;
    private final RetrofitError retrofitError;

    public ErrorResponse(Meta meta, RetrofitError retrofitError) {
        this.meta = meta;
        this.retrofitError = retrofitError;
    }
}
