// Replacement for ActiveAndroid's TableInfo: table name, id column and @Column fields of a Model class, and its DDL.
package com.activeandroid;

import android.content.ContentValues;
import android.util.Log;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo
{
    private final Class<?> mType;
    private final String mTableName;
    private final String mIdName;
    private final Map<Field, Column> mColumns = new LinkedHashMap<>();

    TableInfo(Class<?> type)
    {
        mType = type;
        Table table = type.getAnnotation(Table.class);
        mTableName = table != null ? table.name() : type.getSimpleName();
        mIdName = table != null ? table.id() : Table.DEFAULT_ID_NAME;
        // Superclass columns first, then those of the class itself.
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class && c != Object.class; c = c.getSuperclass())
        {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy)
        {
            for (Field field : c.getDeclaredFields())
            {
                Column column = field.getAnnotation(Column.class);
                if (column != null && !Modifier.isStatic(field.getModifiers()))
                {
                    field.setAccessible(true);
                    mColumns.put(field, column);
                }
            }
        }
    }

    public Class<?> getType()
    {
        return mType;
    }

    public String getTableName()
    {
        return mTableName;
    }

    public String getIdName()
    {
        return mIdName;
    }

    public Map<Field, Column> getColumns()
    {
        return Collections.unmodifiableMap(mColumns);
    }

    /** A table or column name as an SQL identifier, so that names such as "order" work too. */
    public static String quote(String name)
    {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    public static String getColumnName(Field field, Column column)
    {
        return column.name().isEmpty() ? field.getName() : column.name();
    }

    /** The type a field is stored as: the serialized type when a serializer handles it. */
    static Class<?> getStoredType(Class<?> fieldType)
    {
        TypeSerializer serializer = Cache.getParserForType(fieldType);
        return serializer != null ? serializer.getSerializedType() : fieldType;
    }

    /** SQLite type of a stored Java type, or null when it has none. */
    static String getSqlType(Class<?> type)
    {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class
                || Model.class.isAssignableFrom(type))
        {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class)
        {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class || type.isEnum())
        {
            return "TEXT";
        }
        if (type == byte[].class)
        {
            return "BLOB";
        }
        return null;
    }

    String getCreateTableSql()
    {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(mTableName)).append(" (")
                .append(quote(mIdName)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<Field, Column> entry : mColumns.entrySet())
        {
            Field field = entry.getKey();
            Column column = entry.getValue();
            Class<?> type = getStoredType(field.getType());
            String sqlType = getSqlType(type);
            if (sqlType == null)
            {
                Log.e("ActiveAndroid", "No type mapping for " + mType.getName() + "." + field.getName());
                continue;
            }
            String name = getColumnName(field, column);
            sql.append(", ").append(quote(name)).append(' ').append(sqlType);
            if (Model.class.isAssignableFrom(type))
            {
                TableInfo parent = Cache.getTableInfo(type);
                sql.append(" REFERENCES ").append(quote(parent.getTableName())).append('(').append(quote(parent.getIdName()))
                        .append(") ON DELETE ").append(column.onDelete()).append(" ON UPDATE ").append(column.onUpdate());
            }
            if (column.notNull())
            {
                sql.append(" NOT NULL ON CONFLICT ").append(column.onNullConflict());
            }
            if (column.unique())
            {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict());
            }
        }
        return sql.append(')').toString();
    }

    List<String> getCreateIndexSql()
    {
        List<String> statements = new ArrayList<>();
        for (Map.Entry<Field, Column> entry : mColumns.entrySet())
        {
            if (entry.getValue().index() && getSqlType(getStoredType(entry.getKey().getType())) != null)
            {
                String name = getColumnName(entry.getKey(), entry.getValue());
                statements.add("CREATE INDEX IF NOT EXISTS " + quote("index_" + mTableName + "_" + name) + " ON "
                        + quote(mTableName) + "(" + quote(name) + ")");
            }
        }
        return statements;
    }

    /**
     * A value as SQLite stores it: a Model as its id, an enum as its name, a Date as milliseconds,
     * a char as a String. Other values are returned as they are.
     */
    public static Object toSqlValue(Object value)
    {
        if (value instanceof Model)
        {
            return ((Model) value).getId();
        }
        if (value instanceof Enum)
        {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Date)
        {
            return ((Date) value).getTime();
        }
        if (value instanceof Character)
        {
            return value.toString();
        }
        return value;
    }

    static void put(ContentValues values, String key, Object value)
    {
        if (value == null)
        {
            values.putNull(key);
        }
        else if (value instanceof Boolean)
        {
            values.put(key, (Boolean) value);
        }
        else if (value instanceof Float || value instanceof Double)
        {
            values.put(key, ((Number) value).doubleValue());
        }
        else if (value instanceof Number)
        {
            values.put(key, ((Number) value).longValue());
        }
        else if (value instanceof byte[])
        {
            values.put(key, (byte[]) value);
        }
        else
        {
            values.put(key, value.toString());
        }
    }
}
