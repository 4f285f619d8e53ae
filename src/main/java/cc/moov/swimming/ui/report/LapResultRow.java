/*
 * Shows one lap, or the average, as a row whose text columns come from an inflated layout and
 * whose background is a bar chart drawn in onDraw. setData fills the texts and keeps the lap for
 * drawing, and setMaxTime sets the time that maps to the full row width. The bar is a gradient
 * whose length is the lap's total time. A darker bar for the turn time overlays it from the left,
 * and the total time is written inside or beside it.
 */
package cc.moov.swimming.ui.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class LapResultRow extends RelativeLayout {

    @BindView(R.id.lap)
    TextView mLap;

    @BindView(R.id.turn_time)
    TextView mTurnTime;

    @BindView(R.id.swim_time)
    TextView mSwimTime;

    @BindView(R.id.stroke)
    TextView mStroke;

    private Paint mBackgroundPaint, mTurnTimePaint, mTotalTimePaint;
    private Paint mTotalTimeTextPaint;
    private int mTotalTimeGradientStartColor, mTotalTimeGradientEndColor;

    /**
     * Seconds spanning the full width until setMaxTime supplies the page's shared scale.
     */
    private float mMaxTime = 150;
    private String mTotalTimeText;
    private Rect mRect = new Rect();

    private SwimmingReportDataBuilder.LapResult mData;

    public LapResultRow(Context context) {
        super(context);

        init(context, null);
    }

    public LapResultRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public LapResultRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.view_swimming_report_lap_result_row, this));

        // A ViewGroup skips onDraw by default, so without this the bars would never be painted.
        setWillNotDraw(false);

        mTurnTimePaint = new Paint();
        mTurnTimePaint.setStyle(Paint.Style.FILL);
        mTurnTimePaint.setColor(getResources().getColor(R.color.MoovBlack_500));

        mTotalTimePaint = new Paint();
        mTotalTimePaint.setStyle(Paint.Style.FILL);
        mTotalTimeGradientStartColor = getResources().getColor(R.color.MoovBlue);
        mTotalTimeGradientEndColor = getResources().getColor(R.color.MoovBlue_400);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(getResources().getColor(R.color.MoovBlue_200));

        mTotalTimeTextPaint = new Paint();
        mTotalTimeTextPaint.setAntiAlias(true);
        ApplicationContextReference.applyMoovStyle(mTotalTimeTextPaint, R.style.Text_Label2);
    }

    public void setData(SwimmingReportDataBuilder.LapResult result, int index) {
        mData = result;

        // A negative index marks the average row, which gets a localized label instead of a
        // 1-based lap number.
        mLap.setText(index >= 0 ? String.format("%d", index + 1) : Localized.get(R.string.app_report_swimming_laps_average));
        mTotalTimeText = String.format("%.1fs", result.lap_time.total_time);

        // Turn time shows "??" when unknown, a dash when exactly zero, and whole seconds
        // otherwise.
        if (mData.lap_time.is_unknown_turn_time) {
            mTurnTime.setText("??");
        } else {
            if (mData.lap_time.turn_time == 0.0f) {
                mTurnTime.setText("\u2014");
            } else {
                mTurnTime.setText(String.format("%.0fs", mData.lap_time.turn_time));
            }
        }

        mSwimTime.setText(String.format("%.0fs", mData.time_used));
        mStroke.setText(String.format("%d", mData.strokes));

        postInvalidate();
    }

    public void setMaxTime(float maxTime) {
        // Redraws only when the scale actually changes.
        if (mMaxTime != maxTime) {
            mMaxTime = maxTime;

            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float turnTime = 0, totalTime = 0;

        // With no data or a non-positive scale, both ratios stay 0, so neither bar has any length.
        if (mData != null && mMaxTime > 0) {
            turnTime = mData.lap_time.turn_time / mMaxTime;
            totalTime = mData.lap_time.total_time / mMaxTime;
        }

        float width = getWidth(), height = getHeight();
        float density = getResources().getDisplayMetrics().density;

        float totalTimePixel = totalTime * width;
        float turnTimePixel = turnTime * width;

        canvas.drawRect(0, 0, width, height, mBackgroundPaint);

        // The gradient is rebuilt on each draw because its end point follows the bar length.
        mTotalTimePaint.setShader(new LinearGradient(0, height / 2, totalTimePixel, height / 2, mTotalTimeGradientStartColor, mTotalTimeGradientEndColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, totalTimePixel, height, mTotalTimePaint);

        // Drawn after the total bar so the turn portion sits on top of its left end.
        canvas.drawRect(0, 0, turnTimePixel, height, mTurnTimePaint);

        if (mTotalTimeText != null) {
            mTotalTimeTextPaint.getTextBounds(mTotalTimeText, 0, mTotalTimeText.length(), mRect);

            // The label goes inside only when the bar is more than 2.5 times as wide as the text:
            // a 225 px bar holds a 40 px label inside, in white, right-aligned 9dp from the bar's
            // end.
            if (totalTimePixel > mRect.width() * 2.5f) {
                // Put text inside
                mTotalTimeTextPaint.setColor(getResources().getColor(R.color.MoovWhite));

                // A baseline at (height - top) / 2 centers the glyphs vertically because top is
                // negative; a 40 px row with top -12 gives a baseline of 26.
                canvas.drawText(mTotalTimeText, totalTimePixel - 9 * density - mRect.width(), (height - mRect.top) / 2, mTotalTimeTextPaint);
            } else {
                // Put text outside
                mTotalTimeTextPaint.setColor(getResources().getColor(R.color.MoovBlack_600));

                canvas.drawText(mTotalTimeText, totalTimePixel + 9 * density, (height - mRect.top)/ 2, mTotalTimeTextPaint);
            }
        }

        super.onDraw(canvas);
    }
}
