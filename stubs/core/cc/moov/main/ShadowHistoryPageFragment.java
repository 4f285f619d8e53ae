/*
 * Stands in for the native core's workout history list (not part of the project): the current
 * user's saved workouts (see NativeCore), newest first, in sections by local calendar month; a
 * workout marked for deletion is hidden until unmarked; the row data are the workout's title,
 * times and its type's activity icon (metrics are empty, the colour is "primary"). As the core
 * does, the change handler given to a list hears of a workout marked or unmarked and of any saved,
 * changed or deleted workout.
 */
package cc.moov.main;

import cc.moov.sharedlib.common.ShadowWorkoutInformation;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.models.events.WorkoutModelChanged;
import cc.moov.stubs.core.NativeCore;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

/** Holds the shadows of HistoryPageFragment's nested classes. */
public class ShadowHistoryPageFragment {
    /** Not instrumented, so that its parameter keeps the class name Robolectric matches it by. */
    @DoNotInstrument
    @Implements(className = "cc.moov.main.HistoryPageFragment$DataSource")
    public static class ShadowDataSource {
        private static List<NativeCore.Workout> rows(long instance) {
            List<NativeCore.Workout> rows = new ArrayList<>();
            for (NativeCore.Workout w : NativeCore.workouts(NativeCore.userId)) {
                if (!NativeCore.marked("history.hidden." + instance, w.handle)) rows.add(w);
            }
            return rows;
        }

        private static int month(NativeCore.Workout w) {
            Calendar c = NativeCore.calendar(NativeCore.midnight(w.startTime));
            c.set(Calendar.DAY_OF_MONTH, 1);
            return (int) (c.getTimeInMillis() / 1000);
        }

        private static List<List<NativeCore.Workout>> sections(long instance) {
            List<List<NativeCore.Workout>> sections = new ArrayList<>();
            int last = 0;
            for (NativeCore.Workout w : rows(instance)) {
                if (sections.isEmpty() || month(w) != last) sections.add(new ArrayList<>());
                last = month(w);
                sections.get(sections.size() - 1).add(w);
            }
            return sections;
        }

        @Implementation
        protected static long nativeCreateInstance() {
            return NativeCore.newHandle();
        }

        /**
         * Keeps the list's handler with the data source (the handler type is private to the
         * fragment, hence the class name) and, as the core does, tells it of every saved, changed
         * or deleted workout from then on. The core's listener is kept with the data source too:
         * the event bus holds its handlers weakly.
         */
        @Implementation
        protected static void nativeSetHandler(long instance,
                @ClassName("cc.moov.main.HistoryPageFragment$DataSource$ChangeHandler") Object handler) {
            NativeCore.setValue(instance, "handler", handler);
            WorkoutModelChanged.Handler listener = new WorkoutModelChanged.Handler() {
                @Override
                public void onEvent(WorkoutModelChanged.Parameter param) {
                    changed(instance);
                }
            };
            NativeCore.setValue(instance, "listener", listener);
            WorkoutModelChanged.registerHandler(listener);
        }

        /** Tells the list's handler, if it has one, that its rows changed (beforeUpdate, afterUpdate). */
        private static void changed(long instance) {
            Object handler = NativeCore.value(instance, "handler", null);
            if (handler != null) {
                NativeCore.call(handler, "beforeUpdate");
                NativeCore.call(handler, "afterUpdate");
            }
        }

        @Implementation
        protected static boolean nativeIsEmpty(long instance) {
            return rows(instance).isEmpty();
        }

        @Implementation
        protected static int nativeNumberOfSections(long instance) {
            return sections(instance).size();
        }

        @Implementation
        protected static int nativeNumberOfRowsInSection(long instance, int section) {
            List<List<NativeCore.Workout>> s = sections(instance);
            return section < s.size() ? s.get(section).size() : 0;
        }

        @Implementation
        protected static int nativeTimestampForSection(long instance, int section) {
            List<List<NativeCore.Workout>> s = sections(instance);
            return section < s.size() ? month(s.get(section).get(0)) : 0;
        }

        @Implementation
        protected static WorkoutModel nativeWorkoutWithSectionAndRow(long instance, int section, int row) {
            List<List<NativeCore.Workout>> s = sections(instance);
            long handle = section < s.size() && row < s.get(section).size() ? s.get(section).get(row).handle : 0;
            return (WorkoutModel) NativeCore.workoutModel(handle);
        }

        @Implementation
        protected static int nativeNumberOfItems(long instance) {
            return rows(instance).size();
        }

        @Implementation
        protected static int nativeTimestampForSectionWithIndex(long instance, int index) {
            List<NativeCore.Workout> r = rows(instance);
            return index < r.size() ? month(r.get(index)) : 0;
        }

        @Implementation
        protected static WorkoutModel nativeWorkoutWithIndex(long instance, int row) {
            List<NativeCore.Workout> r = rows(instance);
            return (WorkoutModel) NativeCore.workoutModel(row < r.size() ? r.get(row).handle : 0);
        }

        @Implementation
        protected static void nativeMarkWorkoutForDeletion(long instance, WorkoutModel workoutModel, boolean deleted) {
            NativeCore.mark("history.hidden." + instance, workoutModel.getInstance(), deleted);
            changed(instance);
        }
    }

    @Implements(className = "cc.moov.main.HistoryPageFragment$RowDataSource")
    public static class ShadowRowDataSource {
        @Implementation
        protected static Object nativeDataForWorkout(WorkoutModel workout) {
            Object data = NativeCore.make("cc.moov.main.HistoryPageFragment$RowDataSource$RowData");
            NativeCore.setField(data, "title", workout.getTitle());
            NativeCore.setField(data, "color", "primary");
            NativeCore.setField(data, "icon", ShadowWorkoutInformation.typeIcon(workout.getWorkoutType()));
            NativeCore.setField(data, "workout_start_time", (int) workout.getStartTime());
            NativeCore.setField(data, "workout_end_time", (int) workout.getEndTime());
            return data;
        }
    }
}
