package cc.moov.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cc.moov.OutputGlobals;

import java.util.LinkedList;

/**
 * Serial queue of GATT connection operations (connect, disconnect, close, discover) for all
 * devices. The Android stack copes badly with such requests issued back to back, so they run one
 * at a time on the main thread, in the order added, with a pause after each one that reached the
 * stack, and a longer one after a connection error.
 */
public class ConnectionQueue {

    /**
     * Carries out one operation on the main thread. Returns true when a request was issued to the
     * stack, false when there was nothing to do.
     */
    public interface Operator {
        boolean performOperation(String address, int operation);
    }

    /**
     * Pause after an operation that reached the stack.
     */
    private static final long OPERATION_INTERVAL_MS = 200;

    /**
     * Pause after a connection error, before the next operation.
     */
    private static final long BACK_OFF_MS = 2000;

    private static class Entry {
        final String address;
        final int operation;

        Entry(String address, int operation) {
            this.address = address;
            this.operation = operation;
        }
    }

    private final Operator mOperator;
    private final LinkedList<Entry> mQueue = new LinkedList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted;
    private boolean mRunScheduled;
    /**
     * Uptime before which no operation starts.
     */
    private long mNextRunTimeMs;

    private final Runnable mRunNext = new Runnable() {
        @Override
        public void run() {
            runNext();
        }
    };

    public ConnectionQueue(Operator operator) {
        mOperator = operator;
    }

    /**
     * Operations added before start() wait for it.
     */
    public synchronized void start() {
        mStarted = true;
        scheduleRun();
    }

    /**
     * An operation equal to the last one still waiting for the same device is not queued twice.
     */
    public synchronized void add(String address, int operation) {
        Entry last = null;
        for (Entry entry : mQueue) {
            if (entry.address.equals(address)) {
                last = entry;
            }
        }
        if (last != null && last.operation == operation) {
            return;
        }

        mQueue.add(new Entry(address, operation));
        scheduleRun();
    }

    /**
     * Holds back the next operation for BACK_OFF_MS, giving the stack time to recover after an
     * error.
     */
    public synchronized void backOff() {
        OutputGlobals.ble_w(">>> ConnectionQueue back off %d ms", BACK_OFF_MS);
        mNextRunTimeMs = Math.max(mNextRunTimeMs, SystemClock.uptimeMillis() + BACK_OFF_MS);
        if (mRunScheduled) {
            mHandler.removeCallbacks(mRunNext);
            mRunScheduled = false;
        }
        scheduleRun();
    }

    private void scheduleRun() {
        if (!mStarted || mRunScheduled || mQueue.isEmpty()) {
            return;
        }
        mRunScheduled = true;
        mHandler.postAtTime(mRunNext, Math.max(mNextRunTimeMs, SystemClock.uptimeMillis()));
    }

    /**
     * The operator runs outside this queue's lock: it takes the service lock, under which the
     * service itself adds operations from GATT callback threads.
     */
    private void runNext() {
        Entry entry;
        synchronized (this) {
            mRunScheduled = false;
            long now = SystemClock.uptimeMillis();
            if (now < mNextRunTimeMs) {
                scheduleRun();
                return;
            }
            entry = mQueue.poll();
        }
        if (entry == null) {
            return;
        }

        boolean performed = mOperator.performOperation(entry.address, entry.operation);

        synchronized (this) {
            if (performed) {
                mNextRunTimeMs = Math.max(mNextRunTimeMs, SystemClock.uptimeMillis() + OPERATION_INTERVAL_MS);
            }
            scheduleRun();
        }
    }
}
