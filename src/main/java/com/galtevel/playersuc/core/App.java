package com.galtevel.playersuc.core;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for SP, GToast and DBManager.
 */
public class App extends Application {
    /**
     * Assigned in onCreate, so it stays null until the application has been created.
     */
    public static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }
}
