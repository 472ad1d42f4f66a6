// Replacement for ActiveAndroid's Cache: holds the open database, the table metadata and the type serializers.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.serializer.TypeSerializer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Cache
{
    private static final Map<Class<?>, TableInfo> sTables = new ConcurrentHashMap<>();
    private static final Map<Class<?>, TypeSerializer> sSerializers = new ConcurrentHashMap<>();
    /** The row objects in use, by class and id: a row loaded again is the object already held. */
    private static final Map<String, WeakReference<Model>> sEntities = new HashMap<>();
    private static int sEntitiesSwept = 0;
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
        sEntities.clear();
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

    /** The object held for the row of this class and id, or null when none is in use. */
    public static synchronized Model getEntity(Class<?> type, long id)
    {
        WeakReference<Model> held = sEntities.get(type.getName() + "@" + id);
        return held == null ? null : held.get();
    }

    /** Holds a saved or loaded row object, for as long as the program keeps it. */
    public static synchronized void addEntity(Model entity)
    {
        if (sEntities.size() >= 2 * sEntitiesSwept + 1024)
        {
            for (Iterator<WeakReference<Model>> it = sEntities.values().iterator(); it.hasNext(); )
            {
                if (it.next().get() == null)
                {
                    it.remove();
                }
            }
            sEntitiesSwept = sEntities.size();
        }
        sEntities.put(entity.getClass().getName() + "@" + entity.getId(), new WeakReference<>(entity));
    }

    public static synchronized void removeEntity(Model entity)
    {
        sEntities.remove(entity.getClass().getName() + "@" + entity.getId());
    }

    /** The serializer registered for exactly this type, or null. */
    public static TypeSerializer getParserForType(Class<?> type)
    {
        return sSerializers.get(type);
    }
}
