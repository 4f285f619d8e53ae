/*
 * Draws a tag-shaped token behind its text: a body with rounded left corners and a pointed right
 * end, plus a band in a secondary color along the tip. Both shapes are rebuilt in onDraw from the
 * current width and height, with 1dp corner rounding computed from the tip's angles. The text is
 * drawn last, on top of them.
 */
package cc.moov.main.programoverview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class TokenView extends TextView
{
	private Paint mBasePaint = new Paint();
	private Paint mExtensionPaint = new Paint();


	/**
	 * The path and rectangle are reused on every draw, so onDraw allocates no new geometry
	 * objects.
	 */
	private Path mPath = new Path();
	private RectF mRectF = new RectF();


	public TokenView(Context context)
	{
		super(context);
		setup();
	}

	public TokenView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setup();
	}

	public TokenView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		setup();
	}


	private void setup()
	{
		// Right padding is 8dp larger than left padding, so the text stays clear of the 8dp
		// pointed region on the right.
		setPadding(ApplicationContextReference.getPixelsOfDp(8),
				0,
				ApplicationContextReference.getPixelsOfDp(16),
				0);
		setGravity(Gravity.CENTER);
		ApplicationContextReference.applyMoovStyle(this, R.style.Text_T1);
		setTextColor(getResources().getColor(R.color.MoovWhite));


		mBasePaint.setStyle(Paint.Style.FILL);
		mBasePaint.setColor(getResources().getColor(R.color.MoovAquaBlue));
		mBasePaint.setAntiAlias(true);

		mExtensionPaint.setStyle(Paint.Style.FILL);
		mExtensionPaint.setColor(getResources().getColor(R.color.MoovAquaBlue_Secondary));
		mExtensionPaint.setAntiAlias(true);
	}


	@Override
	protected void onDraw(Canvas canvas)
	{
		float radius = ApplicationContextReference.getPixelsOfDp(1);
		float w = getWidth();
		float h = getHeight();
		// Horizontal width of the pointed end; xBase marks where the straight body ends and the
		// triangle starts.
		float xOffsetPx = ApplicationContextReference.getPixelsOfDp(8);

		// tokens are a rectangle with right aligned triangle

		float xBase = w-xOffsetPx;
		// get angles for triangle corner
		double tipTheta = Math.atan(h / xOffsetPx);
		// tipTheta is the angle at the outer corners, and cornerTheta is its supplement at the
		// inner corners. For h = 40px and xOffsetPx = 16px, tipTheta = atan(2.5) ≈ 68.2°, so
		// cornerTheta ≈ 111.8°.
		double cornerTheta = Math.PI - tipTheta;
		// A circle of the given radius that touches both sides of a corner has its center radius /
		// tan(angle / 2) back from the vertex. This places the rounded corners' centers
		// horizontally.
		float innerCornerCenterX = xBase - (float) (radius/Math.tan(cornerTheta/2));
		// Converted to degrees for Path.arcTo. With the example above, innerAngle = 180 − 111.8 ≈
		// 68.2° and outerAngle = 180 − 68.2 ≈ 111.8°.
		double innerAngle = 180-180*cornerTheta/Math.PI;
		float outerCornerCenterX = (w - (float) (radius/Math.tan(tipTheta/2)));
		double outerAngle = 180-180*tipTheta/Math.PI;

		// start outer tip
		mPath.reset();
		// The extension band starts at the vertical middle, halfway into the pointed region, which
		// is the same point as the base shape's tip.
		mPath.moveTo((float) (xOffsetPx/2)+xBase, ((float) h / 2));
		mRectF.set(outerCornerCenterX-radius, h-2*radius, outerCornerCenterX+radius, h);
		mPath.arcTo(mRectF,(float)(90-outerAngle), (float) outerAngle);
		//inner corner
		mRectF.set(innerCornerCenterX-radius, h-2*radius, innerCornerCenterX+radius, h);
		// A negative sweep runs the arc counterclockwise, tracing the inner bottom corner back
		// toward the tip.
		mPath.arcTo(mRectF,90,(float)-innerAngle);
		// inner tip
		mPath.moveTo((float) (xOffsetPx/2)+xBase, ((float) h / 2));
		mRectF.set(innerCornerCenterX-radius, 0, innerCornerCenterX+radius, 2*radius);
		mPath.arcTo(mRectF,(float) (270+innerAngle), (float)-innerAngle);
		// outer top corner
		mRectF.set(outerCornerCenterX-radius, 0, outerCornerCenterX+radius, 2*radius);
		mPath.arcTo(mRectF,270, (float)outerAngle);
		mPath.close();
		// Drawn before the base so the base shape covers it, leaving only the band to the right of
		// the base tip visible.
		canvas.drawPath(mPath, mExtensionPaint);

		mPath.reset();
		// The base outline begins on the left edge one radius down, then goes clockwise around the
		// top-left corner.
		mPath.moveTo(0, radius);
		// top left corner
		mRectF.set(0,0,2*radius,2*radius);
		mPath.arcTo(mRectF,180,90);

		// inner top corner
		mRectF.set(innerCornerCenterX-radius, 0, innerCornerCenterX+radius, radius*2);
		mPath.arcTo(mRectF,270,(float)innerAngle);

		//inner tip
		mPath.lineTo((float)(xOffsetPx/2)+xBase, (float) h/2);

		// inner bottom corner
		mRectF.set(innerCornerCenterX-radius, h-2*radius, innerCornerCenterX+radius, h);
		mPath.arcTo(mRectF, (float) (90-innerAngle), (float)innerAngle);

		// bottom left corner
		mPath.lineTo(radius, h);
		mRectF.set(0, h-2*radius, radius*2, h);
		mPath.arcTo(mRectF, 90, 90);

		mPath.close();
		canvas.drawPath(mPath, mBasePaint);

		// Called last so the text is painted over both shapes.
		super.onDraw(canvas);
	}



}
