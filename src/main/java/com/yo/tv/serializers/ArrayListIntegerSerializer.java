/*
 * Lets ActiveAndroid keep an ArrayList field in one text column, choosing the encoding from the
 * first element's class. Integer and String lists become a type tag plus comma-separated values,
 * RemoteControlCommand lists become their toString output joined by ";;;", and RemoteControl lists
 * become a JSON array. deserialize inspects the first comma-separated piece to pick the matching
 * decoder.
 */
package com.yo.tv.serializers;

import com.activeandroid.serializer.TypeSerializer;
import com.crashlytics.android.Crashlytics;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.RemoteControlCommand;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class ArrayListIntegerSerializer extends TypeSerializer {
    @Override
    public Class<?> getDeserializedType() {
        return ArrayList.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public Object serialize(Object data) {
        if (data == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        ArrayList dataArray = (ArrayList) data;
        // An empty list, or one whose element class matches no branch, is stored as "" and reads
        // back as an empty list. All elements must share the first one's class, or the typed loop
        // throws ClassCastException.
        if (dataArray.size() == 0) {
            return builder.toString();
        } else if (((ArrayList) data).get(0).getClass().equals(Integer.class)) {
            for (Integer dataInteger : (ArrayList<Integer>) dataArray) {
                if (builder.length() == 0) {
                    // The tag is written once, before the first value: [5, 7] becomes
                    // "INTEGER,5,7".
                    builder.append("INTEGER,").append(dataInteger);
                } else {
                    builder.append(",").append(dataInteger);
                }
            }
        } else if (((ArrayList) data).get(0).getClass().equals(String.class)) {
            // Elements must not contain commas, because deserialize splits on every comma.
            for (String dataInteger : (ArrayList<String>) dataArray) {
                if (builder.length() == 0) {
                    builder.append("STRING,").append(dataInteger);
                } else {
                    builder.append(",").append(dataInteger);
                }
            }
        } else if (((ArrayList) data).get(0).getClass().equals(RemoteControlCommand.class)) {
            for (RemoteControlCommand dataRemoteControlCommand : (ArrayList<RemoteControlCommand>) dataArray) {
                if (builder.length() == 0) {
                    // No tag is added; deserialize needs REMOTECONTROLCOMMAND to appear before the
                    // first comma of this text.
                    builder.append(dataRemoteControlCommand);
                } else {
                    builder.append(";;;").append(dataRemoteControlCommand);
                }
            }
        } else if (((ArrayList) data).get(0).getClass().equals(RemoteControl.class)) {
            JSONArray json_obj = new JSONArray();
            for (RemoteControl remoteControl : (ArrayList<RemoteControl>) dataArray) {
                json_obj.put(remoteControl.toJSONArray());
            }
            // Untagged too; the JSON is recognized only if REMOTECONTROL appears before its first
            // comma.
            builder = builder.replace(0, builder.length(), json_obj.toString());
            return builder.toString();
        }
        return builder.toString();
    }

    @Override
    public Object deserialize(Object data) {
        ArrayList dataArray;
        if (data == null) {
            dataArray = new ArrayList<>();
        } else if (((String) data).length() == 0) {
            dataArray = new ArrayList<>();
        } else {
            dataArray = new ArrayList<>();
            String[] splitData = ((String) data).split(",");
            if (splitData[0].equals("INTEGER")) {
                for (int i = 1; i < splitData.length; i++) {
                    dataArray.add(Integer.valueOf(splitData[i]));
                }
            } else if (splitData[0].equals("STRING")) {
                // Skip the leading type tag
                dataArray.addAll(Arrays.asList(splitData).subList(1, splitData.length));
            } else if (splitData[0].contains("REMOTECONTROLCOMMAND")) {
                // This branch is tested before REMOTECONTROL, which is contained in
                // REMOTECONTROLCOMMAND. The whole string is re-split on ";;;" and each command's
                // comma pieces go to its constructor.
                splitData = ((String) data).split(";;;");
                for (int i = 0; i < splitData.length; i++) {
                    dataArray.add(new RemoteControlCommand(splitData[i].split(",")));
                }
            } else if (splitData[0].contains("REMOTECONTROL")) {
                try{
                    JSONArray jsonArray = new JSONArray((String) data);
                    for(int i = 0; i < jsonArray.length(); i++) {
                        dataArray.add(RemoteControl.parseJsonArray(jsonArray.getJSONArray(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    // The returned list keeps any controls decoded before the failure.
                    return dataArray;
                }
            }
        }
        return dataArray;
    }
}
