/*
 * Implements the device command interface with an execute that does nothing and returns true for
 * every call; the constructor keeps nothing from its controller.
 */
package com.yo.tv.IPRemote.dialdevices;

import com.yo.tv.IPRemote.interfaces.ConnectedDeviceCommandInterface;
import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;

public class DIALCommandExecute implements ConnectedDeviceCommandInterface {
    public DIALCommandExecute(DIALBaseController outer) {
    }

    @Override
    public boolean execute(String cmd, ResultNotificationInterface response, String body, int mode) {
        return true;
    }
}
