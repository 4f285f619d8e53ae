/*
 * Wraps a Google Maps MapFragment behind the MapService instance interface. onCreate creates the
 * fragment on first use, forwards the saved state to it, and replaces the given frame's content
 * with it under a fixed tag. onDestroy later finds the fragment by that tag and removes it,
 * logging the removal. createMapInstance always discards any held fragment and makes a new one.
 */
package cc.moov.sharedlib.map;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import cc.moov.OutputGlobals;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;

public class GoogleMapService implements MapService.MapServiceInstance {
    private static final String MAP_FRAGMENT_TAG = "google_map_fragment_tag";

    MapFragment mMapFragment = null;

    @Override
    public void startService(Context context) {
        // Initializes the Maps SDK with the given context before any map is shown.
        MapsInitializer.initialize( context );
    }

    @Override
    public int getService() {
        return 0;
    }

    @Override
    public String getServiceName() {
        return "Google Map";
    }

    @Override
    public Object getMapFragmentObject() {
        return mMapFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, FragmentManager fragmentManager, int frameId) {
        if( mMapFragment == null )
            createMapInstance();

        mMapFragment.onCreate(savedInstanceState);
        // The tag is how onDestroy finds this fragment again, since it looks the fragment up
        // rather than using mMapFragment.
        fragmentManager.beginTransaction().replace(frameId, mMapFragment, GoogleMapService.MAP_FRAGMENT_TAG).commit();
    }

    @Override
    public void onDestroy(FragmentManager fragmentManager) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment map = fragmentManager.findFragmentByTag(GoogleMapService.MAP_FRAGMENT_TAG);
        // If no fragment carries the tag, nothing is committed and nothing is logged.
        if(map != null) {
            transaction.remove(map);
            transaction.commit();
            OutputGlobals.outputMessage(61, "Google Map manually removed");
        }
    }

    @Override
    public void createMapInstance() {
        if( mMapFragment != null ) {
            mMapFragment = null;
        }

        mMapFragment = MapFragment.newInstance();
    }
}
