package cc.moov.androidbridge;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs repeating timers for native code. Each timer is scheduled on a one-thread executor, and
 * every tick is posted to the main looper, so nativeTimerOnFire runs on the main thread with the
 * timer's index. Indices come from a counter that only grows, so they are not reused after
 * removal. removeTimer finds the holder by index, cancels it and drops it from the list.
 */
public class TimerStub {
    private static TimerStub sInstance = new TimerStub();
    private ArrayList<TimerHolder> mTimers;
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private int mTimerCounter;
    private Handler mHandler;

    private static class TimerHolder {
        public TimerHolder(ScheduledFuture future, int index) {
            this.future = future;
            this.index = index;
        }

        public ScheduledFuture future;
        public int index;
    }

    private static int addTimer(long period) {
        // The counter is bumped before scheduling, so the first timer gets 0 and the next gets 1.
        // A period of zero or less makes scheduleAtFixedRate throw after the index has been used
        // up.
        final int currentIndex = sInstance.mTimerCounter;
        sInstance.mTimerCounter ++;
        // The initial delay is 0, so the first tick fires at once.
        final ScheduledFuture future = sInstance.scheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                sInstance.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        nativeTimerOnFire(currentIndex);
                    }
                });
            }
        }, 0, period, TimeUnit.MILLISECONDS);
        sInstance.mTimers.add(new TimerHolder(future, currentIndex));
        return currentIndex;
    }

    private static void removeTimer(int timerIndex) {
        int foundIndex = -1;

        for (int i = 0; i < sInstance.mTimers.size(); i ++) {
            TimerHolder holder = sInstance.mTimers.get(i);
            if (holder.index == timerIndex) {
                foundIndex = i;
                // cancel(false) does not interrupt a tick in progress. A tick already posted to
                // the main handler can still call nativeTimerOnFire after removal.
                holder.future.cancel(false);
                break;
            }
        }

        if (foundIndex != -1) {
            sInstance.mTimers.remove(foundIndex);
        }
    }

    public TimerStub() {
        mTimers = new ArrayList<TimerHolder>();
        mTimerCounter = 0;
        mHandler = new Handler(Looper.getMainLooper());
    }
    private static native void nativeTimerOnFire(int index);
}
