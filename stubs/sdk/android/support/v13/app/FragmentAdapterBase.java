// Part of the stand-in for the support library's android.support.v13.app pager adapters (support-v13
// is not served here): what FragmentPagerAdapter and FragmentStatePagerAdapter share, the
// FragmentManager, the open transaction and the primary page.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shared by the pager adapters: startUpdate rejects a container without an id, setPrimaryItem
 * hands menu visibility and the visible hint to the new primary fragment, and finishUpdate commits
 * the pending transaction at once.
 */
abstract class FragmentAdapterBase extends PagerAdapter {
    final FragmentManager mFragmentManager;
    FragmentTransaction mCurTransaction;
    Fragment mCurrentPrimaryItem;

    FragmentAdapterBase(FragmentManager fm) {
        mFragmentManager = fm;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
