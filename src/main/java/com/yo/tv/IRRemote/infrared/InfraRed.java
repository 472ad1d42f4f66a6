package com.yo.tv.IRRemote.infrared;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.ConsumerIrManager;
import android.os.Build;

import com.lge.hardware.IRBlaster.IRBlaster;
import com.lge.hardware.IRBlaster.IRBlasterCallback;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.IRRemote.infrared.transmit.TransmitInfo;
import com.yo.tv.IRRemote.infrared.transmit.TransmitterType;

/**
 * The device's IR emitter. detect() finds which kind it has, createTransmitter() sets it up,
 * transmit() sends a prepared pattern. start() and stop() follow the app's resume and pause: they
 * may run any number of times, and the transmitter stays usable across them.
 * <p>
 * LG phones send through LG's IR blaster service (the QuickRemote app) with the LG IR blaster
 * SDK; other phones with an emitter use Android's ConsumerIrManager.
 */
public class InfraRed {

    private static final String TAG = InfraRed.class.getSimpleName();
    private static final String LG_QREMOTE_PACKAGE = "com.lge.qremote";

    private final Context context;
    private Transmitter transmitter;

    public InfraRed(Context context) {
        this.context = context;
    }

    /**
     * LG when the phone is an LG one with QuickRemote installed and enabled, Actual when Android
     * reports an IR emitter, Undefined otherwise.
     */
    public TransmitterType detect() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        if ((manufacturer.equalsIgnoreCase("LGE") || manufacturer.equalsIgnoreCase("LG")) && isEnabledPackage(LG_QREMOTE_PACKAGE)) {
            return TransmitterType.LG;
        }
        ConsumerIrManager manager = getConsumerIrManager();
        if (manager != null && manager.hasIrEmitter()) {
            return TransmitterType.Actual;
        }
        return TransmitterType.Undefined;
    }

    /**
     * Sets up the transmitter of the given type; start() then readies it. An Undefined type leaves
     * the device without one, so transmit() sends nothing.
     */
    public void createTransmitter(TransmitterType type) {
        if (transmitter != null) {
            transmitter.close();
            transmitter = null;
        }
        switch (type) {
            case LG:
                transmitter = new LgTransmitter(context);
                break;
            case Actual:
                ConsumerIrManager manager = getConsumerIrManager();
                if (manager != null) {
                    transmitter = new ActualTransmitter(manager);
                }
                break;
            default:
                AndroidLog.w(TAG, "No IR emitter on this device");
                break;
        }
    }

    /**
     * Sends the pattern once.
     *
     * @return true when the emitter accepted it
     */
    public boolean transmit(TransmitInfo transmitInfo) {
        if (transmitter == null) {
            AndroidLog.w(TAG, "transmit: no IR emitter");
            return false;
        }
        return transmitter.transmit(transmitInfo);
    }

    public void start() {
        if (transmitter != null) {
            transmitter.start();
        }
    }

    public void stop() {
        if (transmitter != null) {
            transmitter.stop();
        }
    }

    private ConsumerIrManager getConsumerIrManager() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null;
        }
        return (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
    }

    private boolean isEnabledPackage(String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private interface Transmitter {
        boolean transmit(TransmitInfo transmitInfo);

        void start();

        void stop();

        void close();
    }

    /**
     * Android's own IR API (Android 4.4 and later): carrier frequency plus microsecond pattern.
     */
    private static class ActualTransmitter implements Transmitter {
        private final ConsumerIrManager manager;

        ActualTransmitter(ConsumerIrManager manager) {
            this.manager = manager;
        }

        @Override
        public boolean transmit(TransmitInfo transmitInfo) {
            try {
                manager.transmit(transmitInfo.getFrequency(), transmitInfo.getPattern());
                return true;
            } catch (RuntimeException e) {
                // An unsupported carrier frequency or a pattern too long for the emitter.
                AndroidLog.printStackTrace(TAG, e);
                return false;
            }
        }

        @Override
        public void start() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void close() {
        }
    }

    /**
     * LG's IR blaster. The SDK instance binds to the blaster service and can send once the service
     * reports ready. It is created on the first start and kept across pauses: stop() only ends a
     * transmission in progress, since a closed instance cannot be reopened.
     */
    private static class LgTransmitter implements Transmitter, IRBlasterCallback {
        private final Context context;
        private IRBlaster irBlaster;
        private volatile boolean ready;

        LgTransmitter(Context context) {
            this.context = context;
        }

        @Override
        public boolean transmit(TransmitInfo transmitInfo) {
            if (irBlaster == null || !ready) {
                AndroidLog.w(TAG, "transmit: the IR blaster is not ready");
                return false;
            }
            return irBlaster.sendIRPattern(transmitInfo.getFrequency(), transmitInfo.getPattern()) == 0;
        }

        @Override
        public void start() {
            if (irBlaster == null) {
                try {
                    irBlaster = IRBlaster.getIRBlaster(context, this);
                } catch (RuntimeException e) {
                    // The SDK check may try to show a dialog, which the application context
                    // cannot host.
                    AndroidLog.printStackTrace(TAG, e);
                }
                if (irBlaster == null) {
                    AndroidLog.w(TAG, "The LG IR blaster SDK is not available");
                }
            }
        }

        @Override
        public void stop() {
            if (irBlaster != null && ready) {
                irBlaster.stopIR();
            }
        }

        @Override
        public void close() {
            if (irBlaster != null) {
                irBlaster.close();
                irBlaster = null;
                ready = false;
            }
        }

        @Override
        public void IRBlasterReady() {
            ready = true;
        }

        @Override
        public void newDeviceId(int id) {
        }

        @Override
        public void failure(int type) {
            AndroidLog.e(TAG, "IR blaster failure " + type);
        }

        @Override
        public void learnIRCompleted(int result) {
        }
    }
}
