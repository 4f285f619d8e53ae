/*
 * A collapsible single-choice list used as a configuration block. setDataSource builds one item
 * per option from a DropdownListDataSource, which reads titles, names, descriptions and the chosen
 * index from a native instance through JNI. Tapping the header toggles between collapsed and
 * expanded. Tapping an option writes its index to the native side and asks the block's delegate to
 * refresh before the view refreshes itself. updateUI derives the header text, item highlighting,
 * list visibility and arrow glyph from mIsCollapsed and mSelectedIndex.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.SMLParser;

public class DropdownListView extends LinearLayout implements WorkoutConfigManager.ConfigView
{
	@BindView(R.id.title_label)
	TextView mTitleLabel;
	@BindView(R.id.arrow_label)
	TextView mArrowLabel;

	@BindView(R.id.dropdown_container)
	LinearLayout mDropdownContainer;

	private DropdownListDataSource mDataSource;
	private boolean mIsCollapsed;
	/**
	 * Index of the highlighted option. setDataSource reads it from the data source, and item
	 * clicks change it.
	 */
	private int mSelectedIndex;

	/**
	 * Filled by setDataSource with one item per option, in the same order as the option indices.
	 */
	private DropdownListItem[] mItems;

	/**
	 * Arrow glyphs are parsed once per view and swapped in updateUI.
	 */
	private CharSequence mArrowUp = SMLParser.parse("{{ic24:arrow_up}}");
	private CharSequence mArrowDown = SMLParser.parse("{{ic24:arrow_down}}");


	public DropdownListView(Context context)
	{
		super(context);
		setup(context);
	}

	public DropdownListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setup(context);
	}

	public DropdownListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		setup(context);
	}


	private void setup(Context context)
	{
		LayoutTransition layoutTransition = new LayoutTransition();
		// Animates the dropdown container as it appears and disappears.
		setLayoutTransition(layoutTransition);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates into this view, then binds the fields and the header click handler.
		View v = inflater.inflate(R.layout.view_program_overview_dropdown_list, this);
		ButterKnife.bind(this, v);
	}


	@Override
	public DropdownListDataSource getDataSource()
	{
		return mDataSource;
	}

	public void setDataSource(DropdownListDataSource dropdownListDataSource)
	{
		mDataSource = dropdownListDataSource;
		mIsCollapsed = true;
		// Clears the items of any previous data source, so calling setDataSource again rebuilds
		// the list and collapses it.
		mDropdownContainer.removeAllViews();
		int optionCount = mDataSource.getOptionCount();
		DropdownListItem[] items = new DropdownListItem[optionCount];

		for (int i = 0; i < optionCount; i++)
		{
			DropdownListItem item = new DropdownListItem(getContext());
			mDropdownContainer.addView(item);
			item.mName.setText(mDataSource.getOptionName(i));
			item.mDescription.setText(mDataSource.getOptionDescription(i));
			final int index = i;
			item.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The list stays open after a choice because mIsCollapsed is not changed here;
					// only the highlight moves.
					mSelectedIndex = index;
					if (mDataSource != null)
					{
						mDataSource.setOptionIndex(index);
						// The delegate refreshes the other blocks before this view updates itself.
						if (mDataSource.getDelegate() != null) { mDataSource.getDelegate().updateUI(); }
					}
					updateUI();
				}
			});
			items[i] = item;
		}

		mItems = items;

		mSelectedIndex = mDataSource.getOptionIndex();
		// An index outside 0..optionCount−1, such as −1, leaves every item unhighlighted.
		if (mSelectedIndex >= 0 && mSelectedIndex < optionCount)
		{
			mItems[mSelectedIndex].setItemSelected(true);
		}

		updateUI();
	}

	@Override
	public void updateUI()
	{
		if (mDataSource != null)
		{
			if (mIsCollapsed)
			{
				// When collapsed, the header shows the chosen option's name; when expanded, it
				// shows the dropdown title.
				mTitleLabel.setText(mDataSource.getOptionName(mSelectedIndex));
			}
			else
			{
				mTitleLabel.setText(mDataSource.getDropdownTitle());
			}
		}
		for (int i = 0; i < mItems.length; ++i)
		{
			// Only the item at mSelectedIndex is highlighted; all the others are cleared.
			mItems[i].setItemSelected(i == mSelectedIndex);
		}

		mDropdownContainer.setVisibility(mIsCollapsed ? GONE : VISIBLE);
		mArrowLabel.setText(mIsCollapsed ? mArrowDown : mArrowUp);
	}



	@OnClick(R.id.header_block)
	void headerBlockClicked()
	{
		mIsCollapsed = !mIsCollapsed;
		updateUI();
	}



	/**
	 * A white check glyph over a 10dp circle, filled red when selected and outlined gray when not.
	 */
	static class RoundedButton extends TextView
	{
		private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private boolean mSelected = false;

		public RoundedButton(Context context)
		{
			super(context);
			setup();
		}

		public RoundedButton(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			setup();
		}

		public RoundedButton(Context context, AttributeSet attrs, int defStyleAttr)
		{
			super(context, attrs, defStyleAttr);
			setup();
		}

		private void setup()
		{
			setTextColor(getResources().getColor(R.color.MoovWhite));
			setText(SMLParser.parse("{{ic16:check}}"));
			setGravity(Gravity.CENTER);
		}


		public void setItemSelected(boolean selected)
		{
			mSelected = selected;
			// postInvalidate queues a redraw, so onDraw repaints the circle with the new state.
			postInvalidate();
		}


		@Override
		protected void onDraw(Canvas canvas)
		{
			float w = getWidth();
			float h = getHeight();
			// The radius is fixed at 10dp and does not depend on the view's size.
			float radius = ApplicationContextReference.getPixelsOfDp(10);
			if (mSelected)
			{
				mPaint.setColor(getResources().getColor(R.color.MoovFusionRed));
				mPaint.setStyle(Paint.Style.FILL);
			}
			else
			{
				mPaint.setColor(getResources().getColor(R.color.MoovBlack_Secondary));
				mPaint.setStyle(Paint.Style.STROKE);
			}
			canvas.drawCircle(w/2.0f, h/2.0f, radius, mPaint);

			// Drawn after the circle, so the check glyph sits on top of it.
			super.onDraw(canvas);
		}
	}

	static class DropdownListItem extends RelativeLayout
	{
		@BindView(R.id.name)
		TextView mName;
		@BindView(R.id.description)
		TextView mDescription;
		@BindView(R.id.rounded_button)
		RoundedButton mButton;

		public DropdownListItem(Context context)
		{
			super(context);
			setup(context);
		}

		private void setup(Context context)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.view_program_overview_dropdown_list_item, this);
			ButterKnife.bind(this, v);

			// This is View's own selected state, not setItemSelected, so the text colors stay as
			// the layout sets them until setItemSelected is called.
			setSelected(false);
		}


		public void setItemSelected(boolean selected)
		{
			// Selected items use primary and secondary text colors; unselected ones use the dimmer
			// secondary and disabled colors.
			mButton.setItemSelected(selected);
			if (selected)
			{
				mName.setTextColor(getResources().getColor(R.color.MoovBlack_Primary));
				mDescription.setTextColor(getResources().getColor(R.color.MoovBlack_Secondary));
			}
			else
			{
				mName.setTextColor(getResources().getColor(R.color.MoovBlack_Secondary));
				mDescription.setTextColor(getResources().getColor(R.color.MoovBlack_Disabled));
			}
		}

	}


	static public class DropdownListDataSource extends WorkoutConfigManager.ConfigBlockDataSource
	{
		/**
		 * Private, so instances come only from the native-called factory below.
		 */
		private DropdownListDataSource(long cppInstance)
		{
			mCppInstance = cppInstance;
		}

		public CharSequence getDropdownTitle()
		{
			return SMLParser.parse(nativeGetDropdownTitle(mCppInstance));
		}

		public int getOptionCount()
		{
			return nativeGetOptionCount(mCppInstance);
		}

		public CharSequence getOptionName(int index)
		{
			return SMLParser.parse(nativeGetOptionName(mCppInstance, index));
		}

		public CharSequence getOptionDescription(int index)
		{
			return SMLParser.parse(nativeGetOptionDescription(mCppInstance, index));
		}

		public int getOptionIndex()
		{
			// Read from the native side on each call; setDataSource uses it as the starting
			// selection.
			return nativeGetOptionIndex(mCppInstance);
		}

		public void setOptionIndex(int index)
		{
			// Writes the chosen index back to the native instance; an item click calls this before
			// any refresh.
			nativeSetOptionIndex(mCppInstance, index);
		}

		/*********** JNI Callbacks *******************/

		private static DropdownListDataSource fromNativeCreateWithCppInstance(long instance)
		{
			// Native code calls this factory to wrap an instance handle.
			return new DropdownListDataSource(instance);
		}


		private static native String nativeGetDropdownTitle(long instance);
		private static native int    nativeGetOptionCount(long instance);
		private static native String nativeGetOptionName(long instance, int index);
		private static native String nativeGetOptionDescription(long instance, int index);
		private static native int    nativeGetOptionIndex(long instance);
		private static native void   nativeSetOptionIndex(long instance, int index);
	}

}
