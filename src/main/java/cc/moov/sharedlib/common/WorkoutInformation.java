/*
 * Maps an integer workout type, and for some methods a program number, to the Android resources
 * and screens that present it: report activity class, circle and activity icons, theme colour and
 * banner image. Text such as titles, taglines, descriptions, levels and count phrases comes from
 * native methods through thin static wrappers. Icon text arrives from native as a markup string
 * that SMLParser turns into a CharSequence. The TextView helpers combine that icon text with
 * colorForWorkoutType to paint a round badge. Resources are fetched through
 * ApplicationContextReference, so its context must be available before any method here runs.
 */
package cc.moov.sharedlib.common;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.common.MrAssert;
import cc.moov.one.R;
import cc.moov.running.ReportActivity;
import cc.moov.sharedlib.report.HrCommonReportActivity;

public class WorkoutInformation {
    /**
     * Returns the report activity to launch for a workout; program is accepted but not consulted.
     * Types 0 to 4 each map to a ReportActivity from a different package, and type 5 maps to
     * HrCommonReportActivity.
     */
    public static Class reportClassForWorkout(int workoutType, int program) {
        switch (workoutType) {
            case 0:
                return ReportActivity.class;
            case 1:
                return cc.moov.cycling.ReportActivity.class;
            case 2:
                return cc.moov.swimming.ReportActivity.class;
            case 3:
                return cc.moov.boxing.ReportActivity.class;
            case 4:
                return cc.moov.bodyweight.ReportActivity.class;
            case 5:
                return HrCommonReportActivity.class;
            default:
                // Any other type is reported through MrAssert.unreachable; if that call returns,
                // control leaves the switch and callers get null rather than a class.
                MrAssert.unreachable();
        }

        return null;
    }

    /**
     * Only types 0 to 4 have a circle drawable here; type 5, which the report and colour lookups
     * accept, goes to MrAssert.unreachable and then null. Each call asks ContextCompat for the
     * drawable again, and nothing is cached.
     */
    public static Drawable iconForWorkoutType(int workoutType) {
        switch (workoutType) {
            case 0:
                return ContextCompat.getDrawable(ApplicationContextReference.getContext(), R.drawable.ic_run_circle);
            case 1:
                return ContextCompat.getDrawable(ApplicationContextReference.getContext(), R.drawable.ic_cycle_circle);
            case 2:
                return ContextCompat.getDrawable(ApplicationContextReference.getContext(), R.drawable.ic_swim_circle);
            case 3:
                return ContextCompat.getDrawable(ApplicationContextReference.getContext(), R.drawable.ic_boxing_circle);
            case 4:
                return ContextCompat.getDrawable(ApplicationContextReference.getContext(), R.drawable.ic_bodyweight_circle);
            default:
                MrAssert.unreachable();
        }

        return null;
    }

    /**
     * Differs from iconCharSequenceForWorkoutType only in passing true as the native embedded
     * flag. dpSize becomes the native textSize argument.
     */
    public static CharSequence iconCharSequenceForWorkoutTypeEmbedded (int workoutType, int program, int dpSize) {
        return SMLParser.parse(nativeWorkoutIconSMLString(workoutType, program, dpSize, true));
    }

    public static CharSequence iconCharSequenceForWorkoutType (int workoutType, int program, int dpSize) {
        return SMLParser.parse(nativeWorkoutIconSMLString (workoutType, program, dpSize, false));
    }

    /**
     * Covers types 0 to 5 with no default branch and no assertion, so any other type, such as 6 or
     * -1, quietly yields null and callers must handle it.
     */
    public static Drawable activityIconForWorkoutType (int workoutType) {
        switch (workoutType) {
            case 0:
                return ContextCompat.getDrawable(ApplicationContextReference.getContext(), R.drawable.ic_activity_running_16);
            case 1:
                return ContextCompat.getDrawable(ApplicationContextReference.getContext(), R.drawable.ic_activity_cycling_16);
            case 2:
                return ContextCompat.getDrawable(ApplicationContextReference.getContext(), R.drawable.ic_activity_swimming_16);
            case 3:
                return ContextCompat.getDrawable(ApplicationContextReference.getContext(), R.drawable.ic_activity_boxing_16);
              case 4:
              return ContextCompat.getDrawable(ApplicationContextReference.getContext(), R.drawable.ic_activity_bodyweight_16);
            case 5:
              return ContextCompat.getDrawable(ApplicationContextReference.getContext(), R.drawable.ic_activity_other_16);
      }

      return null;
    }

