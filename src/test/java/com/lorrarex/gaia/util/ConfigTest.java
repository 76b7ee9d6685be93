/*
 * Checks that Config keeps the token and the user. Values written after init read back the same
 * after a second init on the same application. Setting both to null leaves an empty token and a
 * null user.
 */
package com.lorrarex.gaia.util;

import android.app.Application;

import com.google.gson.Gson;
import com.lorrarex.gaia.api.response.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tokenAndUserReadBackAfterANewInit() {
        Config.init(app);
        // The user is built from JSON with Gson, so favCount and isFollowing come back through
        // getFavoriteCount and isFollowing.
        User user = new Gson().fromJson("{\"id\":\"u7\",\"name\":\"Bo\",\"avatarUrl\":\"http://a/7.jpg\","
                + "\"favCount\":3,\"isFollowing\":true}", User.class);
        Config.setUserToken("ticket-7");
        Config.setUser(user);

        // The second init on the same application means the values asserted below survive a fresh
        // initialization.
        Config.init(app);
        assertEquals("ticket-7", Config.getUserToken());
        User read = Config.getUser();
        assertEquals("u7", read.getId());
        assertEquals("Bo", read.getName());
        assertEquals("http://a/7.jpg", read.getAvatarUrl());
        assertEquals(3, read.getFavoriteCount());
        assertTrue(read.isFollowing());
    }

    @Test
    public void clearingStoresEmptyValues() {
        Config.init(app);
        Config.setUserToken("t");
        // Both values are set before they are cleared, so the checks show that null replaces what
        // was stored.
        Config.setUser(new User());
        Config.setUserToken(null);
        Config.setUser(null);
        // A null token reads back as an empty string, while a null user reads back as null.
        assertEquals("", Config.getUserToken());
        assertNull(Config.getUser());
    }
}
