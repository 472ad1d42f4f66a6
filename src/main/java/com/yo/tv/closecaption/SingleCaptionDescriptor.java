package com.yo.tv.closecaption;

/**
 * Describes the captions of one channel: the caption URL and a label naming the channel.
 */
public class SingleCaptionDescriptor
{
    public String mURL;
    public String mCallLetters;
}
