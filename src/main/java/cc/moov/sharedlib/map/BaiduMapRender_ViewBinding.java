/*
 * Binds the map view from an inflated layout into a BaiduMapRender and fails if that view is
 * missing; unbind clears the reference once and throws if called again.
 */
package cc.moov.sharedlib.map;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

import com.baidu.mapapi.map.MapView;

public class BaiduMapRender_ViewBinding implements Unbinder {
  private BaiduMapRender target;

  public BaiduMapRender_ViewBinding(BaiduMapRender target, View source) {
    this.target = target;

    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
  }

  @Override
  public void unbind() {
    BaiduMapRender target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
  }
}
