/*
 * Passes network reachability to native code in two ways: it pushes changes from Reachability
 * events and answers native queries. The single instance registers itself on the default event bus
 * when created. Only fromNativeIsReachable or fromNativeIsReachableViaWifi create it, so change
 * events are forwarded only after native code has queried once.
 */
package cc.moov.androidbridge;

import android.os.Handler;

import cc.moov.common.EventBusFactory;
import cc.moov.common.network.Reachability;

public class ReachabilityBridge {

    private static ReachabilityBridge sInstance;

    private static ReachabilityBridge getInstance() {
        if (sInstance == null) {
            synchronized (ReachabilityBridge.class) {
                if (sInstance == null) {
                    sInstance = new ReachabilityBridge();
                }
            }
        }
        return sInstance;
    }

    private ReachabilityBridge() {
        // Listen for events
        EventBusFactory.getDefaultBus().register(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(final Reachability.ReachabilityChangedEvent event) {
        // Forward the reachability change to native code on the main thread
        Handler mainHandler = new Handler(AndroidBridge.getContext().getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reachable requires both the network and the server flag. Wi-Fi is reported only
                // when also reachable, so (false, true) is never sent.
                boolean isReachable = event.isReachable && event.isOurServerReachable;
                boolean  isWifi= isReachable && event.isWifi;

                reachabilityChanged(isReachable, isWifi);
            }
        });
    }

    @SuppressWarnings("unused")
    private boolean isReachable() {
        // Applies the same rule as the event path, but reads the current Reachability state
        // instead of an event.
        return (Reachability.getInstance().isReachable() && Reachability.getInstance()
                .isOurServerReachable());
    }

    @SuppressWarnings("unused")
    private boolean isReachableViaWifi() {
        return (Reachability.getInstance().isReachable()
                && Reachability.getInstance().isWifi() && Reachability.getInstance()
                .isOurServerReachable());
    }

    private native static void nativeReachabilityChanged(boolean isReachable,
                                                         boolean isReachableViaWifi);

    private static void reachabilityChanged(boolean isReachable, boolean isReachableViaWifi) {
        nativeReachabilityChanged(isReachable, isReachableViaWifi);
    }

    @SuppressWarnings("unused")
    private static boolean fromNativeIsReachable() {
        return getInstance().isReachable();
    }

    @SuppressWarnings("unused")
    private static boolean fromNativeIsReachableViaWifi() {
        return getInstance().isReachableViaWifi();
    }
}
