// Stand-in for the support library's android.support.v13.app.FragmentStatePagerAdapter
// (support-v13 is not served here): a PagerAdapter over android.app.Fragment that keeps only the
// fragments of the pages in the pager; a page that leaves it has its fragment removed and its
// saved state kept, to be handed to the fragment made again for it. The fragments are held in the
// private field mFragments (read by reflection in ActivityDailyActivity), one slot per position.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends FragmentAdapterBase {
    private final ArrayList<Fragment.SavedState> mSavedState = new ArrayList<Fragment.SavedState>();
    private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position < mFragments.size() && mFragments.get(position) != null) {
            return mFragments.get(position);
        }
        if (mCurTransaction == null) mCurTransaction = mFragmentManager.beginTransaction();
        Fragment fragment = getItem(position);
        if (position < mSavedState.size() && mSavedState.get(position) != null) {
            fragment.setInitialSavedState(mSavedState.get(position));
        }
        while (mFragments.size() <= position) mFragments.add(null);
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        mFragments.set(position, fragment);
        mCurTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (mCurTransaction == null) mCurTransaction = mFragmentManager.beginTransaction();
        while (mSavedState.size() <= position) mSavedState.add(null);
        mSavedState.set(position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        if (position < mFragments.size()) mFragments.set(position, null);
        mCurTransaction.remove(fragment);
    }

    /** The saved states of removed pages and the FragmentManager keys of the live ones. */
    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        state.putParcelableArrayList("savedStates", new ArrayList<Fragment.SavedState>(mSavedState));
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (fragment != null && fragment.isAdded()) {
                mFragmentManager.putFragment(state, "page:" + i, fragment);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader loader) {
        if (parcelable == null) return;
        Bundle state = (Bundle) parcelable;
        state.setClassLoader(loader);
        mSavedState.clear();
        mFragments.clear();
        ArrayList<Fragment.SavedState> states = state.getParcelableArrayList("savedStates");
        if (states != null) mSavedState.addAll(states);
        for (String key : state.keySet()) {
            if (!key.startsWith("page:")) continue;
            int index = Integer.parseInt(key.substring(5));
            Fragment fragment = mFragmentManager.getFragment(state, key);
            if (fragment != null) {
                while (mFragments.size() <= index) mFragments.add(null);
                fragment.setMenuVisibility(false);
                mFragments.set(index, fragment);
            }
        }
    }
}
