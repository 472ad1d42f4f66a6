/*
 * Writes a LinkedHashMap field as JSON text with Gson and reads it back with Jackson's
 * ObjectMapper; null passes through unchanged in both directions.
 */
package com.yo.tv.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;

/* Tell ActiveAndroid how to write LinkedHashMaps to a database (json) */
public final class LinkedHashMapSerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return LinkedHashMap.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public String serialize(Object data) {
        return (data == null) ? null : new Gson().toJson(data, LinkedHashMap.class);
    }

    @Override
    public LinkedHashMap<String, Object> deserialize(Object object) {
        LinkedHashMap<String, Object> data = null;

        if (object == null) {
            return null;
        }

        ObjectMapper map = new ObjectMapper();

        try {
            // Jackson builds nested JSON objects as LinkedHashMap and arrays as ArrayList, so
            // values come back as plain maps, lists, strings, numbers and booleans.
            data = map.readValue(((String) object), LinkedHashMap.class);
        } catch (IOException e) {
            e.printStackTrace();
            // A malformed string is logged and null is returned instead of a map.
            Crashlytics.logException(e);
        }

        return data;
    }

}
