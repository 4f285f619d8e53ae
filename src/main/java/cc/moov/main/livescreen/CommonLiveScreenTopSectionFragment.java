/*
 * Shows two metric blocks, and tapping either one switches which of the two is visible.
 * onCreateView inflates the layout and binds both fields; until it runs, the getters return null.
 * The setters replace the references that the toggle acts on.
 */
package cc.moov.main.livescreen;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.one.R;

/**
 * Contains a main metric block and an alternate main metric block.
 */
public class CommonLiveScreenTopSectionFragment extends Fragment {

    @BindView(R.id.main_metric_block) MainMetricBlockView    mMainMetricBlock;
    @BindView(R.id.alternative_main_metric_block) MainMetricBlockView  mAlternativeMainMetricBlock;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_common_live_screen_top_section_fragment, container, false);
        // Binding must finish before any tap or getter call, because it fills both block fields
        // and attaches onMainMetricClicked to both views.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Both blocks share this handler, and only the main block's state is checked. If main is
     * VISIBLE, it becomes GONE and the alternative becomes VISIBLE. If main is INVISIBLE or GONE,
     * main becomes VISIBLE and the alternative GONE. For example, main GONE and alternative
     * VISIBLE turn into main VISIBLE and alternative GONE.
     */
    @OnClick({R.id.main_metric_block,R.id.alternative_main_metric_block})
    void onMainMetricClicked() {
        // Reading through the getters means a block passed to a setter is the one that gets
        // toggled.
        if (getMainMetricBlock().getVisibility() == View.VISIBLE) {
            getMainMetricBlock().setVisibility(View.GONE);
            getAlternativeMainMetricBlock().setVisibility(View.VISIBLE);
        } else {
            getMainMetricBlock().setVisibility(View.VISIBLE);
            getAlternativeMainMetricBlock().setVisibility(View.GONE);
        }
    }

    public MainMetricBlockView getMainMetricBlock() {
        return mMainMetricBlock;
    }

    public void setMainMetricBlock(MainMetricBlockView mainMetricBlock) {
        mMainMetricBlock = mainMetricBlock;
    }

    public MainMetricBlockView getAlternativeMainMetricBlock() {
        return mAlternativeMainMetricBlock;
    }

    public void setAlternativeMainMetricBlock(MainMetricBlockView alternativeMainMetricBlock) {
        mAlternativeMainMetricBlock = alternativeMainMetricBlock;
    }
}
