/*
 * Hands hand-built BaseResponse values to DataClient's private static postResult and
 * postMultiResult by reflection, as its Retrofit callbacks would. The responses are parsed from
 * JSON with an underscore-naming Gson. Results land in a shared list only after the main looper
 * idles, which shows delivery is posted to the main thread, not made directly. The checks cover
 * the data value reaching success, a meta error without data turning into a RetrofitError, and the
 * multi-callback getting a null message with the error meta.
 */
package com.lorrarex.gaia.api;

import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorrarex.gaia.DetailServer;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.Meta;
import com.lorrarex.gaia.api.response.MultiCallback;
import com.lorrarex.gaia.api.response.TextChatMsg;
import com.lorrarex.gaia.api.response.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DataClient's unwrapping of the server envelope, fed the way its Retrofit callbacks feed it. */
@RunWith(RobolectricTestRunner.class)
public class DataClientTest {

    @BeforeClass
    public static void pointAtTheStandIn() throws Exception {
        // DataClient reads the setting once, when its class loads; set it here too, so the suite's server
        // tests find it pointed at a stand-in whichever test class loads DataClient first.
        DetailServer.start();
    }

    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    /**
     * A fixed raw response for every call: a 200 status with no headers and no body.
     */
    private final Response raw = new Response("http://127.0.0.1/info/profile", 200, "OK",
            Collections.emptyList(), null);
    /**
     * Filled by the callbacks in delivery order; tests read it by index.
     */
    private final List<Object> results = new ArrayList<>();

    private <T> BaseResponse<T> parse(String json, TypeToken<BaseResponse<T>> type) {
        return gson.fromJson(json, type.getType());
    }

    private void call(String name, Class<?> callbackType, Object... args) throws Exception {
        // Looks up the private static method by its exact parameters (BaseResponse, Response,
        // callback type); invoke gets null as its target because the method is static.
        Method m = DataClient.class.getDeclaredMethod(name, BaseResponse.class, Response.class, callbackType);
        m.setAccessible(true);
        m.invoke(null, args);
    }

    private final Callback<User> userCallback = new Callback<User>() {
        @Override
        public void success(User user, Response response) {
            // Fails the delivery unless success runs on the main looper.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            results.add(user);
        }

        @Override
        public void failure(RetrofitError error) {
            results.add(error);
        }
    };

    @Test
    public void firstDataValueReachesSuccessOnTheMainLooper() throws Exception {
        // The data keys are camelCase (avatarUrl, isFollowing), yet the asserts below show they
        // are read.
        BaseResponse<User> response = parse("{\"meta\":{\"code\":1},\"data\":{\"user\":{\"id\":\"u1\","
                + "\"name\":\"Ann\",\"avatarUrl\":\"http://a/1.jpg\",\"isFollowing\":true}}}",
                new TypeToken<BaseResponse<User>>() {});
        call("postResult", Callback.class, response, raw, userCallback);
        // Nothing before idling: the result was posted to the main looper, not delivered inline.
        assertTrue(results.isEmpty());
        // Runs the posted task, which adds the user to results.
        shadowOf(Looper.getMainLooper()).idle();
        User user = (User) results.get(0);
        assertEquals("u1", user.getId());
        assertEquals("http://a/1.jpg", user.getAvatarUrl());
        assertTrue(user.isFollowing());
    }

    @Test
    public void errorMetaWithoutDataIsAFailure() throws Exception {
        BaseResponse<User> response = parse("{\"meta\":{\"code\":401,\"desc\":\"login\"}}",
                new TypeToken<BaseResponse<User>>() {});
        call("postResult", Callback.class, response, raw, userCallback);
        shadowOf(Looper.getMainLooper()).idle();
        RetrofitError error = (RetrofitError) results.get(0);
        // The failure's message carries the meta code.
        assertTrue(error.getMessage().contains("401"));
    }

    @Test
    public void chatSendPassesAnErrorMetaOn() throws Exception {
        BaseResponse<TextChatMsg> response = parse("{\"meta\":{\"code\":42004}}",
                new TypeToken<BaseResponse<TextChatMsg>>() {});
        call("postMultiResult", MultiCallback.class, response, raw, new MultiCallback<TextChatMsg, Meta>() {
            @Override
            public void onSuccess(TextChatMsg msg, Meta meta, Response r) {
                results.add(msg);
                results.add(meta.getCode());
            }

            @Override
            public void onError(RetrofitError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The error meta still goes to onSuccess, with a null message.
        assertNull(results.get(0));
        assertEquals(DataClient.Code.USER_RELATION_BLOCK.code, results.get(1));
    }
}
