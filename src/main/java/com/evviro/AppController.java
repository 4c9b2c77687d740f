/*
 * Publishes the single Application instance through a static getter so classes with no Context of
 * their own can still reach one.
 */
package com.evviro;

import android.app.Application;
import android.content.Context;

/**
 * The application (named in the manifest). Keeps itself so that code without a Context,
 * such as ApiController, can read resources.
 */
public class AppController extends Application {

    private static AppController sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once per process, when Android creates the application.
        sInstance = this;
    }

    /**
     * The application context; null before the application's onCreate.
     */
    public static Context getContext() {
        return sInstance;
    }
}
