/*
 * Requests program data for a channel and a type, delivered through the given callback.
 */
package com.yo.tv.IPRemote.interfaces;

public interface QueryProgramDataInterface {
    void GetProgramData(Long channelArg, ResultNotificationInterface callback, int type);
}
