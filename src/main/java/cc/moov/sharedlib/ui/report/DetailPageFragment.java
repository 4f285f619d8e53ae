/*
 * Fills a report tab with a list of detail rows and, when asked, a swipeable pager of graphs. The
 * data source comes from newInstance or, when the fragment is recreated without it, from the
 * hosting BaseReportActivity; only the graph flag is kept in the saved state bundle. onCreateView
 * binds the views and builds both sections, while refresh rebuilds only the rows. Each graph
 * becomes a DetailGraphCell with a legend and layers chosen by each definition's data type, and
 * the finished cells go to a pager adapter.
 */
package cc.moov.sharedlib.ui.report;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseReportActivity;
import cc.moov.sharedlib.common.Theme;
import cc.moov.sharedlib.report.ReportDataSource;
import cc.moov.sharedlib.report.ReportDetailDataSource;
import cc.moov.sharedlib.report.ReportDetailGraphDataSource;

import java.util.ArrayList;

public class DetailPageFragment extends ScreenPage {
    @BindView(R.id.detail_list) LinearLayout mDetailList;
    @BindView(R.id.pager) ViewPager mViewPager;

    private ReportDataSource mDataSource;
    private boolean mWithGraph = false;

    @Override
    public String getTitle() {
        return Localized.get(R.string.app_report_tabs_details);
    }

    public static DetailPageFragment newInstance(ReportDataSource reportDataSource) {
        return newInstance(reportDataSource, false);
    }

    /**
     * Fields are set directly on the new instance, so they are lost if the system recreates the
     * fragment; onCreateView handles that case.
     */
    public static DetailPageFragment newInstance(ReportDataSource reportDataSource, boolean withGraph) {
        DetailPageFragment f = new DetailPageFragment();
        f.mDataSource = reportDataSource;
        f.mWithGraph = withGraph;

        return f;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_detail_page, container, false);
        ButterKnife.bind(this, view);

        if (mDataSource == null) {
            // The host activity must be a BaseReportActivity for this cast.
            mDataSource = ((BaseReportActivity) getActivity()).getDataSource();
        }

        if (savedInstanceState != null) {
            // Restores the flag that newInstance set, because a recreated fragment starts with the
            // default of false.
            mWithGraph = savedInstanceState.getBoolean("withGraph", false);
        }

        fillDetails();

        if (mWithGraph) {
            mViewPager.setVisibility(View.VISIBLE);
            fillGraphs();
        } else {
            mViewPager.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("withGraph", mWithGraph);
    }

    @Override
    public void refresh() {
        // Graphs are not rebuilt here. The getActivity check skips the rebuild while the fragment
        // has no activity to wrap for the row context.
        super.refresh();
        if(getActivity() != null) {
            fillDetails();
        }
    }

    private void fillDetails() {
        // Rows are built with a Calligraphy-wrapped activity context so their text uses the
        // configured fonts.
        ContextWrapper themedContext = CalligraphyContextWrapper.wrap(getActivity());
        // Clearing first means repeated calls, such as from refresh, replace the rows instead of
        // appending duplicates.
        mDetailList.removeAllViews();

        // add details
        for (ReportDetailDataSource.DetailItem item : ReportDetailDataSource.getDetailItem(mDataSource)) {
            DetailInformationRow row = addDetail(themedContext, item.name, item.value);
            // The info button is offered only when both the info title and the info content are
            // non-empty.
            if(item.info_title != null && !item.info_title.isEmpty() && item.info_content != null && !item.info_content.isEmpty()) {
                row.setInfo(item.info_title, item.info_content);
            }
        }
    }


