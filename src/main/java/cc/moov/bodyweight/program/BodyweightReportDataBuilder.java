/*
 * Holds a session's report data: overall stats, calories, a quality flag, and result lists per
 * set, per type and per subsession. Instances come from native getInstance, and no Java code here
 * writes the fields. Each getter returns the stored reference as is.
 */
package cc.moov.bodyweight.program;

import java.util.List;

public class BodyweightReportDataBuilder {
    public static native BodyweightReportDataBuilder getInstance(long sessionId);

    /**
     * These are session-wide totals, separate from the per-set and per-type lists.
     */
    public static class Stats {
        public int reps;
        public float active_time;
        public int level;
    }

    /**
     * One entry per performed set, comparing reps done with the target and recording the set's
     * time span.
     */
    public static class PerSetResult {
        public int setIndex;
        public int repCount;
        public int targetCount;
        public int perSetTimeSpan;
    }

    public static class PerTypeResult {
        public int type;
        public int repCount;
        public float score;
        public int targetCount;
        public int setCount;
        public int totalTimeSpan;
    }

    /**
     * Unlike PerTypeResult, this also carries a string form of the type and the circuit it belongs
     * to.
     */
    public static class SubsessionResult {
        public int type;
        public String stringType;
        public float score;
        public int targetCount;
        public int repCount;
        public int timeSpan;
        public int circuitIndex;
    }

    protected boolean mIsGood;
    protected Stats mStats;
    protected float mCalories;
    protected List<SubsessionResult> mSubsessionResults;
    protected List<PerSetResult> mPerSetResults;
    protected List<PerTypeResult> mPerTypeResults;

    /**
     * The body is empty, so calling release does nothing on the Java side.
     */
    public void release() {
    }

    public Stats getStats() {
        return mStats;
    }

    public float getCalories() {
        return mCalories;
    }

    public List<SubsessionResult> getSubsessionResults() {
        return mSubsessionResults;
    }

    public List<PerSetResult> getPerSetResults() {
        return mPerSetResults;
    }

    public List<PerTypeResult> getPerTypeResults() {
        return mPerTypeResults;
    }

    /**
     * Looks up by list position rather than by matching the type field, so it gives the right
     * entry only if mPerTypeResults is ordered by type code. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public PerTypeResult getResultByType(int type) {
        return mPerTypeResults.get(type);
    }

    public boolean isGood() {
        return mIsGood;
    }
}
