/*
 * Stacks a circular percentage ring above a line of status text, both centred. setProgress passes
 * the fraction to the ring and picks the text. A remaining time of zero or below shows a waiting
 * message. Otherwise a remaining-time message is shown, with seconds-only formatting under 60
 * seconds and a general format from 60 up. setup ends with setProgress(0, -1), so the view starts
 * at 0% with the waiting text.
 */
package cc.moov.swimming.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.UnitHelper;

public class SyncProgressIndicator extends LinearLayout {
    private RoundedProgressBarWithPercentage mProgressBar;
    private TextView mTextView;

    public SyncProgressIndicator(Context context) {
        super(context);
        setup();
    }

    public SyncProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public SyncProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup(){
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        mProgressBar = new RoundedProgressBarWithPercentage(getContext());
        addView(mProgressBar);
        LayoutParams progressBarLayoutParams = (LayoutParams)mProgressBar.getLayoutParams();
        progressBarLayoutParams.width = LayoutParams.WRAP_CONTENT;
        progressBarLayoutParams.height = LayoutParams.WRAP_CONTENT;
        mProgressBar.setLayoutParams(progressBarLayoutParams);

        mTextView = new TextView(getContext());
        ApplicationContextReference.applyMoovStyle(mTextView, R.style.Text_T1);
        mTextView.setTextColor(getResources().getColor(R.color.MoovWhite));
        mTextView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        addView(mTextView);
        LayoutParams textLayoutParams = (LayoutParams)mTextView.getLayoutParams();
        textLayoutParams.setMargins(0, ApplicationContextReference.getPixelsOfDp(3), 0, 0);
        textLayoutParams.width = LayoutParams.WRAP_CONTENT;
        textLayoutParams.height = LayoutParams.WRAP_CONTENT;
        mTextView.setLayoutParams(textLayoutParams);

        // A value of -1 selects the waiting text.
        setProgress(0, -1);
    }

    public void setProgress(float progress, float remainingSeconds){
        mProgressBar.setProgress(progress);
        // For example, 45 is shown in the seconds-only format, while 125.7 is cut to the int 125
        // for the general format.
        if (remainingSeconds<=0) mTextView.setText(Localized.get(R.string.app_live_offline_syncing_waiting));
        else mTextView.setText(Localized.get(
                R.string.app_live_offline_syncing_time_remaining,
                (remainingSeconds<60) ?
                        (UnitHelper.alternativeTimeSecondsOnlyFromSeconds(remainingSeconds)) :
                        (UnitHelper.alternativeTimeFromSeconds((int)remainingSeconds))));
    }

    /**
     * Ring with a centred percentage label that always measures itself as an 80dp square.
     */
    private static class RoundedProgressBarWithPercentage extends View{
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private float mProgress;
        private String mProgressText = "";
        private RectF mRectF = new RectF();
        private Rect mRect = new Rect();

        public RoundedProgressBarWithPercentage(Context context) {
            super(context);
            ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_T6);
            mTextPaint.setColor(getResources().getColor(R.color.MoovWhite));
            mTextPaint.setTextAlign(Paint.Align.CENTER);

            float width = ApplicationContextReference.getPixelsOfDp(4);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(width);
        }

        public void setProgress(float progress){
            mProgress = progress;
            // Rounds to a whole percent in the default locale; for example, 0.456 becomes "46%".
            mProgressText = String.format("%.0f%%",mProgress*100);
            // Uses postInvalidate rather than invalidate, so this may be called from a thread
            // other than the UI thread.
            postInvalidate();
        }

        @Override protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int viewHeight = getHeight();
            int viewWidth = getWidth();
            // Insets the ring by half the stroke so the 4dp stroke fits in the square; the halves
            // use integer division.
            float radius = (float)(viewHeight/2)-(mPaint.getStrokeWidth()/2f);
            mRectF.set((viewWidth/2)-radius,(viewHeight/2)-radius, (viewWidth/2)+radius, (viewHeight/2)+radius);

            // Progress arc
            mPaint.setColor(getResources().getColor(R.color.MoovWhite));
            // A start angle of 270 is the top, and a positive sweep runs clockwise; for example,
            // 0.25 draws 90 degrees, from the top to the right.
            canvas.drawArc(mRectF,270, mProgress*360,false,mPaint);

            // Remaining arc
            mPaint.setColor(getResources().getColor(R.color.MoovWhite_Disabled));
            // The negative sweep runs counterclockwise from the top over the rest; for example, (1
            // - 0.25) * -360 = -270, which meets the progress arc at the right.
            canvas.drawArc(mRectF,270, (1-mProgress)*-360, false, mPaint);

            // Percentage text
            mTextPaint.getTextBounds(mProgressText, 0, mProgressText.length(), mRect);
            // The text bounds' centreY is negative, measured relative to the baseline, so
            // subtracting it moves the baseline down until the glyphs sit vertically centred.
            canvas.drawText(mProgressText, viewWidth/2, (viewHeight/2)-mRect.centerY(), mTextPaint);
        }

        @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The parent measure runs first, then its result is overridden, so layout constraints
            // never change the 80dp size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Force square
            int chosenSize = ApplicationContextReference.getPixelsOfDp(80);
            setMeasuredDimension(chosenSize, chosenSize);
        }
    }



}