    private void fillGraphs() {
        ContextWrapper themedContext = CalligraphyContextWrapper.wrap(getActivity());

        final ReportDetailGraphDataSource.Graph[] graphs = ReportDetailGraphDataSource.getDetailGraphs(mDataSource);
        final ArrayList<DetailGraphCell> cells = new ArrayList<DetailGraphCell>();
        for (ReportDetailGraphDataSource.Graph graph : graphs) {
            // A graph that carries overlay text gets no cell and is left out of the pager.
            if (graph.overlay_text == null || graph.overlay_text.isEmpty()) {
                DetailGraphCell graphCell = new DetailGraphCell(themedContext);
                graphCell.getGraph().addLegend(getResources().getColor(R.color.MoovWhite_400),
                                               getResources().getColor(R.color.MoovWhite_400),
                                               getResources().getColor(R.color.MoovWhite_400),
                                               getResources().getColor(R.color.MoovWhite_200),
                                               graph.upper_legend_text,
                                               graph.middle_legend_text,
                                               graph.lower_legend_text);
                for (ReportDetailGraphDataSource.GraphDefinition def : graph.graph_data) {

                    DetailGraphSpec.GraphData data;

                    // Type 0 is a filled and/or stroked series, 1 is a horizontal average line and
                    // 2 is a shaded X band; any other type is ignored.
                    switch (def.data.type) {
                        case 0:
                            // fill and line graph
                            data = DetailGraphSpec.fromDataSource(graph, def.data);
                            // A missing or empty style string becomes color 0, which makes
                            // FillAndLineGraph skip that pass.
                            boolean useFill = def.style.fill_color_style != null && !def.style.fill_color_style.isEmpty();
                            boolean useLine = def.style.line_color_style != null && !def.style.line_color_style.isEmpty();
                            graphCell.getGraph().drawFillAndLineGraph(data,
                                                                      useFill ? Theme.colorFromStyleString(def.style.fill_color_style) : 0,
                                                                      useLine ? Theme.colorFromStyleString(def.style.line_color_style) : 0);
                            break;
                        case 1:
                            // average line
                            graphCell.getGraph().drawAverageLine(DetailGraphSpec.fromDataSource(graph, def.data),
                                                                                                def.data.y,
                                                                 Theme.colorFromStyleString(def.style.line_color_style));
                            break;
                        case 2:
                            // The band is scaled by the graph's X range and uses a fixed theme
                            // color instead of a style string.
                            graphCell.getGraph().drawRegionOverlay(def.data.start_x,
                                                                           def.data.end_x,
                                                                           graph.min_x,
                                                                           graph.max_x,
                                                                           getResources().getColor(R.color.MoovWhite_200));
                            break;

                        default:
                            break;
                    }
                }

                graphCell.setTitle(graph.title);
                graphCell.setMinX(graph.left_legend_text);
                graphCell.setMaxX(graph.right_legend_text);

                cells.add(graphCell);
            }
        }

        // An empty cell list still gets an adapter, which gives a pager with no pages.
        final DetailPagerAdapter pagerAdapter = new DetailPagerAdapter(cells);
        mViewPager.setAdapter(pagerAdapter);
    }

    private DetailInformationRow addDetail(final Context context, final String detail, final String value) {
        DetailInformationRow row = new DetailInformationRow(context);
        row.setTitle(detail);
        row.setContent(value);
        mDetailList.addView(row);

        return row;
    }

    /**
     * Pages are the cells already built in fillGraphs; the adapter only attaches them to the pager
     * and detaches them.
     */
    private static class DetailPagerAdapter extends PagerAdapter {

        private final ArrayList<DetailGraphCell> mPages;

        public DetailPagerAdapter(ArrayList<DetailGraphCell> pages) {
            mPages = pages;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public DetailGraphCell instantiateItem(final ViewGroup container, final int position) {
            final DetailGraphCell cell = mPages.get(position);
            container.addView(cell);
            cell.setTotalPages(mPages.size());
            cell.setCurPage(position);
            cell.setShowPaginator(mPages.size() > 1);

            return cell;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // The cell is removed from the container but stays in mPages, so the same view is
            // added back when its page returns.
            container.removeView((DetailGraphCell) object);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object o) {
            // The key that instantiateItem returns is the view itself, so an identity check
            // matches pages to views.
            return view == o;
        }
    }
}
