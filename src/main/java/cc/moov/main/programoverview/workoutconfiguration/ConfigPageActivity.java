/*
 * Builds a configuration page from blocks that WorkoutConfigManager stores under a fixed key, and
 * acts as their delegate. Block views are created once in onCreate and are refreshed through
 * updateUI. When a block asks to open another activity, that activity is started for a result, and
 * returning from it refreshes every block view.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

public class ConfigPageActivity extends BaseActivity implements WorkoutConfigManager.Delegate
{
	/**
	 * Key passed to WorkoutConfigManager.getConfig to fetch this page's block data sources, which
	 * are cast to a ConfigBlockDataSource array.
	 */
	public static final String KEY_PROGRAM_OVERVIEW_CONFIG_PAGE_CONFIG = "KEY_PROGRAM_OVERVIEW_CONFIG_PAGE_CONFIG";
	/**
	 * Request code used for launched activities; onActivityResult refreshes only for this code.
	 */
	private static final int ACTIVITY_REQUEST_ACTIVITY = 1;

	/******************************
	 * Variables
 	 *****************************/

	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.configuration_container)
	LinearLayout mConfigurationContainer;


	/**
	 * The views created for the blocks; updateUI passes them back to
	 * WorkoutConfigManager.updateViews.
	 */
	WorkoutConfigManager.ConfigView[] mConfigViews;


	/*****************************
	**** LIFECYCLE **************
    ******************************/

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program_overview_config_page);
		ButterKnife.bind(this);
		// The toolbar title comes from the intent extra "title".
		MoovActionBarUtils.SetupToolbar(this, getIntent().getStringExtra("title"));


		// set up content
		WorkoutConfigManager.ConfigBlockDataSource[] dataSources = (WorkoutConfigManager.ConfigBlockDataSource[]) WorkoutConfigManager.getConfig(KEY_PROGRAM_OVERVIEW_CONFIG_PAGE_CONFIG);
		// This activity is passed as the delegate, so blocks can call updateUI, showActivity and
		// the other Delegate methods on it.
		mConfigViews = WorkoutConfigManager.initializeInContainerFromConfig(mConfigurationContainer, dataSources, this, false);
	}

	@Override
	public void updateUI()
	{
		WorkoutConfigManager.updateViews(mConfigViews);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Refreshes whatever the resultCode is, so cancelled returns also update the views.
		if (requestCode == ACTIVITY_REQUEST_ACTIVITY)
		{
			updateUI();
		}
	}

	@Override
	public void showPopup(CharSequence popupTitle)
	{

	}

	@Override
	public void showConfigPageWithTitle(CharSequence title, WorkoutConfigManager.ConfigBlockDataSource[] configBlocks)
	{

	}

	@Override
	public void showActivity(Class<?> activityClass)
	{
		Intent intent = new Intent(this, activityClass);
		// Starting the activity for a result is what makes its return trigger updateUI.
		startActivityForResult(intent, ACTIVITY_REQUEST_ACTIVITY);
	}
}
