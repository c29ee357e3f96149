/*
 * Stores the application context in a static field during onCreate, so code that holds no Context
 * can read it through getContext.
 */
package com.obnovo.commons;

import android.content.Context;

public abstract class Application extends android.app.Application {

    private static Context appContext;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
