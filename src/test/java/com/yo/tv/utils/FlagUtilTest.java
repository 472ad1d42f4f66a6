package com.yo.tv.utils;

import com.yo.tv.Constants;
import com.yo.tv.YoTvTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(YoTvTestRunner.class)
public class FlagUtilTest
{
    /** A movie in the sports category with captions and stereo, aired new as a premiere, signed. */
    @Test
    public void decodesEachPositionOfAnAiringsFlags()
    {
        String flags = "20812000001120";

        assertEquals(2, FlagUtil.getShowType(flags));
        assertEquals(Constants.PROGRAM_CATEGORY_SPORT, FlagUtil.getCategory(flags));
        assertEquals("CC", FlagUtil.getcaptionType(flags));
        assertEquals("Stereo", FlagUtil.getAudioLevel(flags));
        assertEquals("New", FlagUtil.getAiringType(flags));
        assertEquals("Premiere", FlagUtil.getProgramShowType(flags));
        assertEquals("Signed", FlagUtil.getSubtitled(flags));
        assertNull(FlagUtil.getDescribedAudio(flags));
    }

    /** Programme flags stop before the airing positions; missing flags decode as nothing. */
    @Test
    public void shortOrMissingFlagsDecodeAsNothing()
    {
        assertNull(FlagUtil.getAiringType("1121300000"));
        assertEquals(Constants.PROGRAM_CATEGORY_GAME_SHOW, FlagUtil.getCategory("1141300000"));
        assertEquals(0, FlagUtil.getShowType(null));
        assertEquals(0, FlagUtil.getCategory(""));
        assertNull(FlagUtil.getAudioLevel(null));
    }
}
