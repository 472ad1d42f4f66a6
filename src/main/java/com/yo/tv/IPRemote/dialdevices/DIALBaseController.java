package com.yo.tv.IPRemote.dialdevices;

import com.yo.tv.IPRemote.interfaces.DIALChannelServiceInterface;

/**
 * Base of a controller for a DIAL (discovery and launch) device, which launches content on the
 * device. DIALCommandExecute is built for such a controller; no DIAL device kind is implemented
 * yet, so no member is defined beyond the launch contract.
 */
public abstract class DIALBaseController implements DIALChannelServiceInterface {
}
