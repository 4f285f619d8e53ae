/*
 * Holds the heart-rate zone lookup tables and the conversion from a fraction of max heart rate to
 * a zone from 1 to 5. The per-zone arrays use index 0 to 4 for zones 1 to 5. The color arrays are
 * resolved through ApplicationContextReference when the class is first loaded, so that context
 * must be available before any member is touched.
 */
package cc.moov.sharedlib.common;

import cc.moov.one.R;

public class HeartRateCommon {
    /**
     * Indexed by zone minus one in colorNameForZone.
     */
    private static final String[] color_names = new String[] { "hr gray", "hr blue", "hr green", "hr orange", "fusion red"};

    // Percentages in human-readable form useful for labels
    public static final String[] percentages = new String[] {"50", "60", "70", "80", "90", "100 %"};
    /**
     * Five zone labels, while percentages has six entries, one for each boundary between and
     * around the zones.
     */
    public static final String[] zones = new String[] {"1", "2", "3", "4", "5"};
    public static final int[] zoneNames = new int[] {
            R.string.app_report_common_heart_rate_zone_names_1_all_caps,
            R.string.app_report_common_heart_rate_zone_names_2_all_caps,
            R.string.app_report_common_heart_rate_zone_names_3_all_caps,
            R.string.app_report_common_heart_rate_zone_names_4_all_caps,
            R.string.app_report_common_heart_rate_zone_names_5_all_caps,
    };
    /**
     * Resolved once at class initialization, in the same zone order as zones and zoneNames.
     */
    public static final int[] colors = new int[] {
            ApplicationContextReference.getColor(R.color.MoovHrGray),
            ApplicationContextReference.getColor(R.color.MoovHrBlue),
            ApplicationContextReference.getColor(R.color.MoovHrGreen),
            ApplicationContextReference.getColor(R.color.MoovHrOrange),
            ApplicationContextReference.getColor(R.color.MoovFusionRed)
    };

    public static final int[] secondaryColors = new int[] {
            ApplicationContextReference.getColor(R.color.MoovHrGray_Secondary),
            ApplicationContextReference.getColor(R.color.MoovHrBlue_Secondary),
            ApplicationContextReference.getColor(R.color.MoovHrGreen_Secondary),
            ApplicationContextReference.getColor(R.color.MoovHrOrange_Secondary),
            ApplicationContextReference.getColor(R.color.MoovFusionRed_Secondary)
    };

    public static final int[] inactiveColors = new int[] {
            ApplicationContextReference.getColor(R.color.MoovHrGray_Disabled),
            ApplicationContextReference.getColor(R.color.MoovHrBlue_Disabled),
            ApplicationContextReference.getColor(R.color.MoovHrGreen_Disabled),
            ApplicationContextReference.getColor(R.color.MoovHrOrange_Disabled),
            ApplicationContextReference.getColor(R.color.MoovFusionRed_Disabled)
    };

    // Zone color name
    public static String colorNameForZone(int zone) {
        // zone must be 1 to 5; 0 or 6 throws ArrayIndexOutOfBoundsException.
        return HeartRateCommon.color_names[zone-1];
    }

    // Convert floating percentage of max BPM to a zone value on the range [1.0, 5.99999].
    // Below 50% max returns 1.0f, 100+% max returns 5.99999f
    public static float zoneForHeartRatePercentage(float hrPercentage) {
        // Input is a fraction, not a percent: 0.73 gives (0.23*10)+1 = 3.3, 0.4 gives 0 which is
        // pinned to 1.0, and 1.2 gives 8 which is pinned to 5.99999.
        return std_pin(((hrPercentage - 0.5f) * 10f) + 1.0f, 1.0f, 5.99999f);
    }

    public static int zoneForHeartRatePercentageInt(float hrPercentage) {
        // The cast truncates, and the result is never below 1, so it acts as a floor: 3.3 becomes
        // zone 3, and the 5.99999 cap keeps the top at 5.
        return (int) zoneForHeartRatePercentage(hrPercentage);
    }

    // Range limiter
    public static float std_pin(float val, float min, float max)
    {
        // A NaN value fails both comparisons and is returned unchanged.
        if(val < min)
        {
            return min;
        }

        if(val > max)
        {
            return max;
        }

        return val;
    }
}
