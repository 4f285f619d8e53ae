/*
 * A configuration block that shows one styled, multi-line text taken from a TextDataSource. That
 * data source wraps a native instance handle and reads the text through JNI each time, parsing it
 * with SMLParser. setDataSource stores the source and refreshes immediately, and updateUI can be
 * called again later to pick up changed native text.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.SMLParser;

public class ConfigTextView extends FrameLayout implements WorkoutConfigManager.ConfigView
{
	private TextDataSource mDataSource;

	private TextView mTextView;

	public ConfigTextView(Context context)
	{
		super(context);
		setup();
	}

	public ConfigTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setup();
	}

	public ConfigTextView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		setup();
	}

	private void setup()
	{
		TextView textView = new TextView(getContext());
		this.addView(textView);

		ApplicationContextReference.applyMoovStyle(textView, R.style.Text_T2_Multiline);
		textView.setTextColor(getResources().getColor(R.color.MoovBlack_Primary));

		// addView has already given the child default FrameLayout parameters; before that call
		// getLayoutParams would be null, so this must follow addView.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textView.getLayoutParams();
		lp.topMargin = ApplicationContextReference.getPixelsOfDp(17);
		lp.bottomMargin = ApplicationContextReference.getPixelsOfDp(16);
		lp.setMarginStart(ApplicationContextReference.getPixelsOfDp(16));

		// Setting the parameters again makes the margin changes take effect in layout.
		textView.setLayoutParams(lp);

		mTextView = textView;
	}


	public void setDataSource(TextDataSource textDataSource)
	{
		mDataSource = textDataSource;
		updateUI();
	}


	@Override
	public TextDataSource getDataSource()
	{
		return mDataSource;
	}


	@Override
	public void updateUI()
	{
		// With no data source, the current text is left as it is.
		if (mDataSource != null)
		{
			mTextView.setText(mDataSource.getText());
		}
	}


	/*********************************
	 **** STATIC CLASS ***************
	 ********************************/

	static public class TextDataSource extends WorkoutConfigManager.ConfigBlockDataSource
	{
		/**
		 * Private, so instances are created only through fromNativeCreateWithCppInstance.
		 */
		private TextDataSource(long cppInstance)
		{
			mCppInstance = cppInstance;
		}

		public CharSequence getText()
		{
			// Asks the native side on every call, so each updateUI shows the current native text.
			return SMLParser.parse(nativeGetText(mCppInstance));
		}



		/*********** JNI Callbacks *******************/

		private static TextDataSource fromNativeCreateWithCppInstance(long instance)
		{
			// Listed under the JNI callbacks: native code calls this factory to wrap an instance
			// handle.
			return new TextDataSource(instance);
		}

		private static native String nativeGetText(long instance);
	}
}
