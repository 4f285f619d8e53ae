// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.TextureMapFragment (not served by any
// registry here): an android.app.Fragment whose view is a stand-in TextureMapView.
package com.baidu.mapapi.map;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TextureMapFragment extends Fragment {
    private BaiduMapOptions mOptions;

    public static TextureMapFragment newInstance(BaiduMapOptions options) {
        TextureMapFragment fragment = new TextureMapFragment();
        fragment.mOptions = options;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TextureMapView(inflater.getContext());
    }
}
