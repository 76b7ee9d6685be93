/*
 * Parses envelope JSON with an underscore-naming Gson that also has a DateTypeAdapter. It checks
 * that every meta field (code, desc, hostname, timestamp) survives the naming policy, with data
 * read as a map keyed by string. It also checks that UnreadCountResponse reads its camelCase count
 * keys.
 */
package com.lorrarex.gaia.api;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.lorrarex.gaia.api.response.BaseResponse;
import com.lorrarex.gaia.api.response.Meta;
import com.lorrarex.gaia.api.response.UnreadCountResponse;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;

/** The server's envelope as DataClient's Gson (underscore naming, camelCase annotations) reads it. */
public class ResponseEnvelopeTest {

    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Date.class, new DateTypeAdapter())
            .create();

    @Test
    public void metaAndKeyedDataSurviveTheNamingPolicy() {
        // The lowercase "hostname" key reaches getHostName, and the timestamp is read as a long.
        String json = "{\"meta\":{\"code\":40004,\"desc\":\"wrong code\",\"cost\":3,"
                + "\"hostname\":\"api1\",\"timestamp\":1700000000000},"
                + "\"data\":{\"token\":\"abc\"}}";
        BaseResponse<String> response = gson.fromJson(json, new TypeToken<BaseResponse<String>>() {}.getType());
        Meta meta = response.getMeta();
        assertEquals(40004, meta.getCode());
        assertEquals("wrong code", meta.getDesc());
        assertEquals("api1", meta.getHostName());
        assertEquals(1700000000000L, meta.getTimeStamp());
        // Here data is a map keyed by name, so get("token") gives the string value.
        assertEquals("abc", response.getData().get("token"));
    }

    @Test
    public void unreadCountsReadTheirCamelCaseKeys() {
        // Only the chat and message counts are asserted; the follower and following counts are
        // present but not checked.
        String json = "{\"meta\":{\"code\":1},\"data\":{\"unreadChatCount\":2,\"unreadMsgCount\":5,"
                + "\"unreadFollowerCount\":1,\"unreadFollowingCount\":0}}";
        UnreadCountResponse response = gson.fromJson(json, UnreadCountResponse.class);
        assertEquals(1, response.getMeta().getCode());
        assertEquals(2, response.getData().getUnreadChatCount());
        assertEquals(5, response.getData().getUnreadMsgCount());
    }
}
