/*
 * Explains the five heart rate target zones and lets the user close the setup flow. Four parallel
 * resource arrays, indexed by zone 0 to 4, give each zone's color, title, subtitle and
 * description, and fillZones builds one row per zone into a container. Each row's percent range is
 * fixed, while its beats-per-minute range is computed from the max heart rate read through the
 * native bridge. The rows are rebuilt whenever the page becomes visible, so a changed max heart
 * rate shows up. Both buttons ask the activity's listener to close.
 */
package cc.moov.main;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.one.R;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.common.UnitHelper;

public class HRFTUETargetZoneFragment extends Fragment {

    public HRFTUETargetZoneFragment() {
        // Required empty public constructor
    }

    /**
     * Set in onAttach and cleared in onDetach.
     */
    HRFTUEActivity.FTUEInteractionListener mListener;

    @BindView(R.id.frag_close_button) Button mCloseButton;
    @BindView(R.id.hr_zone_container) ViewGroup mHrZoneContainer;

    /**
     * Entry i belongs to zone i+1; all four arrays must keep HR_ZONE_COUNT entries in the same
     * order.
     */
    private static final int[] ZONE_COLORS = new int[] {
            R.color.MoovHrGray,
            R.color.MoovHrBlue,
            R.color.MoovHrGreen,
            R.color.MoovHrOrange,
            R.color.MoovFusionRed,
    };

    private static final int[] ZONE_TITLES = new int[] {
            R.string.app_program_overview_ftue_heart_rate_target_zones_zones_1_title,
            R.string.app_program_overview_ftue_heart_rate_target_zones_zones_2_title,
            R.string.app_program_overview_ftue_heart_rate_target_zones_zones_3_title,
            R.string.app_program_overview_ftue_heart_rate_target_zones_zones_4_title,
            R.string.app_program_overview_ftue_heart_rate_target_zones_zones_5_title,
    };

    private static final int[] ZONE_SUB_TITLES = new int[] {
            R.string.app_program_overview_ftue_heart_rate_target_zones_zones_1_subtitle,
            R.string.app_program_overview_ftue_heart_rate_target_zones_zones_2_subtitle,
            R.string.app_program_overview_ftue_heart_rate_target_zones_zones_3_subtitle,
            R.string.app_program_overview_ftue_heart_rate_target_zones_zones_4_subtitle,
            R.string.app_program_overview_ftue_heart_rate_target_zones_zones_5_subtitle,
    };

    private static final int[] ZONE_DESC = new int[] {
            R.string.app_program_overview_ftue_heart_rate_target_zones_zones_1_description,
            R.string.app_program_overview_ftue_heart_rate_target_zones_zones_2_description,
            R.string.app_program_overview_ftue_heart_rate_target_zones_zones_3_description,
            R.string.app_program_overview_ftue_heart_rate_target_zones_zones_4_description,
            R.string.app_program_overview_ftue_heart_rate_target_zones_zones_5_description,
    };

    /**
     * Must not exceed the array lengths, or fillZones indexes past their ends.
     */
    private static final int HR_ZONE_COUNT = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hrftuetarget_zone, container, false);

        ButterKnife.bind(this, view);
        mCloseButton.setText(SMLParser.parse("{{ic24:close}}"));

        fillZones();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A null container means the views are not bound yet, which happens when this is called
        // before onCreateView.
        if (isVisibleToUser && mHrZoneContainer != null) {
            fillZones();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HRFTUEActivity) {
            mListener = ((HRFTUEActivity) context).getFragmentInteractionListener();
        } else {
            throw new IllegalStateException("context is not HRFTUEActivity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void fillZones() {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        mHrZoneContainer.removeAllViews();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Runs from the top zone down, so zone 5 is the first row added and zone 1 ends up at the
        // bottom.
        for (int zoneIndex = HR_ZONE_COUNT - 1; zoneIndex >= 0; zoneIndex--) {
            int zoneNumber = zoneIndex + 1;
            int zoneColor = ContextCompat.getColor(getContext(), ZONE_COLORS[zoneIndex]);

            // Inflated with the container as parent for its layout params but not attached;
            // addView at the end attaches it.
            View zoneRow = inflater.inflate(R.layout.view_hr_ftue_target_zone_row,
                    mHrZoneContainer, false);

            TextView numberView = (TextView) zoneRow.findViewById(R.id.hr_zone_number);
            numberView.setText(String.valueOf(zoneNumber));
            numberView.setBackgroundColor(zoneColor);

            ShapeDrawable ovalShape = new ShapeDrawable(new OvalShape());
            ovalShape.getPaint().setColor(zoneColor);
            // The oval drawable becomes the background after the plain color set above, giving the
            // number a filled circle in the zone color.
            numberView.setBackground(ovalShape);

            TextView percentageView = (TextView) zoneRow.findViewById(R.id.hr_zone_percentage);
            // Each zone spans ten percent starting at 50: zoneIndex 0 gives 50-60%, and zoneIndex
            // 4 gives 90-100%.
            percentageView.setText(String.format("%d-%d%%", zoneIndex * 10 + 50, zoneNumber * 10 + 50));
            percentageView.setTextColor(zoneColor);

            TextView titleView = (TextView) zoneRow.findViewById(R.id.hr_zone_name);
            titleView.setText(ZONE_TITLES[zoneIndex]);
            titleView.setTextColor(zoneColor);

            TextView hrView = (TextView) zoneRow.findViewById(R.id.hr_zone_hr_bpm);
            // Fetched from native code inside the loop, once per row.
            int maxHr = AndroidBridge.nativeGetMaxHeartRate();
            // Integer math truncates; with a max of 190, zoneIndex 2 gives 190*70/100 = 133 and
            // 190*80/100 = 152.
            int zoneLow = maxHr * (zoneIndex * 10 + 50) / 100;
            int zoneHigh = maxHr * (zoneNumber * 10 + 50) / 100;
            hrView.setText(String.format("%d-%d%s", zoneLow, zoneHigh, UnitHelper.heartRateUnit().toUpperCase()));

            TextView subtitleTextView = (TextView) zoneRow.findViewById(R.id.hr_zone_subtitle);
            subtitleTextView.setText(ZONE_SUB_TITLES[zoneIndex]);

            TextView descTextView = (TextView) zoneRow.findViewById(R.id.hr_zone_desc);
            // Descriptions are resolved to a string first and then parsed as markup, while titles
            // and subtitles are set from their ids directly.
            descTextView.setText(SMLParser.parse(getString(ZONE_DESC[zoneIndex])));

            mHrZoneContainer.addView(zoneRow);
        }
    }

    @OnClick(R.id.frag_close_button)
    void closeButtonClicked() {
        mListener.close();
    }

    /**
     * Same action as the close button: the main button also ends the flow.
     */
    @OnClick(R.id.main_button)
    void mainButtonClicked() {
        mListener.close();
    }
}
