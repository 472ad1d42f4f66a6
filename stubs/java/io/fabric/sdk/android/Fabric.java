// Stand-in for Fabric: keeps the kits the app hands it so they can be found again; starts no service.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fabric {

    private static final Map<Class<?>, Kit> KITS = new HashMap<Class<?>, Kit>();
    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            KITS.put(kit.getClass(), kit);
        }
        return INSTANCE;
    }

    /**
     * The kit of that class given to with(), or null.
     */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        return type.cast(KITS.get(type));
    }
}
