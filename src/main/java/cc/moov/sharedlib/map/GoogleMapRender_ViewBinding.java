/*
 * Butter Knife binding that finds the required MapView in the given view and assigns it to the
 * fragment's mMapView. unbind clears that field again, and a second unbind throws
 * IllegalStateException.
 */
package cc.moov.sharedlib.map;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

import com.google.android.gms.maps.MapView;

public class GoogleMapRender_ViewBinding implements Unbinder {
  private GoogleMapRender target;

  public GoogleMapRender_ViewBinding(GoogleMapRender target, View source) {
    this.target = target;

    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
  }

  @Override
  public void unbind() {
    GoogleMapRender target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
  }
}
