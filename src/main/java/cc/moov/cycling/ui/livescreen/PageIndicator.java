/*
 * Contract for a page indicator that follows a ViewPager, is itself a page-change listener, and
 * can pass page changes on to another listener.
 */
package cc.moov.cycling.ui.livescreen;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener{
    void setViewPager(ViewPager view);
    void setViewPager(ViewPager view, int initialPosition);
    void notifyDataSetChanged();
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
