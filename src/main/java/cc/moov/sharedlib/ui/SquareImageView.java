/*
 * An ImageView that always measures as a square whose side is the smaller of the two offered
 * sizes.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set the layout to a fixed square size
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The spec mode is ignored and super.onMeasure is not called, so the drawable's size plays
		// no part. A 300 by 200 spec gives 200 by 200.
		width = height = width > height ? height : width;

		setMeasuredDimension(width, height);
	}
}
