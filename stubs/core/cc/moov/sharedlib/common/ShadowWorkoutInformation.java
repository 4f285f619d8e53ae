/*
 * Stands in for the native core (not part of the project) behind WorkoutInformation's native methods:
 * the core's workout catalogue gives each workout type a name and each program a title (a plain
 * name by type and program) and each type its activity icon in the app's icon table (the
 * History row's icon, also drawn as an icon entity of the size asked for or the next one the
 * app draws), a plain past-tense verb (capitalized to open a sentence, as the leaderboard rows
 * use it), and counts read "N <type name>"; the overview's tagline and token are the type name,
 * its description names the workout, its details give the type and levels 1-10; the other texts
 * are empty.
 */
package cc.moov.sharedlib.common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WorkoutInformation.class)
public class ShadowWorkoutInformation {
    private static final String[] TYPE_NAMES = {"Running", "Cycling", "Swimming", "Boxing", "Bodyweight", "Tracking"};

    private static final String[] TYPE_VERBS = {"ran", "rode", "swam", "boxed", "worked out", "trained"};

    /** The icon sizes (dp) the app's SML draws, as entities "ic<size>"; embedded ones as "mic<size>". */
    private static final int[] ICON_SIZES = {16, 24, 28, 32, 48, 60, 64, 72, 120};
    private static final int[] EMBEDDED_ICON_SIZES = {16, 24};

    private static final String[] TYPE_ICONS = {"activity_running", "activity_cycling", "activity_swimming",
            "activity_boxing", "activity_bodyweight", "activity_other"};

    private static String typeName(int workoutType) {
        return workoutType >= 0 && workoutType < TYPE_NAMES.length ? TYPE_NAMES[workoutType] : "";
    }

    /** The icon name of the workout type, "activity_other" for a type the catalogue does not know. */
    public static String typeIcon(int workoutType) {
        return workoutType >= 0 && workoutType < TYPE_ICONS.length ? TYPE_ICONS[workoutType] : "activity_other";
    }

    @Implementation
    protected static String nativeWorkoutPastTenseVerb(int workoutType, boolean imperative) {
        String verb = workoutType >= 0 && workoutType < TYPE_VERBS.length ? TYPE_VERBS[workoutType] : "";
        return imperative && !verb.isEmpty() ? Character.toUpperCase(verb.charAt(0)) + verb.substring(1) : verb;
    }

    @Implementation
    protected static String nativeWorkoutCountText(int workoutType, int count) {
        return count + " " + typeName(workoutType);
    }

    @Implementation
    protected static String nativeWorkoutTitle(int workoutType, int program) {
        return program < 0 ? typeName(workoutType) : typeName(workoutType) + " " + (program + 1);
    }

    @Implementation
    protected static String nativeWorkoutTitleByTypeOnly(int workoutType) {
        return typeName(workoutType);
    }

    @Implementation
    protected static String nativeWorkoutTagline(int workoutType, int program) {
        return typeName(workoutType);
    }

    @Implementation
    protected static String nativeWorkoutToken(int workoutType, int program) {
        return typeName(workoutType);
    }

    @Implementation
    protected static String nativeWorkoutDescription(int workoutType, int program) {
        return "A " + typeName(workoutType).toLowerCase() + " workout: " + nativeWorkoutTitle(workoutType, program) + ".";
    }

    @Implementation
    protected static String nativeWorkoutDetails(int workoutType, int program) {
        return "Type:" + typeName(workoutType) + "|Level:[levels]";
    }

    @Implementation
    protected static String nativeWorkoutLevels(int workoutType, int program) {
        return "1-10";
    }

    @Implementation
    protected static String nativeWorkoutIconSMLString(int workoutType, int workoutProgram, int textSize, boolean embedded) {
        int[] sizes = embedded ? EMBEDDED_ICON_SIZES : ICON_SIZES;
        int size = sizes[sizes.length - 1];
        for (int i = sizes.length - 1; i >= 0 && sizes[i] >= textSize; i--) {
            size = sizes[i];
        }
        return "{{" + (embedded ? "mic" : "ic") + size + ":" + typeIcon(workoutType) + "}}";
    }
}
