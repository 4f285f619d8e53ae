/*
 * Feeds a view pager from an array of live-screen pages handed in through setPages. A null array
 * means zero pages, and positions past the end give a null fragment, a null title and an id of 0.
 */
package cc.moov.cycling.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import cc.moov.cycling.ui.livescreen.LiveScreenPage;

public class LiveScreenPagerAdaptor extends FragmentPagerAdapter
{
    LiveScreenPage[] mPages;

    public LiveScreenPagerAdaptor(FragmentManager fm)
    {
        super(fm);
    }

    public void setPages(LiveScreenPage[] pages)
    {
        mPages = pages;
    }

    @Override
    public int getCount()
    {
        return mPages != null ? mPages.length : 0;
    }

    @Override
    public Fragment getItem(int i)
    {
        return (mPages != null && i < mPages.length) ? mPages[i] : null;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        CharSequence pageTitle = null;

        if (mPages != null && position < mPages.length)
        {
            pageTitle = mPages[position].getTitle();
        }

        return pageTitle;
    }

    @Override
    public long getItemId(int position)
    {
        // The item id is the page object's hashCode, so putting a different page object at the
        // same position makes the pager treat it as a new fragment rather than reusing the cached
        // one.
        return (mPages != null && position < mPages.length && mPages[position] != null) ? mPages[position].hashCode() : 0;
    }
}
