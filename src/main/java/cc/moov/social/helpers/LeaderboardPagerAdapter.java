/*
 * Shows one scrolling leaderboard list per pager page and keeps the pages vertically in step. Each
 * page owns a LeaderboardAdapter created up front, and a RecyclerView that is built lazily in
 * instantiateItem and cached in mViews for reuse. Each page has a scroll listener that adds up dy
 * into mTotalY. When that page is the active one, its listener reports the total to the outside
 * listener and replays the same scroll on every other cached page. setTopPadding shifts all pages
 * to a new header offset while mIsSettingTopPadding holds that replay back.
 */
package cc.moov.social.helpers;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.moov.OutputGlobals;
import cc.moov.sharedlib.common.TimeHelper;
import cc.moov.social.LeaderboardEntryView;
import cc.moov.social.models.LeaderboardModel;
import cc.moov.social.models.SocialArray;

public class LeaderboardPagerAdapter extends PagerAdapter {
	private final Context mContext;


	// Keep a leaderboard adapter for each page
	private final LeaderboardAdapter[] mAdapters;
	/**
	 * Cached page views, indexed like mAdapters; an entry stays null until that page is first
	 * instantiated and is never cleared afterwards.
	 */
	private RecyclerView[] mViews;
	/**
	 * Scroll listener for each page, created in the same branch as its view in instantiateItem, so
	 * an entry is null exactly when the matching mViews entry is.
	 */
	private RecyclerViewOnScrollListener[] mScrollListeners;

	public LeaderboardPagerAdapter(Context context, LayoutInflater inflater, int pageCount) {
		mContext = context;

		mAdapters = new LeaderboardAdapter[pageCount];
		for (int i = 0; i < mAdapters.length; i++) {
			mAdapters[i] = new LeaderboardAdapter(mContext, inflater);
		}
		mViews = new RecyclerView[pageCount];
		mScrollListeners = new RecyclerViewOnScrollListener[pageCount];
	}

	/**
	 * Index of the page whose scrolling drives the others; it is 0 until set. Only the listener
	 * whose position equals this value reports totals and forwards scrolls.
	 */
	private int mActivePageId;
	public void setActivePageId(int id) {
		mActivePageId = id;
	}

	/**
	 * Receives the active page's scroll total, both on real scrolls and when setTotalY resets it.
	 */
	private OnActivePageScrolled mActivePageScrolledListener;
	public void setActivePageScrolledListener(OnActivePageScrolled listener) {
		mActivePageScrolledListener = listener;
	}

	/**
	 * Applied to new pages in instantiateItem when greater than zero; setTopPadding applies it to
	 * pages that are already built.
	 */
	private int mTopPadding;
	/**
	 * mIsSettingTopPadding is raised for the whole loop so the onScrolled calls made below are not
	 * forwarded to other pages. Each page is shifted on its own instead. Example: changing padding
	 * from 0 to 120 scrolls by -120 and reports dy = +120; an empty list does not move, so the
	 * report is dy = 0.
	 */
	public void setTopPadding(int padding) {
		mTopPadding = padding;
		mIsSettingTopPadding = true;
		// Pages not yet instantiated are skipped here and pick up mTopPadding when they are
		// created.
		for (int i = 0; i < mViews.length; i++) {
			RecyclerView view = mViews[i];
			if (view != null) {
				int viewPaddingTop = view.getPaddingTop();
				// A page already at this padding is left alone, so calling twice with the same
				// value scrolls nothing.
				if (viewPaddingTop != padding) {
					view.setPadding(0, padding, 0, 0);
					view.setClipToPadding(false);

					// Note: Setting RecyclerView PaddingTop will not cause onScroll() callback;
					// So we adjust its position by scrolling it and notifying its scrollListener
					// The listener is non-null here because instantiateItem sets it before storing
					// the view in mViews. It hears what the scrollBy moved and is told it back.
					int totalY = mScrollListeners[i].mTotalY;
					view.scrollBy(0, viewPaddingTop - padding);
					mScrollListeners[i].onScrolled(view, 0, totalY - mScrollListeners[i].mTotalY);
				}
			}
		}
		mIsSettingTopPadding = false;
	}

