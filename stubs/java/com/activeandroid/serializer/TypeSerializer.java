// Replacement for ActiveAndroid's TypeSerializer: converts a field type the database cannot hold to one it can.
package com.activeandroid.serializer;

public abstract class TypeSerializer
{
    /** The field type this serializer handles (matched exactly). */
    public abstract Class<?> getDeserializedType();

    /** The stored type: a String, number, boolean or byte[] class. */
    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}
