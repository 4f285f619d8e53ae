/*
 * Converts SML markup into Android styled text. parse builds the icon-name table on its first call
 * and hands the string to SML.parseSML. On success it walks the returned node tree recursively,
 * feeding a Truss: text nodes are appended as they are, tagged nodes wrap their nested content in
 * a span picked by tag name, and entity nodes insert a fixed-width gap or an icon glyph drawn in
 * an icon font. Font style and color names are resolved through Theme, and the icon table and its
 * flag are static state shared by every call.
 */
package cc.moov.sharedlib.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.text.style.ReplacementSpan;

import app.typeface.TypefaceCache;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.SML;
import cc.moov.common.MrAssert;

import java.util.HashMap;
import java.util.Map;

public class SMLParser {

    // Icon name -> glyph in the icon fonts
    private static Map<String, String> sIcons;
    /**
     * Set after the first parse so fillIcons runs only once from here; fillIcons also skips its
     * work when sIcons is already non-null.
     */
    private static boolean sHasFillConstant = false;

    /**
     * Returns null, after logging the parser's error, when SML.parseSML reports failure, so
     * callers must handle a null result; otherwise returns what Truss.build produces from the
     * walked tree.
     */
    public static CharSequence parse(String sml) {
        if (!sHasFillConstant) {
            fillIcons();
            sHasFillConstant = true;
        }
        SML.Result result = SML.parseSML(sml);
        if (!result.success) {
            OutputGlobals.default_("parse SML failed, error: %s", result.error);
            return null;
        } else {
            // A fresh Truss per call keeps spans from one parse out of another; build is called
            // only after the whole tree has been visited.
            Truss truss = new Truss();
            resultToCharSequence(result.result, truss);
            return truss.build();
        }
    }

    /**
     * Used for the c tag: sets the paint color both when text is measured and when it is drawn,
     * with the color fixed at construction.
     */
    private static class FontColorSpan extends MetricAffectingSpan {
        private int mColor;

        public FontColorSpan(int color) {
            this.mColor = color;
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            tp.setColor(mColor);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(mColor);
        }
    }

    /**
     * Used for the hs entity: whatever text it covers is given a fixed width and nothing is drawn
     * there, so it shows as a blank gap.
     */
    private static class HorizontalSpaceSpan extends ReplacementSpan {
        private final int space;

        public HorizontalSpaceSpan(float dp) {
            // Pixels are computed once here through getPixelsOfDp and reused for every measure.
            space = ApplicationContextReference.getPixelsOfDp(dp);
        }

        @Override
        public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
            // The width ignores the covered characters and the paint, so one space or several give
            // the same gap.
            return space;
        }

