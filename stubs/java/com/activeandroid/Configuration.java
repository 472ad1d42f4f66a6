// Replacement for ActiveAndroid's Configuration: database name/version, model classes, serializers, SQL parser.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.activeandroid.serializer.TypeSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Configuration
{
    /** Migration scripts (assets/migrations/N.sql) hold one statement a line. */
    public static final String SQL_PARSER_LEGACY = "legacy";
    /** Migration scripts hold statements ended by ';'. */
    public static final String SQL_PARSER_DELIMITED = "delimited";

    private final Context mContext;
    private final String mDatabaseName;
    private final int mDatabaseVersion;
    private final String mSqlParser;
    private final List<Class<? extends Model>> mModelClasses;
    private final List<TypeSerializer> mTypeSerializers;

    private Configuration(Context context, String databaseName, int databaseVersion, String sqlParser,
                          List<Class<? extends Model>> modelClasses, List<TypeSerializer> typeSerializers)
    {
        mContext = context;
        mDatabaseName = databaseName;
        mDatabaseVersion = databaseVersion;
        mSqlParser = sqlParser;
        mModelClasses = Collections.unmodifiableList(modelClasses);
        mTypeSerializers = Collections.unmodifiableList(typeSerializers);
    }

    public Context getContext()
    {
        return mContext;
    }

    public String getDatabaseName()
    {
        return mDatabaseName;
    }

    public int getDatabaseVersion()
    {
        return mDatabaseVersion;
    }

    public String getSqlParser()
    {
        return mSqlParser;
    }

    public List<Class<? extends Model>> getModelClasses()
    {
        return mModelClasses;
    }

    public List<TypeSerializer> getTypeSerializers()
    {
        return mTypeSerializers;
    }

    /**
     * Model classes and the SQL parser come from code; the database name (AA_DB_NAME, default
     * "Application.db"), version (AA_DB_VERSION, default 1) and type serializers (AA_SERIALIZERS,
     * comma-separated class names) come from the application's manifest meta-data.
     */
    public static class Builder
    {
        private final Context mContext;
        private final List<Class<? extends Model>> mModelClasses = new ArrayList<>();
        private String mSqlParser = SQL_PARSER_LEGACY;

        public Builder(Context context)
        {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setSqlParser(String sqlParser)
        {
            mSqlParser = sqlParser;
            return this;
        }

        @SafeVarargs
        public final Builder addModelClasses(Class<? extends Model>... modelClasses)
        {
            mModelClasses.addAll(Arrays.asList(modelClasses));
            return this;
        }

        public Configuration create()
        {
            Bundle meta = null;
            try
            {
                meta = mContext.getPackageManager()
                        .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Log.w("ActiveAndroid", "No application info: " + e.getMessage());
            }
            if (meta == null)
            {
                meta = new Bundle();
            }

            // Only the serializers named in AA_SERIALIZERS are registered. ActiveAndroid also
            // registers its own for Calendar, java.sql.Date, java.util.Date and File, so here a
            // Calendar, java.sql.Date or File field gets no column.
            List<TypeSerializer> serializers = new ArrayList<>();
            String serializerList = meta.getString("AA_SERIALIZERS");
            if (serializerList != null)
            {
                for (String name : serializerList.split(","))
                {
                    if (name.trim().isEmpty())
                    {
                        continue;
                    }
                    try
                    {
                        serializers.add((TypeSerializer) Class.forName(name.trim()).newInstance());
                    }
                    catch (ReflectiveOperationException | ClassCastException e)
                    {
                        Log.e("ActiveAndroid", "Cannot load type serializer " + name, e);
                    }
                }
            }
            // Model classes come only from addModelClasses. ActiveAndroid also reads AA_MODELS and
            // AA_SQL_PARSER from the manifest, and it scans the app for Model subclasses when none
            // are given.
            return new Configuration(mContext, meta.getString("AA_DB_NAME", "Application.db"),
                    meta.getInt("AA_DB_VERSION", 1), mSqlParser, new ArrayList<>(mModelClasses), serializers);
        }
    }
}
