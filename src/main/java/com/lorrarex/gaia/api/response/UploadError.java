/*
 * Wraps an upload failure from one of three sources: a RetrofitError, a Qiniu ResponseInfo or any
 * other Exception.
 */
package com.lorrarex.gaia.api.response;

import com.qiniu.android.http.ResponseInfo;

import retrofit.RetrofitError;

public class UploadError {
    protected enum Kind {
        RETROFIT,
        QINIU,
        UNEXPECTED
    }

    private final Kind kind;
    private final RetrofitError retrofitError;
    private final ResponseInfo responseInfo;
    private final Exception exception;

    /**
     * Private, so the three static factories are the only way to create an instance. Each factory
     * sets the matching Kind and passes null for the two other sources.
     */
    private UploadError(Kind kind, RetrofitError retrofitError, ResponseInfo responseInfo, Exception exception) {
        this.kind = kind;
        this.retrofitError = retrofitError;
        this.responseInfo = responseInfo;
        this.exception = exception;
    }

    public static UploadError fromRetrofitError(RetrofitError retrofitError) {
        return new UploadError(Kind.RETROFIT, retrofitError, null, null);
    }

    public static UploadError fromResponseInfo(ResponseInfo info) {
        return new UploadError(Kind.QINIU, null, info, null);
    }

    public static UploadError fromException(Exception e) {
        return new UploadError(Kind.UNEXPECTED, null, null, e);
    }

}
