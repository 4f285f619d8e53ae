/*
 * Edits one text value held by a TextEntryWithSearchBarSource, which is taken from
 * WorkoutConfigManager's shared map under this activity's key, and lists the source's suggestions
 * under a single sticky header. Each edit of the search field re-filters the list by
 * case-insensitive prefix. Tapping a suggestion copies it into both the field and the source, the
 * close icon clears both, and the confirm icon stores the typed text and finishes. The close and
 * confirm icons call the source delegate's updateUI so that the calling screen can refresh.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;

public class WorkoutNameSearchActivity extends BaseActivity {

    /**
     * The key under which the caller must save the data source in WorkoutConfigManager before
     * starting this activity.
     */
    public static final String KEY_PROGRAM_OVERVIEW_CONFIG_WORKOUT_NAME_SEARCH = "KEY_PROGRAM_OVERVIEW_CONFIG_WORKOUT_NAME_SEARCH";



    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.search) EditText mSearchText;
    @BindView(R.id.icon_close) TextView mIconClose;
    @BindView(R.id.icon_confirm) TextView mIconConfirm;

    TextEntryWithSearchBarView.TextEntryWithSearchBarSource mDataSource;
    WorkoutNameAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_name_search);

        ButterKnife.bind( this);


        mIconClose.setText(SMLParser.parse("{{ic24:close}}"));
        mIconConfirm.setText(SMLParser.parse("{{ic24:check}}"));


        // A missing entry leaves mDataSource null, and the getText call below then throws.
        mDataSource = (TextEntryWithSearchBarView.TextEntryWithSearchBarSource)WorkoutConfigManager.getConfig(KEY_PROGRAM_OVERVIEW_CONFIG_WORKOUT_NAME_SEARCH);


        MoovActionBarUtils.SetupToolbar(this, "");

        String currentText = mDataSource.getText();

        // When the stored text is empty, the placeholder is shown as a hint; otherwise the stored
        // text fills the field. getText must not return null at this point.
        if (currentText.isEmpty()) {
            mSearchText.setHint(mDataSource.getPlaceHolderText());
        } else {
            mSearchText.setText(mDataSource.getText());
        }

        // Gaining focus swaps in the placeholder hint and clears the field. Losing focus restores
        // the field from the data source, so any typed text that was never stored is dropped.
        mSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                mSearchText.setHint(hasFocus ? mDataSource.getPlaceHolderText(): "");
                mSearchText.setText(hasFocus ? "" :mDataSource.getText());

            }
        });

        // The watcher is added after the initial text is set. mAdapter is only created further
        // down, so the field's text must not change between here and the adapter's assignment.
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // This also runs on programmatic setText, so the suggestion-click, close and onResume
            // paths all re-filter the list through here.
            @Override
            public void afterTextChanged(Editable s) {
                updateButtonColor();
                mAdapter.filterData(s.toString());
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The position indexes the filtered list, not the full list. toString drops any
                // styling that filterData added, leaving the plain suggestion text.
                int idx = mRecyclerView.getChildAdapterPosition(view);
                CharSequence data = mAdapter.getFilterDataByIndex(idx);


                String actualText = data.toString();
                mSearchText.setText(actualText);
                mDataSource.setText(actualText);

                // The setText above has already re-filtered the list through the watcher.
                // reloadData filters again with the same text and refreshes the icons.
                reloadData();
            }
        };

        mAdapter = new WorkoutNameAdapter((TextEntryWithSearchBarView.TextEntryWithSearchBarSource)WorkoutConfigManager.getConfig(KEY_PROGRAM_OVERVIEW_CONFIG_WORKOUT_NAME_SEARCH), listener);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(mAdapter));


        mIconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both the field and the stored value but keeps the screen open.
                mSearchText.setText("");
                mDataSource.setText("");
                reloadData();
                mDataSource.getDelegate().updateUI();
            }
        });


        mIconConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores whatever is typed, even text that matches no suggestion, before telling
                // the delegate and closing.
                mDataSource.setText(mSearchText.getText().toString());
                mDataSource.getDelegate().updateUI();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // setText re-filters through the watcher, but the filterData("") call that follows wins.
        // The list therefore shows every suggestion on resume, even when the field holds text.
        mSearchText.setText(mDataSource.getText());
        mAdapter.filterData("");
    }

    private void updateButtonColor() {

        // Both icons are disabled and greyed while the field is empty.
        boolean empty = mSearchText.getText().length() == 0;

        mIconClose.setEnabled(!empty);
        mIconClose.setTextColor(ApplicationContextReference.getColor(empty ? R.color.MoovBlack_Disabled : R.color.MoovBlack_Primary));

        mIconConfirm.setEnabled(!empty);
        mIconConfirm.setTextColor(ApplicationContextReference.getColor(empty ? R.color.MoovBlack_Disabled : R.color.MoovBlack_Primary));
    }

    private void reloadData() {

        updateButtonColor();

        mAdapter.filterData(mSearchText.getText().toString());
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Keeps the full suggestion array from the data source plus the filtered list that the
     * RecyclerView actually shows. Nothing is shown until filterData is called for the first time.
     */
    static class WorkoutNameAdapter extends RecyclerView.Adapter<WorkoutNameAdapter.WorkoutNameViewHolder> implements StickyRecyclerHeadersAdapter<WorkoutNameAdapter.WorkoutNameViewHolder> {

        TextEntryWithSearchBarView.TextEntryWithSearchBarSource mDataSource;
        ArrayList<CharSequence> mFilteredData;
        String[] mListData;
        View.OnClickListener mListener;

        WorkoutNameAdapter(TextEntryWithSearchBarView.TextEntryWithSearchBarSource dataSource, View.OnClickListener listener) {

            mDataSource = dataSource;
            mListData = mDataSource.getListData();
            mFilteredData = new ArrayList<>(mListData.length);
            mListener = listener;

        }

        /**
         * An empty filter keeps every entry as plain text. Otherwise, only entries whose
         * lower-cased text starts with the lower-cased filter are kept, with the matched prefix
         * wrapped in SML font markup. Example: the entry "Running" with the filter "ru" becomes
         * "{f:T3}Ru{/f}nning", keeping the entry's own case.
         */
        public void filterData(String filter) {
            mFilteredData.clear();

            boolean empty = filter.isEmpty();

            for (String data: mListData) {

                if (empty) {
                    mFilteredData.add(data);
                }
                else if (data.toLowerCase().startsWith(filter.toLowerCase())) {
                    String sml = "{f:T3}%s{/f}%s";
                    sml = String.format(sml, data.substring(0, filter.length()), data.substring(filter.length()));

                    mFilteredData.add(SMLParser.parse(sml));
                }

            }

            // Notifying here means callers do not have to, although reloadData still notifies a
            // second time.
            notifyDataSetChanged();
        }

        public CharSequence getFilterDataByIndex(int idx) {
            return mFilteredData.get(idx);
        }


        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return mFilteredData.size();
        }

        // Create new views (invoked by the layout manager)
        @Override
        public WorkoutNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_workout_name_search_item, parent, false);

            rootView.setOnClickListener(mListener);

            return new WorkoutNameViewHolder(rootView);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(WorkoutNameViewHolder holder, int position) {

            holder.textView.setText(mFilteredData.get(position));
        }

        @Override
        public long getHeaderId(int position) {
            return 0;
        }

        @Override
        public void onBindHeaderViewHolder(WorkoutNameViewHolder holder, int position) {
            holder.textView.setText(Localized.get(R.string.app_program_overview_workout_configuration_online_hr_tracking_config_page_workout_name_popular_section_title));
        }

        /**
         * The header reuses the item view holder, so the title layout must also contain
         * R.id.textView for the binding to succeed.
         */
        @Override
        public WorkoutNameViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_workout_name_search_title, parent, false);

            return new WorkoutNameViewHolder(rootView);
        }

        // Provide a reference to the views for each data item
        static class WorkoutNameViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.textView) public TextView textView;

            public WorkoutNameViewHolder(View rootView) {
                super(rootView);

                ButterKnife.bind(this, rootView);
            }
        }
    }
}
