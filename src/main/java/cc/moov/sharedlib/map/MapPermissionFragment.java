/*
 * A live-screen page with an optional image and a button that requests the runtime permissions the
 * current map service needs. The icon flag can be set before or after the view exists, so it is
 * kept in a field and applied in both places. Permission lists come from getPermissionList and are
 * checked with hasPermissionInList. Requests go through the parent fragment, which therefore
 * receives the result.
 */
package cc.moov.sharedlib.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cc.moov.common.Localized;
import cc.moov.cycling.ui.livescreen.LiveScreenPage;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class MapPermissionFragment extends LiveScreenPage {
    @BindView(R.id.permission_image)
    View mPermissionImage;
    /**
     * Defaults to shown, and is kept so that a value set before onCreateView is still applied.
     */
    private boolean mShouldShowIcon = true;
    private Unbinder mUnbinder;

    public void setIconVisible(boolean shouldShowIcon) {
        mShouldShowIcon = shouldShowIcon;
        // The image is null before binding or after unbind; in that case onCreateView applies the
        // stored flag later.
        if(mPermissionImage!=null) {
            mPermissionImage.setVisibility(mShouldShowIcon ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_permission_page, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        if(mPermissionImage!=null)
            mPermissionImage.setVisibility(mShouldShowIcon?View.VISIBLE:View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound image field and the click listener; nulling the binder makes
        // a second onDestroyView skip it.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @OnClick(R.id.btn_go_to_settings)
    public void onGotoSettings() {
        final int mapService = MapService.getInstance().getService();

        // A request is made only when some permission is missing. For services other than 1 the
        // list is null, which counts as granted, so nothing is asked.
        if(!hasPermissionInList(getPermissionList(mapService))) {
            requestPermissionInList(getPermissionList(mapService));
        }
    }

    public static MapPermissionFragment newInstance() {
        return new MapPermissionFragment();
    }

    public static String[] getPermissionList(int mapService) {
        // Returns null for every service except 1.
        String[] baiduPermissionList = null;

        // Only the Baidu map service (1) needs these permissions
        switch (mapService) {
            case 1: {
                baiduPermissionList = new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                };
                break;
            }
            default: {
                break;
            }
        }
        return baiduPermissionList;
    }

    public static boolean hasPermissionInList(String[] permissionList) {
        boolean ret = true;

        // A null list is treated as fully granted; the loop stops at the first permission that is
        // not granted.
        if (permissionList != null) {
            for (String permission : permissionList) {
                if (ContextCompat.checkSelfPermission(ApplicationContextReference.getContext(),
                        permission) != PackageManager.PERMISSION_GRANTED) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    private void requestPermissionInList(String[] permissionList) {
        if (permissionList != null) {
            if (Build.VERSION.SDK_INT >= 23) {     // 6.0 runtime request
                // The request goes through the parent fragment, so the parent receives the result
                // with code 200; below API 23 nothing is requested.
                getParentFragment().requestPermissions(permissionList, REQUEST_NORMAL_PERMISSION_CODE);
            }
        }
    }

    @Override
    public CharSequence getTitle() {
        return Localized.get(R.string.app_live_cycling_map_tab_name);
    }

    /**
     * Android version (Marshmallow) from which dangerous permissions are requested at runtime
     */
    public static final int MIN_ANDROID_VERSION_NEED_DYNAMIC_PERMISSION = 23;

    /**
     * Request Permission code
     */
    private static final int REQUEST_NORMAL_PERMISSION_CODE = 200;
}
