/*
 * Times a repeated stretch of work. reset records the start on both the calling thread's CPU clock
 * and the monotonic wall clock. accumulate adds the span since then to running totals and bumps a
 * counter, and report logs the latest and total figures. The static instances are shared by
 * whoever uses them, and reset and accumulate must run on one thread because thread time is per
 * thread.
 */
package cc.moov.sharedlib.util;

import android.os.SystemClock;

import cc.moov.OutputGlobals;

/**
 * Provide single tool for measure the performance of a full process.
 */
public class SingleMeasurePerfTool {
    // predefined instance for collecting specific report
    public static SingleMeasurePerfTool preConnectDevice = new SingleMeasurePerfTool();
    public static SingleMeasurePerfTool connectDevice = new SingleMeasurePerfTool();
    public static SingleMeasurePerfTool leScanCallback = new SingleMeasurePerfTool();
    public static SingleMeasurePerfTool leScanCallbackPost = new SingleMeasurePerfTool();

    private long startThreadPoint, startWallPoint;
    private long counter;
    private long accumulatedThreadTime;
    private long accumulatedWallTime;
    private long lastWallTimeReport, lastThreadTimeReport;

    public SingleMeasurePerfTool() {
        this.accumulatedThreadTime = 0;
        this.accumulatedWallTime = 0;
        this.counter = 0;
        this.lastWallTimeReport = this.lastThreadTimeReport = 0;
        this.startThreadPoint = this.startWallPoint = 0;
    }

    public void reset() {
        this.startThreadPoint = SystemClock.currentThreadTimeMillis();
        this.startWallPoint = SystemClock.elapsedRealtime();
    }

    public void accumulate() {
        // Measures from the last reset, not the last accumulate: with reset at wall 1000 and
        // accumulate at 1250 and 1400, the total grows by 250 and then by 400, so the first span
        // is counted twice.
        this.lastThreadTimeReport = SystemClock.currentThreadTimeMillis() - this.startThreadPoint;
        this.accumulatedThreadTime += this.lastThreadTimeReport;
        this.lastWallTimeReport = SystemClock.elapsedRealtime() - this.startWallPoint;
        this.accumulatedWallTime += this.lastWallTimeReport;
        ++this.counter;
    }

    public void report(int logLevel, String tag, String extraInfo) {
        // The output reads tag, count, lastThread/totalThread, lastWall/totalWall, extra, with all
        // times in milliseconds.
        OutputGlobals.outputMessage(
                logLevel,
                "%s %d %d/%d %d/%d %s",
                tag, this.counter, this.lastThreadTimeReport, this.accumulatedThreadTime, this.lastWallTimeReport,
                this.accumulatedWallTime, extraInfo );
    }
}
