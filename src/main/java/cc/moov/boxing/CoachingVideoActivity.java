/*
 * Full-screen player for the session's sequence of coaching videos. Each video carries caption
 * symbols that pulse at their ticks, coach prompts fired as spoken words, and swap points that
 * flip the symbol sides with a horizontal-scale animation. The MediaPlayer follows the surface: it
 * is created in surfaceCreated and released in surfaceDestroyed. A Choreographer frame callback,
 * re-posted every frame while the activity is resumed, reads the player position and advances
 * three cursors through the caption data. The prev and next buttons and video completion change
 * mVideoIndex and call startNewVideo, which rebuilds the UI and captions and restarts playback.
 */
package cc.moov.boxing;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Choreographer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.annotation.SuppressDATSync;
import cc.moov.boxing.program.BackgroundMusicManager;
import cc.moov.boxing.program.BoxingCaptionSequence;
import cc.moov.boxing.program.BoxingWorkoutSession;
import cc.moov.boxing.ui.livescreen.CoachingVideoContainer;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.graphics.DrawableHelper;
import cc.moov.sharedlib.speech.TextToSpeechWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

@SuppressDATSync
public class CoachingVideoActivity extends BaseActivity implements Choreographer.FrameCallback {

    @BindView(R.id.video_surface_container)
    CoachingVideoContainer mVideoContainer;

    @BindView(R.id.video_surface_view)
    SurfaceView mVideoSurfaceView;

    @BindView(R.id.symbols_container)
    LinearLayout mSymbolsContainer;

    @BindView(R.id.symbols_left)
    LinearLayout mSymbolsLeftContainer;

    @BindView(R.id.symbols_right)
    LinearLayout mSymbolsRightContainer;

    @BindView(R.id.prev_button)
    ImageView mPrevButton;

