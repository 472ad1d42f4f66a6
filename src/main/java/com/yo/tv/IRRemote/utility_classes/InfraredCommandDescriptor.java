package com.yo.tv.IRRemote.utility_classes;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is created from the downloaded JSON data.
 *
 * We create an object to cleanly transform the data,
 *  and provide accessor methods to easily query string fields for information about the
 *  items that make up the command (codes for the command and frequency)
 *
 */

public class InfraredCommandDescriptor {

    String mName;
    String mSetID;
    String mFunctionName;

    // uses IR_Codes in the format { "<freqeuency>", "codetimepair1", "codetimepair2", .  .  .  , "codetimepairn"}
    //  ie. { "38000", "100", "50", "25", .  .  .  }
    String[] mIR_codes;

    // integerified code for the frequency value
    Integer mFrequency;

    // the remaining IR_codes converted to a set of integer values
    ArrayList<Integer> mCodes = new ArrayList<>();

    // the codes as an int array, ready to be turned into a TransmitInfo object
    int[] mPackagedCodes;

    public InfraredCommandDescriptor(String widgetname, String id, String functionName, String[] ircodes) {
        mName = widgetname;
        mSetID = id;
        mFunctionName = functionName;
        mIR_codes = ircodes;
        // The first element is the frequency. An empty array throws ArrayIndexOutOfBoundsException
        // and a non-numeric token throws NumberFormatException, so no object is created.
        mFrequency = new Integer(mIR_codes[0]);

        // get the frequency and convert all command codes up front
        //  we don't do anything with them yet, but there is an access method to obtain the list
        //  if we want to process them somehow, like iterate over them...
        for(int index = 1; index < mIR_codes.length; ++index) {
            // Every token must be a decimal integer within int range, or construction fails.
            String token = mIR_codes[index];
            mCodes.add(new Integer(token));
        }
    }

    public String getName() { return mName; }
    public String getID() { return mSetID; }
    public String getFunctionName() { return mFunctionName; }

    // return the command codes into a format that can immediately be used
    //  by the packager (for now)
    public List<Integer> getCodes() {
        // This returns the internal list, not a copy. Changes affect any conversion that has not
        // been cached yet.
        return mCodes;
    }

    // returns the frequency in its java converted state
    public Integer getFrequency() {
        return mFrequency;
    }

    // returns an integer array of converted codes.
    //  converted codes is an array of integers that
    //  can be used to package the transmit info
    //  the returned array will be null if the data hasn't been converted yet
    public int[] getConvertedCodes() { return mPackagedCodes; }

    public void setConvertedCodes(int[] newcodes) {
        // Stores the array reference. IRCommandObject calls this only when no array is cached yet.
        mPackagedCodes = newcodes;
    }

}
