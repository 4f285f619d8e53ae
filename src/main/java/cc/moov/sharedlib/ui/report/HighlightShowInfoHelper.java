/*
 * Wires a question-mark button and a dismiss button so that an info text and the views it replaces
 * swap visibility, and logs every show and every tap-driven hide. setup installs both click
 * listeners and then sets the initial state: with a non-null key, the info shows automatically
 * until the current user dismisses it once, which is remembered through AppConfig under the
 * prefixed key. showOrHide applies every state change and records the show time used for the
 * duration of the next hide event.
 */
package cc.moov.sharedlib.ui.report;

import android.view.View;

import cc.moov.OutputGlobals;
import cc.moov.sharedlib.common.TimeHelper;
import cc.moov.sharedlib.config.AppConfig;
import cc.moov.sharedlib.onboarding.User;

import java.util.List;

/**
 *  Helper class to manage the common functionality of toggling question mark buttons to show/hide
 *  information in the report. This is common across all our different widgets
 */

public class HighlightShowInfoHelper {

    /**
     * Shared by all setups, so a hide's show_duration counts from the most recent show of any info
     * text.
     */
    static private int mLastShowTime = 0;

    /* no view is invalidated after hiding/showing views */
    static public void setup(final String key, final View questionMark, final View infoText, final View dismissButton, final List<View> hideViewsWhenInfoShows) {
        setup(key, null, questionMark, infoText, dismissButton, hideViewsWhenInfoShows);
    }

    /* invalidateView is invalidated after hiding/showing views */
    static public void setup(final String key, final View invalidateView, final View questionMark, final View infoText, final View dismissButton, final List<View> hideViewsWhenInfoShows) {

        questionMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True when the info is hidden, so a tap shows it and otherwise hides it.
                boolean isVisible = infoText.getVisibility() == View.GONE;
                showOrHide(key, invalidateView, questionMark, infoText, dismissButton, hideViewsWhenInfoShows, isVisible, false);
            }
        });

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHide(key, invalidateView, questionMark, infoText, dismissButton, hideViewsWhenInfoShows, false, false);

                // Recording the flag stops later setup calls from auto-showing this info for this
                // user; a null key is never recorded.
                if (key != null) {
                    AppConfig.setKeyForUser(mAutoShowKeyPrefix + key, User.getCurrentUser().getUserId());
                }
            }
        });

        boolean needsAutoShow;
        if (key!= null) {
            needsAutoShow = !AppConfig.isKeySetForUser(mAutoShowKeyPrefix + key, User.getCurrentUser().getUserId());
        }
        else {
            // Without a key there is no flag to check, so the info starts hidden.
            needsAutoShow = false;
        }
        showOrHide(key, invalidateView, questionMark, infoText, dismissButton, hideViewsWhenInfoShows, needsAutoShow, true);
    }

    private static void showOrHide(final String key, final View invalidateView, final View questionMark, final View infoText, View dismissButton, final List<View> hideViewsWhenInfoShows, boolean show, boolean isAuto) {
        infoText.setVisibility(show ? View.VISIBLE : View.GONE);
        dismissButton.setVisibility(show ? View.VISIBLE : View.GONE);
        questionMark.setVisibility(show ? View.GONE : View.VISIBLE);
        // Each of these views takes the opposite visibility of the info text, like the question
        // mark.
        for (View hide: hideViewsWhenInfoShows) {
            hide.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (invalidateView != null) {
            invalidateView.invalidate();
        }
        if (show) {
            OutputGlobals.logEvent(43, "report_question_mark_info_shown", "type", "show", "key", key, "is_auto", isAuto ? "1" : "0");
            mLastShowTime = TimeHelper.curTime();
        }
        else {
            //Only log if the user taps to hide the info
            if (!show && !isAuto) {
                OutputGlobals.logEvent(43, "report_question_mark_info_shown", "type", "hide", "key", key, "is_auto", isAuto ? "1" : "0", "show_duration", TimeHelper.curTime() - mLastShowTime);
            }
        }
    }

    static final private String mAutoShowKeyPrefix = "HighlightShowInfoHelper_";

}