    @BindView(R.id.next_button)
    ImageView mNextButton;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.control_indicator)
    TextView mControlIndicator;

    private BoxingWorkoutSession.CoachVideoSequence mVideoSequence;

    /**
     * Index into mVideoSequence.videos; the prev/next guards keep it between 0 and length-1.
     */
    private int mVideoIndex = 0;

    /**
     * Null before the surface exists, after the surface is destroyed, or after a failed prepare;
     * onFrame does nothing while it is null.
     */
    private MediaPlayer mVideoPlayer;

    /**
     * Caption cursor: symbols before it have finished their pulse.
     */
    private int mCurrentCaptionIndex;

    private Choreographer mChoreographer;

    /**
     * Keeps more than one frame callback from being queued.
     */
    private boolean mPosted;

    /**
     * True between onResume and onPause; doFrame stops re-posting once it is false.
     */
    private boolean mStarted;

    private BoxingCaptionSequence.Symbol[] mCaptions;

    private BoxingCaptionSequence.CoachPrompt[] mPrompts;

    private BoxingCaptionSequence.SwapPoint[] mSwapPoints;

    private int mCurrentPromptIndex;

    private int mCurrentSwapIndex;

    /**
     * Tick of the latest swap; 0 means no swap animation is running.
     */
    private int mSwapStartTick;

    /**
     * Milliseconds from a symbol's tick to its peak scale; the whole pulse lasts twice this.
     */
    private static final int SCALE_DURATION = 200;

    private static final int SWAP_DURATION = 1000;

    private Random mRandom = new Random();

    /**
     * These lists are exchanged at every swap point, so "left" is the list matched to side-0
     * captions, not always the left container.
     */
    private ArrayList<ImageView> mSymbolsLeft = new ArrayList<>();

    private ArrayList<ImageView> mSymbolsRight = new ArrayList<>();

    /**
     * True while the symbols container is mirrored by the swap animation.
     */
    private boolean mSwapToFLipped = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishes at once, before any view setup, when the application redirects to its launch
        // activity after resurrection.
        if (((MoovApplication)getApplication()).gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_boxing_coaching_video);

        ButterKnife.bind(this);

        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // API 21+ makes the status bar transparent; API 19-20 uses translucent status and
        // navigation flags instead.
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.ClearColor));
        } else if (Build.VERSION.SDK_INT >= 19) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        changeDrawableToWhite(mPrevButton);
        changeDrawableToWhite(mNextButton);

        // Fetched once; mVideoIndex indexes into it for the activity's lifetime.
        mVideoSequence = BoxingWorkoutSession.getInstance().getCurrentVideoSequence();

        mChoreographer = Choreographer.getInstance();

        // Nothing plays until the surface exists; surfaceCreated builds the player.
        setupSurfaceCallback();
    }

    private void changeDrawableToWhite(ImageView imageView) {
        imageView.setImageDrawable(DrawableHelper.changeColor(
                imageView.getDrawable(),
                getResources().getColor(R.color.MoovWhite)));
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Set before startNewVideo so the frame callback posted there keeps re-posting. Every
        // resume restarts the current video from its start.
        mStarted = true;

        startNewVideo();

        // These increments are balanced by the decrements in onPause.
        BackgroundMusicManager.getInstance().incrementShouldStartBackgroundMusicCounter();
        BackgroundMusicManager.getInstance().incrementShouldDuckBackgroundMusicCounter();

        AndroidBridge.turnOnBoxingCoachVoices(true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        mStarted = false;

        TextToSpeechWrapper.getSingleton().stopCurrent();

        BackgroundMusicManager.getInstance().decrementShouldStartBackgroundMusicCounter();
        BackgroundMusicManager.getInstance().decrementShouldDuckBackgroundMusicCounter();

        AndroidBridge.turnOnBoxingCoachVoices(false);
    }

    @OnClick(R.id.close_icon)
    void endButtonClicked() {
        finish();
    }

    /**
     * If the player does not exist yet, surfaceCreated starts it later; the captions and frame
     * loop are ready either way.
     */
    private void startNewVideo() {

        TextToSpeechWrapper.getSingleton().stopCurrent();
        setupUI();
        setupCaption();

        if (mVideoPlayer != null) {
            startPlayer();
        }

        post();
    }

    private void setupUI() {

        mTitle.setText(mVideoSequence.videos[mVideoIndex].title);

        mPrevButton.setVisibility(isFirst() ? View.GONE : View.VISIBLE);
        mNextButton.setVisibility(isLast() ? View.GONE : View.VISIBLE);

        // Shows a 1-based position, e.g. index 1 of 5 videos shows "2/5".
        mControlIndicator.setText(String.format("%d/%d", mVideoIndex + 1, mVideoSequence.videos.length));
    }

    private void setupSurfaceCallback() {
        mVideoSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                setupPlayer();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Releasing here means a later surfaceCreated builds a new player for the same
                // mVideoIndex.
                if (mVideoPlayer != null) {
                    mVideoPlayer.stop();
                    mVideoPlayer.release();
                    mVideoPlayer = null;
                }
            }
        });
    }

    private void setupPlayer() {
        // Builds a player only once, and only when the surface is available.
        if (mVideoPlayer == null && mVideoSurfaceView.getHolder().getSurface() != null) {
            mVideoPlayer = new MediaPlayer();

            startPlayer();
            // startPlayer releases and nulls the player when preparing fails, so no completion
            // listener is attached.
            if (mVideoPlayer == null) {
                return;
            }

            // When a video ends, the activity either finishes after the last one or advances like
            // the next button.
            mVideoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (CoachingVideoActivity.this.isLast()) {
                        CoachingVideoActivity.this.finish();
                    } else {
                        nextButtonClicked();
                    }
                }
            });
        }
    }

    private void startPlayer() {
        try {
            // stop and reset let the same player be reused when switching videos.
            mVideoPlayer.stop();
            mVideoPlayer.reset();
            mVideoPlayer.setDataSource(this, Uri.parse(mVideoSequence.videos[mVideoIndex].video_path));
            mVideoPlayer.setDisplay(mVideoSurfaceView.getHolder());
            mVideoPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            mVideoPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    // The container is resized to the video's width/height ratio.
                    CoachingVideoActivity.this.mVideoContainer.setAspectRatio((float)width / height);
                }
            });

            // Synchronous prepare, so start follows directly.
            mVideoPlayer.prepare();

            mVideoPlayer.start();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            // After a failure the player stays null until the surface is created again.
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }

    private void setupCaption() {
        // Caption data is reloaded for each video, and all three cursors restart at 0.
        BoxingCaptionSequence captions = new BoxingCaptionSequence(mVideoSequence.videos[mVideoIndex].caption_path);
        mCaptions = captions.getCaptionPoints();
        mCurrentCaptionIndex = 0;

        mPrompts = captions.getCoachPrompts();
        mCurrentPromptIndex = 0;

        mSwapPoints = captions.getSwapPoints();
        mCurrentSwapIndex = 0;

        mSymbolsLeft.clear();
        mSymbolsRight.clear();
        mSymbolsLeftContainer.removeAllViews();
        mSymbolsRightContainer.removeAllViews();
        BoxingCaptionSequence.StageDrum[] drums = captions.getDrums();

        if (drums[0].side == 2) {
            assert false;
        } else {
            // Builds one ImageView per drum: side 0 goes to the left container and any other side
            // to the right.
            for (BoxingCaptionSequence.StageDrum drum : drums) {
                boolean isLeft = (drum.side == 0);
                ArrayList<ImageView> views = isLeft ? mSymbolsLeft : mSymbolsRight;
                LinearLayout parent = isLeft ? mSymbolsLeftContainer : mSymbolsRightContainer;
                int action = drum.action;

                ImageView v = new ImageView(CoachingVideoActivity.this);
                setupSymbol(v, isLeft, action);
                parent.addView(v);
                views.add(v);
            }
        }

        // A new video starts unswapped and unmirrored.
        mSwapStartTick = 0;
        mSwapToFLipped = false;
        mSymbolsContainer.setScaleX(1);
    }

    private void setupSymbol(ImageView imageView, boolean isLeft, int action) {
        // Actions 0 and 1 share the straight target; the hook target is rotated 180° on the right;
        // 3 shows the up target. Any other action gets no drawable but is still tagged.
        switch (action) {
            case 0:
            case 1:
                imageView.setImageDrawable(
                    getResources().getDrawable(R.drawable.boxing_target_straight)
                );
                break;

            case 2:
                imageView.setImageDrawable(
                    getResources().getDrawable(R.drawable.boxing_target_hook_left)
                );

                if (!isLeft) {
                    imageView.setRotation(180.f);
                }
                break;

            case 3:
                imageView.setImageDrawable(
                    getResources().getDrawable(R.drawable.boxing_target_up)
                );
                break;
        }

        // onFrame finds the view to scale by comparing this tag with a caption's action.
        imageView.setTag(action);
    }

    private void post() {
        if (!mPosted) {
            mChoreographer.postFrameCallback(this);
            mPosted = true;
        }
    }

    @Override
    public void doFrame(long l) {
        // Cleared first so the post() below can queue the next frame.
        mPosted = false;

        if (mStarted) {
            onFrame();

            post();
        }
    }

    private void onFrame() {
        if (mVideoPlayer != null) {
            int position = mVideoPlayer.getCurrentPosition();

            // Relies on captions being sorted by tick: the loop stops at the first one still in
            // the future.
            if (mCurrentCaptionIndex < mCaptions.length) {
                for (int i = mCurrentCaptionIndex; i < mCaptions.length; i++) {
                    BoxingCaptionSequence.Symbol symbol = mCaptions[i];
                    if (symbol.tick > position) {
                        break;
                    } else {
                        ArrayList<ImageView> views = (symbol.side == 0) ? mSymbolsLeft : mSymbolsRight;

                        // Scale symbols
                        int timeFromHitTick = position - symbol.tick;
                        // Only the first view with a matching action on that side is scaled.
                        for (ImageView symbolView : views) {
                            int tag = (int) symbolView.getTag();
                            if (tag == symbol.action) {
                                // Scale = 1 + 0.4·(1 − |t − 200|/200) for t ms after the tick. For
                                // t = 0 it is 1, t = 100 gives 1.2, t = 200 gives the 1.4 peak,
                                // and t = 400 is back to 1.
                                float scale =   1.f +
                                        0.4f * (1.f - Math.abs(timeFromHitTick - SCALE_DURATION) / (float) SCALE_DURATION);

                                // Past 400 ms the formula falls below 1, e.g. t = 500 gives 0.8,
                                // so it is clamped to keep the symbol at rest.
                                if (scale < 1.f) {
                                    scale = 1.f;
                                }

                                symbolView.setScaleX(scale);
                                symbolView.setScaleY(scale);

                                break;
                            }
                        }

                        // The cursor moves past a symbol only after its full 400 ms pulse.
                        if (symbol.tick + 2 * SCALE_DURATION < position) {
                            mCurrentCaptionIndex = i + 1;
                        }
                    }
                }
            }

            // Speak
            while (mCurrentPromptIndex < mPrompts.length && mPrompts[mCurrentPromptIndex].tick < position) {
                // Each prompt whose tick has passed fires once with a randomly chosen word, so
                // words must not be empty.
                BoxingCaptionSequence.CoachPrompt prompt = mPrompts[mCurrentPromptIndex];
                int index = mRandom.nextInt(prompt.words.length);
                AndroidBridge.fireBoxingScriptWordEvent(prompt.words[index]);

                mCurrentPromptIndex++;
            }

            // Swap symbol sides
            while (mCurrentSwapIndex < mSwapPoints.length && mSwapPoints[mCurrentSwapIndex].tick < position) {
                // Each crossed swap point toggles the mirror state and exchanges the lists, so
                // later side-0 captions scale the views in the other container.
                mSwapStartTick = mSwapPoints[mCurrentSwapIndex].tick;
                mSwapToFLipped = !mSwapToFLipped;

                ArrayList<ImageView> tmp = mSymbolsLeft;
                mSymbolsLeft = mSymbolsRight;
                mSymbolsRight = tmp;

                mCurrentSwapIndex++;
            }

            // Progress p is (position − start)/1000 clamped to [0, 1]. Flipped, the scale goes 1 →
            // −1 via 1 − 2p; unflipped, it goes −1 → 1. Halfway, e.g. 500 ms, it is 0. Past 1000
            // ms the final value is set and the start tick is cleared to end the animation.
            if (mSwapStartTick > 0) {
                int timeFromSwapTick = position - mSwapStartTick;
                float scaleX = 0.f;
                if (timeFromSwapTick < 0) {
                    scaleX = 0.f;
                } else if (timeFromSwapTick > SWAP_DURATION) {
                    scaleX = 1.f;
                    mSwapStartTick = 0;
                } else {
                    scaleX = timeFromSwapTick / (float)SWAP_DURATION;
                }

                if (mSwapToFLipped) {
                    scaleX = 1.f - 2 * scaleX;
                } else {
                    scaleX = -1.f + 2 * scaleX;
                }

                mSymbolsContainer.setScaleX(scaleX);
            }
        }
    }

    @OnClick(R.id.next_button)
    void nextButtonClicked() {
        // The guard keeps mVideoIndex in range; the completion listener also relies on it.
        if (!isLast()) {
            mVideoIndex++;
            startNewVideo();
        }
    }

    @OnClick(R.id.prev_button)
    void prevButtonClicked() {
        if (!isFirst()) {
            mVideoIndex--;
            startNewVideo();
        }
    }

    private boolean isFirst() {
        return mVideoIndex == 0;
    }

    private boolean isLast() {
        return mVideoIndex == mVideoSequence.videos.length - 1;
    }
}
