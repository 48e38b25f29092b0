/*
 * Replacement for LitePal's application class, which no registry here serves: the manifest names
 * it, and it keeps the context that LitePalSupport opens the database with.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
