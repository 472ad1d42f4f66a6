/*
 * Builds the User-Agent header that requests carry. The header is a string framed by YoStart and
 * YoEnd. It holds the init vector and a token that SecurityHelper.encryptData makes from a fixed
 * pass phrase, the Unix time and that vector. It also holds fixed app and database version fields
 * and Android plus Tablet or Phone, chosen by the isTablet resource. getSecurityUserAgent puts
 * that header and a JSON Content-Type into one header list.
 */
package com.yo.tv.utils;

import android.support.v4.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.yo.tv.R;
import com.yo.tv.Singleton;

import java.util.ArrayList;

public class RequestUtil {

    /**
     * Gives the same string as getUserAgentString, paired with the header name; any exception from
     * the encryption step reaches the caller.
     */
    public static android.support.v4.util.Pair<String, String> getUserAgent(String initVector, String unixTimeStamp) throws Exception {
        String device = Singleton.getInstance().getContext().getResources().getBoolean(R.bool.isTablet) ? "Tablet" : "Phone";
        return new Pair("User-Agent", "YoStartIV:" + initVector + ";Token:" + SecurityHelper.encryptData("PASS_PHRASE_HERE", unixTimeStamp, initVector) + ";AppVersion:6.0;DBVersion:2.0.0;Device:Android" + device + ";YoEnd");
    }

    public static String getUserAgentString(String initVector, String unixTimeStamp) throws Exception {
        String device = Singleton.getInstance().getContext().getResources().getBoolean(R.bool.isTablet) ? "Tablet" : "Phone";
        return  "YoStartIV:" + initVector + ";Token:" + SecurityHelper.encryptData("PASS_PHRASE_HERE", unixTimeStamp, initVector) + ";AppVersion:6.0;DBVersion:2.0.0;Device:Android" + device + ";YoEnd";

    }

    public static ArrayList<Pair<String, String>> getSecurityUserAgent() {
        ArrayList<Pair<String, String>> output = new ArrayList<Pair<String, String>>();
        try {
            // Whole seconds since the epoch, truncated: for example, 3999 ms gives "3".
            String unixTimeStamp = String.valueOf(System.currentTimeMillis()/1000);
            String iV = "pZUorjfjDYP94ITL";
            Pair<String, String> userAgent = new Pair("User-Agent", getUserAgentString(iV, unixTimeStamp));
            output.add(userAgent);
            Pair<String, String>  contentType = new Pair("Content-Type", "application/json; charset=utf-8");
            output.add(contentType);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return output;
    }
}
