/*
 * ImageButton that swaps its image between two drawables read from the DisabledImageButton
 * styleable whenever setEnabled is called. The drawables are loaded by init in the constructors
 * that take attributes.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import cc.moov.one.R;

public class DisabledImageButton extends ImageButton {

	public DisabledImageButton(Context context) {
		super(context);
	}

	public DisabledImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public DisabledImageButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// The base state is updated first, then the matching drawable is shown; a null drawable
		// leaves the button without an image.
		super.setEnabled(enabled);
		if (enabled) {
			setImageDrawable(enabledDrawable);
		} else {
			setImageDrawable(disabledDrawable);
		}
	}
	
	private Drawable enabledDrawable;
	private Drawable disabledDrawable;
	
	private void init(AttributeSet attrs) {
		Context context = getContext();
		
		// Styleable index 1 supplies the enabled image and index 0 the disabled one; the
		// TypedArray is recycled after reading.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DisabledImageButton);
		
		enabledDrawable = a.getDrawable(1);
		disabledDrawable = a.getDrawable(0);
		a.recycle();
	}

}
