package cc.moov.running.ui.livescreen;

/**
 * Interface for a PagerAdapter to supply icon identifiers per page.
 */
public interface IconPagerAdapter
{
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId (int index);

	/**
	 * Number of pages the adapter supplies icons for.
	 */
	int getCount ();
}
