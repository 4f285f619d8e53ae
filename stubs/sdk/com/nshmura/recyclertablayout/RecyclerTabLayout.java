// Stand-in for the RecyclerTabLayout widget com.nshmura.recyclertablayout.RecyclerTabLayout (not
// served by any registry here): a horizontal RecyclerView of tabs, one per ViewPager page, titled
// with the pager adapter's page titles. Tapping a tab selects its page; the selected tab is marked
// selected, underlined with the theme's accent color and kept in the middle of the strip.
package com.nshmura.recyclertablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class RecyclerTabLayout extends RecyclerView {
    protected LinearLayoutManager mLinearLayoutManager;
    protected RecyclerView.Adapter<?> mAdapter;

    private ViewPager mViewPager;
    private int mSelected;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(mLinearLayoutManager);
        // The indicator takes the theme's colorAccent (black if that is unset) and a set height of
        // 2dp, and this stub reads none of the layout's own attributes. RecyclerTabLayout instead
        // takes the indicator's color and height from XML attributes such as rtl_tabIndicatorColor
        // and rtl_tabIndicatorHeight.
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        mIndicatorPaint.setColor(a.getColor(0, 0xff000000));
        a.recycle();
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public void setUpWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mSelected = viewPager.getCurrentItem();
        mAdapter = new TabAdapter();
        setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        scrollToTab(mSelected);
    }

    private void selectTab(int position) {
        int old = mSelected;
        mSelected = position;
        mAdapter.notifyItemChanged(old);
        mAdapter.notifyItemChanged(position);
        scrollToTab(position);
    }

    /** Puts the tab in the middle of the strip (by layout, so it works when scrolling is off). */
    private void scrollToTab(int position) {
        View tab = mLinearLayoutManager.findViewByPosition(position);
        int tabWidth = tab != null ? tab.getWidth() : 0;
        mLinearLayoutManager.scrollToPositionWithOffset(position, (getWidth() - tabWidth) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mViewPager != null) scrollToTab(mSelected);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mLinearLayoutManager.findViewByPosition(mSelected);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }

    private class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tab = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            tab.setPadding(padding, 0, padding, 0);
            tab.setGravity(Gravity.CENTER);
            tab.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(tab) {
            };
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != NO_POSITION) mViewPager.setCurrentItem(position, true);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView tab = (TextView) holder.itemView;
            tab.setText(mViewPager.getAdapter().getPageTitle(position));
            tab.setSelected(position == mSelected);
        }

        @Override
        public int getItemCount() {
            return mViewPager.getAdapter() != null ? mViewPager.getAdapter().getCount() : 0;
        }
    }
}
