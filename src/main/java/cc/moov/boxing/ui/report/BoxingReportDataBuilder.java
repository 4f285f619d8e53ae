/*
 * Java handle to a native boxing report object. It holds the native pointer and passes each query
 * to a static native method, which returns plain result objects for overall stats, per-round
 * results, the actions present, and per-action results. Only the overall stats are cached on first
 * request; the other getters call native code every time.
 */
package cc.moov.boxing.ui.report;

public class BoxingReportDataBuilder {

	/**
	 * Metrics for one punch action; HighlightPageFragment compares these by speed and power.
	 */
	public static class ReportPerPunchTypeResult {
		public int type = 6;
		public float power = 0.f;
		public float speed = 0.f;
		public float technique = 0.f;
		public float reflex = 0.f;
		public float travel_time = 0.f;
		public float travel_distance = 0.f;
		public int count = 0;
		public int travel_count = 0;
		public int effective_count = 0;
		public int perfect_count = 0;
	}

	/**
	 * Totals and averages shared by the whole-workout Stats and each RoundResult.
	 */
	private static class StatsBase{
		public int total_travel_punch_count = 0;
		public int total_effective_punch_count = 0;
		public int total_target_punch_count = 0;
		public int total_perfect_punch_count = 0;
		public int max_combo;
		public int boxing_time = 0;
		public float punches_per_min = 0.f;
		public float average_power = 0.f;
		public float average_speed = 0.f;
		public float average_accuracy = 0.f;
		public float average_reflex = 0.f;
		public float average_travel_time = 0.f;
		public float average_travel_distance = 0.f;
	}
	public static class RoundResult extends StatsBase{
		ReportPerPunchTypeResult[] per_punch_type_result;
	}
	public static class Stats extends StatsBase {
		int round_count = 0;
	}

	public BoxingReportDataBuilder(long nativeDataPointer) {
		mCppInstancePointer = nativeDataPointer;
	}

	/**
	 * Only zeroes the stored pointer; nativeDestroyCppInstance is not called here.
	 */
	public void release() {
		mCppInstancePointer = 0;
	}

	public boolean isGood(){
		return nativeIsGood(mCppInstancePointer);
	}

	/**
	 * Fetched from native code on the first call and cached; later calls, including calls after
	 * release, return that same object.
	 */
	public Stats getStats() {
		if(mStats == null) {
			mStats = nativeGetStats(mCppInstancePointer);
		}
		return mStats;
	}
	public ReportPerPunchTypeResult getPerPunchTypeResultByAction(int action) {
		return nativeGetPerPunchTypeResultByAction(mCppInstancePointer, action);
	}
	public int[] getComprisedActions() {
		return nativeGetComprisedActions(mCppInstancePointer);
	}
	public RoundResult[] getRoundResults() {
		return nativeGetRoundResults(mCppInstancePointer);
	}

	/**
	 * Passed to every native query; it is 0 after release.
	 */
	public long mCppInstancePointer = 0;
	private Stats mStats;

	private static native long nativeCreateCppInstance(final String[] messages);
	private static native void nativeDestroyCppInstance(final long cpp_instance_pointer);
	private static native boolean nativeIsGood(final long cpp_instance_pointer);
	static native int[] nativeGetComprisedActions(final long cpp_instance_pointer);
	static native RoundResult[] nativeGetRoundResults(final long cpp_instance_pointer);
	private static native ReportPerPunchTypeResult nativeGetPerPunchTypeResultByAction(final long cpp_instance_pointer, int action);
	private static native Stats nativeGetStats(final long cpp_instance_pointer);


}
