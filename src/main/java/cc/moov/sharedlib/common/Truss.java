/*
 * Produces styled Android text in two ways: static helpers that style marker-delimited text or a
 * whole string, and an instance builder that appends text while spans are opened and closed around
 * it. The builder records each span's start on pushSpan and its end on popSpan, in
 * last-in-first-out order. It attaches all of them only in build.
 */
package cc.moov.sharedlib.common;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayDeque;
import java.util.Deque;

public class Truss {

    /**
     * Styles the text between pairs of each param's marker character and removes the markers.
     *
     * @param originalText Text containing the marker characters
     * @param formatParams Marker characters with the style and color to apply
     * @return CharSequence with all your pretty styles
     */
    public static CharSequence formatText(CharSequence originalText, FormatParam...formatParams) {
        SpannableStringBuilder builder = new SpannableStringBuilder(originalText);

        // Each parameter gets its own pass over the text left by earlier passes, whose markers are
        // already gone.
        for (FormatParam formatParam : formatParams) {
            boolean foundStart = false;
            int startPos = -1;
            for (int i = 0; i < builder.length(); i++) {
                if (builder.charAt(i) == formatParam.character) {
                    if (!foundStart) {
                        // The opening marker is deleted, and the span starts at the character that
                        // slides into its place; a marker with no partner is still deleted but
                        // gets no span.
                        builder.delete(i, i + 1);
                        foundStart = true;
                        startPos = i;
                    } else {
                        builder.delete(i, i + 1);
                        // For a*bc*d with marker '*', the markers are found at 1 and then at 3
                        // after the first deletion, so the span covers [1,3), the bc of abcd; a
                        // style or color of 0 adds nothing.
                        if (formatParam.style > 0) {
                            builder.setSpan(new MoovStyleSpan(formatParam.style),
                                            startPos,
                                            i,
                                            0);
                        }
                        if (formatParam.color > 0) {
                            builder.setSpan(new ForegroundColorSpan(ApplicationContextReference.getColor(formatParam.color)),
                                            startPos,
                                            i,
                                            0);
                        }
                        foundStart = false;
                    }
                    // The deletion shifted the next character into position i, so look at it again.
                    i--;
                }
            }
        }

        return builder;
    }

    public static CharSequence moovStyleText(CharSequence originalText, int style) {
        // Passing color 0 makes the three-argument form skip the color span.
        return moovStyleText(originalText, style, 0);
    }

    public static CharSequence moovStyleText(CharSequence originalText, int style, int color) {
        SpannableString s = new SpannableString(originalText);
        int len = originalText.length();
        s.setSpan(new MoovStyleSpan(style), 0, len, 0);
        if (color > 0) s.setSpan(new ForegroundColorSpan(ApplicationContextReference.getColor(color)), 0, len, 0);
        return s;
    }

    public static class FormatParam {

        public char character;
        public int style = 0;
        public int color = 0;

        public FormatParam(char character, int style) {
            this.character = character;
            this.style = style;
        }

        public FormatParam(char character, int style, int color) {
            this.character = character;
            this.style = style;
            this.color = color;
        }
    }

    /**
     * Text gathered by the append methods; build returns this same object with the spans set on
     * it.
     */
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    private static final class Span {
        final int start;
        final Object span;
        /**
         * Stays 0 until popSpan, or build, closes the span.
         */
        int end;

        public Span(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }

    /**
     * Spans opened but not yet closed; popSpan closes the most recently opened one.
     */
    private final Deque<Span> stack = new ArrayDeque<>();

    /**
     * Every span in push order, open or closed, which build applies.
     */
    private final Deque<Span> spanList = new ArrayDeque<>();

    public Truss append(String string) {
        builder.append(string);
        return this;
    }

    public Truss append(CharSequence charSequence) {
        builder.append(charSequence);
        return this;
    }

    public Truss append(char c) {
        builder.append(c);
        return this;
    }

    public Truss append(int i) {
        builder.append(String.valueOf(i));
        return this;
    }

    public Truss pushSpan(Object span) {
        Span spanInstance = new Span(builder.length(), span);
        stack.addLast(spanInstance);
        spanList.addLast(spanInstance);
        return this;
    }

    public Truss popSpan() {
        // Needs a matching pushSpan; with nothing open, ArrayDeque.removeLast throws
        // NoSuchElementException.
        Span span = stack.removeLast();
        span.end = builder.length();
        return this;
    }

    public CharSequence build() {
        // Spans still open are closed at the current end of the text.
        while (!stack.isEmpty()) {
            popSpan();
        }

        for (Span span : spanList) {
            // INCLUSIVE_EXCLUSIVE lets text later inserted at a span's start take the span, but
            // not text inserted at its end.
            builder.setSpan(span.span, span.start, span.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }
}
