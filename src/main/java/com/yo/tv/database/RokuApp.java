/*
 * Holds one app's id and title and passes it between components as a Parcelable. parseRokuApps
 * turns a JSON object, whose keys are app ids and whose values are titles, into a list of these
 * objects.
 */
package com.yo.tv.database;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RokuApp implements Parcelable {
    private String appTitle;
    private String appID;

    public RokuApp() {
    }

    /**
     * Reads the title before the id, the same order in which writeToParcel writes them.
     */
    public RokuApp(Parcel parcel) {
        appTitle = parcel.readString();
        appID = parcel.readString();
    }

    /**
     * The list order follows the JSON object's key iteration, and an empty object gives an empty
     * list. A JSONException from getString ends the loop and returns the apps collected so far.
     */
    public static ArrayList<RokuApp> parseRokuApps(JSONObject appList) {
        ArrayList<RokuApp> rokuApps = new ArrayList<>();
        Iterator<String> keyIterator = appList.keys();
        try {
            while (keyIterator.hasNext()) {
                String appId = keyIterator.next();
                String appTitle = appList.getString(appId);
                RokuApp rokuApp = new RokuApp();
                rokuApp.setAppID(appId);
                rokuApp.setAppTitle(appTitle);
                rokuApps.add(rokuApp);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return rokuApps;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appTitle);
        dest.writeString(appID);
    }

    public static final Parcelable.Creator<RokuApp> CREATOR = new Parcelable.Creator<RokuApp>() {
        public RokuApp createFromParcel(Parcel source) {
            return new RokuApp(source);
        }

        public RokuApp[] newArray(int size) {
            return new RokuApp[size];
        }
    };
}
