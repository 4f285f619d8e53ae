/*
 * Stands in for the native core (not part of the project) behind BoxingCaptionSequence: a caption
 * instance reads the caption file of its path, that of a stage's coach video (see
 * BoxingSessionCore; another path: an empty caption). Its symbols are the stage's targets in tick
 * order (side: the arm), each with a prompt naming its punch at the same tick; it has no swap
 * points; its drums are the targets its symbols hit, one per side and action, in order of first use.
 */
package cc.moov.boxing.program;

import cc.moov.stubs.core.NativeCore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BoxingCaptionSequence.class)
public class ShadowBoxingCaptionSequence {
    private static final String[] PUNCHES = {"Jab", "Cross", "Hook", "Uppercut"};

    @Implementation
    protected static long nativeCreateCppInstance(String captionFilePath) {
        return NativeCore.newHandle("path", captionFilePath);
    }

    @Implementation
    protected static BoxingCaptionSequence.Symbol[] nativeGetCaptionPoints(long cppInstance) {
        BoxingWorkoutSession.Stage stage = BoxingSessionCore.captioned(NativeCore.value(cppInstance, "path", ""));
        List<BoxingCaptionSequence.Symbol> symbols = new ArrayList<>();
        BoxingActionSequence.ActionPoint[][] arms = stage == null ? new BoxingActionSequence.ActionPoint[2][0] : BoxingSessionCore.targets(stage);
        for (int side = 0; side < arms.length; side++) {
            for (BoxingActionSequence.ActionPoint p : arms[side]) {
                BoxingCaptionSequence.Symbol s = new BoxingCaptionSequence.Symbol();
                s.tick = p.tick;
                s.action = p.action;
                s.side = side;
                s.line_number = p.line_number;
                symbols.add(s);
            }
        }
        symbols.sort(Comparator.comparingInt(s -> s.tick));
        return symbols.toArray(new BoxingCaptionSequence.Symbol[0]);
    }

    @Implementation
    protected static BoxingCaptionSequence.CoachPrompt[] nativeGetCoachPrompts(long cppInstance) {
        BoxingCaptionSequence.Symbol[] symbols = nativeGetCaptionPoints(cppInstance);
        BoxingCaptionSequence.CoachPrompt[] prompts = new BoxingCaptionSequence.CoachPrompt[symbols.length];
        for (int i = 0; i < prompts.length; i++) {
            prompts[i] = new BoxingCaptionSequence.CoachPrompt();
            prompts[i].tick = symbols[i].tick;
            prompts[i].words = new String[]{PUNCHES[symbols[i].action]};
        }
        return prompts;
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
        return new BoxingCaptionSequence.SwapPoint[0];
    }
}
