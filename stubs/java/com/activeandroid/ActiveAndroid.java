// Replacement for the ActiveAndroid ORM entry point: set-up, tear-down and transactions of the app's SQLite database.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class ActiveAndroid
{
    private ActiveAndroid()
    {
    }

    /** Opens the database and creates the model tables; a second call is ignored until dispose. */
    public static synchronized void initialize(Configuration configuration)
    {
        if (Cache.isInitialized())
        {
            Log.v("ActiveAndroid", "ActiveAndroid already initialized.");
            return;
        }
        Cache.initialize(configuration);
    }

    public static void initialize(Context context)
    {
        initialize(new Configuration.Builder(context).create());
    }

    public static boolean isSetup()
    {
        return Cache.isInitialized();
    }

    public static synchronized void dispose()
    {
        Cache.dispose();
    }

    public static SQLiteDatabase getDatabase()
    {
        return Cache.openDatabase();
    }

    public static void beginTransaction()
    {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful()
    {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction()
    {
        getDatabase().endTransaction();
    }

    public static boolean inTransaction()
    {
        return getDatabase().inTransaction();
    }
}