    /**
     * Sets the text, then replaces any existing background with an oval ShapeDrawable filled with
     * color. The oval fills the view's bounds, so a square view gives a circle. The text colour is
     * left as it is.
     */
    public static void setCircleIconForTextView (TextView textView, CharSequence text, int color) {
        textView.setText(text);

        ShapeDrawable cornerBackground = new ShapeDrawable(new OvalShape());
        cornerBackground.getPaint().setColor(color);
        textView.setBackground(cornerBackground);
    }

    /**
     * Draws the icon text at 16 dp on a circle in the workout colour; for example, type 2 gives a
     * MoovBlue circle. The view's own text colour is not changed.
     */
    public static void setWorkoutIconForTextView (TextView textView, int workoutType, int program) {
        setCircleIconForTextView(textView,
                iconCharSequenceForWorkoutType(workoutType, program, 16),
                colorForWorkoutType(workoutType, program));
    }

    /**
     * Inverts setWorkoutIconForTextView: the workout colour becomes the text colour and the circle
     * is MoovWhite. For example, type 0 shows MoovYellow icon text on a white disc.
     */
    public static void setWhiteWorkoutIconForTextView (TextView textView, int workoutType, int program) {
        textView.setTextColor(colorForWorkoutType(workoutType, program));

        setCircleIconForTextView(textView,
                iconCharSequenceForWorkoutType(workoutType, program, 16),
                ApplicationContextReference.getColor(R.color.MoovWhite));
    }

    /**
     * Picks the colour from the type alone, and program is ignored. If MrAssert.unreachable
     * returns, the fallback 0 is a fully transparent colour int.
     */
    public static int colorForWorkoutType(int workoutType, int program) {
        switch (workoutType) {
            case 0:
                return ApplicationContextReference.getContext().getResources().getColor(R.color.MoovYellow);
            case 1:
                return ApplicationContextReference.getContext().getResources().getColor(R.color.MoovPurple);
            case 2:
                return ApplicationContextReference.getContext().getResources().getColor(R.color.MoovBlue);
            case 3:
                return ApplicationContextReference.getContext().getResources().getColor(R.color.MoovRed);
            case 4:
                return ApplicationContextReference.getContext().getResources().getColor(R.color.MoovGreen);
            case 5:
                return ApplicationContextReference.getContext().getResources().getColor(R.color.MoovFusionRed);
            default:
                MrAssert.unreachable();
        }

        return 0;
    }

    /**
     * When the VERSION_CN flag is set, ten banner ids listed below are swapped for their _old
     * counterparts before loading. Any id not listed, such as the track or foundation building
     * images, loads unchanged, and with the flag off every id loads as given. Using R.drawable ids
     * as case labels requires them to be compile-time constants.
     */
    private static Drawable getBuildSpecificWorkoutImage (int standardImageId) {
        if (BuildConfiguration.VERSION_CN) {
            switch (standardImageId) {
                case R.drawable.img_program_body_7minute:
                    standardImageId = R.drawable.img_program_body_7minute_old;
                    break;
                case R.drawable.img_program_cardioboxing:
                    standardImageId = R.drawable.img_program_cardioboxing_old;
                    break;
                case R.drawable.img_program_cycle_indoor:
                    standardImageId = R.drawable.img_program_cycle_indoor_old;
                    break;
                case R.drawable.img_program_cycle_outdoor:
                    standardImageId = R.drawable.img_program_cycle_outdoor_old;
                    break;
                case R.drawable.img_program_run_briskwalking:
                    standardImageId = R.drawable.img_program_run_briskwalking_old;
                    break;
                case R.drawable.img_program_run_opentraining:
                    standardImageId = R.drawable.img_program_run_opentraining_old;
                    break;
                case R.drawable.img_program_run_runningefficiency:
                    standardImageId = R.drawable.img_program_run_runningefficiency_old;
                    break;
                case R.drawable.img_program_run_speedendurance:
                    standardImageId = R.drawable.img_program_run_speedendurance_old;
                    break;
                case R.drawable.img_program_run_sprint:
                    standardImageId = R.drawable.img_program_run_sprint_old;
                    break;
                case R.drawable.img_program_swim_lapswim:
                    standardImageId = R.drawable.img_program_swim_lapswim_old;
                    break;
            }
        }

        return ApplicationContextReference.getDrawable(standardImageId);
    }

