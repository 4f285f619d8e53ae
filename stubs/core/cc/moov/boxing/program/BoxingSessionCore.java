/*
 * Part of the native core stand-in (not part of the project): the state of the boxing session that
 * ShadowBoxingWorkoutSession, ShadowBoxingActionSequence and ShadowBoxingCaptionSequence answer from.
 * - Stages: the core's stage manifest, two stages per level (the difficulty the Java side sets: 0
 *   easy, 1 normal, 2 hard), a stage's difficulty on the app's scale of 1 to 6 (level * 2 + 1 and
 *   + 2), each a 60 s round with its music and background video (downloaded content: empty files
 *   under the app's files dir); harder levels are faster (speed multiplier 1, 1.25, 1.5) and score
 *   more a hit.
 * - The coach videos (basic training): one a stage, titled by its name, a video and a caption file
 *   beside the stage's music and video (see ShadowBoxingCaptionSequence).
 * - The current stage is the one the Java side set as upcoming (by id or as the next suggested);
 *   the next suggested stage is the one after it within the level the Java side set (the first
 *   one when the current stage is of another level or none is set), wrapping round.
 * - A round (prepare, begin) plays the current stage's action sequence on the main looper as the
 *   core's clock does: every 200 ms BoxingCoachPlayTick, lane view and beat updates; targets come
 *   on the left and right arm in turn.
 *   The simulated boxer hits each target 250 ms after its tick and misses every 12th: each hit
 *   scores 10 per level step times the multiplier, which rises by one every 4 hits in a row (up
 *   to 4) and drops to 1 on a miss. currentRoundWaitTick holds the clock back by the ticks given
 *   (forward when negative). At the stage's end the round finishes, an abort ends it early; either
 *   way its result (aborted or not, calories from the user's weight) and its punches (action_index:
 *   the punch's action; the relayed hit event's is the target's index in its arm) are kept on the
 *   live workout (extra "rounds", "punches"), the round index moves on to the next round and
 *   BoxingSubsessionFinished/Aborted is relayed.
 */
package cc.moov.boxing.program;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import cc.moov.androidbridge.events.BoxingInteractionUserHitResultEvent;
import cc.moov.stubs.core.NativeCore;

final class BoxingSessionCore {
    private static final String EVENTS = "cc.moov.androidbridge.events.";
    private static final int TICK = 200;
    private static final int REFLEX = 250;
    private static final int PROMOTE = 4;
    private static final int MAX_MULTIPLIER = 4;
    private static final String[] LEVELS = {"Easy", "Normal", "Hard"};

    static int difficulty;
    static BoxingWorkoutSession.Stage current;
    static int roundIndex;
    static boolean running;
    static int currentTick;
    static long sequence;
    static BoxingActionSequence.ActionPoint[][] arms = {new BoxingActionSequence.ActionPoint[0], new BoxingActionSequence.ActionPoint[0]};
    static BoxingActionSequence.FootworkPoint[] footworks = new BoxingActionSequence.FootworkPoint[0];
    static BoxingActionSequence.BeatPoint[] beats = new BoxingActionSequence.BeatPoint[0];
    static final BoxingWorkoutSession.RealtimeStats stats = new BoxingWorkoutSession.RealtimeStats();
    private static float sScore;
    private static int sCombo;
    private static int[] sNext = new int[2];
    private static final List<BoxingInteractionUserHitResultEvent.Parameter> sPunches = new ArrayList<>();
    private static Handler sClock;

    private BoxingSessionCore() {
    }

    static BoxingWorkoutSession.Stage[] stages() {
        BoxingWorkoutSession.Stage[] all = new BoxingWorkoutSession.Stage[6];
        for (int i = 0; i < all.length; i++) {
            BoxingWorkoutSession.Stage s = all[i] = new BoxingWorkoutSession.Stage();
            s.index = i;
            s.difficulty = i + 1;
            s.stage_id = "stage-" + (i + 1);
            s.stage_name = LEVELS[level(s)] + " round " + (i % 2 + 1);
            s.stage_desc = "";
            s.duration = 60;
            s.speed_multiplier = 1f + 0.25f * level(s);
            s.lane_pace = (int) (1000 / s.speed_multiplier);
            s.music_volume = 0.5f;
            s.music_file_path = content("music/" + s.stage_id + ".mp3");
            s.background_video_file_path = content("video/" + s.stage_id + ".mp4");
            s.action_script_path = content("actions/" + s.stage_id + ".json");
        }
        return all;
    }

    /** The level (0 easy, 1 normal, 2 hard) of a stage's difficulty (1 to 6). */
    static int level(BoxingWorkoutSession.Stage s) {
        return (s.difficulty - 1) / 2;
    }

