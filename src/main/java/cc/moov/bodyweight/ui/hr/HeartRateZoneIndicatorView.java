/*
 * Builds in code a vertical heart-rate zone scale: one colored bar and label per zone, a
 * target-zone callout made of an ArrowView and a text box, and a marker showing the current
 * percentage. setup() first lets ButterKnife fill the dp_* pixel fields and then creates every
 * child view with them. update() moves the callout to the target zone's row and slides the marker
 * to the current percentage. showAnimationIfNeeded() runs a one-time staggered intro that reveals
 * the marker at its end, setNoStartAnimation() jumps straight to that end state, and
 * showTargetZoneIfNeeded() slides the callout in and out.
 */
package cc.moov.bodyweight.ui.hr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.HeartRateCommon;
import cc.moov.sharedlib.common.SMLParser;

import java.util.ArrayList;
import java.util.Locale;

public class HeartRateZoneIndicatorView extends RelativeLayout {
    @BindDimen(R.dimen.dp_2) int dp_2;
    @BindDimen(R.dimen.dp_4) int dp_4;
    @BindDimen(R.dimen.dp_8) int dp_8;
    @BindDimen(R.dimen.dp_10) int dp_10;
    @BindDimen(R.dimen.dp_12) int dp_12;
    @BindDimen(R.dimen.dp_16) int dp_16;
    @BindDimen(R.dimen.dp_32) int dp_32;
    @BindDimen(R.dimen.dp_40) int dp_40;
    @BindDimen(R.dimen.dp_56) int dp_56;

    Context mContext;

    /**
     * Zero means no target is shown. update() stores zone 1 as zero too, and compares against this
     * value to decide whether the callout must be moved.
     */
    int mTargetZone;
    int mCurrentZone;
    ArrayList<View> mZoneBlocks;
    ArrayList<TextView> mZoneLabels;
    LinearLayout mTargetZoneBLock;
    ArrowView mArrow;
    LinearLayout mTargetZoneText;
    TextView mTargetZoneLabel;
    TextView mCurrentZoneLabel;
    /**
     * Set by the intro or by setNoStartAnimation, so the intro runs at most once.
     */
    boolean mStartAnimationDisplayed;
    boolean mInAnimation;

    public HeartRateZoneIndicatorView(Context context) {
        super(context);
        mContext = context;

        setup();
    }

