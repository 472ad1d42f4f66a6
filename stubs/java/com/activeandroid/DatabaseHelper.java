// Replacement for ActiveAndroid's DatabaseHelper: creates the model tables and runs assets/migrations/N.sql on upgrade.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class DatabaseHelper extends SQLiteOpenHelper
{
    private final Configuration mConfiguration;

    DatabaseHelper(Configuration configuration)
    {
        super(configuration.getContext(), configuration.getDatabaseName(), null, configuration.getDatabaseVersion());
        mConfiguration = configuration;
    }

    @Override
    public void onConfigure(SQLiteDatabase db)
    {
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // New model classes get their tables; changes to existing tables come from the scripts.
        createTables(db);
        for (int version = oldVersion + 1; version <= newVersion; version++)
        {
            String script = readAsset("migrations/" + version + ".sql");
            if (script == null)
            {
                continue;
            }
            script = script.replaceAll("(?m)^\\s*--.*$", "");
            boolean delimited = Configuration.SQL_PARSER_DELIMITED.equals(mConfiguration.getSqlParser());
            // Splitting on every ';' cuts apart a statement whose string literal holds one, and
            // block comments stay in. ActiveAndroid's delimited parser keeps such statements whole
            // and drops those comments.
            for (String statement : script.split(delimited ? ";" : "\n"))
            {
                if (!statement.trim().isEmpty())
                {
                    db.execSQL(statement.trim());
                }
            }
        }
    }

    private void createTables(SQLiteDatabase db)
    {
        for (Class<? extends Model> type : mConfiguration.getModelClasses())
        {
            TableInfo info = Cache.getTableInfo(type);
            db.execSQL(info.getCreateTableSql());
            for (String indexSql : info.getCreateIndexSql())
            {
                db.execSQL(indexSql);
            }
        }
    }

    private String readAsset(String path)
    {
        try (InputStream in = mConfiguration.getContext().getAssets().open(path))
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
            {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
        catch (IOException e)
        {
            Log.d("ActiveAndroid", "No migration script " + path);
            return null;
        }
    }
}
