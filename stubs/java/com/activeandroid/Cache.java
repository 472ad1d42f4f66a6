// Replacement for ActiveAndroid's Cache: holds the open database, the table metadata and the type serializers.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.serializer.TypeSerializer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Cache
{
    private static final Map<Class<?>, TableInfo> sTables = new ConcurrentHashMap<>();
    private static final Map<Class<?>, TypeSerializer> sSerializers = new ConcurrentHashMap<>();
    private static Context sContext;
    private static DatabaseHelper sHelper;

    private Cache()
    {
    }

    static synchronized void initialize(Configuration configuration)
    {
        sContext = configuration.getContext();
        for (TypeSerializer serializer : configuration.getTypeSerializers())
        {
            sSerializers.put(serializer.getDeserializedType(), serializer);
        }
        for (Class<? extends Model> type : configuration.getModelClasses())
        {
            getTableInfo(type);
        }
        sHelper = new DatabaseHelper(configuration);
        openDatabase();
    }

    static synchronized void dispose()
    {
        if (sHelper != null)
        {
            sHelper.close();
        }
        sHelper = null;
        sContext = null;
        sTables.clear();
        sSerializers.clear();
    }

    static synchronized boolean isInitialized()
    {
        return sHelper != null;
    }

    public static synchronized SQLiteDatabase openDatabase()
    {
        if (sHelper == null)
        {
            throw new IllegalStateException("ActiveAndroid is not initialized");
        }
        return sHelper.getWritableDatabase();
    }

    public static Context getContext()
    {
        return sContext;
    }

    /** Metadata of a Model class, read from its annotations on first use. */
    public static TableInfo getTableInfo(Class<?> type)
    {
        TableInfo info = sTables.get(type);
        if (info == null)
        {
            info = new TableInfo(type);
            sTables.put(type, info);
        }
        return info;
    }

    public static String getTableName(Class<?> type)
    {
        return getTableInfo(type).getTableName();
    }

    /** The serializer registered for exactly this type, or null. */
    public static TypeSerializer getParserForType(Class<?> type)
    {
        return sSerializers.get(type);
    }
}
