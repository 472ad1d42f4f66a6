/*
 * Stores a SolrFieldParams value as its toString text and reads it back by splitting on commas and
 * handing the array to the SolrFieldParams constructor; a null value stays null in both
 * directions.
 */
package com.yo.tv.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.yo.tv.database.SolrFieldParams;

public final class SolrFieldParamsSerializer  extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return SolrFieldParams.class;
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

        SolrFieldParams fieldParams = (SolrFieldParams)data;

        String serializedValue = fieldParams.toString();

        return serializedValue;
    }

    @Override
    public SolrFieldParams deserialize(Object data) {
        SolrFieldParams solrFieldParams;

        if (data == null) {
            return null;
        }

        // Round-tripping works only if toString emits comma-separated fields in the order the
        // constructor expects.
        String[] afterSplit = ((String)data).split(",");

        solrFieldParams = new SolrFieldParams(afterSplit);

        return solrFieldParams;
    }

}
