/*
 * Channel control: step up, step down, go to previous, set directly, and read the current channel.
 */
package com.yo.tv.IPRemote.interfaces;

public interface ChannelControlInterface 
{
	boolean ChannelUp();
	boolean ChannelDown();
	boolean CannelPrevious();
	boolean ChannelSet(Long number);
	Long GetCurrentChannel();
}
