// Replacement for ActiveAndroid's Model: base class of a table row, saved, deleted and loaded through its @Column fields.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

public abstract class Model
{
    private Long mId = null;

    public Model()
    {
    }

    public Long getId()
    {
        return mId;
    }

    /**
     * Inserts the row when it has no id yet, otherwise updates it. Returns the row id, or -1 when
     * the insert failed (the id then stays unset).
     */
    public Long save()
    {
        TableInfo info = Cache.getTableInfo(getClass());
        SQLiteDatabase db = Cache.openDatabase();
        ContentValues values = new ContentValues();
        for (Map.Entry<Field, Column> entry : info.getColumns().entrySet())
        {
            Field field = entry.getKey();
            if (TableInfo.getSqlType(TableInfo.getStoredType(field.getType())) == null)
            {
                continue;
            }
            try
            {
                Object value = field.get(this);
                TypeSerializer serializer = Cache.getParserForType(field.getType());
                if (serializer != null)
                {
                    value = serializer.serialize(value);
                }
                TableInfo.put(values, TableInfo.quote(TableInfo.getColumnName(field, entry.getValue())),
                        TableInfo.toSqlValue(value));
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }

        if (mId == null)
        {
            long id = db.insert(TableInfo.quote(info.getTableName()), null, values);
            // A failed insert leaves the id null here, so a later save tries another insert;
            // ActiveAndroid stores the -1 as the id instead. Neither save nor delete here notifies
            // content observers of the change, as ActiveAndroid's Model does.
            if (id != -1)
            {
                mId = id;
                Cache.addEntity(this);
            }
            return id;
        }
        db.update(TableInfo.quote(info.getTableName()), values, TableInfo.quote(info.getIdName()) + " = ?",
                new String[]{mId.toString()});
        return mId;
    }

    public void delete()
    {
        if (mId == null)
        {
            return;
        }
        TableInfo info = Cache.getTableInfo(getClass());
        Cache.removeEntity(this);
        Cache.openDatabase().delete(TableInfo.quote(info.getTableName()), TableInfo.quote(info.getIdName()) + " = ?",
                new String[]{mId.toString()});
    }

    /** Fills the id and the column fields from the cursor's current row; the object is then the one held for it. */
    public final void loadFromCursor(Cursor cursor)
    {
        TableInfo info = Cache.getTableInfo(getClass());
        int idIndex = cursor.getColumnIndex(info.getIdName());
        if (idIndex >= 0 && !cursor.isNull(idIndex))
        {
            mId = cursor.getLong(idIndex);
        }
        for (Map.Entry<Field, Column> entry : info.getColumns().entrySet())
        {
            Field field = entry.getKey();
            int index = cursor.getColumnIndex(TableInfo.getColumnName(field, entry.getValue()));
            Class<?> type = TableInfo.getStoredType(field.getType());
            if (index < 0 || TableInfo.getSqlType(type) == null)
            {
                continue;
            }
            Object value = cursor.isNull(index) ? null : readValue(cursor, index, type);
            TypeSerializer serializer = Cache.getParserForType(field.getType());
            if (serializer != null)
            {
                value = serializer.deserialize(value);
            }
            if (value == null && field.getType().isPrimitive())
            {
                continue;
            }
            try
            {
                field.set(this, value);
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }
        if (mId != null)
        {
            Cache.addEntity(this);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object readValue(Cursor cursor, int index, Class<?> type)
    {
        if (type == int.class || type == Integer.class)
        {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class)
        {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class)
        {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class)
        {
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class)
        {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class)
        {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class)
        {
            return cursor.getDouble(index);
        }
        if (type == char.class || type == Character.class)
        {
            String text = cursor.getString(index);
            // Empty text gives null here, which leaves a char field unchanged; ActiveAndroid takes
            // charAt(0), so it throws on empty text.
            return text.isEmpty() ? null : text.charAt(0);
        }
        if (type == byte[].class)
        {
            return cursor.getBlob(index);
        }
        if (type == Date.class)
        {
            return new Date(cursor.getLong(index));
        }
        if (Model.class.isAssignableFrom(type))
        {
            String idName = TableInfo.quote(Cache.getTableInfo(type).getIdName());
            return new Select().from((Class<? extends Model>) type).where(idName + " = ?", cursor.getLong(index))
                    .executeSingle();
        }
        if (type.isEnum())
        {
            return Enum.valueOf((Class) type, cursor.getString(index));
        }
        return cursor.getString(index);
    }

    /** Rows are equal when they are of the same table and have the same id. */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof Model) || mId == null)
        {
            return false;
        }
        Model other = (Model) obj;
        return mId.equals(other.mId)
                && Cache.getTableName(getClass()).equals(Cache.getTableName(other.getClass()));
    }

    @Override
    public int hashCode()
    {
        return mId == null ? super.hashCode() : 31 * Cache.getTableName(getClass()).hashCode() + mId.hashCode();
    }
}
