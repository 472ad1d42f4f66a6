package com.yo.tv.parsers;

import com.yo.tv.model.PostalCode;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Converts the postal code list held under "d" in the response into PostalCode objects.
 */
public class YoTvZipRequestConverter {

    /**
     * Expects "d" to hold a list of strings; if "d" is missing, the loop throws. The output keeps
     * the input order.
     */
    public static ArrayList<PostalCode> convertResponse(final LinkedHashMap response) {
        final ArrayList<String> codes = (ArrayList<String>) response.get("d");

        ArrayList<PostalCode> postalCodes = new ArrayList<>();
        for (String s : codes) {
            PostalCode postalCode = new PostalCode();
            postalCode.setPostalCode(s);
            postalCodes.add(postalCode);
        }

        return postalCodes;
    }
}
