package com.longtailvideo.jwplayer.utils;

/**
 * Reads XML attribute text. An absent attribute (null) stays null, meaning unset.
 */
public final class ParseUtil
{
    private ParseUtil()
    {
    }

    public static Boolean parseBoolean(String value)
    {
        return value == null ? null : Boolean.valueOf(value.trim());
    }

    /**
     * Null for an absent or non-numeric value.
     */
    public static Integer parseInteger(String value)
    {
        if (value == null)
        {
            return null;
        }
        try
        {
            return Integer.valueOf(value.trim());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }
}
