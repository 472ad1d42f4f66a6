package com.yo.tv.closecaption;

/**
 * Source of the current caption of a channel.
 */
public interface CaptionSourceAccessInterface
{
    /**
     * Returns the current caption found at the caption URL, or null when it cannot be read.
     */
    public FileData getCaption(String url);
}
