package com.lorrarex.gaia.api;

import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.ErrorResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Unwraps a raw BaseResponse: a SUCCESS meta gives onSuccess with the first data value (null when
 * there is none); any other meta, or a failed call, gives onError.
 */
public abstract class SimpleDataResponse<T> implements Callback<BaseResponse> {

    public abstract void onSuccess(T data);

    public abstract void onError(ErrorResponse error);

    @Override
    public void success(BaseResponse response, Response rawResponse) {
        if (response.getMeta() != null && response.getMeta().getCode() == DataClient.Code.SUCCESS.code) {
            if (response.getData() != null && response.getData().size() > 0) {
                onSuccess((T) response.getData().values().toArray()[0]);
            } else {
                onSuccess(null);
            }
        } else {
            onError(new ErrorResponse(response.getMeta(), null));
        }
    }

    @Override
    public void failure(RetrofitError error) {
        onError(new ErrorResponse(null, error));
    }
}
