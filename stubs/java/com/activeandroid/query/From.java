// Replacement for ActiveAndroid's From: the WHERE/ORDER BY/LIMIT part of a Select or Delete; values are SQL parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class From<M extends Model>
{
    private final Class<M> mType;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();
    private String mOrderBy;
    private String mLimit;

    From(Class<M> type, boolean delete)
    {
        mType = type;
        mDelete = delete;
    }

    /** Adds a condition (joined to earlier ones by AND); each '?' takes the next of args. */
    public From<M> where(String clause, Object... args)
    {
        if (mWhere.length() > 0)
        {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        for (Object arg : args)
        {
            TypeSerializer serializer = arg == null ? null : Cache.getParserForType(arg.getClass());
            mArgs.add(TableInfo.toSqlValue(serializer != null ? serializer.serialize(arg) : arg));
        }
        return this;
    }

    public From<M> orderBy(String orderBy)
    {
        mOrderBy = orderBy;
        return this;
    }

    public From<M> limit(int limit)
    {
        mLimit = String.valueOf(limit);
        return this;
    }

    public String toSql()
    {
        StringBuilder sql = new StringBuilder(mDelete ? "DELETE FROM " : "SELECT * FROM ")
                .append(TableInfo.quote(Cache.getTableName(mType)));
        appendWhere(sql);
        if (!mDelete && mOrderBy != null)
        {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (!mDelete && mLimit != null)
        {
            sql.append(" LIMIT ").append(mLimit);
        }
        return sql.toString();
    }

    public Object[] getArguments()
    {
        return mArgs.toArray();
    }

    /**
     * The matching rows as model instances (an ArrayList), each the object already held for its
     * row where there is one; a Delete removes them and returns null.
     */
    public List<M> execute()
    {
        if (mDelete)
        {
            Cache.openDatabase().execSQL(toSql(), getArguments());
            return null;
        }
        List<M> rows = new ArrayList<>();
        Cursor cursor = query(toSql());
        try
        {
            Constructor<M> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            int idIndex = cursor.getColumnIndex(Cache.getTableInfo(mType).getIdName());
            while (cursor.moveToNext())
            {
                // a row already in use comes back as that object, refreshed from the row
                Model held = idIndex < 0 || cursor.isNull(idIndex) ? null : Cache.getEntity(mType, cursor.getLong(idIndex));
                M row = held != null ? mType.cast(held) : constructor.newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("Cannot create " + mType.getName(), e);
        }
        finally
        {
            cursor.close();
        }
        return rows;
    }

    /** The first matching row or null; a Delete runs and returns null. */
    public M executeSingle()
    {
        if (!mDelete)
        {
            limit(1);
        }
        List<M> rows = execute();
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    public int count()
    {
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(TableInfo.quote(Cache.getTableName(mType)));
        appendWhere(sql);
        Cursor cursor = query(sql.toString());
        try
        {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
        finally
        {
            cursor.close();
        }
    }

    private void appendWhere(StringBuilder sql)
    {
        if (mWhere.length() > 0)
        {
            sql.append(" WHERE ").append(mWhere);
        }
    }

    /** Runs a query with the arguments bound by type (numbers, booleans as 1/0, text, blobs, null). */
    private Cursor query(String sql)
    {
        final Object[] args = getArguments();
        return Cache.openDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory()
        {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query)
            {
                for (int i = 0; i < args.length; i++)
                {
                    DatabaseUtils.bindObjectToProgram(query, i + 1, args[i]);
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }
}
