/*
 * Maps daily active time to a badge level and maps a level back to its time and drawables. The
 * arrays are parallel and indexed by level 0..4. The minute thresholds are 0, 30, 60, 120 and 180.
 * Entry 0 of each drawable array is 0 rather than a resource.
 */
package cc.moov.activitytracking;

import android.graphics.drawable.Drawable;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class ActivityViewHelper {

    private static final int[] mLevels = {0, 30, 60, 120, 180};
    private static final int[] mLevelsIcons = {0, R.drawable.illus_badge30_normal_16, R.drawable.illus_badge60_normal_16, R.drawable.illus_badge120_normal_16, R.drawable.illus_badge180_normal_16};
    private static final int[] mLevelsIconsDisabled = {0, R.drawable.illus_badge30_disabled_16, R.drawable.illus_badge60_disabled_16, R.drawable.illus_badge120_disabled_16, R.drawable.illus_badge180_disabled_16};
    private static final int[] mLevelsBadges = {0, R.drawable.illus_badge30_normal_64, R.drawable.illus_badge60_normal_64, R.drawable.illus_badge120_normal_64, R.drawable.illus_badge180_normal_64};

    /**
     * Counts how many thresholds the minutes have reached, minus one. For 45 minutes: 45 is not
     * below 0, not below 30, but is below 60, so it returns 1. Anything of 180 minutes or more
     * runs off the loop at 4, and negative input returns −1.
     */
    public static int getLevelByTime(int seconds_of_daily_active) {
        int level = -1;
        int minutes = seconds_of_daily_active / 60;
        final int n = mLevels.length;
        for (; level < n - 1; ++level) {
            if (minutes < mLevels[level+1]) {
                break;
            }
        }

        return level;
    };

    /**
     * Returns the level's threshold in seconds; for example, level 2 gives 3600. The level must be
     * 0..getMaxLevel().
     */
    public static int getTimeByLevel(int level) {
        return mLevels[level] * 60;
    }

    public static Drawable getIconByLevel(int level) {
        return ApplicationContextReference.getDrawable(mLevelsIcons[level]);
    }

    public static Drawable getIconDisabledByLevel(int level) {
        return ApplicationContextReference.getDrawable(mLevelsIconsDisabled[level]);
    }

    public static Drawable getBadgeByLevel(int level) {
        return ApplicationContextReference.getDrawable(mLevelsBadges[level]);
    }

    public static int getMaxLevel() {
        return mLevels.length - 1;
    }
}