    public HeartRateZoneIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        setup();
    }

    void setup() {
        // This must run before anything below, because the dp_* fields stay zero until it fills
        // them.
        ButterKnife.bind(this);

        mZoneBlocks = new ArrayList<>(HeartRateCommon.zones.length);
        mZoneLabels = new ArrayList<>(HeartRateCommon.zones.length);

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(ll);

        // Zones are added from last to first, so the highest zone sits at the top of the column.
        // Index 0 of mZoneBlocks and mZoneLabels therefore holds the last zone.
        for (int i = HeartRateCommon.zones.length - 1; i >= 0; i--) {
            RelativeLayout rl = new RelativeLayout(mContext);
            // Height 0 with weight 1 gives every zone row an equal share of the column height.
            rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
            ll.addView(rl);

            View v = new View(mContext);
            v.setBackgroundColor(HeartRateCommon.colors[i]);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(dp_8, RelativeLayout.LayoutParams.MATCH_PARENT);
            rp.addRule(RelativeLayout.ALIGN_PARENT_END);
            // The negative end margin parks the bar dp_32 past the end edge, and the intro or
            // setNoStartAnimation later translates it back by -dp_32.
            rp.setMarginEnd(-dp_32);
            v.setLayoutParams(rp);
            rl.addView(v);
            mZoneBlocks.add(v);
            v.setId(R.id.view);

            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tv.setText(HeartRateCommon.zones[i]);
            tv.setTextColor(HeartRateCommon.colors[i]);
            ApplicationContextReference.applyMoovStyle(tv, R.style.Text_T6);
            rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rp.addRule(RelativeLayout.ALIGN_PARENT_END);
            // The label starts dp_32 + dp_12 beyond the edge, further out than its bar. The intro
            // moves it in by dp_56 and later back out.
            rp.setMarginEnd(-(dp_32 + dp_12));
            tv.setLayoutParams(rp);
            rl.addView(tv);
            mZoneLabels.add(tv);
        }

        // target zone LL
        LinearLayout llTargetZone = new LinearLayout(mContext);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_END);
        rlp.setMarginEnd(dp_8);
        llTargetZone.setLayoutParams(rlp);
        // A weight sum of 1 with a block weight of 1/zones.length makes the callout exactly one
        // row tall. Bottom gravity puts it on the lowest row before update() translates it.
        llTargetZone.setWeightSum(1);
        llTargetZone.setOrientation(LinearLayout.VERTICAL);
        llTargetZone.setGravity(Gravity.BOTTOM);
        addView(llTargetZone);

        // target zone block
        LinearLayout llBlock = new LinearLayout(mContext);
        // Stays hidden until update() finds a target zone that differs from the current zone.
        llBlock.setVisibility(INVISIBLE);
        llBlock.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1f / HeartRateCommon.zones.length));
        llBlock.setOrientation(LinearLayout.HORIZONTAL);
        mTargetZoneBLock = llBlock;
        llTargetZone.addView(llBlock);

        ArrowView av = new ArrowView(mContext);
        av.setLayoutParams(new LinearLayout.LayoutParams(dp_8, LinearLayout.LayoutParams.MATCH_PARENT));
        mTargetZoneBLock.addView(av);
        mArrow = av;

        LinearLayout llLabel = new LinearLayout(mContext);
        llLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        llLabel.setOrientation(LinearLayout.VERTICAL);
        llLabel.setGravity(Gravity.CENTER_VERTICAL);
        mTargetZoneBLock.addView(llLabel);
        mTargetZoneText = llLabel;

        TextView tv = new TextView(mContext);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.setMarginStart(dp_16);
        llp.setMarginEnd(dp_8);
        tv.setLayoutParams(llp);
        tv.setTextColor(ApplicationContextReference.getColor(R.color.MoovWhite));
        ApplicationContextReference.applyMoovStyle(tv, R.style.Text_T6);
        mTargetZoneText.addView(tv);
        mTargetZoneLabel = tv;

        tv = new TextView(mContext);
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.setMarginStart(dp_16);
        tv.setLayoutParams(llp);
        tv.setTextColor(ApplicationContextReference.getColor(R.color.MoovWhite));
        tv.setText(Localized.get(R.string.common_target_zone_all_caps));
        ApplicationContextReference.applyMoovStyle(tv, R.style.Text_T3);
        mTargetZoneText.addView(tv);

        // current zone marker
        tv = new TextView(mContext);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.ALIGN_PARENT_END);
        rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rp.rightMargin = dp_10;
        tv.setLayoutParams(rp);
        tv.setTextColor(ApplicationContextReference.getColor(R.color.MoovBlack));
        ApplicationContextReference.applyMoovStyle(tv, R.style.Text_T6);
        // The marker text is SMLParser markup: a rounded percentage followed by an icon tinted
        // with a zone's color name. It starts at 0% with zone 1's color and stays GONE until the
        // intro ends or setNoStartAnimation runs.
        String s = String.format(Locale.getDefault(), "%.0f%%{c:%s}{bs:-2}{{ic24:livescreen_right_marker}}{/bs}{/c}", 0f, HeartRateCommon.colorNameForZone(1));
        tv.setText(SMLParser.parse(s));
        tv.setVisibility(GONE);
        addView(tv);
        mCurrentZoneLabel = tv;
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through
     * ApplicationContextReference.
     */
    public void setCurrentZoneLabelColor(int color) {
        mCurrentZoneLabel.setTextColor(ApplicationContextReference.getColor(color));
    }

    public void update(float targetZonePercentage, float currentZonePercentage) {
        // A target in zone 1 is treated as no target.
        int zone = HeartRateCommon.zoneForHeartRatePercentageInt(targetZonePercentage);
        if (zone == 1) {
            zone = 0;
        }

        int currentZone = HeartRateCommon.zoneForHeartRatePercentageInt(currentZonePercentage);

        // The callout is moved only when the target changes to a real zone. A return to zero
        // leaves the last position but hides the block below.
        if (mTargetZone != zone && zone > 0) {
            // update target zone block position
            int y = (int) ((float) getHeight() / HeartRateCommon.zones.length * zone);
            mTargetZoneBLock.setTranslationY(mTargetZoneBLock.getHeight() - y);

            // update colors and labels
            int clr = HeartRateCommon.colors[zone - 1];
            mArrow.setColor(clr);
            mTargetZoneText.setBackgroundColor(clr);
            mTargetZoneLabel.setText(Localized.get(R.string.app_live_bodyweight_heart_rate_target_zone_label_template, zone));
        }

        // Maps 50%–100% onto the view height, centered on the label, and passes the result to
        // std_pin with bounds 0 and height minus label height. With a height of 500, a 40-tall
        // label and 0.75, the raw value is 250 - 20 = 230.
        int labelY = (int) HeartRateCommon.std_pin((currentZonePercentage - 0.5f) / 0.5f * getHeight() - mCurrentZoneLabel.getHeight() / 2, 0, getHeight() - mCurrentZoneLabel.getHeight());
        // The value is negated because the marker is anchored to the bottom, so a positive labelY
        // moves it up.
        mCurrentZoneLabel.animate().translationY(-labelY).setDuration(200).start();
        String s = String.format(Locale.getDefault(), "%.0f%%{c:%s}{bs:-2}{{ic24:livescreen_right_marker}}{/bs}{/c}", currentZonePercentage * 100, HeartRateCommon.colorNameForZone(currentZone));
        mCurrentZoneLabel.setText(SMLParser.parse(s));

        mTargetZone = zone;
        mCurrentZone = currentZone;
        // The callout is hidden when there is no target or the wearer is already in it.
        mTargetZoneBLock.setVisibility(zone == 0 || zone == currentZone ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Places the bars where the intro leaves them, using an absolute translation rather than a
     * relative one. The labels stay at their start offset, and the marker is shown at once.
     */
    public void setNoStartAnimation() {
        mStartAnimationDisplayed = true;
        for (int i = 0; i < mZoneLabels.size(); i++) {
            mZoneBlocks.get(i).setTranslationX(-dp_32);
        }
        mCurrentZoneLabel.setVisibility(VISIBLE);
    }

    /**
     * Each bar slides in by dp_32 and each label by dp_56, staggered 100 ms apart. After 4 s plus
     * the stagger the labels slide back out with the same stagger, and then the marker appears.
     * With five zones, for example, the labels leave at 4500 ms and the marker shows at 5000 ms.
     */
    public void showAnimationIfNeeded() {
        // only display animation once
        if (!mStartAnimationDisplayed) {
            mStartAnimationDisplayed = true;

            mInAnimation = true;

            int delay = 0;

            for (int i = 0; i < mZoneLabels.size(); i++) {
                mZoneBlocks.get(i).animate()
                        .translationXBy(-dp_32)
                        .setStartDelay(delay)
                        .setDuration(200)
                        .start();
                mZoneLabels.get(i).animate()
                        .translationXBy(-dp_56)
                        .setStartDelay(delay)
                        .setDuration(200)
                        .start();
                delay += 100;
            }

            final int totalDelay = delay;
            // Posting to the main looper keeps these view changes on the UI thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    int delay = 0;
                    for (int i = 0; i < mZoneLabels.size(); i++) {
                        mZoneLabels.get(i).animate()
                                .translationXBy(dp_56)
                                .setStartDelay(delay)
                                .setDuration(200)
                                .start();
                        delay += 100;
                    }

                    final int totalDelay = delay;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mInAnimation = false;
                            mCurrentZoneLabel.setVisibility(VISIBLE);
                        }
                    }, totalDelay);
                }
            }, 4000 + totalDelay);
        }
    }

    /**
     * Does nothing until update() has set a target zone above zero.
     */
    public void showTargetZoneIfNeeded(boolean inNotCompletedSegment) {
        if (mTargetZone > 0) {
            mTargetZoneBLock.setVisibility(View.VISIBLE);
            if (inNotCompletedSegment) {
                // start animation
                mTargetZoneBLock.setTranslationX(mTargetZoneBLock.getWidth());
                mCurrentZoneLabel.setVisibility(INVISIBLE);

                // slide in over 2s, then slide back out after 2s
                mTargetZoneBLock.animate()
                        .translationX(0)
                        .setDuration(2000)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mTargetZoneBLock.animate()
                                        .translationX(mTargetZoneText.getWidth())
                                        .setStartDelay(2000)
                                        .setDuration(2000)
                                        .withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                mCurrentZoneLabel.setVisibility(View.VISIBLE);
                                            }
                                        })
                                        .start();
                            }
                        })
                        .start();
            } else {
                // no animation
                mTargetZoneBLock.post(new Runnable() {
                    @Override
                    public void run() {
                        mTargetZoneBLock.setTranslationX(mTargetZoneText.getWidth());
                    }
                });
            }
        }
    }
}
