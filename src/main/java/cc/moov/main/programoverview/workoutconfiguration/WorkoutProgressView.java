/*
 * Shows a workout's progress block: a main label, a secondary label, a progress bar and a goals
 * label, all filled from a WorkoutProgressDataSource whose getters read their values through
 * static native calls on a held long handle. Every constructor inflates the layout into this view
 * and binds the four child views, so they exist before any data arrives. setDataSource stores the
 * source and refreshes at once. updateUI re-reads every value each time it runs, so a later call
 * picks up whatever the native side now returns.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.activitytracking.ProgressBar;
import cc.moov.one.R;
import cc.moov.sharedlib.common.SMLParser;

public class WorkoutProgressView extends LinearLayout implements WorkoutConfigManager.ConfigView
{
    @BindView(R.id.main_label)
    TextView mMainLabel;

    @BindView(R.id.secondary_label)
    TextView mSecondaryLabel;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.goals_label)
    TextView mGoalsLabel;

    /**
     * Null until setDataSource is called; while it is null, updateUI leaves all four child views
     * untouched.
     */
    private WorkoutProgressDataSource mDataSource;

    public WorkoutProgressView(Context context)
    {
        super(context);
        setup(context);
    }

    public WorkoutProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setup(context);
    }

    public WorkoutProgressView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * Shared by all three constructors. Passing this as the inflate parent attaches the layout's
     * views as children and returns this view, so the binding below finds the ids inside it.
     */
    private void setup(Context context)
    {
        View root = LayoutInflater
                .from(context)
                .inflate(R.layout.view_program_overview_workout_progress, this);

        ButterKnife.bind(this, root);

        // The colors are fixed here once; updateUI only changes the percentage, never the colors.
        mProgressBar.setColor(getResources().getColor(R.color.MoovFusionRed));
        mProgressBar.setEmptyColor(getResources().getColor(R.color.MoovBlack_Divider));
    }

    /**
     * Replacing the source refreshes at once; passing null keeps the previous source's values on
     * screen, because updateUI then skips every setter.
     */
    public void setDataSource(WorkoutProgressDataSource dataSource)
    {
        mDataSource = dataSource;
        updateUI();
    }

    @Override
    public WorkoutProgressDataSource getDataSource()
    {
        return mDataSource;
    }

    @Override
    public void updateUI()
    {
        if(mDataSource != null)
        {
            // Each refresh makes four native reads; the three text values go through SMLParser
            // before reaching their labels.
            mMainLabel.setText(mDataSource.getMainText());
            mSecondaryLabel.setText(mDataSource.getSecondaryText());
            mProgressBar.setPercentage(mDataSource.getProgress());
            mGoalsLabel.setText(mDataSource.getDescription());
        }
    }

    /**
     * Java wrapper around a native object: mCppInstance holds its long handle, and every getter
     * passes that handle to a static native method.
     */
    public static class WorkoutProgressDataSource extends WorkoutConfigManager.ConfigBlockDataSource
    {
        /**
         * Private, so new instances come only through fromNativeCreateWithCppInstance.
         */
        private WorkoutProgressDataSource(long cppInstance)
        {
            mCppInstance = cppInstance;
        }

        // -------------------------------------------------------------------------------------------------------------
        // Public Methods

        public CharSequence getMainText()
        {
            // The label receives the CharSequence that SMLParser builds, not the raw native
            // string.
            return SMLParser.parse(nativeGetMainText(mCppInstance));
        }

        public CharSequence getSecondaryText()
        {
            return SMLParser.parse(nativeGetSecondaryText(mCppInstance));
        }

        public float getProgress()
        {
            // Returned as is and passed straight to ProgressBar.setPercentage by updateUI.
            return nativeGetProgress(mCppInstance);
        }

        public CharSequence getDescription()
        {
            return SMLParser.parse(nativeGetDescription(mCppInstance));
        }

        // -------------------------------------------------------------------------------------------------------------
        // Private JNI

        private static WorkoutProgressDataSource fromNativeCreateWithCppInstance(long cppInstance)
        {
            // Only route to the private constructor; as a private static method it can still be
            // looked up and invoked through JNI.
            return new WorkoutProgressDataSource(cppInstance);
        }

        /**
         * Static natives take the handle as an argument instead of reading a field, so every call
         * must pass mCppInstance.
         */
        private static native String nativeGetMainText(long cppInstance);
        private static native String nativeGetSecondaryText(long cppInstance);
        private static native float nativeGetProgress(long cppInstance);
        private static native String nativeGetDescription(long cppInstance);
    }
}
