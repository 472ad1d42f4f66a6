/*
 * Supplies the parameters a command needs, given that command's descriptor.
 */
package com.yo.tv.IPRemote.interfaces;

import com.yo.tv.IPRemote.utilities.CommandDescriptor;

public interface RequestParametersInterface 
{
	void getParametersForCommand(CommandDescriptor fromDevice);
}
