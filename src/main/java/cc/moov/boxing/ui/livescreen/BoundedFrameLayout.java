/*
 * Caps the width a FrameLayout measures to a maximum taken from its layout attributes, then hands
 * the possibly narrowed width spec to normal FrameLayout measurement.
 */
package cc.moov.boxing.ui.livescreen;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cc.moov.one.R;

public class BoundedFrameLayout extends FrameLayout {

	private final int mMaxWidth;
	
	public BoundedFrameLayout(Context context) {
		super(context);

		mMaxWidth = 0;
	}

	public BoundedFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BoundedFrameLayout);

		// Reads index 0 of the styleable in pixels; the default 0 means no cap.
		mMaxWidth = a.getDimensionPixelSize(0, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int wSize = MeasureSpec.getSize(widthMeasureSpec);
		
		// With a cap of 300 and 480 offered, the spec becomes 300; a cap of 0, or one at or above
		// the offered size, leaves the spec untouched.
		if (mMaxWidth > 0 && mMaxWidth < wSize) {
			final int wMethod = MeasureSpec.getMode(widthMeasureSpec);
			// Keeps the parent's measure mode and replaces only the size.
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, wMethod);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
