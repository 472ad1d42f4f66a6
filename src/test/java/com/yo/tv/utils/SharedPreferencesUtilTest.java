package com.yo.tv.utils;

import android.content.Context;

import com.yo.tv.Singleton;
import com.yo.tv.YoTvTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(YoTvTestRunner.class)
public class SharedPreferencesUtilTest
{
    /**
     * The grid reads schedules from the database only for time ranges recorded as loaded
     * ([start, end)); the record outlives the process and is forgotten when the lineup changes.
     */
    @Test
    public void loadedTimeRangesAreHalfOpenSurviveARestartAndCanBeCleared()
    {
        Context context = Singleton.getInstance().getContext();
        SharedPreferencesUtil.clearTimeRangeLoaded(context);
        SharedPreferencesUtil.addTimeRangeLoaded(context, 1000, 2000);
        SharedPreferencesUtil.addTimeRangeLoaded(context, 5000, 3000);

        SharedPreferencesUtil.initializePreferences(context);

        assertTrue(SharedPreferencesUtil.checkIfTimeRangeExists(1000));
        assertTrue(SharedPreferencesUtil.checkIfTimeRangeExists(1999));
        assertFalse(SharedPreferencesUtil.checkIfTimeRangeExists(2000));
        assertFalse(SharedPreferencesUtil.checkIfTimeRangeExists(999));
        assertTrue(SharedPreferencesUtil.checkIfTimeRangeExists(4000));

        SharedPreferencesUtil.clearTimeRangeLoaded(context);
        SharedPreferencesUtil.initializePreferences(context);

        assertFalse(SharedPreferencesUtil.checkIfTimeRangeExists(1500));
    }
}
