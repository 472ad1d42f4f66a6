/*
 * Stores a RemoteControlCommand column as its toString text. It rebuilds the object by splitting
 * that text on commas and passing the pieces to the RemoteControlCommand constructor; null maps to
 * null both ways.
 */
package com.yo.tv.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.yo.tv.database.RemoteControlCommand;

public final class RemoteControlCommandSerializer  extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return RemoteControlCommand.class;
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

        RemoteControlCommand fieldParams = (RemoteControlCommand)data;

        String serializedValue = fieldParams.toString();

        return serializedValue;
    }

    @Override
    public RemoteControlCommand deserialize(Object data) {
        RemoteControlCommand remoteControlCommand;

        if (data == null) {
            return null;
        }

        // The split must yield fields in the order the constructor reads them.
        // ArrayListIntegerSerializer uses the same comma format for each command in a list.
        String[] afterSplit = ((String)data).split(",");

        remoteControlCommand = new RemoteControlCommand(afterSplit);

        return remoteControlCommand;
    }

}
