/*
 * Builds ViewPager pages step by step: addPage starts a vertical page, addRow appends an
 * equal-height row to the newest page, and addBlock appends an equal-width cell to the newest row.
 * Calls must come in that order; a row before any page or a block before any row is ignored. Each
 * page view is its own key for the pager.
 */
package cc.moov.main.livescreen;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class LiveScreenPagerAdapter extends PagerAdapter {
	private LinearLayout mLastRow = null;
	private LinearLayout mLastPage = null;
	private final Context mContext;
	private final ArrayList<LinearLayout> mPages = new ArrayList<LinearLayout>();

	public LiveScreenPagerAdapter(Context context) {
		mContext = context;
	}

	public void addPage() {
		mLastPage = new LinearLayout(mContext);
		mLastPage.setOrientation(LinearLayout.VERTICAL);
		// A new page starts without a row, so a block added before addRow is dropped.
		mLastRow = null;

		mPages.add(mLastPage);
		// Only page additions change the count; rows and blocks go into existing page views.
		notifyDataSetChanged();
	}

	public void addRow() {
		if (mLastPage != null) {
			mLastRow = new LinearLayout(mContext);
			mLastRow.setOrientation(LinearLayout.HORIZONTAL);
			mLastPage.addView(mLastRow);
			// After addView the row holds params made by LinearLayout; height 0 with weight 1
			// splits the page height equally among rows.
			LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams)mLastRow.getLayoutParams();
			rowParams.height = 0;
			rowParams.weight = 1.0f;
			mLastRow.setLayoutParams(rowParams);
		}
	}

	public void addBlock(View block) {
		if (mLastRow != null) {
			FrameLayout blockHolder = new FrameLayout(mContext);
			mLastRow.addView(blockHolder);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)blockHolder.getLayoutParams();
			// Width 0 with weight 1 gives every cell in a row the same width.
			params.width = 0;
			params.height = LinearLayout.LayoutParams.MATCH_PARENT;
			params.weight = 1.0f;
			blockHolder.setLayoutParams(params);

			blockHolder.addView(block);
			// The block now holds FrameLayout params from its holder; MATCH_PARENT has the same
			// value in both param classes.
			FrameLayout.LayoutParams blockParams = (FrameLayout.LayoutParams)block.getLayoutParams();
			blockParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			blockParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			blockParams.gravity = Gravity.CENTER;
			block.setLayoutParams(blockParams);
		}
	}


	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mPages.get(position));
		return mPages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page stays in the list, so instantiateItem can add it again later.
		container.removeView(mPages.get(position));
	}

}