	/**
	 * Releases the list held by each page adapter; each adapter then drops its reference and shows
	 * zero rows.
	 */
	public void release() {
		for (int i = 0; i < mAdapters.length; i++) {
			if (mAdapters[i] != null) {
				mAdapters[i].release();
			}
		}
	}

	/**
	 * Hands list i to page i. On a count mismatch it only logs an error and changes no page. Each
	 * built page's scroll total is reset to 0, which reports 0 to the outside listener if that
	 * page is active.
	 */
	public void setLists(SocialArray<LeaderboardModel.Row>[] lists) {
		if (lists.length == mAdapters.length) {
			for (int i = 0; i < lists.length; i++) {
				mAdapters[i].setList(lists[i]);
				if (mScrollListeners[i] != null) {
					mScrollListeners[i].setTotalY(0);
				}
			}
		} else {
			OutputGlobals.default_e("list size are different!");
		}
	}

	@Override
	public int getCount() {
		return mAdapters.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page is keyed by its RecyclerView itself, so the view and the key object are the same
		// instance.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A cached view is reused instead of rebuilt, so its adapter, listener and scroll total
		// survive being paged out. destroyItem only detaches it, and the branch below re-adds it
		// when it has no parent.
		if (mViews[position] == null) {
			RecyclerView recyclerViewForPager = new RecyclerView(mContext);
			if (mTopPadding > 0) {
				recyclerViewForPager.setPadding(0, mTopPadding, 0, 0);
				recyclerViewForPager.setClipToPadding(false);
				recyclerViewForPager.scrollBy(0, mTopPadding);
			}
			container.addView(recyclerViewForPager);

			recyclerViewForPager.setAdapter(mAdapters[position]);

			LinearLayoutManager recyclerViewForPagerLayoutManager = new LinearLayoutManager(mContext);
			recyclerViewForPager.setLayoutManager(recyclerViewForPagerLayoutManager);

			// The listener is attached after the padding scroll above, so that scroll is not
			// counted and mTotalY starts at 0 for a fresh page.
			mScrollListeners[position] = new RecyclerViewOnScrollListener(position);
			recyclerViewForPager.addOnScrollListener(mScrollListeners[position]);
			recyclerViewForPager.scrollToPosition(0);

			mViews[position] = recyclerViewForPager;
		} else if (mViews[position].getParent() == null) {
			container.addView(mViews[position]);
		}
		return mViews[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; mViews keeps it for the next instantiateItem.
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// A cached page returns its own index; any other object gets POSITION_NONE so the pager
		// drops it.
		for (int i = 0; i < mViews.length; ++i) {
			if (object == mViews[i]) {
				return i;
			}
		}
		return -2; // POSITION_NONE
	}


	/**
	 * Binds one list of leaderboard rows to a page and keeps each row's time label fresh with a
	 * timer posted on the row view.
	 */
	private static class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.ViewHolder> {
		private final Context mContext;
		private final LayoutInflater mInflater;

		/**
		 * Owned by this adapter: setList releases it when it is replaced by another list, and
		 * release drops it.
		 */
		private SocialArray<LeaderboardModel.Row> mList;

		LeaderboardAdapter(Context context, LayoutInflater inflater) {
			mContext = context;
			mInflater = inflater;
		}

		public void release() {
			if (mList != null) {
				mList.release();
				mList = null;
				notifyDataSetChanged();
			}
		}

		/**
		 * The list must be non-null because addListener is called on it. Passing the same object
		 * again does not release it. Any update from the list triggers a full rebind.
		 */
		public void setList(SocialArray<LeaderboardModel.Row> list) {
			if (mList != null && mList != list) {
				mList.release();
			}
			mList = list;
			mList.addListener(new SocialArray.Listener() {
				@Override
				public void onUpdate(int arg0, int arg1, int arg2) {
					notifyDataSetChanged();
				}
			});
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			// Zero rows after release, when mList is null.
			return (mList != null) ? mList.size() : 0;
		}

		@Override
		public LeaderboardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(new LeaderboardEntryView(mContext));
		}

		@Override
		public void onBindViewHolder(LeaderboardAdapter.ViewHolder holder, int position) {
			// Row and position are stored on the holder so the timer can later redraw this same
			// item.
			holder.row = mList.at(position);
			holder.view.setData(position, holder.row);
			holder.position = position;

			// only run the cron job for timer that ends within one day
			refreshDateLabelAndRescheduleTimer(holder, false);
		}

		@Override
		public long getItemId(int position) {
			// The row's user_id serves as its item id.
			return mList.at(position).user_id;
		}

		/**
		 * Cancels any pending timer on the holder. If the latest workout ended less than a day
		 * ago, it posts a new timer that calls back here with notify true. With notify true, the
		 * item at holder.position is first marked changed so its label is recalculated. A holder
		 * without a view or row is ignored.
		 */
		private void refreshDateLabelAndRescheduleTimer(ViewHolder holder, boolean notify) {
			if (holder.view == null || holder.row == null) {
				return;
			}

			int curTime = TimeHelper.curTime();
			if (notify) {
				notifyItemChanged(holder.position);
			}

			// cancel old job if any
			if (holder.timerCallback != null) {
				holder.view.removeCallbacks(holder.timerCallback);
				holder.timerCallback = null;
			}

			int oneDaySecs = 60 * 60 * 24;
			if (curTime - holder.row.latest_workout.end_time < oneDaySecs) {
				int delay = curTime - holder.row.latest_workout.end_time;
				// Example: an end 125 s ago gives 60 - 5 = 55, plus 5 = 60 s, just after the next
				// whole minute. An end 7300 s ago gives 3600 - 100 = 3500, plus 5 = 3505 s, just
				// after the next whole hour.
				delay = (delay < 60 * 60) ? (60 - (delay % 60)) : (60 * 60 - (delay % (60 * 60))); // align to minute/hour when delay < 1 hour/ > 1 hour
				delay += 5; // delay a small amount to protect from timer function triggered earlier

				holder.timerCallback = new Runnable() {
					@Override
					public void run() {
						// re-calculate time label
						refreshDateLabelAndRescheduleTimer(holder, true);
					}
				};

				// The delay is in seconds while postDelayed takes milliseconds. Posting on the row
				// view lets removeCallbacks on that view cancel it.
				holder.view.postDelayed(holder.timerCallback, delay * 1000);
			}
		}

		public static class ViewHolder extends RecyclerView.ViewHolder {
			LeaderboardEntryView view;

			LeaderboardModel.Row row;
			/**
			 * Stays -1 until the holder is first bound.
			 */
			int position = -1;
			/**
			 * The Runnable currently posted on view, kept so the next refresh can cancel it before
			 * scheduling another.
			 */
			Runnable timerCallback = null;

			ViewHolder(LeaderboardEntryView itemView) {
				super(itemView);
				view = itemView;
			}
		}
	}


