/*
 * Registers the stored push client id with the server through DataClient.service when a user token
 * exists. On failure it retries after 15 seconds on the main looper. Only one retry is pending at
 * a time, and each retry checks the user token again before sending the same id.
 */
package com.lorrarex.gaia.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorrarex.gaia.api.DataClient;
import com.lorrarex.gaia.api.response.BaseResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetuiUtils {
    private static byte[] lock = new byte[0];

    /**
     * Uploads only when a user token and a client id are stored.
     */
    public static void uploadClientIdIfLoggedIn(){
        String clientId = Config.getGetuiToken();
        if(!TextUtils.isEmpty(Config.getUserToken()) && !TextUtils.isEmpty(clientId)){
            uploadClientId(clientId);
        }
    }

    private static void uploadClientId(final String id){
        // The lock only guards enqueuing the request; the callbacks run later, outside it.
        synchronized (lock) {
            DataClient.service.registerPush(id, new Callback<BaseResponse>() {
                final String clientId = id;

                @Override
                public void success(BaseResponse baseResponse, Response response) {
                    handleResponse(baseResponse, response);
                }

                void handleResponse(BaseResponse baseResponse, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                    scheduleRetry(clientId);
                }
            });
        }
    }

    private static final Handler retryHandler = new Handler(Looper.getMainLooper());

    static void scheduleRetry(final String clientId) {
        // Clearing all pending messages first means repeated failures replace the scheduled retry
        // instead of stacking up retries.
        retryHandler.removeCallbacksAndMessages(null);
        retryHandler.postDelayed(()-> retryUpload(clientId),15000);
    }

    static void retryUpload(String clientId) {
        if (!TextUtils.isEmpty(Config.getUserToken())) {
            uploadClientId(clientId);
        }
    }

}
