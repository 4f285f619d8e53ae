/*
 * Keeps the latest (tick, value) samples in a fixed-size circular array whose slots are allocated
 * once and reused. push advances the head and overwrites the oldest slot once full. removeOldData
 * drops expired samples by shrinking the size. tailIndex derives the oldest slot from head and
 * size, so readers walk from tail to head.
 */
package cc.moov.sharedlib.common;

import java.lang.reflect.Array;

public class TimeRelatedRingBuffer {

    public class DataPoint {
        public double value;
        int tick;
    }

    private final int mCapacity;
    private DataPoint[] mBufferStart;
    private int mCurHeadIndex;
    private int mCurSize;

    public TimeRelatedRingBuffer(int maxSquare) {
        mCapacity = maxSquare;
        mCurSize = 0;
        // Starts at -1 so the first push lands on slot 0, since nextOf(-1) is 0.
        mCurHeadIndex = -1;
        mBufferStart = (DataPoint[])Array.newInstance(DataPoint.class, mCapacity);
        for (int i = 0; i < mCapacity; ++i) {
            mBufferStart[i] = new DataPoint();
        }
    }

    public int size() {
        return mCurSize;
    }

    public int nextOf(int curIdx) {
        return (curIdx + 1) % mCapacity;
    }

    public void push(int now, double value) {
        mCurHeadIndex = nextOf(mCurHeadIndex);

        ++mCurSize;
        // Once full, the size stays at capacity because the new head has overwritten the oldest
        // sample.
        if (mCurSize > mCapacity) {
            mCurSize = mCapacity;
        }
        mBufferStart[mCurHeadIndex].value = value;
        mBufferStart[mCurHeadIndex].tick = now;
    }

    public int tailIndex() {
        if (0 == mCurSize) {
            return -1;
        }
        // Counts back size-1 slots from the head, adding capacity to keep the operand
        // non-negative; capacity 5, head 1, size 3 gives (1-3+1+5)%5 = 4, so the samples sit in
        // slots 4, 0, 1.
        return (mCurHeadIndex - mCurSize + 1 + mCapacity) % mCapacity;
    }

    public int headIndex() {
        return mCurHeadIndex;
    }

    public double maxValue() {
        // Starting at zero means an empty buffer, or one holding only negative values, yields 0.0.
        double maxValue = 0.0f;
        int idx = tailIndex();
        for (int n = 0; n < mCurSize; ++n) {
            if (mBufferStart[idx].value > maxValue) {
                maxValue = mBufferStart[idx].value;
            }
            idx = nextOf(idx);
        }
        return maxValue;
    }

    public int headTick() {
        return mBufferStart[mCurHeadIndex].tick;
    }

    public double headValue() {
        return mBufferStart[mCurHeadIndex].value;
    }

    public int tailTick() {
        return mBufferStart[tailIndex()].tick;
    }

    public double tailValue() {
        return mBufferStart[tailIndex()].value;
    }

    public void removeOldData(int now, int maxAge) {
        int idx = tailIndex();
        // Only the size shrinks and the head stays, so the tail moves forward; a sample exactly
        // maxAge ticks old is kept.
        while ((mCurSize > 0) && (now - mBufferStart[idx].tick > maxAge)) {
            --mCurSize;
            idx = nextOf(idx);
        }
    }

    public void setData(int bufferIdx, int tick, double value) {
        mBufferStart[bufferIdx].tick = tick;
        mBufferStart[bufferIdx].value = value;
    }
}
