/*
 * Shows a level number inside a colored circle with a label. The size code picks one of four
 * layouts and a default color scheme, and the active flag picks which color pair is applied. init
 * reads XML attributes, inflates the layout for the size, finds the three child views, and paints
 * them through updateUi. Setters change state and call updateUi again.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.moov.one.R;

public class LevelBlockView extends RelativeLayout {
    /**
     * Zero is shown as a dash instead of a number.
     */
    private int mLevel;
    private boolean mIsActive;

    private int mActiveBackgroundColor;
    private int mActiveTextColor;
    private int mInactiveBackgroundColor;
    private int mInactiveTextColor;

    /**
     * Size code from 0 to 3, matching MINI through JUMBO. It defaults to 0 when no attributes and
     * no size are given.
     */
    private int mSize;

    /**
     * These are instance constants; their values match the cases in getLayout and the color
     * getters.
     */
    public final int MINI = 0;
    public final int SMALL = 1;
    public final int STANDARD =2;
    public final int JUMBO = 3;

    private TextView mLevelNumberView;
    private TextView mLevelStringLabelView;
    private View mCircleView;

    public LevelBlockView(Context context) {
        super(context);
        init(null, 0);
    }

    /**
     * `mSize` is set before init so that getLayout inflates the layout for the requested size.
     */
    public LevelBlockView(Context context, int size) {
        super(context);
        mSize = size;
        init(null, 0);
    }

    public LevelBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public LevelBlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    protected void init(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            // Load attributes
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.LevelBlockView);

            mLevel = a.getInteger(R.styleable.LevelBlockView_level, 0);
            mIsActive = a.getBoolean(R.styleable.LevelBlockView_isActive, true);
            // The size must be read before the color defaults below, because each default getter
            // chooses its color by `mSize`. A size outside 0 to 3 makes those getters throw during
            // init.
            mSize = a.getInteger(R.styleable.LevelBlockView_size, STANDARD);

            mActiveBackgroundColor = a.getColor(R.styleable.LevelBlockView_activeBackgroundColor, getDefaultActiveBackgroundColor());
            mInactiveBackgroundColor = a.getColor(R.styleable.LevelBlockView_inactiveBackgroundColor, getDefaultInactiveBackgroundColor());
            mActiveTextColor = a.getColor(R.styleable.LevelBlockView_activeTextColor, getDefaultActiveTextColor());
            mInactiveTextColor = a.getColor(R.styleable.LevelBlockView_inactiveTextColor, getDefaultInactiveTextColor());

            a.recycle();
        }

        // Inflate the layout that matches the size
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflation has to follow attribute loading, because getLayout depends on `mSize`.
        View view = inflater
                .inflate(getLayout(), this);

        mLevelNumberView = ButterKnife.findById(view, R.id.level_number);
        mCircleView = ButterKnife.findById(view, R.id.circle);
        mLevelStringLabelView = ButterKnife.findById(view, R.id.level_string);

        updateUi();
    }

    protected void updateUi() {

        mLevelNumberView.setText(mLevel != 0 ? String.valueOf(mLevel) : "—");

        if (!mIsActive) {
            // The SRC color filter replaces the background's drawn color with the given color.
            mCircleView.getBackground().setColorFilter(mInactiveBackgroundColor, PorterDuff.Mode.SRC);
            mLevelNumberView.setTextColor(mInactiveTextColor);
            mLevelStringLabelView.setTextColor(mInactiveTextColor);
        } else {
            mCircleView.getBackground().setColorFilter(mActiveBackgroundColor, PorterDuff.Mode.SRC);
            mLevelNumberView.setTextColor(mActiveTextColor);
            mLevelStringLabelView.setTextColor(mActiveTextColor);
        }
    }

    public void setLevel(int level){
        // Only the number text is refreshed, because the level does not change any color.
        if (mLevel != level) {
            mLevel = level;

            mLevelNumberView.setText(mLevel != 0 ? String.valueOf(mLevel) : "—");
        }
    }

    /**
     * Unchanged values skip the redraw. Each color setter below always calls updateUi.
     */
    public void setActive(boolean active) {
        if (mIsActive != active) {
            mIsActive = active;
            updateUi();
        }
    }

    public void setInactiveBackgroundColor(int inactiveBackgroundColor) {
        mInactiveBackgroundColor = inactiveBackgroundColor;
        updateUi();
    }

    public void setActiveBackgroundColor(int activeBackgroundColor) {
        mActiveBackgroundColor = activeBackgroundColor;
        updateUi();
    }

    public void setInactiveTextColor(int inactiveTextColor) {
        mInactiveTextColor = inactiveTextColor;
        updateUi();
    }

    public void setActiveTextColor(int activeTextColor) {
        mActiveTextColor = activeTextColor;
        updateUi();
    }

    /**
     * Maps each size code to its layout. Any other value throws, so the view cannot inflate with
     * an unsupported size.
     */
    private int getLayout(){
        int layout = 0;
        switch (mSize){
            case 0:
                layout = R.layout.view_level_block_mini;
                break;
            case 1:
                layout = R.layout.view_level_block_small;
                break;
            case 2:
                layout = R.layout.view_level_block_standard;
                break;
            case 3:
                layout = R.layout.view_level_block_jumbo;
                break;
            default:
                throw new RuntimeException("Size not supported, size number = " + mSize);
        }

        return layout;
    }

    /**
     * Sizes 0 to 2 share one scheme, while size 3 (jumbo) uses the main-inverted color for its
     * background and the secondary-inverted colors for its text.
     */
    private int getDefaultActiveBackgroundColor(){
        int color=0;
        switch (mSize){
            case 0:
            case 1:
            case 2:
                color = getResources().getColor(R.color.MoovSecondaryInverted);
                break;
            case 3:
                color = getResources().getColor(R.color.MoovMainInverted);
                break;
            default:
                throw new RuntimeException("Size not supported, size = " + mSize);
        }

        return color;
    }

    /**
     * For jumbo, the inactive background is the same as the active one; only the text color marks
     * the state.
     */
    private int getDefaultInactiveBackgroundColor(){
        int color=0;
        switch (mSize) {
            case 0:
            case 1:
            case 2:
                color = getResources().getColor(R.color.MoovSecondaryInverted_300);
                break;
            case 3:
                color = getResources().getColor(R.color.MoovMainInverted);
                break;
            default:
                throw new RuntimeException("Size not supported, size = " + mSize);
        }
        return color;
    }

    private int getDefaultActiveTextColor(){
        int color=0;
        switch (mSize) {
            case 0:
            case 1:
            case 2:
                color = getResources().getColor(R.color.MoovMainInverted);
                break;
            case 3:
                color = getResources().getColor(R.color.MoovSecondaryInverted);
                break;
            default:
                throw new RuntimeException("Size not supported, size = " + mSize);
        }

        return color;
    }

    private int getDefaultInactiveTextColor(){
        int color = 0;
        switch (mSize){
            case 0:
            case 1:
            case 2:
                color = getResources().getColor(R.color.MoovWhite_600);
                break;
            case 3:
                color = getResources().getColor(R.color.MoovSecondaryInverted_300);
                break;
            default:
                throw new RuntimeException("Size not supported, size = " + mSize);
        }

        return color;
    }
}