    /** The downloaded coach videos, one a stage. */
    static BoxingWorkoutSession.CoachVideoSequence coachVideos() {
        BoxingWorkoutSession.CoachVideoSequence sequence = NativeCore.make(BoxingWorkoutSession.CoachVideoSequence.class);
        BoxingWorkoutSession.Stage[] all = stages();
        sequence.videos = new BoxingWorkoutSession.CoachVideo[all.length];
        for (int i = 0; i < all.length; i++) {
            BoxingWorkoutSession.CoachVideo v = sequence.videos[i] = new BoxingWorkoutSession.CoachVideo();
            v.coach_video_id = all[i].stage_id;
            v.title = all[i].stage_name;
            v.video_path = content("coach/" + all[i].stage_id + ".mp4");
            v.caption_path = content("coach/" + all[i].stage_id + ".caption");
        }
        return sequence;
    }

    /** The stage whose coach video a caption file is of, or null. */
    static BoxingWorkoutSession.Stage captioned(String captionPath) {
        for (BoxingWorkoutSession.CoachVideo v : coachVideos().videos) {
            if (v.caption_path.equals(captionPath)) {
                return stage(v.coach_video_id);
            }
        }
        return null;
    }

    /** A file of the downloaded boxing content, as the core unpacks it (empty: nothing decodes media here). */
    private static String content(String name) {
        java.io.File f = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "boxing/" + name);
        try {
            f.getParentFile().mkdirs();
            f.createNewFile();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return f.getPath();
    }

    static BoxingWorkoutSession.Stage stage(String stageId) {
        for (BoxingWorkoutSession.Stage s : stages()) {
            if (s.stage_id.equals(stageId)) {
                return s;
            }
        }
        return null;
    }

    static BoxingWorkoutSession.Stage nextSuggested() {
        BoxingWorkoutSession.Stage[] all = stages();
        int d = Math.max(0, Math.min(2, difficulty));
        int step = current != null && level(current) == d ? (current.index % 2 + 1) % 2 : 0;
        return all[d * 2 + step];
    }

    static BoxingWorkoutSession.Stage currentStage() {
        return current != null ? current : nextSuggested();
    }

    static void reset() {
        stop();
        difficulty = 0;
        current = null;
        roundIndex = 0;
        currentTick = 0;
    }

    static int totalTick() {
        return currentStage().duration * 1000;
    }

    /** A new round of the current stage, with its action sequence. */
    static void prepare() {
        stop();
        current = currentStage();
        NativeCore.Workout w = NativeCore.liveWorkout();
        roundIndex = NativeCore.recorded(w, "rounds").size();
        currentTick = 0;
        sScore = 0;
        sCombo = 0;
        sNext = new int[2];
        sPunches.clear();
        stats.score = stats.effective_hit = stats.target_hit = 0;
        stats.average_power = stats.average_speed = stats.average_reflex = 0;
        arms = targets(current);
        int total = current.duration * 1000;
        footworks = new BoxingActionSequence.FootworkPoint[total / 8000];
        for (int i = 0; i < footworks.length; i++) {
            footworks[i] = new BoxingActionSequence.FootworkPoint();
            footworks[i].tick = i * 8000;
            footworks[i].action = i % 2;
            footworks[i].line_number = i;
        }
        beats = new BoxingActionSequence.BeatPoint[total / (current.lane_pace / 2)];
        for (int i = 0; i < beats.length; i++) {
            beats[i] = new BoxingActionSequence.BeatPoint();
            beats[i].tick = i * (current.lane_pace / 2);
        }
        sequence = NativeCore.newHandle();
    }

    /** A stage's targets per arm (0 left, 1 right): from 3 s to 2 s before its end, one a lane pace, the arms and actions in turn. */
    static BoxingActionSequence.ActionPoint[][] targets(BoxingWorkoutSession.Stage stage) {
        List<List<BoxingActionSequence.ActionPoint>> perArm = new ArrayList<>();
        perArm.add(new ArrayList<>());
        perArm.add(new ArrayList<>());
        int n = 0;
        for (int tick = 3000; tick <= stage.duration * 1000 - 2000; tick += stage.lane_pace, n++) {
            BoxingActionSequence.ActionPoint p = new BoxingActionSequence.ActionPoint();
            p.tick = tick;
            p.action = n % 4;
            p.line_number = n;
            perArm.get(n % 2).add(p);
        }
        return new BoxingActionSequence.ActionPoint[][]{
                perArm.get(0).toArray(new BoxingActionSequence.ActionPoint[0]),
                perArm.get(1).toArray(new BoxingActionSequence.ActionPoint[0])};
    }

    static void begin() {
        running = true;
        sClock = new Handler(Looper.getMainLooper());
        sClock.postDelayed(BoxingSessionCore::tick, TICK);
    }

    static void waitTick(int waitTick) {
        currentTick = Math.max(0, currentTick - waitTick);
    }

