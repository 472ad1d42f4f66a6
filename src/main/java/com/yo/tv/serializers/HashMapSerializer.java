package com.yo.tv.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.crashlytics.android.Crashlytics;
import com.yo.tv.database.RemoteControlCommand;
import com.yo.tv.database.SolrFieldParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Stores a HashMap column (names by language, field params by field, remote commands by key) as
 * one JSON object of texts. SolrFieldParams and RemoteControlCommand values are written as their
 * toString text and recognised on read by its SOLRFIELDPARAM / REMOTECONTROLCOMMAND tag; other
 * values are kept as text.
 */
public final class HashMapSerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return HashMap.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public String serialize(Object data) {
        if (data == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            for (Object entry : ((HashMap<?, ?>) data).entrySet()) {
                HashMap.Entry<?, ?> item = (HashMap.Entry<?, ?>) entry;
                json.put(String.valueOf(item.getKey()), item.getValue() == null ? JSONObject.NULL : item.getValue().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return json.toString();
    }

    @Override
    public HashMap<String, Object> deserialize(Object data) {
        if (data == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject((String) data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (json.isNull(key)) {
                    map.put(key, null);
                    continue;
                }
                String value = json.getString(key);
                if (value.startsWith("SOLRFIELDPARAM,")) {
                    // -1 keeps empty trailing fields (e.g. no value filter).
                    map.put(key, new SolrFieldParams(value.split(",", -1)));
                } else if (value.startsWith("REMOTECONTROLCOMMAND,")) {
                    map.put(key, new RemoteControlCommand(value.split(",")));
                } else {
                    map.put(key, value);
                }
            }
        } catch (JSONException e) {
            // Text that is not a JSON object reads as the entries parsed so far.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return map;
    }
}
