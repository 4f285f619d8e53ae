/*
 * Shows one page of the heart rate introduction slides: a title, body text and image chosen by a
 * slide index. newInstance stores the index in the fragment's arguments bundle so it survives
 * re-creation. onCreate reads the index back, and onCreateView inflates the layout and fills the
 * three views from it. Only indexes 0 to 3 have content.
 */
package cc.moov.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.moov.common.Localized;
import cc.moov.one.R;

public class HRFTUESlideFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String ARG_SLIDE_INDEX = "slideIndex";

    /**
     * Stays 0 when no arguments were set, so a fragment made with the plain constructor shows the
     * first slide.
     */
    private int mSlideIndex;

    public HRFTUESlideFragment() {
        // Required empty public constructor
    }

    /**
     * Use this instead of the constructor; arguments, unlike fields, are restored when the system
     * re-creates the fragment.
     */
    public static HRFTUESlideFragment newInstance(int slideIndex) {
        HRFTUESlideFragment fragment = new HRFTUESlideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SLIDE_INDEX, slideIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSlideIndex = getArguments().getInt(ARG_SLIDE_INDEX);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hrftue_slide, container, false);
        setupContent(view);
        return view;
    }

    private void setupContent(View view) {
        int imageRes;
        int contentRes;
        int titleRes;
        // Any index outside 0 to 3 throws here, during onCreateView. The throwing default case
        // also lets the compiler see that all three ids are assigned before use.
        switch (mSlideIndex) {
            default:
                throw new AssertionError("Invalid slide index");
            case 0:
                imageRes = R.drawable.img_program_body_7minute;
                contentRes = R.string.app_program_overview_ftue_heart_rate_slides_0_content;
                titleRes = R.string.app_program_overview_ftue_heart_rate_slides_0_title;
                break;
            case 1:
                imageRes = R.drawable.img_program_body_cardioblast;
                contentRes = R.string.app_program_overview_ftue_heart_rate_slides_1_content;
                titleRes = R.string.app_program_overview_ftue_heart_rate_slides_1_title;
                break;
            case 2:
                imageRes = R.drawable.img_program_body_athleticconditioning;
                contentRes = R.string.app_program_overview_ftue_heart_rate_slides_2_content;
                titleRes = R.string.app_program_overview_ftue_heart_rate_slides_2_title;
                break;
            case 3:
                imageRes = R.drawable.img_program_body_explosivepower;
                contentRes = R.string.app_program_overview_ftue_heart_rate_slides_3_content;
                titleRes = R.string.app_program_overview_ftue_heart_rate_slides_3_title;
                break;
        }
        // Views are looked up directly rather than bound to fields, so no unbinder is kept.
        TextView headingView = ButterKnife.findById(view, R.id.heading_text_view);
        TextView contentView = ButterKnife.findById(view, R.id.content_text_view);
        ImageView imageView = ButterKnife.findById(view, R.id.image_view);

        // The title and content ids are passed to Localized.get, and the returned text is what
        // gets set.
        headingView.setText(Localized.get(titleRes));
        contentView.setText(Localized.get(contentRes));
        imageView.setImageResource(imageRes);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
