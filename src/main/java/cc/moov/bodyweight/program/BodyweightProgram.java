/*
 * Defines integer codes for exercise types and for programs, plus a name table indexed by exercise
 * type. getNameByType reads that table and falls back to the "Unknown" entry for codes that are
 * too large.
 */
package cc.moov.bodyweight.program;

import cc.moov.common.Localized;
import cc.moov.one.R;

public class BodyweightProgram {
    public static final int UNKNOWN = 0;
    public static final int JUMPING_JACK = 1;
    public static final int SQUAT = 2;
    public static final int PUSH_UP = 3;
    public static final int PLANK = 4;
    public static final int LUNGE = 5;
    public static final int CRUNCH = 6;
    public static final int SUPERMAN = 7;
    public static final int BURPEE = 8;
    public static final int DIAMOND_PUSHUP = 9;
    public static final int REVERSE_PLANK = 10;
    public static final int TRICEP_EXTENSION = 11;
    public static final int SQUAT_HOLD = 12;
    public static final int PIKE_PUSHUP = 13;

    /**
     * This value sizes programNames, so it must stay greater than the largest type code (13 here).
     * Adding a code of 14 without raising it makes the static block throw
     * ArrayIndexOutOfBoundsException when the class loads.
     */
    public static final int PROGRAM_COUNT = 14;  // UPDATE ME!

    /**
     * Program codes are a separate numbering from the exercise type codes above and are not
     * indexes into programNames.
     */
    public static final int BODYWEIGHT_PROGRAM_SEVEN_MINUTE = 0;
    public static final int BODYWEIGHT_PROGRAM_HEART_RATE_1 = 1;
    public static final int BODYWEIGHT_PROGRAM_HEART_RATE_2 = 2;
    public static final int BODYWEIGHT_PROGRAM_HEART_RATE_3 = 3;
    public static final int BODYWEIGHT_PROGRAM_HEART_RATE_4 = 4;

    private static final String[] programNames = new String[PROGRAM_COUNT];

    static {
        // The table is filled once when the class loads. Only types 1 to 6 come from Localized
        // resources, and the rest are fixed English strings.
        programNames[UNKNOWN] = "Unknown";
        programNames[JUMPING_JACK] = Localized.get(R.string.common_bodyweight_jumping_jacks);
        programNames[SQUAT] = Localized.get(R.string.common_bodyweight_squats);
        programNames[PUSH_UP] = Localized.get(R.string.common_bodyweight_push_ups);
        programNames[PLANK] = Localized.get(R.string.common_bodyweight_planks);
        programNames[LUNGE] = Localized.get(R.string.common_bodyweight_lunges);
        programNames[CRUNCH] = Localized.get(R.string.common_bodyweight_crunches);
        programNames[SUPERMAN] = "Superman";
        programNames[BURPEE] = "Burpee";
        programNames[DIAMOND_PUSHUP] = "Diamond Push up";
        programNames[REVERSE_PLANK] = "Reverse Plank";
        programNames[TRICEP_EXTENSION] = "Tricep Extension";
        programNames[SQUAT_HOLD] = "Squat Hold";
        programNames[PIKE_PUSHUP] = "Pike Push Up";
    }

    public static String getNameByType(int programType) {
        // Any code at or above PROGRAM_COUNT returns "Unknown"; for example, 20 gives "Unknown". A
        // negative code is not checked and throws ArrayIndexOutOfBoundsException.
        return programType < PROGRAM_COUNT ? programNames[programType] : programNames[UNKNOWN];
    }
}