    /**
     * Unknown programs are handled differently per type: types 1 and 4 fall back to their first
     * image, types 2 and 3 ignore program entirely, and types 0 and 5 break out and return null.
     * For example, (1, 7) gives the outdoor cycle image but (0, 7) gives null. Any type outside 0
     * to 5 also gives null, with no assertion.
     */
    public static Drawable bannerImageForWorkoutType(int workoutType, int program) {
        switch (workoutType) {
            case 0:
                switch (program) {
                    case 0:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_run_briskwalking);
                    case 1:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_run_runningefficiency);
                    case 2:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_run_sprint);
                    case 3:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_run_speedendurance);
                    case 4:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_run_opentraining);
                    case 5:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_run_highintensityintervalrunning);
                }
                break;
            case 1:
                switch (program) {
                    case 0:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_cycle_outdoor);
                    case 1:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_cycle_indoor);
                    case 2:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_cycle_hiitindoor);
                    default:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_cycle_outdoor);
                }
            case 2:
                return getBuildSpecificWorkoutImage(R.drawable.img_program_swim_lapswim);
            case 3:
                return getBuildSpecificWorkoutImage(R.drawable.img_program_cardioboxing);
            case 4:
                switch (program) {
                    case 0:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_body_7minute);
                    case 1:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_body_foundationbuilding);
                    case 2:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_body_cardioblast);
                    case 3:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_body_athleticconditioning);
                    case 4:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_body_explosivepower);
                    default:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_body_7minute);
                }
            case 5:
                switch (program) {
                    case 0:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_track_offlinetrack);
                    case 1:
                        return getBuildSpecificWorkoutImage(R.drawable.img_program_track_onlinetrack);
                }
                break;
        }

        return null;
    }

    /**
     * This and the following wrappers forward their arguments unchanged to native methods and
     * return the native string as is, with no caching or null check in Java.
     */
    public static String titleForWorkoutType(int workoutType, int program) {
        return nativeWorkoutTitle(workoutType, program);
    }

    public static String taglineForWorkoutType(int workoutType, int program) {
        return nativeWorkoutTagline(workoutType, program);
    }

    public static String programDescriptionForWorkoutType(int workoutType, int program) {
        return nativeWorkoutDescription(workoutType, program);
    }

    public static String programDescriptionTokensForWorkoutType(int workoutType, int program) {
        return nativeWorkoutToken(workoutType, program);
    }

    public static String programDetailsForWorkoutType(int workoutType, int program) {
        return nativeWorkoutDetails(workoutType, program);
    }

    public static String programLevelsForWorkoutType(int workoutType, int program) {
        return nativeWorkoutLevels(workoutType, program);
    }

    /**
     * The second argument here is a count rather than a program, and it is passed through
     * unchanged.
     */
    public static String workoutCountTextForWorkoutType(int workoutType, int count) {
        return nativeWorkoutCountText(workoutType, count);
    }

    public static String pastTenseVerbForWorkoutType(int workoutType, boolean imperative) {
        return nativeWorkoutPastTenseVerb(workoutType, imperative);
    }

    // Native
    private static native String nativeWorkoutPastTenseVerb(int workoutType, boolean imperative);

    private static native String nativeWorkoutCountText(int workoutType, int count);

    private static native String nativeWorkoutTitle(int workoutType, int program);

    private static native String nativeWorkoutTitleByTypeOnly(int workoutType);

    private static native String nativeWorkoutTagline(int workoutType, int program);

    private static native String nativeWorkoutToken(int workoutType, int program);

    private static native String nativeWorkoutDescription(int workoutType, int program);

    private static native String nativeWorkoutDetails(int workoutType, int program);

    private static native String nativeWorkoutLevels(int workoutType, int program);

    /**
     * workoutProgram and textSize receive the program and dpSize values from the two icon
     * CharSequence methods.
     */
    private static native String nativeWorkoutIconSMLString(int workoutType, int workoutProgram, int textSize, boolean embedded);
}
