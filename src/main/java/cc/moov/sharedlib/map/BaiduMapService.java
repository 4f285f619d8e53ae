/*
 * Supplies the Baidu version of the map service: it initializes the SDK, identifies itself by id 1
 * and a display name, and holds one texture map fragment. onCreate builds the fragment when needed
 * and places it in the given container under a fixed tag. onDestroy removes whatever fragment
 * carries that tag and drops the reference, so the next onCreate builds a new one.
 */
package cc.moov.sharedlib.map;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import cc.moov.OutputGlobals;
import cc.moov.sharedlib.common.ApplicationContextReference;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.TextureMapFragment;

public class BaiduMapService implements MapService.MapServiceInstance {
    /**
     * Shared by onCreate and onDestroy so that removal finds the fragment that was added.
     */
    private static final String MAP_FRAGMENT_TAG = "baidu_map_fragment_tag";
    private TextureMapFragment mMapFragment = null;

    @Override
    public void startService(Context applicationContext) {
        // Initializes with the shared application context rather than the argument.
        SDKInitializer.initialize(ApplicationContextReference.getContext());
    }

    @Override
    public int getService() {
        return 1;
    }

    @Override
    public String getServiceName() {
        return "Baidu Map";
    }

    @Override
    public Object getMapFragmentObject() {
        return mMapFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
        if (mMapFragment == null) {
            createMapInstance();
        }
        mMapFragment.onCreate(savedInstanceState);
        fragmentManager.beginTransaction().replace(containerId, mMapFragment, MAP_FRAGMENT_TAG).commit();
    }

    @Override
    public void onDestroy(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(MAP_FRAGMENT_TAG);
        if (fragment != null) {
            transaction.remove(fragment);
            transaction.commit();
            OutputGlobals.outputMessage(61, "Baidu Map manually removed");
        }
        mMapFragment = null;
    }

    @Override
    public void createMapInstance() {
        if (mMapFragment != null) {
            mMapFragment = null;
        }

        BaiduMapOptions mapOptions = new BaiduMapOptions();
        mapOptions = mapOptions.zoomControlsEnabled(false);
        // Zoom controls are turned off in the options the fragment is built from.
        mMapFragment = TextureMapFragment.newInstance(mapOptions);
    }
}
