/*
 * Shows the user's workout history as a list with sticky month headers, backed by a native data
 * source. The adapter reads rows through the DataSource handle, and every native change callback
 * triggers notifyDataSetChanged. That notification also drives an observer that toggles the empty
 * placeholder. Tapping a row opens a report activity chosen from the workout's type and program.
 * Choosing Delete from the context menu hides the row, shows an undo popup, and destroys the
 * workout after 5000 ms unless undo was tapped.
 */
package cc.moov.main;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.OutputGlobals;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.common.Theme;
import cc.moov.sharedlib.common.TimeHelper;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.models.events.WorkoutModelChanged;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.MoovPopup;
import cc.moov.sharedlib.ui.report.ScreenPage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class HistoryPageFragment extends ScreenPage implements AdapterView.OnItemClickListener {

    /**
     * Created in onCreateView, so onItemClick and onContextItemSelected depend on onCreateView
     * having run first.
     */
    private HistoryListAdapter mAdapter;

    /**
     * Both fields are filled by ButterKnife.bind in onCreateView through
     * HistoryPageFragment_ViewBinding, which throws if either id is missing from the layout.
     */
    @BindView(R.id.list) StickyListHeadersListView mListView;
    @BindView(R.id.empty_workout_placeholder) View mEmptyWorkoutPlaceholder;

    /**
     * Tracks the one current undo popup; it is set back to null whenever undo, the delete timer or
     * onPause dismisses it.
     */
    private MoovPopup mWorkoutDeletePopup;
    private WorkoutModelChanged.Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_history_page, container, false);
        ButterKnife.bind(this, fragment);

        // If any link from the current user down to the profile's user id is null, this logs which
        // link failed and whether saved state was passed in, then calls gotoTheFirstPlace; the
        // rest of the method still runs afterwards.
        if(User.getCurrentUser() == null || User.getCurrentUser().getUserId() == null || User.getCurrentUser().getUserProfile() == null ||
                User.getCurrentUser().getUserProfile().getUserId() == null) {
            OutputGlobals.system_e("IA-6267 cat't get current user in history fragment! has savedInstanceState: %b, user is null = %b, user.userId is null = %b, user.userProfile is null = %b, user.userProfile.userId is null = %b", savedInstanceState != null, User.getCurrentUser() == null,
                    User.getCurrentUser() == null || User.getCurrentUser().getUserId() == null,
                    User.getCurrentUser() == null || User.getCurrentUser().getUserId() == null || User.getCurrentUser().getUserProfile() == null,
                    User.getCurrentUser() == null || User.getCurrentUser().getUserId() == null || User.getCurrentUser().getUserProfile() == null ||
                            User.getCurrentUser().getUserProfile().getUserId() == null);
            ((MoovApplication)getActivity().getApplication()).gotoTheFirstPlace();
        }

        // Constructing the adapter also creates the native DataSource and registers its change
        // handler.
        mAdapter = new HistoryListAdapter(inflater.getContext(), inflater);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The menu has a single "Delete" item, and onContextItemSelected matches this exact title
        // string, so the two must change together.
        mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                contextMenu.add("Delete");
            }
        });

        // Runs after every notifyDataSetChanged, including each native change callback, so the
        // placeholder shows exactly when the data source reports empty.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mEmptyWorkoutPlaceholder.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        // refresh
        mAdapter.notifyDataSetChanged();


        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores a marker entry in the saved bundle; onCreateView's failure log reports whether a
        // saved bundle came back.
        outState.putBoolean("onSaveInstanceState called", true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WorkoutModelChanged.unregisterHandler(mHandler);
    }

    @Override
    public CharSequence getTitle() {
        return Localized.get(R.string.app_history_title_all_caps);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_tabbar_history;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is the flat adapter index, which the adapter maps to a workout through
        // workoutWithIndex.
        WorkoutModel workout = mAdapter.getItem(position);
        int workoutType = workout.getWorkoutType();

        // When no report class exists for this type and program, the tap does nothing.
        Class<?> reportClass = WorkoutInformation.reportClassForWorkout(workoutType, workout.getProgram());
        if (reportClass != null) {
            Intent i = new Intent(getActivity(), reportClass);

            // The report activity receives the user id, session id and program under these three
            // keys.
            i.putExtra("user_id", workout.getUserId());
            i.putExtra("session_id", workout.getSessionId());
            i.putExtra("program", workout.getProgram());
            startActivity(i);

        }
    }


    /**
     * Java wrapper around a native object addressed by mInstance, where each public method passes
     * the handle to a static native call. It offers section/row access and flat-index access; the
     * adapter uses only the flat-index calls.
     */
    private static class DataSource {
        /**
         * Keeps a Java reference to the handler that is also handed to native code.
         */
        private ChangeHandler mHandler;
        /**
         * Handle returned by nativeCreateInstance; it is released only in finalize.
         */
        private long mInstance;

        public DataSource() {
            mInstance = nativeCreateInstance();
        }

        private static native long nativeCreateInstance();

        private static native void nativeDestroyInstance(long instance);

        public void setHandler(ChangeHandler handler) {
            mHandler = handler;
            nativeSetHandler(mInstance, mHandler);
        }

        private static native void nativeSetHandler(long instance, ChangeHandler handler);

        public boolean isEmpty() {
            return nativeIsEmpty(mInstance);
        }

        private static native boolean nativeIsEmpty(long instance);

        public int numberOfSections() {
            return nativeNumberOfSections(mInstance);
        }

        private static native int nativeNumberOfSections(long instance);

        public int numberOfRowsInSection(int section) {
            return nativeNumberOfRowsInSection(mInstance, section);
        }

        private static native int nativeNumberOfRowsInSection(long instance, int section);

        public int timestampForSection(int section) {
            return nativeTimestampForSection(mInstance, section);
        }

        private static native int nativeTimestampForSection(long instance, int section);

        public WorkoutModel workoutWithSectionAndRow(int section, int row) {
            return nativeWorkoutWithSectionAndRow(mInstance, section, row);
        }

        private static native WorkoutModel nativeWorkoutWithSectionAndRow(long instance, int section, int row);

        public int numberOfItems() {
            return nativeNumberOfItems(mInstance);
        }

        private static native int nativeNumberOfItems(long instance);

        public int timestampForSectionWithIndex(int index) {
            return nativeTimestampForSectionWithIndex(mInstance, index);
        }

        private static native int nativeTimestampForSectionWithIndex(long instance, int index);

        public WorkoutModel workoutWithIndex(int row) {
            return nativeWorkoutWithIndex(mInstance, row);
        }

        private static native WorkoutModel nativeWorkoutWithIndex(long instance, int row);

        /**
         * Passing true hides the workout and false restores it; the adapter's hideWorkout and
         * unhideWorkout are the only callers shown.
         */
        private static native void nativeMarkWorkoutForDeletion(long instance, WorkoutModel workoutModel, boolean deleted);

        public void markWorkoutForDeletion(WorkoutModel workoutModel, boolean deleted) {
            nativeMarkWorkoutForDeletion(mInstance, workoutModel, deleted);
        }

        /**
         * The native instance is freed when this object is garbage collected; there is no explicit
         * close method.
         */
        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            nativeDestroyInstance(mInstance);
        }

        /**
         * Native change notifications arrive as a batch framed by beforeUpdate and afterUpdate,
         * with section/row edits in between.
         */
        private static abstract class ChangeHandler {
            // this method is called before we start doing changes to data source
            abstract void beforeUpdate();

            // change handlers
            abstract void insertSection(int section);

            abstract void removeSection(int section);

            abstract void insertRow(int section, int row);

            abstract void removeRow(int section, int row);

            abstract void refreshRow(int section, int row);

            // this method is called after we are done with changes
            abstract void afterUpdate();
        }
    }

    /**
     * Asks native code for the display values of one workout.
     */
    private static class RowDataSource {
        static RowData dataForWorkout(WorkoutModel workout) {
            return nativeDataForWorkout(workout);
        }

        private static native RowData nativeDataForWorkout(WorkoutModel workout);

        /**
         * Filled by native code. main_metric and metrics are markup strings for SMLParser, icon is
         * a name wrapped into an ic16 tag, and color is a style string for Theme. The two times
         * are in seconds, since they are compared with TimeHelper.curTime and day and hour spans
         * in seconds.
         */
        private static class RowData {
            String main_metric;
            String metrics;
            String color;
            String title;
            String icon;
            int workout_start_time;
            int workout_end_time;
        }
    }

    /**
     * Flat list adapter for StickyListHeadersListView. Rows come from workoutWithIndex, and rows
     * whose getHeaderId values are equal share one sticky header.
     */
    private static class HistoryListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        private final LayoutInflater mInflater;
        private DataSource mDataSource;
        private final Context mContext;

        /**
         * Cached in each row view's tag. timerCallback is the pending date-label refresh posted on
         * dateLabel, and the two times are copied from RowData so the timer can recompute the
         * label without the workout.
         */
        private static class ViewHolder {
            TextView mainMetricLabel;
            TextView programNameLabel;
            TextView detailedMetricLabel;
            TextView dateLabel;
            TextView workoutIcon;
            View workoutPhotoContainer;
            ImageView workoutPhotoImageView;

            Runnable timerCallback;

            int workoutStartTime;
            int workoutEndTime;
        }

        HistoryListAdapter(Context context, LayoutInflater inflater) {
            mContext = context;
            mInflater = inflater;
            mDataSource = new DataSource();
            // Every callback ignores its section and row arguments and refreshes the whole list,
            // so the list redraws at each step of a native update.
            mDataSource.setHandler(new DataSource.ChangeHandler() {
                @Override
                void beforeUpdate() {
                    notifyDataSetChanged();
                }

                @Override
                void insertSection(int section) {
                    notifyDataSetChanged();
                }

                @Override
                void removeSection(int section) {
                    notifyDataSetChanged();
                }

                @Override
                void insertRow(int section, int row) {
                    notifyDataSetChanged();
                }

                @Override
                void removeRow(int section, int row) {
                    notifyDataSetChanged();
                }

                @Override
                void refreshRow(int section, int row) {
                    notifyDataSetChanged();
                }

                @Override
                void afterUpdate() {
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Asks native code directly rather than relying on getCount; the fragment's
         * empty-placeholder observer relies on this.
         */
        public boolean isEmpty() {
            return (mDataSource.isEmpty());
        }

        /**
         * Only marks the workout as hidden; the fragment's delete timer later calls destroy on it.
         */
        public void hideWorkout(WorkoutModel workoutModel) {
            mDataSource.markWorkoutForDeletion(workoutModel, true);
        }

        public void unhideWorkout(WorkoutModel workoutModel) {
            mDataSource.markWorkoutForDeletion(workoutModel, false);
        }

        @Override
        public int getCount() {
            return mDataSource.numberOfItems();
        }

        @Override
        public WorkoutModel getItem(int position) {
            return mDataSource.workoutWithIndex(position);
        }

        @Override
        public long getItemId(int position) {
            return (0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated without a parent, and its subviews are looked up once and
            // kept in the holder; recycled views reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.view_history_item, null);
                holder.mainMetricLabel = (TextView) butterknife.ButterKnife.findById(convertView, R.id.main_metric_label);
                holder.programNameLabel = (TextView) butterknife.ButterKnife.findById(convertView, R.id.program_name_label);
                holder.detailedMetricLabel = (TextView) butterknife.ButterKnife.findById(convertView, R.id.detailed_metric_label);
                holder.dateLabel = (TextView) butterknife.ButterKnife.findById(convertView, R.id.date_label);
                holder.workoutIcon = (TextView) butterknife.ButterKnife.findById(convertView, R.id.workout_icon);
                holder.workoutPhotoImageView = (ImageView) butterknife.ButterKnife.findById(convertView, R.id.workout_photo);
                holder.workoutPhotoContainer = butterknife.ButterKnife.findById(convertView, R.id.workout_photo_container);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            WorkoutModel workout = mDataSource.workoutWithIndex(position);

            int workoutProgram = workout.getProgram();
            int workoutType = workout.getWorkoutType();

            // The times must be stored in the holder before refreshDateLabelAndRescheduleTimer
            // runs, because that method reads them from the holder.
            RowDataSource.RowData rowData = RowDataSource.dataForWorkout(workout);
            holder.workoutStartTime = rowData.workout_start_time;
            holder.workoutEndTime = rowData.workout_end_time;

            // workout type 5 shows its own title when it has one
            if(workoutType == 5 && !workout.getTitle().isEmpty()) {
                holder.programNameLabel.setText(workout.getTitle());
            } else {
                holder.programNameLabel.setText(WorkoutInformation.titleForWorkoutType(workoutType, workoutProgram));
            }

            holder.mainMetricLabel.setText(SMLParser.parse(rowData.main_metric));

            refreshDateLabelAndRescheduleTimer(holder);

            holder.detailedMetricLabel.setText(SMLParser.parse(rowData.metrics));

            // The icon name is wrapped as ic16 markup and parsed, then drawn in a circle coloured
            // by the row's style string.
            WorkoutInformation.setCircleIconForTextView(holder.workoutIcon, SMLParser.parse("{{ic16:" + rowData.icon + "}}"), Theme.colorFromStyleString(rowData.color));

            // The signature is the file's last-modified time, so Glide reloads the image when the
            // file at the same path is rewritten instead of showing its cached copy.
            if (workout.hasWorkoutPhoto()) {
                File file = new File(workout.getWorkoutPhotoPath());
                Glide.with(mContext)
                        .load(file)
                        .signature(new StringSignature(String.valueOf(file.lastModified())))
                        .into(holder.workoutPhotoImageView);
                holder.workoutPhotoContainer.setVisibility(View.VISIBLE);
            } else {
                holder.workoutPhotoContainer.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Within 24 hours of the workout's end, the label shows the end time, otherwise the start
         * time. Any earlier timer on this holder is removed first, so a recycled row never has two
         * timers running. While still under a day, the next refresh lands 5 s after the next
         * minute boundary during the first hour, and 5 s after the next hour boundary after that.
         * For example, 125 s elapsed gives 60-5+5=60 s, and 4000 s elapsed gives 3600-400+5=3205
         * s. At 86400 s or more, no further timer is scheduled.
         */
        private void refreshDateLabelAndRescheduleTimer(ViewHolder holder) {
            if (holder.dateLabel != null) {
                int curTime = TimeHelper.curTime();
                if (curTime - holder.workoutEndTime < 60 * 60 * 24) {
                    holder.dateLabel.setText(DateFormatter.prettyDate(holder.workoutEndTime, true));
                } else {
                    holder.dateLabel.setText(DateFormatter.prettyDate(holder.workoutStartTime, true));
                }
                if (holder.timerCallback != null) {
                    holder.dateLabel.removeCallbacks(holder.timerCallback);
                    holder.timerCallback = null;
                }
                if (curTime - holder.workoutEndTime < 60 * 60 * 24) {
                    int timePassed = curTime - holder.workoutEndTime;
                    int delay = (timePassed < 3600) ? (60 - timePassed % 60) + 5 : (60 * 60 - timePassed % (60 * 60)) + 5;
                    holder.timerCallback = new Runnable() {
                        @Override
                        public void run() {
                            refreshDateLabelAndRescheduleTimer(holder);
                        }
                    };
                    holder.dateLabel.postDelayed(holder.timerCallback, delay * 1000);
                }
            }
        }

        /**
         * The header text is the month and year of the start time of the workout at this row
         * position.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_history_section_header, null);
            }

            WorkoutModel workout = mDataSource.workoutWithIndex(position);
            TextView textView = (TextView) butterknife.ButterKnife.findById(convertView, R.id.date_label);
            textView.setText(DateFormatter.longMonthAndYear((int) workout.getStartTime()));

            return convertView;
        }

        /**
         * Rows in the same native section return the same timestamp, which groups them under one
         * header.
         */
        @Override
        public long getHeaderId(int position) {
            return mDataSource.timestampForSectionWithIndex(position);
        }
    }

    /**
     * Hides the chosen workout at once and shows an undo popup. A 5000 ms timer destroys the
     * workout unless the popup's tap callback set the cancelled flag first.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getTitle().equals("Delete")) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int pos = info.position;
            final WorkoutModel workout = mAdapter.getItem(pos);

            mAdapter.hideWorkout(workout);

            // Dismisses the popup from an earlier delete, which removes that popup's undo button.
            if (mWorkoutDeletePopup != null) {
                mWorkoutDeletePopup.dismiss();

            }

            mWorkoutDeletePopup = new MoovPopup(getActivity());
            mWorkoutDeletePopup.setSubtitle(Localized.get(R.string.app_history_workout_deleted));
            mWorkoutDeletePopup.setButtonText(Localized.get(R.string.app_history_delete_workout_undo));
            mWorkoutDeletePopup.setBackgroundColor(getResources().getColor(R.color.MoovBlack));

            // A one-element array lets the tap listener and the delayed runnable share a mutable
            // flag through a final local.
            final boolean[] cancelled = {false};

            // Undo clears the cancelled state's opposite: it sets the flag so the timer skips
            // destroy, and restores the row.
            mWorkoutDeletePopup.setOnTapCallback(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelled[0] = true;
                    mAdapter.unhideWorkout(workout);
                    if (mWorkoutDeletePopup != null) {
                        mWorkoutDeletePopup.dismiss();
                        mWorkoutDeletePopup = null;
                    }
                }
            });

            // destroy the workout unless the undo button was tapped in time
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled[0]) {
                        mAdapter.unhideWorkout(workout);
                        workout.destroy();
                        if (mWorkoutDeletePopup != null) {
                            mWorkoutDeletePopup.dismiss();
                            mWorkoutDeletePopup = null;
                        }
                    }
                }
            }, 5000);

            mWorkoutDeletePopup.show();

            handled = true;
        }
        return (handled);
    }

    @Override
    public void onPause() {
        // Only the popup is dismissed here; the posted timer is not cancelled, so a pending
        // workout is still destroyed 5000 ms after Delete unless undo was tapped.
        if (mWorkoutDeletePopup != null) {
            mWorkoutDeletePopup.dismiss();
            mWorkoutDeletePopup = null;
        }
        super.onPause();
    }
}