    private static void tick() {
        if (!running) {
            return;
        }
        currentTick += TICK;
        int total = current.duration * 1000;
        for (int outlet = 0; outlet < 2; outlet++) {
            while (sNext[outlet] < arms[outlet].length && arms[outlet][sNext[outlet]].tick + REFLEX <= currentTick) {
                punch(outlet, sNext[outlet]++);
            }
            NativeCore.relay(EVENTS + "BoxingInteractionLaneViewUpdateEvent$Parameter", "outlet_index", outlet,
                    "tick", currentTick, "min_tick", currentTick - 1000, "max_tick", currentTick + 5000);
        }
        NativeCore.relay(EVENTS + "BoxingInteractionBeatUpdateEvent$Parameter", "tick", currentTick,
                "beat_tick", currentTick - currentTick % (current.lane_pace / 2));
        NativeCore.relay(EVENTS + "BoxingCoachPlayTick$Parameter", "track_tick", currentTick, "track_start_tick", 0);
        if (currentTick >= total) {
            end(false);
        } else {
            sClock.postDelayed(BoxingSessionCore::tick, TICK);
        }
    }

    private static void punch(int outlet, int index) {
        stats.target_hit++;
        if (stats.target_hit % 12 == 0) {
            sCombo = 0;
            NativeCore.relay(EVENTS + "BoxingInteractionTargetMissEvent$Parameter", "closest_tick", arms[outlet][index].tick,
                    "outlet_index", outlet, "action_index", index);
        } else {
            sCombo++;
            int multiplier = Math.min(MAX_MULTIPLIER, 1 + (sCombo - 1) / PROMOTE);
            float hitScore = 10f * (1 + level(current));
            sScore += hitScore * multiplier;
            stats.effective_hit++;
            BoxingInteractionUserHitResultEvent.Parameter p = new BoxingInteractionUserHitResultEvent.Parameter();
            p.outlet_index = outlet;
            p.effective_hit = true;
            p.action_index = arms[outlet][index].action;
            p.damage = 1f;
            p.max_speed = 6f * current.speed_multiplier;
            p.max_power = 30f * current.speed_multiplier;
            p.hit_score = hitScore;
            sPunches.add(p);
            stats.score = Math.round(sScore);
            stats.average_speed = p.max_speed;
            stats.average_power = p.max_power;
            stats.average_reflex = REFLEX;
            NativeCore.relay(EVENTS + "BoxingInteractionUserHitResultEvent$Parameter", "outlet_index", outlet, "effective_hit", true,
                    "action_index", index, "closeness", 0, "damage", p.damage, "max_speed", p.max_speed, "max_power", p.max_power,
                    "hit_score", hitScore);
            NativeCore.relay(EVENTS + "BoxingInteractionScoreUpdateEvent$Parameter", "outlet_index", outlet, "action_index", index,
                    "action_score", hitScore * multiplier, "total_score", sScore);
        }
        int multiplier = Math.min(MAX_MULTIPLIER, 1 + Math.max(0, sCombo - 1) / PROMOTE);
        NativeCore.relay(EVENTS + "BoxingInteractionMultiplierUpdateEvent$Parameter", "combo_count", sCombo,
                "promote_required_combo_count", PROMOTE,
                "promote_remained_combo_count", multiplier == MAX_MULTIPLIER ? 0 : PROMOTE - Math.max(0, sCombo - 1) % PROMOTE,
                "multiplier", (float) multiplier, "max_multiplier", (float) MAX_MULTIPLIER);
    }

    /** Ends the running round: keeps its result and punches on the live workout and says so. */
    static void end(boolean aborted) {
        if (!running) {
            return;
        }
        stop();
        NativeCore.Workout w = NativeCore.liveWorkout();
        if (w != null) {
            BoxingWorkoutSession.RoundResult r = new BoxingWorkoutSession.RoundResult();
            r.round_index = roundIndex;
            r.stage_id = current.stage_id;
            r.stage_name = current.stage_name;
            r.difficulty = current.difficulty;
            r.score = stats.score;
            r.effective_hit = stats.effective_hit;
            r.target_hit = stats.target_hit;
            r.duration = Math.min(currentTick, current.duration * 1000) / 1000;
            float kg = NativeCore.userWeight > 0 ? NativeCore.userWeight / 1000f : 70f;
            r.calories = (6f + 2f * level(current)) * kg * r.duration / 3600f;
            r.aborted = aborted;
            NativeCore.<BoxingWorkoutSession.RoundResult>recording(w, "rounds").add(r);
            roundIndex++;
            NativeCore.<BoxingInteractionUserHitResultEvent.Parameter[]>recording(w, "punches")
                    .add(sPunches.toArray(new BoxingInteractionUserHitResultEvent.Parameter[0]));
            if (aborted) {
                NativeCore.relay(EVENTS + "BoxingSubsessionAborted$Parameter");
            } else {
                NativeCore.relay(EVENTS + "BoxingSubsessionFinished$Parameter", "score", r.score, "calories", r.calories);
            }
        }
    }

    static void stop() {
        running = false;
        if (sClock != null) {
            sClock.removeCallbacksAndMessages(null);
            sClock = null;
        }
    }
}
