/*
 * A RecyclerTabLayout whose tabs cannot be scrolled, and whose tab list refreshes whenever the
 * paired ViewPager's adapter reports a data change.
 */
package cc.moov.sharedlib.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.nshmura.recyclertablayout.RecyclerTabLayout;

public class RecyclerTabLayoutWithoutScroll extends RecyclerTabLayout {

    public RecyclerTabLayoutWithoutScroll(Context context) {
        this(context, null);
    }

    public RecyclerTabLayoutWithoutScroll(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerTabLayoutWithoutScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Replaces the layout manager set by the parent constructor with one that refuses
        // scrolling. The shorter constructors chain here, so every instance gets it.
        mLinearLayoutManager = new NoScrollLinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(mLinearLayoutManager);
    }

    @Override
    public void setUpWithViewPager(final ViewPager viewPager) {
        super.setUpWithViewPager(viewPager);
        // The pager must already have its adapter, because getAdapter() is dereferenced here. Each
        // notifyDataSetChanged on that adapter then refreshes the tab adapter too.
        viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    static class NoScrollLinearLayoutManager extends LinearLayoutManager{
        public NoScrollLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

        @Override
        public boolean canScrollHorizontally() {
            return false;
        }
   }
}
