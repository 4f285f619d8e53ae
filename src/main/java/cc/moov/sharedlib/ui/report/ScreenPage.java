package cc.moov.sharedlib.ui.report;

import android.app.Fragment;
import android.graphics.drawable.Drawable;

import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.graphics.DrawableHelper;

/**
 * A page of a pager with tabs: the report pages of BaseReportActivity and the tabs of
 * MainTabbedActivity. Each page gives its tab title, and optionally a tab icon, and is told when
 * it becomes or stops being the selected page.
 */
public abstract class ScreenPage extends Fragment {

    /**
     * The host that shows the page's tab icon, so a page can ask for its icon to be redrawn.
     */
    public interface Owner {
        void invalidateTabIcon(ScreenPage page);
    }

    private Owner mOwner;
    private int mPosition;
    private boolean mActive;

    public abstract CharSequence getTitle();

    /**
     * Drawable resource of the tab icon; 0 means the page has no icon.
     */
    public int getIcon() {
        return 0;
    }

    /**
     * The icon from getIcon tinted with the given color, or null when the page has no icon.
     */
    public Drawable getIconDrawable(int color) {
        int icon = getIcon();
        return icon != 0 ? DrawableHelper.changeColor(ApplicationContextReference.getDrawable(icon), color) : null;
    }

    /**
     * Called by the host when its data changed; pages rebuild their content here.
     */
    public void refresh() {
    }

    public void willSwitchToPage() {
        mActive = true;
    }

    public void willSwitchAwayFromPage() {
        mActive = false;
    }

    /**
     * True between willSwitchToPage and willSwitchAwayFromPage.
     */
    public boolean isActive() {
        return mActive;
    }

    /**
     * Back pressed while this page is shown. Returns true when the page consumed it; otherwise
     * the host handles it.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Whether the host's menu item with this id is shown while this page is selected.
     */
    public boolean shouldShowMenuItem(int id) {
        return false;
    }

    public Owner getOwner() {
        return mOwner;
    }

    public void setOwner(Owner owner) {
        mOwner = owner;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}
