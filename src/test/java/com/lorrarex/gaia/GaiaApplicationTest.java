/*
 * Checks, under Robolectric, what the application sets up at start and the static state it serves.
 * The tests expect Fresco and GaiaUncaughtExceptionHandler in place, a user token that round-trips
 * through Config, a current user reloaded from Config once the cached one is cleared, and a
 * current activity that follows the one last resumed. The tests share the process-wide statics of
 * GaiaApplication and Config.
 */
package com.lorrarex.gaia;

import android.app.Activity;

import com.google.gson.Gson;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.GaiaUncaughtExceptionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GaiaApplicationTest {

    @Test
    public void startsWithConfigFrescoAndTheCrashHandler() {
        // Robolectric creates the application before each test, so the instance GaiaApplication
        // keeps must be that very object.
        assertSame(RuntimeEnvironment.getApplication(), GaiaApplication.getInstance());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof GaiaUncaughtExceptionHandler);
        Config.setUserToken("t");
        assertEquals("t", Config.getUserToken());
    }

    @Test
    public void currentUserComesBackFromConfigAfterARestart() {
        // Gson builds a User with only its id filled in, and Config stores it.
        Config.setUser(new Gson().fromJson("{\"id\":\"42\"}", User.class));
        // With the cached user cleared, getCurrentUser is expected to read back the user Config
        // stored, as after a restart.
        GaiaApplication.setCurrentUser(null);
        assertEquals("42", GaiaApplication.getCurrentUser().getId());
    }

    @Test
    public void currentActivityIsTheResumedOne() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(first, GaiaApplication.getCurrentActivity());
        // setup() runs create, start and resume, so the second activity should replace the first
        // as current.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(second, GaiaApplication.getCurrentActivity());
    }
}