	/**
	 * Receives the active page's running scroll total in pixels.
	 */
	public interface OnActivePageScrolled {
		void onScrolled(int totalY);
	}

	/**
	 * Tracks one page's scroll total. For the active page only, it reports that total and mirrors
	 * the scroll onto the other pages.
	 */
	private class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {
		final int mPosition;
		/**
		 * Sum of every dy seen since creation or since the last setTotalY.
		 */
		int mTotalY = 0;

		RecyclerViewOnScrollListener(int position) {
			super();
			mPosition = position;
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			{
				mTotalY += dy;
			}

			// Only the active page forwards. The scrollBy calls below may fire the other pages'
			// listeners, which update their own totals but do not forward again, so the scroll
			// cannot loop back.
			if (mPosition == mActivePageId) {
				int totalY = mTotalY;
				if (mActivePageScrolledListener != null) {
					mActivePageScrolledListener.onScrolled(totalY);
				}

				// don't forward scrolling from setting top padding
				if (!mIsSettingTopPadding) {
					for (RecyclerView v : mViews) {
						if (v != null && v != recyclerView) {
							v.scrollBy(dx, dy);
						}
					}
				}
			}
		}

		/**
		 * Sets the total without scrolling, and reports it if this page is active.
		 */
		public void setTotalY(int totalY) {
			mTotalY = totalY;
			if (mPosition == mActivePageId) {
				if (mActivePageScrolledListener != null) {
					mActivePageScrolledListener.onScrolled(totalY);
				}
			}
		}
	}

	/**
	 * True only while setTopPadding's loop runs; onScrolled reads it to skip forwarding.
	 */
	private boolean mIsSettingTopPadding;
}
