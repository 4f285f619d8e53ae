/*
 * Wraps one queued GATT request: the device it targets, an operation code, the Runnable that
 * starts it, and an opaque callback object. BleOperationQueue runs the request and later reports
 * completion through done. The queue fills in operationId when the request is enqueued, and
 * toString shows that id.
 */
package cc.moov.ble;

import cc.moov.OutputGlobals;

class BleOperation {
    public static final int CHARACTERISTIC_READ = 1;
    public static final int CHARACTERISTIC_WRITE = 2;
    public static final int DESCRIPTOR_READ = 3;
    public static final int DESCRIPTOR_WRITE = 4;

    BleDevice dev;
    // arg for done()
    int operation;
    private Runnable runnable;
    private boolean done = false;
    //for debug
    int operationId;
    Object callback;

    public BleOperation(BleDevice dev, int operation, Runnable r, Object callback) {
        this.dev = dev;
        this.runnable = r;
        this.operation = operation;
        this.callback = callback;
    }

    public Object getCallback() {
        return callback;
    }

    /**
     * This runs the Runnable on the calling thread; completion is signalled separately through
     * done.
     */
    public void run() {
        runnable.run();
    }

    public boolean isDone() {
        return done;
    }

    /**
     * The operation is marked done only when op equals its own code. For example, an operation
     * created as CHARACTERISTIC_WRITE stays pending if done(CHARACTERISTIC_READ) arrives, and the
     * mismatch is logged.
     */
    public void done(int op) {
        if (op != operation) {
            OutputGlobals.ble_e(String.format("BLE Operation mismatch, expected %d got %d", operation, op));
        } else {
            done = true;
        }
    }

    private String operationToString(int op) {
        String s = "";
        switch(op) {
            case CHARACTERISTIC_READ:
                s = "CHARACTERISTIC_READ";
                break;

            case CHARACTERISTIC_WRITE:
                s = "CHARACTERISTIC_WRITE";
                break;

            case DESCRIPTOR_READ:
                s = "DESCRIPTOR_READ";
                break;

            case DESCRIPTOR_WRITE:
                s = "DESCRIPTOR_WRITE";
                break;

            default:
                s = "Invalid Operation";
                break;
        }
        return s;
    }

    @Override
    public String toString() {
        return String.format("BleOperation %d %s", operationId, operationToString(operation));
    }
}
