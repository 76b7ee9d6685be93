/*
 * Sets up process-wide services when the process starts and keeps static state shared by the whole
 * program: the application instance, the signed-in user and the activity in front. The lifecycle
 * callback records each activity as it resumes and clears the record when that same activity is
 * destroyed. getCurrentActivity can therefore return null before the first resume or after the
 * front activity is gone. All of these statics are set only by this code, so getInstance returns
 * null until onCreate has run.
 */
package com.lorrarex.gaia;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lorrarex.gaia.api.response.User;
import com.lorrarex.gaia.util.Config;
import com.lorrarex.gaia.util.GaiaUncaughtExceptionHandler;
import com.lorrarex.gaia.util.ThreadPool;

import java.util.concurrent.Executor;

/**
 * The process-wide context: sets up Config, Fresco and the crash log handler, holds the signed-in
 * user and tracks the resumed activity.
 */
public class GaiaApplication extends Application {

    private static GaiaApplication instance;
    private static User currentUser;
    private static Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Config.init(this);
        Fresco.initialize(this);
        // Installs the handler for every thread that has no handler of its own, replacing any
        // default handler set before.
        Thread.setDefaultUncaughtExceptionHandler(new GaiaUncaughtExceptionHandler());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { currentActivity = activity; }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) {
                // The record is cleared only when the destroyed activity is the recorded one. If a
                // newer activity has already resumed before an older one is destroyed, the newer
                // one stays recorded.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static GaiaApplication getInstance() {
        return instance;
    }

    /**
     * Falls back to the user Config stored at sign-in, so a restarted process still has it.
     */
    public static User getCurrentUser() {
        if (currentUser == null) {
            // Once Config yields a non-null user it is cached, but a null result is read again
            // from Config on every call.
            currentUser = Config.getUser();
        }
        return currentUser;
    }

    public static void setCurrentUser(User user) {
        currentUser = user;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Executor getExecutor() {
        // Each call returns a new Executor that forwards every Runnable to ThreadPool.execute.
        return ThreadPool::execute;
    }
}
