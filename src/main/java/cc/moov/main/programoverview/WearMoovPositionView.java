/*
 * Frames its text with two nested one-pixel rectangles in the divider color. The inner rectangle
 * is inset from the outer one by about 1.5dp, and the text is drawn on top.
 */
package cc.moov.main.programoverview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.moov.one.R;

public class WearMoovPositionView extends TextView
{

	private Paint mPaint = new Paint();



	public WearMoovPositionView(Context context)
	{
		super(context);
	}

	public WearMoovPositionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WearMoovPositionView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}



	@Override
	protected void onDraw(Canvas canvas)
	{
		mPaint.setStrokeWidth(1);
		int w = getWidth();
		int h = getHeight();
		// Converted to whole pixels and truncated; for example, density 3 gives 4.5, which becomes
		// 4.
		float padding = (int)(1.5f * getResources().getDisplayMetrics().density);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(getResources().getColor(R.color.MoovBlack_Divider));

		// Inset by one pixel on each side so the stroke stays inside the view's bounds.
		canvas.drawRect(1, 1, w-1, h-1, mPaint);
		canvas.drawRect(1+padding, 1+padding, w-1-padding, h-1-padding, mPaint);

		super.onDraw(canvas);
	}

}
