package com.yo.tv;

/**
 * App-wide constant values: legacy file names, preference keys, request codes, notification ids
 * and the colours of the programme categories.
 */
public class Constants {

    /**
     * Files in the app's private storage that older versions wrote with Java serialization. They
     * are read once by MainActivity to migrate the chosen provider and channel list into the
     * database (see Util.unmarshallClass).
     */
    public static final String FILE_NAME_MSO = "mso.ser";
    public static final String FILE_NAME_ENABLED_CHANNELS = "enabledChannels.ser";
    public static final String FILE_NAME_ENABLED_AND_DISABLED_CHANNELS = "enabledAndDisabledChannels.ser";

    /**
     * Boolean preference: hide programmes on the user's seen list from home screen rows and
     * searches.
     */
    public static final String REMOVE_SEEN = "removeSeen";

    /**
     * Request code of the VOD app started for result, so BaseAppActivity can offer the "did you
     * see it" rating popup when the user comes back.
     */
    public static final int WATCHED_VOD = 1001;

    /**
     * Notification id of the "create an account" reminder; a later reminder replaces the earlier
     * one.
     */
    public static final int SIGNUP_NOTIFICATION_ID = 2001;

    /**
     * Category colours returned by FlagUtil.getCategory for the sports (8) and game show (14)
     * categories. They are ARGB colours, so they can be handed to a genre stripe directly.
     */
    public static final int PROGRAM_CATEGORY_SPORT = 0xFF43A047;
    public static final int PROGRAM_CATEGORY_GAME_SHOW = 0xFFFB8C00;
}
