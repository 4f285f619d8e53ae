/*
 * Stepper turns a two-segment SegmentedControl into a minus/plus stepper over an integer value
 * bounded by a minimum and a maximum. Each setter, each click and setEnabled go through
 * afterSetValue. That method enables each button only while a step in its direction stays within
 * the bounds and the control is enabled, and then reports the value to the callback. The bounds
 * limit only the buttons: setValue stores whatever it is given.
 */
package cc.moov.main.programoverview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cc.moov.one.R;
import cc.moov.sharedlib.common.SMLParser;

public class Stepper extends SegmentedControl
{


	private int mMinValue = 1;
	private int mMaxValue = 10;
	/**
	 * Starts equal to mMinValue, so the minus button is disabled from the start.
	 */
	private int mCurValue = 1;

	private TextView mMinus;
	private TextView mPlus;

	private OnValueChangedCallback mCallback;

	public Stepper(Context context)
	{
		super(context);
		setup();
	}

	public Stepper(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setup();
	}

	public Stepper(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		setup();
	}


	public int getValue()
	{
		return mCurValue;
	}

	public void setValue(int value)
	{
		mCurValue = value;
		afterSetValue();
	}

	public void setMinValue(int value)
	{
		mMinValue = value;
		afterSetValue();
	}

	public void setMaxValue(int value)
	{
		mMaxValue = value;
		afterSetValue();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		afterSetValue();
	}


	public void setOnValueChangedCallback(OnValueChangedCallback callback)
	{
		mCallback = callback;
	}


	private void setup()
	{
		addItem(SMLParser.parse("{{ic24:minus}}"));
		addItem(SMLParser.parse("{{ic24:plus}}"));
		// Children 0 and 1 are the minus and plus items in the order they were added above, and
		// the click callback's item indices 0 and 1 rely on that order.
		mMinus = (TextView) getChildAt(0);
		mPlus = (TextView) getChildAt(1);
		setSelectedColor(getResources().getColor(R.color.ClearColor));
		setInactiveTextColor(getResources().getColor(R.color.MoovBlack));
		setActiveTextColor(getResources().getColor(R.color.MoovBlack));
		// The selected color is clear and selection is turned off, so a tap shows no highlighted
		// segment and both segments keep the same black text.
		setSelectedColorEnabled(false);
		// mCallback is still null during construction, so this first refresh only sets button
		// states.
		afterSetValue();


		this.setOnItemClickedCallback(new OnItemClickedCallback()
		{
			@Override
			public void itemClicked(int item)
			{


				switch (item)
				{
					case 0:
						// There is no bound check here because the button is disabled at the
						// bound; for example, min 1 and value 2 steps down to 1, and afterSetValue
						// then disables minus.
						mCurValue--;
						break;
					case 1:
						mCurValue++;
						break;
				}

				afterSetValue();
			}
		});
	}


	private void afterSetValue()
	{
		// The comparisons are strict, so with min 1 and value 1 minus is off. Both buttons are
		// also off whenever the whole control is disabled.
		mMinus.setEnabled(mCurValue > mMinValue && isEnabled());
		mPlus.setEnabled(mCurValue < mMaxValue && isEnabled());
		setActiveItem(0);

		// Fires on every refresh, including those from setMinValue, setMaxValue and setEnabled,
		// even when the value did not change.
		if (mCallback != null)
		{
			mCallback.valueChanged(mCurValue);
		}
	}


	public interface OnValueChangedCallback
	{
		void valueChanged(int curValue);
	}
}
