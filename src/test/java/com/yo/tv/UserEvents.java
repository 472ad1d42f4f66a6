package com.yo.tv;

import com.fasterxml.jackson.databind.JsonNode;
import com.yo.tv.utils.SharedPreferencesUtil;

import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The user events the local server has stored (StoreUserEvent) for a user of the test's own, so
 * that events of other tests (the server lives on) don't count.
 */
public final class UserEvents
{
    private UserEvents()
    {
    }

    /**
     * Signs into the preferences a user id that no one has had on the local server (as a new device
     * gets one, whatever earlier runs left there) and returns it.
     */
    public static long newUser() throws Exception
    {
        long userId = Details.server("v2/WCF/Auth.svc/GetUserIdByDeviceId?DeviceId=" + UUID.randomUUID()).get("d").get("YoUserId").asLong();
        SharedPreferencesUtil.savePreferences("userid", userId, Singleton.getInstance().getContext());
        return userId;
    }

    /** Waits for the user's event of this type about this ad, and returns it. */
    public static JsonNode waitFor(final long userId, final String eventType, final String adId) throws Exception
    {
        final JsonNode[] found = new JsonNode[1];
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                for(JsonNode event : Details.server("v2/WCF/User.svc/GetUserEvents?UserId=" + userId))
                {
                    if(eventType.equals(event.path("EventType").asText()) && adId.equals(event.path("AdId").asText()))
                    {
                        found[0] = event;
                    }
                }
                return found[0] != null;
            }
        }, 10000);
        return found[0];
    }
}
