/*
 * Describes one graph series for a workout: getDataForWorkout passes the workout id and graph
 * index to a native method and returns its array, each with a name, unit, y_axis values, columns
 * and max/min values.
 */
package cc.moov.main.programoverview;

public class ProgramOverviewGraphDataSource {
    public static final int ACTIVE   = 0;
    public static final int INACTIVE = 1;

    public static class Column {
        int   color;
        float value;
        int   day;
        int   month;
        int   year;
        int   time;
    }

    public String   name;
    public String   unit;
    public float[]  y_axis;
    public Column[] columns;
    public float    max_value;
    public float    min_value;
    public boolean  invert_y;

    private static native ProgramOverviewGraphDataSource[] nativeGetDataForWorkout(int workout_id, int graphIndex);

    public static ProgramOverviewGraphDataSource[] getDataForWorkout(int workout_id, int graphIndex) {
        return nativeGetDataForWorkout(workout_id, graphIndex);
    }
}
