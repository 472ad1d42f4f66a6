// Part of the local replacement server (a stand-in for the app's IR-code database): device types, brands, models,
// functions and codes. Codes are NEC frames computed from each model's address and each function's command byte,
// written "sendir,<module:port>,<id>,<carrier Hz>,<on>,<off>,..." with durations counted in carrier cycles.
package com.yo.tv.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class IrCodes
{
    /**
     * Every code here uses a 38 kHz carrier and NEC framing whatever the brand, while real remote
     * protocols vary, for example RC-5 at 36 kHz.
     */
    private static final int CARRIER = 38000;
    private final JsonNode data;

    IrCodes(JsonNode data)
    {
        this.data = data;
    }

    Object deviceTypes()
    {
        return data.get("deviceTypes");
    }

    Object brands(Web.Req r)
    {
        long type = r.longParam("type", 0);
        String country = r.param("country", "").toLowerCase();
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode b : data.get("brands"))
            if (has(b.get("types"), String.valueOf(type)) && (country.isEmpty() || has(b.get("countries"), country)))
                found.add(b);
        found.sort((a, b) -> a.get("SortOrder").asInt() - b.get("SortOrder").asInt());
        List<Object> out = new ArrayList<>();
        for (JsonNode b : found)
            out.add(Map.of("brand", b.get("brand").asText(), "brand_id", b.get("brand_id").asLong(), "SortOrder", b.get("SortOrder").asLong()));
        return out;
    }

    private static boolean has(JsonNode array, String value)
    {
        for (JsonNode n : array)
            if (n.asText().equalsIgnoreCase(value))
                return true;
        return false;
    }

    private JsonNode brand(long id)
    {
        for (JsonNode b : data.get("brands"))
            if (b.get("brand_id").asLong() == id)
                return b;
        return null;
    }

    private String typeName(long id)
    {
        for (JsonNode t : data.get("deviceTypes"))
            if (t.get("YoType_id").asLong() == id)
                return t.get("type").asText();
        return "";
    }

    private JsonNode model(long setId)
    {
        for (JsonNode m : data.get("models"))
            if (m.get("setid").asLong() == setId)
                return m;
        return null;
    }

    Object models(Web.Req r)
    {
        long type = r.longParam("type", 0);
        long brandId = r.longParam("brand", 0);
        List<Object> out = new ArrayList<>();
        for (JsonNode m : data.get("models"))
        {
            if (m.get("YoType_id").asLong() != type || m.get("brand_id").asLong() != brandId)
                continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("brand", brand(brandId).get("brand").asText());
            row.put("type", typeName(type));
            row.put("brand1", brand(brandId).get("brand").asText().toUpperCase());
            row.put("type1", typeName(type).toUpperCase());
            row.put("setid", m.get("setid").asInt());
            row.put("model", m.get("model").asText());
            row.put("brand_id", brandId);
            row.put("YoType_id", type);
            out.add(row);
        }
        return out;
    }

    /** F4 (with the repeat frame as code2) and F5 (code1 only) for one set id. */
    Object functions(Web.Req r, boolean withRepeat)
    {
        JsonNode m = model(r.longParam("setid", 0));
        List<Object> out = new ArrayList<>();
        if (m == null || !m.has("address"))
            return out;
        int address = m.get("address").asInt();
        Iterator<Map.Entry<String, JsonNode>> it = data.get("functions").get(m.get("YoType_id").asText()).fields();
        while (it.hasNext())
        {
            Map.Entry<String, JsonNode> f = it.next();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("setid", m.get("setid").asLong());
            row.put("function", f.getKey());
            row.put("code1", nec(m.get("setid").asInt(), address, f.getValue().asInt()));
            if (withRepeat)
                row.put("code2", "sendir,1:1," + m.get("setid").asInt() + "," + CARRIER + ",342,86,21,3648");
            out.add(row);
        }
        return out;
    }

    /** One NEC frame: leader, address, inverted address, command, inverted command (LSB first), stop bit and gap. */
    static String nec(int id, int address, int command)
    {
        StringBuilder sb = new StringBuilder("sendir,1:1," + id + "," + CARRIER + ",342,171");
        int[] bytes = {address & 0xff, ~address & 0xff, command & 0xff, ~command & 0xff};
        for (int b : bytes)
            for (int bit = 0; bit < 8; bit++)
                sb.append(",21,").append((b >> bit & 1) == 1 ? 64 : 21);
        return sb.append(",21,1520").toString();
    }
}
