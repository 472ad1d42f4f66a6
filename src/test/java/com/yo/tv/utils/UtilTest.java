/*
 * Checks Util.isEmpty on many kinds of argument. Null, whitespace-only text, an empty list, map or
 * array, an int or long zero, and false count as empty. Non-blank text, non-empty containers, a
 * non-zero number, true and a plain Object do not.
 */
package com.yo.tv.utils;

import com.yo.tv.YoTvTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(YoTvTestRunner.class)
public class UtilTest
{
    /** The app asks isEmpty of text, lists, maps, arrays, boxed numbers and flags alike. */
    @Test
    public void isEmptyCoversNullBlankTextEmptyContainersZeroAndFalse()
    {
        assertTrue(Util.isEmpty(null));
        // Text made only of whitespace counts as empty, not just the empty string.
        assertTrue(Util.isEmpty(" \t"));
        assertTrue(Util.isEmpty(new ArrayList<String>()));
        assertTrue(Util.isEmpty(Collections.emptyMap()));
        assertTrue(Util.isEmpty(new String[0]));
        assertTrue(Util.isEmpty(0));
        assertTrue(Util.isEmpty(0L));
        assertTrue(Util.isEmpty(false));

        assertFalse(Util.isEmpty("a"));
        assertFalse(Util.isEmpty(Arrays.asList("a")));
        assertFalse(Util.isEmpty(Collections.singletonMap("k", "v")));
        assertFalse(Util.isEmpty(new String[]{"a"}));
        assertFalse(Util.isEmpty(20150312));
        assertFalse(Util.isEmpty(true));
        assertFalse(Util.isEmpty(new Object()));
    }
}
