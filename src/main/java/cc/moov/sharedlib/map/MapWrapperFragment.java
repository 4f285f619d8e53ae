/*
 * Shows a live-screen page that holds either a map fragment or a permission prompt in one
 * placeholder. When the view is created it checks the permissions that MapPermissionFragment lists
 * for MapService's current id. If they are held, it shows the container passed to setMapContainer;
 * otherwise it shows a new MapPermissionFragment. A permission result with request code 200
 * repeats the check when every needed permission that came back was granted. mMapShown makes the
 * switch to the map happen once, and after it the prompt is no longer shown.
 */
package cc.moov.sharedlib.map;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cc.moov.OutputGlobals;
import cc.moov.common.Localized;
import cc.moov.cycling.ui.livescreen.LiveScreenPage;
import cc.moov.one.R;

import java.util.Arrays;
import java.util.List;

public class MapWrapperFragment extends LiveScreenPage {
  /**
   * Results with any other code are ignored by onRequestPermissionsResult.
   */
  private static final int REQUEST_MAP_PERMISSION_CODE = 200;
  private boolean mMapShown = false;
  private Fragment mMapContainer = null;
  private MapPermissionFragment mPermissionFragment = null;
  /**
   * Remembered so that a prompt created later starts with the last value passed to
   * setPermissionIconVisible.
   */
  private boolean mPermissionIconVisible = true;

  public static MapWrapperFragment newInstance() {
    MapWrapperFragment f = new MapWrapperFragment();
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_map_wrapper_page, container, false);
    ButterKnife.bind(this, rootView);

    loadMapFragmentIfNeeded();
    return rootView;
  }

  /**
   * Needs to be set before onCreateView, because that is when showMapFragment first reads this
   * field.
   */
  public void setMapContainer(Fragment mapContainer) {
    this.mMapContainer = mapContainer;
  }

  public Fragment getMapContainer() {
    return mMapContainer;
  }

  private boolean hasMapPermission() {
    MapService service = MapService.getInstance();
    String[] needed_permissions = MapPermissionFragment.getPermissionList(service.getService());
    return MapPermissionFragment.hasPermissionInList(needed_permissions);
  }

  /**
   * Each call builds a new prompt and replaces whatever currently fills the placeholder.
   */
  private void showMapPermissionFragment() {
    if (!mMapShown) {
      mPermissionFragment = MapPermissionFragment.newInstance();
      mPermissionFragment.setIconVisible(mPermissionIconVisible);
      showFragment(mPermissionFragment);
    }
  }

  private void showMapFragment() {
    if (!mMapShown) {
      mMapShown = true;
      showFragment(mMapContainer);
    }
  }

  /**
   * Swaps the fragment into the placeholder and adds the swap to the back stack;
   * commitAllowingStateLoss lets it commit even after the host has saved its state, where a plain
   * commit would throw.
   */
  private void showFragment(Fragment fragment) {
    if (fragment == null) {
      OutputGlobals.ui_e("[MAP ERROR]: fragment is not available for showFragment");
      return;
    }
    FragmentManager fragmentManager = getChildFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.replace(R.id.fragment_map_wrapper_map_placeholder, fragment);
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commitAllowingStateLoss();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == REQUEST_MAP_PERMISSION_CODE) {
      MapService service = MapService.getInstance();
      String[] needed_permissions = MapPermissionFragment.getPermissionList(service.getService());
      List<String> needed_permission_list = Arrays.asList(needed_permissions);
      boolean allPermitted = true;
      // Only permissions in the backend's list count, and the loop stops at the first denied one.
      // Example: needed list [A, B] with A granted and B denied gives false, so the map is not
      // loaded; an extra granted permission C changes nothing.
      for (int i = 0; i < permissions.length && allPermitted; ++i) {
        if (needed_permission_list.contains(permissions[i])) {
          allPermitted = allPermitted && (grantResults[i] != PackageManager.PERMISSION_DENIED);
        }
      }
      if (allPermitted) {
        loadMapFragmentIfNeeded();
      }
    }
  }

  private void loadMapFragmentIfNeeded() {
    if (hasMapPermission()) {
      showMapFragment();
    } else {
      showMapPermissionFragment();
    }
  }

  public void setPermissionIconVisible(boolean iconVisible) {
    mPermissionIconVisible = iconVisible;
    if (mPermissionFragment != null) {
      mPermissionFragment.setIconVisible(mPermissionIconVisible);
    }
  }

  @Override
  public CharSequence getTitle() {
    return Localized.get(R.string.app_live_cycling_map_tab_name);
  }
}
