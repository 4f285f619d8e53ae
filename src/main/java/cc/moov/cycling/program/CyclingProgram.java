/*
 * Holds the program codes used across the cycling screens and the localized intensity labels,
 * whose array index is the intensity value the report stores.
 */
package cc.moov.cycling.program;

import cc.moov.common.Localized;
import cc.moov.one.R;

public class CyclingProgram {
    public static final int CYCLING_PROGRAM_OUTDOOR = 0;
    public static final int CYCLING_PROGRAM_INDOOR = 1;
    public static final int CYCLING_PROGRAM_SPINNING = 2;

    /**
     * The labels are resolved once, when the class is first initialized, so they stay in the
     * language that was active at that moment.
     */
    public static final String[] INTENSITY_NAMES = new String[] {
        Localized.get(R.string.common_cycling_intensity_light),
        Localized.get(R.string.common_cycling_intensity_moderate),
        Localized.get(R.string.common_cycling_intensity_vigorous)
    };
}
