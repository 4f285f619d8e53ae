/*
 * Renders one history entry as a level block with a percentage below it, inflated from its own
 * layout into this RelativeLayout. Callers set the level, then the percentage, then the aborted
 * flag. setPercentage makes the block active at 100 or more, and setAborted(true) overrides both
 * the text and the active state.
 */
package cc.moov.running.ui.livescreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.LevelBlockView;

public class HistoryPageLevelBlockView extends RelativeLayout {
	@BindView(R.id.history_inner_level_block) LevelBlockView mLevelBlockView;
	@BindView(R.id.history_percentage) TextView mPercentage;
	@BindView(R.id.history_percent_sign) TextView mPercentSign;

	public HistoryPageLevelBlockView(Context context) {
		super(context);
		init(null, 0);
	}

	public HistoryPageLevelBlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public HistoryPageLevelBlockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	/**
	 * Inflating with this as the root adds the layout's views as children of this view, where the
	 * binding then looks them up.
	 */
	private void init(AttributeSet attrs, int defStyle) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View rootView = inflater.inflate(R.layout.view_livescreen_history_level_block, this);
		ButterKnife.bind(this, rootView);
	}

	public void setLevel(int level) {
		mLevelBlockView.setLevel(level);
	}

	public void setPercentage(int percentage) {
		mPercentage.setText(String.valueOf(percentage));
		mLevelBlockView.setActive(percentage >= 100);
	}

	/**
	 * Passing false changes nothing, so the text and active state from setPercentage remain.
	 */
	public void setAborted(boolean aborted) {
		if(aborted){
			mLevelBlockView.setActive(false);
			mPercentage.setText("Stop");
			mPercentSign.setVisibility(GONE);
		}
	}
}
