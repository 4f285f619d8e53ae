/*
 * A horizontal bar on a black background whose left fraction, mProgress of the width, is filled
 * red and the rest drawn in disabled white; setProgress redraws, and 0.3 shows until it is first
 * called.
 */
package cc.moov.main.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;

public class LiveScreenProgressBar extends View {
	private float mProgress = 0.3f;
	private Paint mPaint = new Paint();
	private int mFillColor;
	private int mEmptyColor;

	public LiveScreenProgressBar(Context context) {
		super(context);
		setup();
	}

	public LiveScreenProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public LiveScreenProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	private void setup() {
		setBackgroundColor(getResources().getColor(R.color.MoovBlack));
		mFillColor = getResources().getColor(R.color.MoovFusionRed);
		mEmptyColor = getResources().getColor(R.color.MoovWhite_Disabled);
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void setProgress(float progress) { mProgress = progress; invalidate(); }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas); 
		// Zero or negative progress draws neither part, leaving only the background.
		if (mProgress > 0) {
			float width = getWidth();
			int height = getHeight();

			// Split point, e.g. 200 px wide at 0.3 gives 60 px of fill.
			float x = width * mProgress; 
			mPaint.setColor(mFillColor);
			canvas.drawRect(0, 0, x, height, mPaint);
			mPaint.setColor(mEmptyColor);
			canvas.drawRect(x, 0, width, height, mPaint);
		}
	}
}
