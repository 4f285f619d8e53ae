/*
 * Decides when to run the sync runnable supplied through setDoSyncRunnable. The singleton
 * registers on the default event bus when it is built; login-change events start or stop a
 * repeating 15-minute timer, and reachability events can trigger an immediate attempt. Every
 * attempt goes through initSync. It skips the sync during a workout, without a logged-in user, or
 * when the network or the server is unreachable, and otherwise records the attempt time. On each
 * tick the timer syncs when on wifi with 15 minutes passed, or on any reachable network once 2
 * hours have passed.
 */
package cc.moov.sharedlib;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.common.EventBusFactory;
import cc.moov.common.network.Reachability;
import cc.moov.sharedlib.onboarding.User;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DataSyncScheduler {

    static private final DataSyncScheduler sInstance = new DataSyncScheduler();

    private ScheduledExecutorService mTimerService;
    private Runnable mDoSyncRunnable;

    private ScheduledFuture mFuture;

    /**
     * Time of the last attempt that passed initSync's guards; 0 means no attempt since the last
     * stop.
     */
    private long mLastSyncTimestampMs;

    private Reachability mReachability;

    private User mUser;

    // try to sync immediately on wifi
    // then try to sync every 15 minutes
    private static final long SYNC_VIA_WIFI_INTERVAL = 15 * 60 * 1000;

    // when auto sync without wifi, the interval to try is 2 hours
    private static final long SYNC_WITHOUT_WIFI_INTERVAL = 2 * 60 * 60 * 1000;

    public static DataSyncScheduler getInstance() {
        return sInstance;
    }

    /**
     * Each instance registers itself on the event bus, so it receives login and reachability
     * events from construction on.
     */
    public DataSyncScheduler() {
        mReachability = Reachability.getInstance();
        setup();
    }

    private void setup() {
        EventBusFactory.getDefaultBus().register(this);
    }

    /**
     * Any earlier schedule is cancelled so only one timer is ever active, then a sync is tried
     * right away.
     */
    private void start() {
        if (mTimerService == null) {
            mTimerService = Executors.newSingleThreadScheduledExecutor();
        }
        if (mFuture != null) {
            mFuture.cancel(false);
        }
        // first timer event will be triggered after one interval
        mFuture = mTimerService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                timerEvent();
            }
        }, SYNC_VIA_WIFI_INTERVAL, SYNC_VIA_WIFI_INTERVAL, TimeUnit.MILLISECONDS);
        initSync();
    }

    private void stop() {
        if (mFuture != null) {
            mFuture.cancel(false);
        }
        mFuture = null;
        // Zeroing the timestamp lets the next reachable-network event sync even without wifi (see
        // onEvent).
        mLastSyncTimestampMs = 0;
    }

    private void timerEvent() {
        // Example: last sync 20 minutes ago gives a sync on wifi (20 ≥ 15) but not on cellular (20
        // minutes < 2 hours); with a timestamp of 0 the gap is huge and both pass.
        long timePassed = System.currentTimeMillis() - mLastSyncTimestampMs;
        if (mReachability.isReachable() && ((mReachability.isWifi() && timePassed >= SYNC_VIA_WIFI_INTERVAL) || (timePassed >= SYNC_WITHOUT_WIFI_INTERVAL))) {
            initSync();
        }
    }

    private void initSync() {
        // The timestamp is set only after these guards pass, so a skipped attempt does not push
        // back the next one.
        if (AndroidBridge.isInWorkout() || User.getCurrentUser() == null || !mReachability.isReachable() || !mReachability.isOurServerReachable()) {
            return;
        }
        // Recorded even when no runnable is set yet, which still counts as an attempt for the
        // interval checks.
        mLastSyncTimestampMs = System.currentTimeMillis();
        if (mDoSyncRunnable != null) {
            OutputGlobals.uploader("DataSyncScheduler doSync");
            // Runs synchronously on whichever thread called initSync: the timer thread, the
            // event-delivery thread or the setter's caller.
            mDoSyncRunnable.run();
        }
    }

    public void onEvent(Reachability.ReachabilityChangedEvent event) {
        // A reachable wifi network always tries to sync; other networks only when nothing has been
        // attempted since the last stop.
        if (event.isReachable && (event.isWifi || mLastSyncTimestampMs == 0)) {
            initSync();
        }
    }

    public void onEvent(User.UserLoginChangeEvent event) {
        if (User.getCurrentUser() == null) {
            mUser = null;
            stop();
        } else if (mUser != User.getCurrentUser()) {
            stop();
            mUser = User.getCurrentUser();
            start();
        }
    }

    public void setDoSyncRunnable(Runnable runnable) {
        mDoSyncRunnable = runnable;
        // Installing the runnable tries a sync at once.
        initSync();
    }

}
