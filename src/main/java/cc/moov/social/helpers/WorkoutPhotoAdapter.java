/*
 * Feeds a ViewPager of workout photos built from a SocialArray of workout metadata and a SocialMap
 * of friend profiles, with an optional leading "last week" page and a trailing share-photo page.
 * setData stores both collections, subscribes to their updates so each change calls
 * notifyDataSetChanged, and preloads every workout photo through Glide. instantiateItem picks a
 * layout by position, shifting the data index by one when the leading page is on, and shows a
 * locally stored photo for the current user's workouts or a server image for others. destroyItem
 * keeps one holder for reuse, and release frees both collections.
 */
package cc.moov.social.helpers;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.androidbridge.ServerConfig;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.AvatarView;
import cc.moov.social.models.SocialArray;
import cc.moov.social.models.SocialFriendModel;
import cc.moov.social.models.SocialMap;
import cc.moov.social.models.SocialWorkoutModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class WorkoutPhotoAdapter extends PagerAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    private SocialArray<SocialWorkoutModel.WorkoutMetaData> mWorkoutList;
    private SocialMap<Long, SocialFriendModel.Profile> mFriendMap;
    /**
     * When true, position 0 is the "last week" page and workout pages start at position 1.
     */
    private boolean mShowFirstPage;
    /**
     * No code here sets this to false, so the share-photo page is always the final page.
     */
    private boolean mShowLastPage = true;
    /**
     * At most one destroyed page is held here. Its view stays attached to the container, so a
     * reused holder must not be added again.
     */
    private ViewHolder mCachedHolder;
    private OnItemClickedListener mOnItemClickedListener;

    public WorkoutPhotoAdapter(Context context, LayoutInflater inflater) {
        mContext = context;
        mInflater = inflater;
    }

    /**
     * Expects non-null collections; the list and map are used straight away to add listeners and
     * to prefetch.
     */
    public void setData(SocialArray<SocialWorkoutModel.WorkoutMetaData> workoutList, SocialMap<Long, SocialFriendModel.Profile> friendMap) {
        mWorkoutList = workoutList;
        mFriendMap = friendMap;
        mWorkoutList.addListener(new SocialArray.Listener() {
            @Override
            public void onUpdate(int updateType, int position, int newSize) {
                // update type 0: an entry was added or changed, prefetch its photo
                if (updateType == 0)
                    prefetchImageForWorkout(mWorkoutList.at(position));
                notifyDataSetChanged();
            }
        });
        // Any change to the friend map triggers a redraw, because page descriptions show friend
        // names.
        mFriendMap.addListener(new SocialMap.Listener<Long>() {
            @Override
            public void onUpdate(int updateType, Long key) {
                notifyDataSetChanged();
            }
        });

        // Warms Glide's cache for every photo already present, so pages scrolled to later show
        // faster.
        int workoutNum = mWorkoutList.size();
        for (int i = 0; i < workoutNum; i++)
            prefetchImageForWorkout(mWorkoutList.at(i));

        notifyDataSetChanged();
    }

    /**
     * Guarded on mWorkoutList only, and setData sets both fields together. A second call does
     * nothing, and the pager drops back to the fixed extra pages.
     */
    public void release() {
        if (mWorkoutList != null) {
            mWorkoutList.release();
            mFriendMap.release();
            mWorkoutList = null;
            mFriendMap = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Changing this shifts every workout page by one position, so the data set is reported as
     * changed.
     */
    public void setShowFirstPage(boolean showFirstPage) {
        mShowFirstPage = showFirstPage;
        notifyDataSetChanged();
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    // PagerAdapter overrides

    @Override
    public int getCount() {
        // Example: 3 workouts with the first page on gives 3 + 1 + 1 = 5 pages. Before setData or
        // after release, the list counts as 0, so the share page still shows.
        return (mWorkoutList != null ? mWorkoutList.size() : 0)
                + (mShowFirstPage ? 1 : 0) + (mShowLastPage ? 1 : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The ViewHolder, not the View, is the key object returned from instantiateItem, so the
        // comparison goes through its view field.
        ViewHolder holder = (ViewHolder) object;
        return holder != null && view == holder.view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ViewHolder holder;
        // A reused holder keeps the click listener it got on creation. That listener reads
        // holder.position at click time, so it reports the new page once position is reassigned
        // below.
        if (mCachedHolder != null) {
            holder = mCachedHolder;
            mCachedHolder = null;
        } else {
            View view = mInflater.inflate(R.layout.view_social_workout_photo, container, false);
            holder = new ViewHolder(view);
            // The view is added only when it is newly inflated; a cached view is still in the
            // container.
            container.addView(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickedListener != null)
                        mOnItemClickedListener.onItemClicked(holder.position);
                }
            });
        }
        // Cancels any pending Glide load aimed at this reused ImageView, so an earlier request
        // cannot overwrite the new page's image.
        Glide.clear(holder.imageView);
        holder.imageView.setImageBitmap(null);
        if (mShowFirstPage && position == 0) {
            holder.topPart.setVisibility(View.GONE);
            holder.imageView.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.img_leaderboard_closed));
            holder.lastWeekLayout.setVisibility(View.VISIBLE);
            holder.sharePhotoLayout.setVisibility(View.GONE);
            holder.setupLastWeekLayout();
        } else if (mShowLastPage && position == (getCount() - 1)){
            holder.topPart.setVisibility(View.GONE);
            holder.imageView.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.img_background_sharephoto));
            holder.sharePhotoLayout.setVisibility(View.VISIBLE);
            holder.lastWeekLayout.setVisibility(View.GONE);
            holder.setupSharePhotoLayout();
        } else {
            holder.topPart.setVisibility(View.VISIBLE);
            holder.lastWeekLayout.setVisibility(View.GONE);
            holder.sharePhotoLayout.setVisibility(View.GONE);
            // Example: with the first page on, position 1 maps to list index 0, and position 3 of
            // 5 maps to index 2.
            int page = position;
            if (mShowFirstPage)
                page--;
            SocialWorkoutModel.WorkoutMetaData workout = mWorkoutList.at(page);
            // Workouts owned by the signed-in user come from the local WorkoutModel photo. If no
            // local model matches the session, the image stays cleared.
            if (String.valueOf(workout.user_id).equals(User.getCurrentUser().getUserId())) {
                final WorkoutModel workoutModel = WorkoutModel.getBySessionId(workout.session_id);
                if (workoutModel != null)
                    holder.imageView.setImageBitmap(workoutModel.getWorkoutPhoto());
            } else
                Glide.with(mContext).load(urlFromWorkout(workout)).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
            holder.avatarView.loadAvatar(workout.user_id);
            // Stays empty when the author is not in the friend map, so the description then begins
            // with a space.
            String reporterName = "";
            if(mFriendMap.contains(workout.user_id)) {
                reporterName = mFriendMap.get(workout.user_id).name;
            }
            holder.description.setText(String.format("%s %s %s",
                    reporterName,
                    WorkoutInformation.pastTenseVerbForWorkoutType(workout.workout_type, false),
                    DateFormatter.prettyDate(workout.end_time, false)));
        }
        // Counts every page, including the extra ones, and is 1-based, so position 1 of 5 pages
        // reads "2 / 5".
        holder.pageCount.setText(String.format("%d / %d", position + 1, getCount()));
        holder.position = position;
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewHolder holder = (ViewHolder) object;
        // Only the first destroyed holder is kept. Later ones have their views removed, so at most
        // one detached-but-attached page lingers.
        if (mCachedHolder == null)
            mCachedHolder = holder;
        else
            container.removeView(holder.view);
    }

    /**
     * -2 is PagerAdapter.POSITION_NONE.
     */
    @Override
    public int getItemPosition(Object object) {
        // always recreate pages when the data set changes
        return -2;
    }

    // Implementation

    private static String urlFromWorkout(SocialWorkoutModel.WorkoutMetaData workout) {
        // The updated_at query value changes the URL whenever the photo's timestamp changes, so
        // Glide, which keys its cache by URL, fetches the new image instead of reusing the old
        // entry.
        return String.format("%s/api/v1/workout/photo/%d/%s?updated_at=%d",
                ServerConfig.getServerUrl(), workout.user_id, workout.session_id, workout.workout_photo_last_updated_at);
    }

    private void prefetchImageForWorkout(SocialWorkoutModel.WorkoutMetaData workout) {
        // Uses the application context, so the preload is not tied to a particular screen's
        // lifecycle and can outlive it.
        Glide.with(ApplicationContextReference.getContext()).load(urlFromWorkout(workout)).preload();
    }

    /**
     * Fields are filled by WorkoutPhotoAdapter$ViewHolder_ViewBinding, which must match these ids
     * and types.
     */
    static class ViewHolder {
        @BindView(R.id.image)
        ImageView imageView;
        @BindView(R.id.avatar)
        AvatarView avatarView;
        @BindView(R.id.description)
        TextView description;
        @BindView(R.id.page_count)
        TextView pageCount;
        @BindView(R.id.top_part)
        View topPart;

        @BindView(R.id.leaderboard_share_photo_component)
        FrameLayout sharePhotoLayout;
        @BindView(R.id.share_photo_title)
        TextView sharePhotoTitle;
        @BindView(R.id.share_photo_step_1)
        TextView sharePhotoStep1;
        @BindView(R.id.share_photo_step_2)
        TextView sharePhotoStep2;
        @BindView(R.id.share_photo_step_3)
        TextView sharePhotoStep3;

        @BindView(R.id.leaderboard_last_week_component)
        FrameLayout lastWeekLayout;
        @BindView(R.id.last_week_title)
        TextView lastWeekTitle;
        @BindView(R.id.last_week_description)
        TextView lastWeekDescription;

        /**
         * The inflated page root, which isViewFromObject compares with the pager's view.
         */
        View view;
        /**
         * The page index last assigned in instantiateItem, which the click listener reports.
         */
        int position;

        ViewHolder(View view) {
            this.view = view;
            ButterKnife.bind(this, view);
            // Runs after binding, since imageView is null until ButterKnife.bind returns.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        /**
         * Each localized string is wrapped in SML markup and parsed into styled text. The step
         * lines get a fixed 1, 2 or 3 prefix before the localized text.
         */
        void setupSharePhotoLayout() {
            sharePhotoTitle.setText(SMLParser.parse(String.format(
                    "{f:T5}{c:white}%s{/c}{/f}",
                    Localized.get(R.string.app_leaderboard_main_share_photo_title))));
            sharePhotoStep1.setText(SMLParser.parse(String.format(
                    "{f:B1}{c:white}1 %s{/c}{/f}",
                    Localized.get(R.string.app_leaderboard_main_share_photo_step1))));
            sharePhotoStep2.setText(SMLParser.parse(String.format(
                    "{f:B1}{c:white}2 %s{/c}{/f}",
                    Localized.get(R.string.app_leaderboard_main_share_photo_step2))));
            sharePhotoStep3.setText(SMLParser.parse(String.format(
                    "{f:B1}{c:white}3 %s{/c}{/f}",
                    Localized.get(R.string.app_leaderboard_main_share_photo_step3))));
        }

        /**
         * Fills the two text views of the leading "last week" page from localized strings, using
         * the same SML wrapping as the share page.
         */
        void setupLastWeekLayout() {
            lastWeekTitle.setText(SMLParser.parse(String.format(
                    "{f:T3}{c:white}%s{/c}{/f}",
                    Localized.get(R.string.app_leaderboard_main_last_week_leaderboard_closed_title))));
            lastWeekDescription.setText(SMLParser.parse(String.format(
                    "{f:B2}{c:white}%s{/c}{/f}",
                    Localized.get(R.string.app_leaderboard_main_last_week_leaderboard_closed_description))));
        }
    }

    /**
     * Receives the pager position of the tapped page, counting the extra pages, not the workout
     * list index.
     */
    public interface OnItemClickedListener {
        void onItemClicked(int page);
    }
}
