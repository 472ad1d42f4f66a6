package com.yo.tv.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.yo.tv.database.SolrFieldParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/* Tell ActiveAndroid how to write HashMaps (names by language, field params by field) to a database (json) */
public final class HashMapSerializer extends TypeSerializer {

    private static final SolrFieldParamsSerializer FIELD_PARAMS = new SolrFieldParamsSerializer();

    @Override
    public Class<?> getDeserializedType() {
        return HashMap.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    /**
     * SolrFieldParams values are written as their tagged text ("SOLRFIELDPARAM,..."), so that
     * deserialize can tell them from plain strings.
     */
    @Override
    public String serialize(Object data) {
        if (data == null) {
            return null;
        }
        LinkedHashMap<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((HashMap<?, ?>) data).entrySet()) {
            Object value = entry.getValue();
            out.put(String.valueOf(entry.getKey()), value instanceof SolrFieldParams ? FIELD_PARAMS.serialize(value) : value);
        }
        return new Gson().toJson(out, LinkedHashMap.class);
    }

    @Override
    public HashMap<String, Object> deserialize(Object object) {
        if (object == null) {
            return null;
        }
        HashMap<String, Object> data = new HashMap<>();
        try {
            LinkedHashMap<String, Object> read = new ObjectMapper().readValue((String) object, LinkedHashMap.class);
            for (Map.Entry<String, Object> entry : read.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String && ((String) value).startsWith("SOLRFIELDPARAM,")) {
                    value = FIELD_PARAMS.deserialize(value);
                }
                data.put(entry.getKey(), value);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return null;
        }
        return data;
    }
}
