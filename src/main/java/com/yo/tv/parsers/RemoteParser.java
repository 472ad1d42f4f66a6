/*
 * Turns JSON array responses into lists of Brand, Function, DeviceType and Model objects. Each
 * convertStringTo…List method parses the text with Jackson, iterates the root node, turns each
 * element into a Map and wraps it in an org.json JSONObject. It then hands that object to the
 * matching convertJSONTo… method, which copies known keys onto a new object. The methods keep no
 * state and can be called in any order, and the JSONObject converters can also be called on their
 * own.
 */
package com.yo.tv.parsers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.database.remote.Brand;
import com.yo.tv.database.remote.DeviceType;
import com.yo.tv.database.remote.Function;
import com.yo.tv.database.remote.Model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class RemoteParser
{
    private static final String TAG = RemoteParser.class.getSimpleName();

    public static ArrayList<Brand> convertStringToBrandList(String response)
    {
        // Created before parsing so that a response Jackson cannot read still yields an empty list
        // rather than null.
        ArrayList<Brand> brands = new ArrayList<Brand>();
        try
        {
            ObjectMapper m = new ObjectMapper();
            JsonNode rootNode = m.readTree(response);
            // Iterating a JsonNode visits array elements, or the field values when the root is an
            // object; a scalar root has no elements and gives an empty list.
            for (JsonNode node : rootNode)
            {
                // The raw Map type means the values keep the types Jackson chose (numbers,
                // strings, nested lists) despite the String declaration; the converters read them
                // through org.json coercion.
                Map<String, String> result = m.convertValue(node, Map.class);
                JSONObject jsonObject = new JSONObject(result);
                brands.add(convertJSONToBrand(jsonObject));
            }

        } catch (IOException e1)
        {
            // Only readTree can throw IOException here, so a failure leaves the list empty;
            // nothing is rethrown to the caller.
            AndroidLog.printStackTrace(TAG, e1);

        }

        return brands;
    }

    public static Brand convertJSONToBrand(JSONObject jsonObject)
    {
        Brand brand = new Brand();
        // isNull is true both for a missing key and for a JSON null, so either case skips the
        // setter and the Brand keeps whatever its constructor gave it.
        if(!jsonObject.isNull("brand"))
        {
            brand.setBrand(jsonObject.optString("brand"));
        }
        if(!jsonObject.isNull("brand_id"))
        {
            // optLong reads a number or a numeric string and gives 0 for anything else, so "12"
            // gives 12 and "abc" gives 0.
            brand.setBrandId(jsonObject.optLong("brand_id"));
        }
        if(!jsonObject.isNull("SortOrder"))
        {
            brand.setSortOrder(jsonObject.optLong("SortOrder"));
        }


        return brand;
    }

    public static ArrayList<Function> convertStringToFunctionList(String response)
    {
        ArrayList<Function> functions = new ArrayList<Function>();
        try
        {
            ObjectMapper m = new ObjectMapper();
            JsonNode rootNode = m.readTree(response);
            for (JsonNode node : rootNode)
            {
                Map<String, String> result = m.convertValue(node, Map.class);
                JSONObject jsonObject = new JSONObject(result);
                functions.add(convertJSONToFunction(jsonObject));
            }

        } catch (IOException e1)
        {
            AndroidLog.printStackTrace(TAG, e1);

        }

        return functions;
    }

    public static Function convertJSONToFunction(JSONObject jsonObject)
    {
        Function function = new Function();
        if(!jsonObject.isNull("setid"))
        {
            // setid is read as a long here, whereas convertJSONToModel reads the same key with
            // optInt.
            function.setSetId(jsonObject.optLong("setid"));
        }
        if(!jsonObject.isNull("function"))
        {
            function.setFunction(jsonObject.optString("function"));
        }
        // code1 and code2 are copied as text; optString turns a numeric value into its string
        // form, so 5 becomes "5".
        if(!jsonObject.isNull("code1"))
        {
            function.setCode1(jsonObject.optString("code1"));
        }
        if(!jsonObject.isNull("code2"))
        {
            function.setCode2(jsonObject.optString("code2"));
        }
        return function;

    }

    public static ArrayList<DeviceType> convertStringToDeviceTypeList(String response)
    {
        ArrayList<DeviceType> deviceTypes = new ArrayList<DeviceType>();
        try
        {
            ObjectMapper m = new ObjectMapper();
            JsonNode rootNode = m.readTree(response);
            for (JsonNode node : rootNode)
            {
                Map<String, String> result = m.convertValue(node, Map.class);
                JSONObject jsonObject = new JSONObject(result);
                deviceTypes.add(convertJSONToDeviceType(jsonObject));
            }

        } catch (IOException e1)
        {
            AndroidLog.printStackTrace(TAG, e1);

        }
        return deviceTypes;
    }

    public static DeviceType convertJSONToDeviceType(JSONObject jsonObject)
    {
        DeviceType deviceType = new DeviceType();
        if(!jsonObject.isNull("type"))
        {
            deviceType.setType(jsonObject.optString("type"));
        }
        if(!jsonObject.isNull("YoType_id"))
        {
            // optInt truncates a fractional value, so 3.9 would become 3; convertJSONToModel reads
            // this same key with optLong.
            deviceType.setYoTypeId(jsonObject.optInt("YoType_id"));
        }

        return deviceType;
    }

    public static ArrayList<Model> convertStringToModelList(String response)
    {
        ArrayList<Model> models = new ArrayList<Model>();
        try
        {
            ObjectMapper m = new ObjectMapper();
            JsonNode rootNode = m.readTree(response);
            for (JsonNode node : rootNode)
            {
                Map<String, String> result = m.convertValue(node, Map.class);
                JSONObject jsonObject = new JSONObject(result);
                models.add(convertJSONToModel(jsonObject));
            }

        } catch (IOException e1)
        {
            AndroidLog.printStackTrace(TAG, e1);

        }

        return models;

    }

    public static Model convertJSONToModel(JSONObject jsonObject)
    {
        // brand and brand1, and type and type1, are copied independently from their own keys; none
        // falls back to another when missing.
        Model model = new Model();
        if(!jsonObject.isNull("brand"))
        {
            model.setBrand(jsonObject.optString("brand"));
        }
        if(!jsonObject.isNull("type"))
        {
            model.setType(jsonObject.optString("type"));
        }
        if(!jsonObject.isNull("brand1"))
        {
            model.setBrand1(jsonObject.optString("brand1"));
        }
        if(!jsonObject.isNull("type1"))
        {
            model.setType1(jsonObject.optString("type1"));
        }
        if(!jsonObject.isNull("setid"))
        {
            // setid is narrowed with optInt, while brand_id and YoType_id below use optLong.
            model.setSetId(jsonObject.optInt("setid"));
        }
        if(!jsonObject.isNull("model"))
        {
            model.setModel(jsonObject.optString("model"));
        }
        if(!jsonObject.isNull("brand_id"))
        {
            model.setBrandId(jsonObject.optLong("brand_id"));
        }
        if(!jsonObject.isNull("YoType_id"))
        {
            model.setYoTypeId(jsonObject.optLong("YoType_id"));
        }
        return model;
    }
}
