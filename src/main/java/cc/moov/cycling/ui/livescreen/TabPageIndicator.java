package cc.moov.cycling.ui.livescreen;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Row of PageTab views, one per page of a ViewPager, titled by the adapter's page titles. The
 * selected tab's lines follow the pager while it scrolls; tapping a tab shows its page.
 */
public class TabPageIndicator extends LinearLayout implements PageIndicator {
    /** What the row needs of a tab (the cycling and the running PageTab). */
    public interface Tab {
        void setIndex(int index);
        int getIndex();
        void setText(CharSequence text);
        void setPercentage(float percentage);
        void setSelected(boolean selected);
    }

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private int mSelectedIndex;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            setCurrentItem(((Tab) view).getIndex());
        }
    };

    public TabPageIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        mTabs.clear();
        PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Tab tab = newTab();
            tab.setIndex(i);
            tab.setText(adapter.getPageTitle(i));
            ((View) tab).setOnClickListener(mTabClickListener);
            addView((View) tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);
        }
        mSelectedIndex = Math.min(mViewPager.getCurrentItem(), Math.max(mTabs.size() - 1, 0));
        showPosition(mSelectedIndex, 0);
    }

    /** A new tab view for the row. */
    protected Tab newTab() {
        return new PageTab(getContext());
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        mSelectedIndex = item;
        showPosition(item, 0);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        showPosition(position, positionOffset);
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mSelectedIndex = position;
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == position);
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            showPosition(mSelectedIndex, 0);
        }
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Between page position and the next one, at offset 0 to 1: the selected line leaves the
     * first tab from the left and fills the next one from the left. Every other tab is drawn
     * normal.
     */
    private void showPosition(int position, float offset) {
        for (int i = 0; i < mTabs.size(); i++) {
            float percentage;
            if (i == position) {
                percentage = offset;
            } else if (i == position + 1) {
                percentage = offset - 1;
            } else {
                percentage = 1;
            }
            mTabs.get(i).setPercentage(percentage);
            mTabs.get(i).setSelected(i == mSelectedIndex);
        }
    }
}
