/*
 * Serves a caller-supplied array of LiveScreenPage fragments to a view pager, using each page's
 * own title as its tab label; until setPages is called the pager sees zero pages.
 */
package cc.moov.running.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import cc.moov.running.ui.livescreen.LiveScreenPage;

public class LiveScreenPagerAdaptor extends FragmentPagerAdapter {
    LiveScreenPage[] mPages;
    public LiveScreenPagerAdaptor(FragmentManager fm) {
        super(fm);
    }

    public void setPages(LiveScreenPage[] pages){
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages != null ? mPages.length : 0;
    }

    @Override
    public Fragment getItem(int i) {
        // An index at or past the end of the array yields null instead of throwing.
        return mPages != null && i < mPages.length ?  mPages[i] : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages != null && position < mPages.length ? mPages[position].getTitle() : null;
    }
}
