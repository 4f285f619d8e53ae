/*
 * Stores the latest doubles in a fixed array, overwriting the oldest once it is full, and reads
 * them by age, with get(0) as the newest. mLifeTimeSize counts every push since the last clear,
 * and validElementCount caps it at the capacity.
 */
package cc.moov.sharedlib.common;

public class FixedSizeReverseIndexedRingBuffer {

    private double mBufferStart[];
    private final int mCapacity;

    private int mHeadIndex;
    private int mLifeTimeSize;

    public FixedSizeReverseIndexedRingBuffer(int capacity) {
        mCapacity      = capacity;
        mBufferStart   = new double[mCapacity];
        mHeadIndex     = -1;
        mLifeTimeSize  = 0;
    }

    public int validElementCount() {
        return mLifeTimeSize < mCapacity ? mLifeTimeSize : mCapacity;
    }

    /**
     * Only resets the counters; old values stay in the array until later pushes overwrite them.
     */
    public void clear() {
        mHeadIndex     = -1;
        mLifeTimeSize  = 0;
    }

    public int moveHead() {
        mHeadIndex = (mHeadIndex + 1) % (mCapacity);
        mLifeTimeSize++;
        return mHeadIndex;
    }

    public void push(double e) {
        int index = moveHead();
        mBufferStart[index] = e;
    }

    public double get(int index) {
        // Assume 0 index as head
        assert(mHeadIndex >= 0);
        assert(mHeadIndex < mLifeTimeSize);
        assert(index < mCapacity);

        // With capacity 3 after pushing a, b, c, d, head is 0 and the array holds d, b, c, so
        // get(0) is d and get(2) reads slot (0 + 3 - 2) % 3 = 1, giving b, which is also what
        // back() returns.
        int realIndex = (mHeadIndex + mCapacity - index) % mCapacity;
        return mBufferStart[realIndex];
    }

    /**
     * Unlike get, index here is the physical array slot, not an age.
     */
    public void setValue(int index, double value) {
        assert(index >= 0);
        assert(mHeadIndex < mLifeTimeSize);
        assert(index < mCapacity);
        mBufferStart[index] = value;
    }

    public double front() {
        return get(0);
    }

    public double back() {
        return get(validElementCount() - 1);
    }

    public boolean empty() {
        return mLifeTimeSize == 0;
    }

    
}
