/*
 * Serializes BLE operations so that only one runs at a time. enqueueBleOperation adds work to a
 * bounded queue. runNext starts the head of the queue only when there is no current operation or
 * the current one is done, and currentOperationDone marks completion and immediately tries the
 * next. Every public instance method synchronizes on the queue object, so the current operation is
 * read and changed under one lock. removeOperationsDisconnected drops queued work for devices that
 * are no longer connected and releases a current operation whose device has dropped.
 */
package cc.moov.ble;

import cc.moov.OutputGlobals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class BleOperationQueue {

    /**
     * The capacity is 100; when the queue is full, enqueueBleOperation logs and discards the new
     * operation instead of blocking.
     */
    private ArrayBlockingQueue<BleOperation> mOperationQueue = new ArrayBlockingQueue<BleOperation>(100);
    private BleOperation mCurrentOperation;

    //for debug
    private static int sOperationIdSequence = 0;
    /**
     * The method is static and synchronized on the class, so ids increase across all queue
     * instances, and the first id is 1.
     */
    private static synchronized int assignBleOperationId() {
       sOperationIdSequence++;
       return sOperationIdSequence;
    }

    public synchronized void enqueueBleOperation(BleOperation op) {
        if (mOperationQueue.remainingCapacity() == 0) {
            OutputGlobals.ble_e(String.format("BLE operation queue is full %d %s.", mOperationQueue.size(), op.toString()));
        } else {
            op.operationId = assignBleOperationId();
            OutputGlobals.temp(String.format("BLE operation enqueue %d %s", mOperationQueue.size(), op.toString()));
            mOperationQueue.add(op);
        }
    }

    public synchronized void removeOperationsDisconnected() {
        List<BleOperation> toRemove = new ArrayList<BleOperation>();
        for(BleOperation op: mOperationQueue) {
            if (!op.dev.isConnected()) {
                toRemove.add(op);
            }
        }

        // BleOperation keeps Object equality, so removeAll removes exactly the collected
        // instances.
        mOperationQueue.removeAll(toRemove);

        OutputGlobals.temp(String.format("BLE operation removed %d ops. Queue size: %d", toRemove.size(),
                mOperationQueue.size()));

        if (mCurrentOperation != null) {
            if (!mCurrentOperation.dev.isConnected()) {
                String s = mCurrentOperation.toString();
                // The operation's own code is passed so that the match check passes, then the
                // operation is cleared. The next operation starts only when runNext is called
                // again.
                mCurrentOperation.done(mCurrentOperation.operation);
                OutputGlobals.temp(String.format("BLE called done on current op %s.", s));
                mCurrentOperation = null;
            }
        }

    }

    public synchronized void runNext() {
        if (mCurrentOperation == null) {
            mCurrentOperation = mOperationQueue.poll();
            if (mCurrentOperation != null) {
                OutputGlobals.temp(String.format("BLE operation run %d %s", mOperationQueue.size(), mCurrentOperation.toString()));
                mCurrentOperation.run();
            }
        } else if (mCurrentOperation.isDone()) {
            mCurrentOperation = null;
            runNext();
        }
    }

    public synchronized BleOperation getCurrentOperation() {
        return mCurrentOperation;
    }

    /**
     * If the code does not match the current operation, done leaves that operation pending, and
     * runNext then starts nothing.
     */
    public synchronized void currentOperationDone(int operation) {
        OutputGlobals.temp(String.format("BLE operation done %d %s", mOperationQueue.size(), this.toString()));
        mCurrentOperation.done(operation);
        runNext();
    }
}
