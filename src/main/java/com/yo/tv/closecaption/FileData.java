package com.yo.tv.closecaption;

/**
 * One caption of a channel, as sent with the caption notifications. url is the channel's caption
 * URL and identifies the row that shows it.
 */
public class FileData
{
    public String url;
    /**
     * Image URI of the caption picture, or null.
     */
    public String imageFile;
    /**
     * Caption text, lines separated by "\n", or null.
     */
    public String textFile;
}
