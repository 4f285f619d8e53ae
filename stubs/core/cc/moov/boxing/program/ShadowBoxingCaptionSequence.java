/*
 * Stands in for the native core (not part of the project) behind BoxingCaptionSequence: a caption
 * instance reads the caption file of its path, kept in NativeCore as the boxing media download
 * leaves it (settings "boxing.caption/<path>/symbols", ".../prompts", ".../swaps": arrays of the
 * declared types, in tick order; none: empty); its drums are the targets its symbols hit, one per
 * side and action, in order of first use.
 */
package cc.moov.boxing.program;

import cc.moov.stubs.core.NativeCore;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BoxingCaptionSequence.class)
public class ShadowBoxingCaptionSequence {
    private static <T> T file(long cppInstance, String part, T none) {
        return NativeCore.setting("boxing.caption/" + NativeCore.value(cppInstance, "path", "") + "/" + part, none);
    }

    @Implementation
    protected static long nativeCreateCppInstance(String captionFilePath) {
        return NativeCore.newHandle("path", captionFilePath);
    }

    @Implementation
    protected static BoxingCaptionSequence.Symbol[] nativeGetCaptionPoints(long cppInstance) {
        return file(cppInstance, "symbols", new BoxingCaptionSequence.Symbol[0]);
    }

    @Implementation
    protected static BoxingCaptionSequence.CoachPrompt[] nativeGetCoachPrompts(long cppInstance) {
        return file(cppInstance, "prompts", new BoxingCaptionSequence.CoachPrompt[0]);
    }

    @Implementation
    protected static BoxingCaptionSequence.StageDrum[] nativeGetDrums(long cppInstance) {
        List<BoxingCaptionSequence.StageDrum> drums = new ArrayList<>();
        for (BoxingCaptionSequence.Symbol s : nativeGetCaptionPoints(cppInstance)) {
            if (drums.stream().noneMatch(d -> d.side == s.side && d.action == s.action)) {
                BoxingCaptionSequence.StageDrum d = new BoxingCaptionSequence.StageDrum();
                d.side = s.side;
                d.action = s.action;
                drums.add(d);
            }
        }
        return drums.toArray(new BoxingCaptionSequence.StageDrum[0]);
    }

    @Implementation
    protected static BoxingCaptionSequence.SwapPoint[] nativeGetSwapPoints(long cppInstance) {
        return file(cppInstance, "swaps", new BoxingCaptionSequence.SwapPoint[0]);
    }
}
