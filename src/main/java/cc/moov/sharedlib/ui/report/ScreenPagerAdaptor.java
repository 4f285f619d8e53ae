package cc.moov.sharedlib.ui.report;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

/**
 * Pager adapter over a fixed array of ScreenPage objects, titled by each page's getTitle. Pages
 * come from setPages; until then the pager is empty.
 */
public class ScreenPagerAdaptor extends FragmentPagerAdapter {
    private ScreenPage[] mPages;

    public ScreenPagerAdaptor(FragmentManager fm) {
        super(fm);
    }

    public void setPages(ScreenPage[] pages) {
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages != null ? mPages.length : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return mPages != null && position < mPages.length ? mPages[position] : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages != null && position < mPages.length ? mPages[position].getTitle() : null;
    }
}
