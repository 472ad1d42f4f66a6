package com.yo.tv.utils;

import android.content.Context;

import com.yo.tv.Constants;
import com.yo.tv.R;
import com.yo.tv.Singleton;

/**
 * Decodes the flag strings of programmes and airings (PFlags, SFlags, Flags, Flags_Long). A flag
 * string is a row of digits, one attribute per position:
 * <pre>
 *  index 0     show type: 0 unknown, 1 series, 2 movie, 3 sports event, 4 special
 *  index 1-2   category id as two digits, the ids of GenreUtil (00 = none), e.g. 08 sports
 *  index 3     captions: 0 none, 1 closed captions
 *  index 4     audio: 0 unknown, 1 mono, 2 stereo, 3 surround
 *  index 5-9   reserved (0)
 *  index 10    airing type: 0 none, 1 new, 2 live
 *  index 11    programme show type: 0 none, 1 premiere, 2 season premiere
 *  index 12    signing: 0 none, 1 subtitled, 2 signed
 *  index 13    audio description: 0 none, 1 audio described
 * </pre>
 * Programme flags stop after index 9; the airing (schedule) flags carry all fourteen positions,
 * which is why the airing type is only read from strings longer than ten characters. Example:
 * "20812000001100" is a movie in the sports category with captions and stereo sound, shown new and
 * as a premiere. A null string, a short string or a non-digit decodes as 0 (nothing).
 */
public class FlagUtil {

    private static final int SHOW_TYPE = 0;
    private static final int CATEGORY = 1;
    private static final int CAPTION = 3;
    private static final int AUDIO = 4;
    private static final int AIRING_TYPE = 10;
    private static final int PROGRAM_SHOW_TYPE = 11;
    private static final int SUBTITLED = 12;
    private static final int DESCRIBED_AUDIO = 13;

    /**
     * Show type digit: 2 means movie (see the table above), 0 when unknown.
     */
    public static int getShowType(String flags) {
        return digitAt(flags, SHOW_TYPE);
    }

    /**
     * The colour of the programme's category, ready for a genre stripe, or 0 when the flags carry
     * no known category.
     */
    public static int getCategory(String flags) {
        return getCategoryColor(digitAt(flags, CATEGORY) * 10 + digitAt(flags, CATEGORY + 1));
    }

    /**
     * The icon of a category id such as "8", as an image-loader URI ("drawable://<id>"), or null
     * for an id without an icon.
     */
    public static String getCategoryResourceByInt(String categoryId) {
        int category;
        try {
            category = Integer.parseInt(categoryId.trim());
        } catch (Exception e) {
            return null;
        }

        int drawable;
        switch (category) {
            case 2: drawable = R.drawable.genre_family; break;
            case 3: drawable = R.drawable.genre_lifestyle; break;
            case 4: drawable = R.drawable.genre_movie; break;
            case 5: drawable = R.drawable.genre_music; break;
            case 6: drawable = R.drawable.genre_news; break;
            case 8: drawable = R.drawable.genre_sports; break;
            case 10: drawable = R.drawable.genre_comedy; break;
            case 11: drawable = R.drawable.genre_soap; break;
            case 12: drawable = R.drawable.genre_drama; break;
            case 13: drawable = R.drawable.genre_chat_show; break;
            case 14: drawable = R.drawable.genre_game_show; break;
            case 15: drawable = R.drawable.genre_sci_fi; break;
            case 16: drawable = R.drawable.genre_documentary; break;
            case 17: drawable = R.drawable.genre_automotive; break;
            case 18: drawable = R.drawable.genre_horror; break;
            case 19: drawable = R.drawable.genre_action; break;
            case 20: drawable = R.drawable.genre_romance; break;
            case 21: drawable = R.drawable.genre_awards; break;
            case 22: drawable = R.drawable.genre_animation; break;
            default: return null;
        }
        return "drawable://" + drawable;
    }

    /**
     * "New" or "Live" (the same localized strings the callers compare with), or null.
     */
    public static String getAiringType(String flags) {
        switch (digitAt(flags, AIRING_TYPE)) {
            case 1: return getString(R.string.New);
            case 2: return getString(R.string.Live);
            default: return null;
        }
    }

    /**
     * "Premiere" or "Season Premiere" for an airing that opens a series or a season, else null.
     */
    public static String getProgramShowType(String flags) {
        switch (digitAt(flags, PROGRAM_SHOW_TYPE)) {
            case 1: return getString(R.string.Premiere);
            case 2: return getString(R.string.Season_Premiere);
            default: return null;
        }
    }

    public static String getcaptionType(String flags) {
        return digitAt(flags, CAPTION) == 1 ? getString(R.string.CC) : null;
    }

    public static String getAudioLevel(String flags) {
        switch (digitAt(flags, AUDIO)) {
            case 1: return getString(R.string.Mono);
            case 2: return getString(R.string.Stereo);
            case 3: return getString(R.string.Surround_Sound);
            default: return null;
        }
    }

    public static String getSubtitled(String flags) {
        switch (digitAt(flags, SUBTITLED)) {
            case 1: return getString(R.string.Subtitled);
            case 2: return getString(R.string.Signed);
            default: return null;
        }
    }

    public static String getDescribedAudio(String flags) {
        return digitAt(flags, DESCRIBED_AUDIO) == 1 ? getString(R.string.Audio_Described) : null;
    }

    /**
     * Colours of the category ids of GenreUtil; 0 for none or an unknown id.
     */
    private static int getCategoryColor(int category) {
        switch (category) {
            case 2: return 0xFF8E24AA;  // family
            case 3: return 0xFFD81B60;  // lifestyle
            case 4: return 0xFFE53935;  // movie
            case 5: return 0xFF5E35B1;  // music
            case 6: return 0xFF1E88E5;  // news
            case 8: return Constants.PROGRAM_CATEGORY_SPORT;
            case 10: return 0xFFFDD835; // comedy
            case 11: return 0xFFF06292; // soap
            case 12: return 0xFF6D4C41; // drama
            case 13: return 0xFF00ACC1; // chat show
            case 14: return Constants.PROGRAM_CATEGORY_GAME_SHOW;
            case 15: return 0xFF3949AB; // sci-fi
            case 16: return 0xFF7CB342; // documentary
            case 17: return 0xFF546E7A; // automotive
            case 18: return 0xFF212121; // horror
            case 19: return 0xFFF4511E; // action
            case 20: return 0xFFEC407A; // romance
            case 21: return 0xFFFFB300; // performance/awards
            case 22: return 0xFF26A69A; // animation
            default: return 0;
        }
    }

    private static int digitAt(String flags, int index) {
        if (flags == null || flags.length() <= index) {
            return 0;
        }
        char c = flags.charAt(index);
        return (c >= '0' && c <= '9') ? c - '0' : 0;
    }

    private static String getString(int resId) {
        Context context = Singleton.getInstance().getContext();
        return context.getString(resId);
    }
}
