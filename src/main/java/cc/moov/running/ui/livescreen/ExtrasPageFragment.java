/*
 * Shows three live workout figures on one page: heart rate or step count, range of motion, and
 * pace. While the fragment is resumed it is registered with the shared WorkoutLiveData and redraws
 * on each onLiveDataChanged call; onPause unregisters it. The pace slot, container3, is hidden
 * entirely when the fragment is created with location disabled, and otherwise shows pace only once
 * the GPS fix is accurate enough.
 */
package cc.moov.running.ui.livescreen;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.androidbridge.LocationBridge;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.running.program.WorkoutLiveData;
import cc.moov.sharedlib.common.UnitHelper;

public class ExtrasPageFragment extends LiveScreenPage implements WorkoutLiveData.OnChangeHandler {

    @BindView(R.id.item1)
    TextView mItem1;

    @BindView(R.id.label2)
    TextView mLabel2;

    @BindView(R.id.item2)
    TextView mItem2;

    @BindView(R.id.label3)
    TextView mLabel3;

    @BindView(R.id.item3)
    TextView mItem3;

    @BindView(R.id.label1)
    TextView mLabel1;

    @BindView(R.id.searching_for_gps)
    TextView mSearchingForGpsView;

    @BindView(R.id.container3)
    View mContainer3;

    private static final String LOCATION_ENABLED_KEY = "locationEnabled";

    @Override
    public String getTitle() {
        return Localized.get(R.string.android_app_live_running_extras_tab_name_all_caps);
    }

    /**
     * Stores the location flag in the arguments; onCreateView reads it back to decide whether the
     * pace slot is shown.
     */
    public static ExtrasPageFragment newInstance(boolean locationEnabled) {
        ExtrasPageFragment fragment = new ExtrasPageFragment();
        Bundle args = new Bundle();
        args.putBoolean(LOCATION_ENABLED_KEY, locationEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    // The onCreateView method is called when Fragment should create its View object hierarchy,
    // either dynamically or via XML layout inflation.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_running_livescreen_extras_page, container, false);
        ButterKnife.bind(this, view);

        Bundle args = getArguments();
        // With no arguments or no flag, container3 stays visible, the same as passing true.
        if (args != null && args.containsKey(LOCATION_ENABLED_KEY)) {
            boolean locationEnabled = args.getBoolean(LOCATION_ENABLED_KEY, true);

            if (!locationEnabled) {
                mContainer3.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration here and removal in onPause pair up; dropping either would leave this page
        // receiving updates while not resumed.
        WorkoutLiveData.getInstance().registerOnChangeHandler(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        WorkoutLiveData.getInstance().unregisterOnChangeHandler(this);
    }

    @Override
    public void onLiveDataChanged(WorkoutLiveData model) {

        // A heart rate above zero takes the first slot; zero or less falls back to the step count
        // with digit grouping, for example 12345 shown as 12,345 in an English locale.
        if (model.heart_rate > 0) {
            mLabel1.setText(Localized.get(R.string.common_heart_rate_title_case));
            mItem1.setText(String.format("%d", model.heart_rate));
        } else {
            mLabel1.setText(Localized.get(R.string.app_live_running_extras_steps));
            mItem1.setText(String.format("%,d", model.step_count));
        }

        // Range of motion
        mItem2.setText(UnitHelper.rangeOfMotion(model.range_of_motion));

        // Pace
        mItem3.setText(UnitHelper.paceFromSpeed(model.speed));

        Location currentLocation = LocationBridge.getInstance().getCurrentLocation();
        // getAccuracy is a radius in meters, so pace is shown only for a fix within 50 m; with no
        // fix or a worse one the pace value is hidden but keeps its space, and the
        // searching-for-GPS text takes its place.
        if (currentLocation != null && currentLocation.getAccuracy() < 50) {
            mItem3.setVisibility(View.VISIBLE);
            mSearchingForGpsView.setVisibility(View.INVISIBLE);
        }
        else {
            mItem3.setVisibility(View.INVISIBLE);
            mSearchingForGpsView.setVisibility(View.VISIBLE);
        }
    }
}