        @Override
        public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        }
    }

    // Draws each character at the same x position while taking no width
    private static class ZeroWidthSpan extends ReplacementSpan {

        /**
         * Zero advance means the text after this span starts at the same x, so kern content
         * overlaps whatever follows it.
         */
        @Override
        public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
            return 0;
        }

        @Override
        public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // Drawing one character at a time at the unchanged x stacks them on each other; a
            // single drawText over the range would lay them out side by side.
            for (int i = start; i < end; ++i) {
                canvas.drawText(charSequence, i, i + 1, x, y, paint);
            }
        }
    }

    /**
     * Used for the bs tag and for the mic24 and mic16 icon entities; the same adjustment is made
     * in measure and draw so line metrics match what is drawn.
     */
    private static class BaselineShiftSpan extends MetricAffectingSpan {
        private final int shift;

        public BaselineShiftSpan(float dp) {
            shift = ApplicationContextReference.getPixelsOfDp(dp);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // Subtracts from the current value rather than setting it, so nested shift spans
            // accumulate instead of the inner one replacing the outer.
            textPaint.baselineShift -= shift;
        }

        @Override
        public void updateMeasureState(TextPaint textPaint) {
            textPaint.baselineShift -= shift;
        }
    }

    /**
     * Depth-first walk: every tagged node pushes its span, recurses into its content and then
     * pops, so span ranges nest exactly like the tags and the push and pop calls stay balanced.
     */
    private static void resultToCharSequence(SML.TopDataNode[] nodes, Truss truss) {
        for (SML.TopDataNode node : nodes) {
            // Nodes whose type is none of TEXT, TAGGED or ENTITY add nothing and are skipped
            // without a message.
            if (node.type == SML.TEXT) {
                truss.append(node.text);
            } else if (node.type == SML.TAGGED) {
                Object span = spanFromTag(node.tagged.tag_name, node.tagged.property);
                truss.pushSpan(span);
                resultToCharSequence(node.tagged.content, truss);
                truss.popSpan();
            } else if (node.type == SML.ENTITY) {
                appendEntity(node.entity.entity_name, node.entity.property, truss);
            }
        }
    }

    /**
     * For hs the property is a whole number of dp; for icon entities it is a key into sIcons. The
     * number in an icon entity name is the glyph size in dp, passed through getPixelsOfDp; ic32,
     * ic16 and mic16 load the 16 font file, and every other icon case loads the 24 one, each
     * through TypefaceCache.
     */
    private static void appendEntity(String entityName, String property, Truss truss) {
        Typeface typeface;
        MoovStyleSpan iconSpan;
        switch (entityName) {
            case ("hs"):
                // A single space is appended inside the span so the gap has one character to
                // replace; Integer.parseInt rejects a property such as 2.5 with
                // NumberFormatException.
                truss.
                        pushSpan(new HorizontalSpaceSpan(Integer.parseInt(property))).
                        append(" ").
                        popSpan();
                break;
            case ("ic120"):
                typeface = TypefaceCache.loadTypeface(ApplicationContextReference.getContext().getAssets(), "fonts/ic_apps_24.ttf");
                iconSpan = new MoovStyleSpan(typeface, ApplicationContextReference.getPixelsOfDp(120), true);
                // Each icon case pushes its span, appends the one glyph and pops, so the font and
                // size cover only that glyph.
                truss.pushSpan(iconSpan).append(sIcons.get(property)).popSpan();
                break;
            case ("ic72"):
                typeface = TypefaceCache.loadTypeface(ApplicationContextReference.getContext().getAssets(), "fonts/ic_apps_24.ttf");
                iconSpan = new MoovStyleSpan(typeface, ApplicationContextReference.getPixelsOfDp(72), true);
                truss.pushSpan(iconSpan).append(sIcons.get(property)).popSpan();
                break;
            case ("ic64"):
                typeface = TypefaceCache.loadTypeface(ApplicationContextReference.getContext().getAssets(), "fonts/ic_apps_24.ttf");
                iconSpan = new MoovStyleSpan(typeface, ApplicationContextReference.getPixelsOfDp(64), true);
                truss.pushSpan(iconSpan).append(sIcons.get(property)).popSpan();
                break;
            case ("ic60"):
                typeface = TypefaceCache.loadTypeface(ApplicationContextReference.getContext().getAssets(), "fonts/ic_apps_24.ttf");
                iconSpan = new MoovStyleSpan(typeface, ApplicationContextReference.getPixelsOfDp(60), true);
                truss.pushSpan(iconSpan).append(sIcons.get(property)).popSpan();
                break;
            case ("ic48"):
                typeface = TypefaceCache.loadTypeface(ApplicationContextReference.getContext().getAssets(), "fonts/ic_apps_24.ttf");
                iconSpan = new MoovStyleSpan(typeface, ApplicationContextReference.getPixelsOfDp(48), true);
                truss.pushSpan(iconSpan).append(sIcons.get(property)).popSpan();
                break;
            case ("ic32"):
                typeface = TypefaceCache.loadTypeface(ApplicationContextReference.getContext().getAssets(), "fonts/ic_apps_16.ttf");
                iconSpan = new MoovStyleSpan(typeface, ApplicationContextReference.getPixelsOfDp(32), true);
                truss.pushSpan(iconSpan).append(sIcons.get(property)).popSpan();
                break;
            case ("ic28"):
                typeface = TypefaceCache.loadTypeface(ApplicationContextReference.getContext().getAssets(), "fonts/ic_apps_24.ttf");
                iconSpan = new MoovStyleSpan(typeface, ApplicationContextReference.getPixelsOfDp(28), true);
                truss.pushSpan(iconSpan).append(sIcons.get(property)).popSpan();
                break;
            case ("ic24"):
                typeface = TypefaceCache.loadTypeface(ApplicationContextReference.getContext().getAssets(), "fonts/ic_apps_24.ttf");
                iconSpan = new MoovStyleSpan(typeface, ApplicationContextReference.getPixelsOfDp(24), true);
                truss.pushSpan(iconSpan).append(sIcons.get(property)).popSpan();
                break;
            case ("mic24"):
                typeface = TypefaceCache.loadTypeface(ApplicationContextReference.getContext().getAssets(), "fonts/ic_apps_24.ttf");
                iconSpan = new MoovStyleSpan(typeface, ApplicationContextReference.getPixelsOfDp(24), true);
                // The shift span is pushed first and popped last, enclosing the icon span; the
                // pops run innermost first.
                truss
                        .pushSpan(new BaselineShiftSpan(-4))
                        .pushSpan(iconSpan)
                        .append(sIcons.get(property))
                        .popSpan()
                        .popSpan();
                break;
            case ("ic16"):
                typeface = TypefaceCache.loadTypeface(ApplicationContextReference.getContext().getAssets(), "fonts/ic_apps_16.ttf");
                iconSpan = new MoovStyleSpan(typeface, ApplicationContextReference.getPixelsOfDp(16), true);
                truss.pushSpan(iconSpan).append(sIcons.get(property)).popSpan();
                break;
            case ("mic16"):
                typeface = TypefaceCache.loadTypeface(ApplicationContextReference.getContext().getAssets(), "fonts/ic_apps_16.ttf");
                iconSpan = new MoovStyleSpan(typeface, ApplicationContextReference.getPixelsOfDp(16), true);
                // Same layout as mic24 but with a 16 dp glyph, the 16 font file and a -2.5 dp
                // shift; a fractional dp works here because the value is a literal, while bs and
                // hs parse whole numbers.
                truss
                        .pushSpan(new BaselineShiftSpan(-2.5f))
                        .pushSpan(iconSpan)
                        .append(sIcons.get(property))
                        .popSpan()
                        .popSpan();
                break;
            default:
                // No text is appended for an unknown entity, whatever mrAssert does on failure.
                MrAssert.mrAssert(false, "undefined entity in SML");
        }
    }

    /**
     * Maps f, c, bs and kern to a new span on each call; any other tag name returns null, which
     * resultToCharSequence still pushes.
     */
    private static Object spanFromTag(String tag_name, String property) {
        Object span = null;
        int style = 0;
        if (tag_name.equals("f")) {
            style = Theme.fontFromStyleString(property);
            // A font name unknown to Theme gives 0; it is logged and a MoovStyleSpan is still
            // built with 0, so parsing carries on.
            if (style == 0) {
                OutputGlobals.default_("SML font not found: %s", property);
            }
            span = new MoovStyleSpan(style);
        } else if (tag_name.equals("c")) {
            // The property must match a Theme color key exactly, spaces included, such as "green
            // 53".
            int color = Theme.colorFromStyleString(property);
            span = new FontColorSpan(color);
        } else if (tag_name.equals("bs")) {
            // Integer.valueOf parses the property as a whole number, which is widened to the float
            // dp parameter, so "3" becomes 3.0 dp and "1.5" throws NumberFormatException.
            span = new BaselineShiftSpan(Integer.valueOf(property));
        } else if (tag_name.equals("kern")) {
            // Takes no property; the characters inside the tag are overlaid at one x position.
            span = new ZeroWidthSpan();
        } else {
            MrAssert.mrAssert(false, "undefined tag in SML");
        }
        return span;
    }

    /**
     * Builds the table only while sIcons is null, so a repeat call changes nothing; the values are
     * single characters meant to be drawn with the icon fonts chosen in appendEntity.
     */
    private static void fillIcons() {
        if (sIcons == null) {
            sIcons = new HashMap<>();
            sIcons.put("activity_bodyweight", "\uE801");
            sIcons.put("activity_boxing", "\uE802");
            sIcons.put("activity_customworkout", "\uE864");
            sIcons.put("activity_cycling", "\uE804");
            sIcons.put("activity_home", "\uE81C");
            sIcons.put("activity_other", "\uE806");
            sIcons.put("activity_running", "\uE803");
            sIcons.put("activity_swimming", "\uE805");
            sIcons.put("arrow_down", "\uE818");
            sIcons.put("arrow_left", "\uE819");
            sIcons.put("arrow_right", "\uE81A");
            sIcons.put("arrow_trend_down", "\uE80E");
            sIcons.put("arrow_trend_up", "\uE80D");
            sIcons.put("arrow_up", "\uE817");
            sIcons.put("back", "\uE815");
            sIcons.put("camera", "\uE834");
            sIcons.put("check", "\uE811");
            sIcons.put("checkmark", "\uE84E");
            sIcons.put("close", "\uE812");
            sIcons.put("cloud_notsynced", "\uE828");
            sIcons.put("cloud_synced", "\uE829");
            sIcons.put("contacts", "\uE82F");
            sIcons.put("contacts_add", "\uE830");
            sIcons.put("contacts_added", "\uE831");
            sIcons.put("disconnectedstatus", "\uE840");
            sIcons.put("distance", "\uE827");
            sIcons.put("dot", "\uE851");
            sIcons.put("dot_1_5", "\uE852");
            sIcons.put("dot_2_5", "\uE853");
            sIcons.put("dot_3_5", "\uE854");
            sIcons.put("dot_4_5", "\uE855");
            sIcons.put("dot_5_5", "\uE856");
            sIcons.put("dropdown_arrow", "\uE80C");
            sIcons.put("edit", "\uE826");
            sIcons.put("email", "\uE82B");
            sIcons.put("emptycircle", "\uE84D");
            sIcons.put("expand_map", "\uE849");
            sIcons.put("finish_flag", "\uE841");
            sIcons.put("gift", "\uE82A");
            sIcons.put("gpsstatus1", "\uE842");
            sIcons.put("gpsstatus2", "\uE843");
            sIcons.put("gpsstatus3", "\uE844");
            sIcons.put("graph_bar", "\uE832");
            sIcons.put("heart_filled", "\uE82E");
            sIcons.put("heart_outline", "\uE82D");
            sIcons.put("help", "\uE81E");
            sIcons.put("history_cadence", "\uE85A");
            sIcons.put("history_cadence_alt_running", "\uE85B");
            sIcons.put("history_elapsed_time", "\uE85C");
            sIcons.put("history_hits", "\uE85D");
            sIcons.put("history_intensity", "\uE85E");
            sIcons.put("history_intervals", "\uE85F");
            sIcons.put("history_laps", "\uE860");
            sIcons.put("history_level", "\uE861");
            sIcons.put("history_reps", "\uE862");
            sIcons.put("history_rounds", "\uE863");
            sIcons.put("hr_heartbeat", "\uE84C");
            sIcons.put("hrmstatus", "\uE845");
            sIcons.put("hrmstatus_connected", "\uE846");
            sIcons.put("info", "\uE81D");
            sIcons.put("invited", "\uE82C");
            sIcons.put("list", "\uE821");
            sIcons.put("livescreen_right_marker", "\uE859");
            sIcons.put("logo", "\uE857");
            sIcons.put("menu", "\uE820");
            sIcons.put("minus", "\uE813");
            sIcons.put("moov_logo", "\uE81B");
            sIcons.put("moovnow", "\uE80F");
            sIcons.put("moovnowstatus", "\uE810");
            sIcons.put("music_off", "\uE850");
            sIcons.put("music_on", "\uE84F");
            sIcons.put("overflow_horizontal", "\uE822");
            sIcons.put("overflow_vertical", "\uE823");
            sIcons.put("padlock_locked", "\uE83E");
            sIcons.put("padlock_unlocked", "\uE83F");
            sIcons.put("pause", "\uE847");
            sIcons.put("play", "\uE848");
            sIcons.put("plus", "\uE814");
            sIcons.put("programoverview_cadence", "\uE80B");
            sIcons.put("programoverview_distance", "\uE865");
            sIcons.put("programoverview_duration", "\uE807");
            sIcons.put("programoverview_heartrate", "\uE866");
            sIcons.put("programoverview_interval", "\uE80A");
            sIcons.put("programoverview_pace", "\uE808");
            sIcons.put("programoverview_rangeofmotion", "\uE809");
            sIcons.put("refresh", "\uE816");
            sIcons.put("search", "\uE81F");
            sIcons.put("settings", "\uE836");
            sIcons.put("share", "\uE824");
            sIcons.put("share_android", "\uE825");
            sIcons.put("sleep", "\uE833");
            sIcons.put("social_facebook", "\uE83B");
            sIcons.put("social_twitter", "\uE83C");
            sIcons.put("social_wechat", "\uE84B");
            sIcons.put("trash", "\uE835");
            sIcons.put("volume_low", "\uE858");
            sIcons.put("volume_max", "\uE83A");
            sIcons.put("volume_mid", "\uE839");
            sIcons.put("volume_min", "\uE838");
            sIcons.put("volume_mute", "\uE837");
            sIcons.put("warning", "\uE83D");
            sIcons.put("yourlocation_map", "\uE84A");
        }
    }
}
