package com.yo.tv;

import android.content.Context;
import android.hardware.IConsumerIrService;
import android.os.IBinder;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The phone's IR emitter: registered as the system's consumer IR service (ShadowServiceManager's
 * public hook), so the app's ConsumerIrManager reports an emitter and every transmission it makes
 * is recorded here as the carrier frequency followed by the pattern in microseconds.
 */
public final class IrEmitter implements IConsumerIrService
{
    public final List<int[]> sent = new ArrayList<>();

    /** Gives the device an emitter; call before the app first asks for the IR service. */
    public static IrEmitter install()
    {
        IrEmitter emitter = new IrEmitter();
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, emitter);
        return emitter;
    }

    /** Takes the emitter away again, so later tests run on a phone without one. */
    public static void remove()
    {
        Map<String, ?> services = ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices");
        services.remove(Context.CONSUMER_IR_SERVICE);
    }

    /** The transmissions so far, each as frequency then pattern. */
    public synchronized List<int[]> transmissions()
    {
        return new ArrayList<>(sent);
    }

    /**
     * Reads one transmission (frequency, then pattern) as an NEC frame (the local server's codes): 9000/4500 us leader,
     * then 32 bits LSB first, a long space (1690 us) for a 1. Returns {address, command}.
     */
    public static int[] necFrame(int[] record)
    {
        if (Math.abs(record[1] - 9000) > 100 || Math.abs(record[2] - 4500) > 100)
        {
            throw new AssertionError("not an NEC frame");
        }
        int bits = 0;
        for (int bit = 0; bit < 32; bit++)
        {
            if (record[4 + 2 * bit] > 1000)
            {
                bits |= 1 << bit;
            }
        }
        return new int[]{bits & 0xff, (bits >> 16) & 0xff};
    }

    @Override
    public boolean hasIrEmitter()
    {
        return true;
    }

    @Override
    public synchronized void transmit(String packageName, int carrierFrequency, int[] pattern)
    {
        int[] record = new int[pattern.length + 1];
        record[0] = carrierFrequency;
        System.arraycopy(pattern, 0, record, 1, pattern.length);
        sent.add(record);
    }

    @Override
    public int[] getCarrierFrequencies()
    {
        return new int[]{30000, 60000};
    }

    @Override
    public IBinder asBinder()
    {
        return null;
    }
}
