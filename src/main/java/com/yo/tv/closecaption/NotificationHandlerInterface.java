package com.yo.tv.closecaption;

/**
 * Handles the payload of one notification id; listeners keep one handler per id they dispatch.
 */
public interface NotificationHandlerInterface
{
    public void execute(Object payload);
}
