/*
 * Draws a perspective floor as a four-cornered path whose corners are lane edges at zero height,
 * at the far and near depths, placed on screen by Boxing3DView.mapPointStatic. The fill fades
 * vertically from a clear colour to the floor colour. All mapping calls write into one shared
 * scratch point, so each result is read before the next call. The gradient shader is cached and
 * rebuilt only when its Y bounds change.
 */
package cc.moov.boxing.ui.livescreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cc.moov.one.R;

public class Boxing3DFloorView extends View {
	
	/**
	 * Scratch point that every mapping call overwrites; coordinates are read right after each
	 * call.
	 */
	private Boxing3DView.Point mPoint = new Boxing3DView.Point();
	
	private Path mBackgroundPath;
	private Paint mBackgroundPaint;
	/**
	 * Y bounds of the shader currently on the paint; compared on each draw so an unchanged size
	 * reuses the shader.
	 */
	private float mBackgroundStartPoint;
	private float mBackgroundEndPoint;

	public Boxing3DFloorView(Context context) {
		super(context);
		init();
	}

	public Boxing3DFloorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public Boxing3DFloorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		mBackgroundPaint = new Paint();
		mBackgroundPaint.setStyle(Paint.Style.FILL);
		mBackgroundPaint.setColor(getResources().getColor(R.color.MoovBlack_400));
		mBackgroundPaint.setAntiAlias(true);
		
		mBackgroundPath = new Path();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		final int w = getWidth();
        final int h = getHeight();
		
		// Draw background...
		mBackgroundPath.reset();
		Boxing3DView.mapPointStatic(w, h, Boxing3DView.LANE_LEFT_X, 0f, Boxing3DView.MAX_DEPTH, mPoint);
		// The far-left corner's Y is saved here because mPoint is overwritten next; it becomes the
		// gradient's start.
		final float bPointStartY = mPoint.y;

		mBackgroundPath.moveTo(mPoint.x, mPoint.y);

		Boxing3DView.mapPointStatic(w, h, Boxing3DView.LANE_RIGHT_X, 0f, Boxing3DView.MAX_DEPTH, mPoint);
		mBackgroundPath.lineTo(mPoint.x, mPoint.y);

		Boxing3DView.mapPointStatic(w, h, Boxing3DView.LANE_RIGHT_X, 0f, Boxing3DView.MIN_DEPTH, mPoint);
		mBackgroundPath.lineTo(mPoint.x, mPoint.y);

		Boxing3DView.mapPointStatic(w, h, Boxing3DView.LANE_LEFT_X, 0f, Boxing3DView.MIN_DEPTH, mPoint);
		mBackgroundPath.lineTo(mPoint.x, mPoint.y);
		
		// Closing joins the near-left corner back to the far-left one, completing the floor shape.
		mBackgroundPath.close();
		
		// The fade ends at ALPHA_END_DEPTH on the centre line; only the Y of this point is used.
		Boxing3DView.mapPointStatic(w, h, 0f, 0f, Boxing3DView.ALPHA_END_DEPTH, mPoint);
		final float bPointEndY = mPoint.y;

		// Rebuild the vertical fade gradient only when its bounds change
		if (bPointStartY != mBackgroundStartPoint || bPointEndY != mBackgroundEndPoint) {
			mBackgroundStartPoint = bPointStartY;
			mBackgroundEndPoint = bPointEndY;
			
			// CLAMP keeps the area before the start clear and fills everything past the end with
			// the solid floor colour.
			mBackgroundPaint.setShader(new LinearGradient(getWidth() / 2, bPointStartY, getWidth() / 2, bPointEndY, getResources().getColor(R.color.ClearColor), getResources().getColor(R.color.MoovBlack_400), Shader.TileMode.CLAMP));
		}
		
		canvas.drawPath(mBackgroundPath, mBackgroundPaint);
	}
}
