/*
 * Base wrapper that pairs a Baidu options object with the overlay it creates, plus static weak
 * registries that map either SDK object back to its wrapper. addToMap creates the overlay from the
 * options and registers both objects. removeFromMap unregisters them, removes the SDK overlay and
 * clears the field. getMVMapWrapper resolves either SDK object to the wrapper.
 */
package cc.moov.sharedlib.map;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class MVMapOverlay {
    /**
     * Null until addToMap; subclasses cast it to Overlay or Marker.
     */
    protected Object mBMKOverlay;
    protected Object mBMKOverlayOptions;

    public MVMapOverlay(Object OverlayOptions) {
        assert OverlayOptions != null;
        mBMKOverlayOptions = OverlayOptions;
        mBMKOverlay = null;
    }

    public Object getBMKOverlay() {
        return mBMKOverlay;
    }

    public Object getBMKOverlayOptions() {
        return mBMKOverlayOptions;
    }

    /**
     * Static registries map both the SDK overlay and its options back to the wrapper. Weak keys
     * let an entry go once the SDK object is collected; the wrapper holds its keys, so it is held
     * weakly too.
     */
    private static WeakHashMap<Object, WeakReference<MVMapOverlay>> sOverlayMap = new WeakHashMap<Object, WeakReference<MVMapOverlay>>();
    private static WeakHashMap<Object, WeakReference<MVMapOverlay>> sOverlayOptionsMap = new WeakHashMap<Object, WeakReference<MVMapOverlay>>();

    protected static WeakHashMap<Object, WeakReference<MVMapOverlay>> getOverlayMap() {
        return sOverlayMap;
    }

    protected static WeakHashMap<Object, WeakReference<MVMapOverlay>> getOverlayOptionsMap() {
        return sOverlayOptionsMap;
    }

    public static MVMapOverlay getMVMapWrapper(Object BMKOverlay) {
        MVMapOverlay overlay = null;

        // The overlay registry is checked first. If it has no entry, or its wrapper was collected,
        // the same key is tried as an options object, so either SDK object resolves to the
        // wrapper.
        WeakReference<MVMapOverlay> ref = getOverlayMap().get(BMKOverlay);
        if (ref != null && ref.get() != null) {
            overlay = ref.get();
        } else {
            ref = getOverlayOptionsMap().get(BMKOverlay);
            overlay = ref != null ? ref.get() : null;
        }

        return overlay;
    }

    public void addToMap(TextureMapView mapView) {
        // The overlay is stored before registration so addMapReference can use it as a key.
        mBMKOverlay = mapView.getMap().addOverlay((OverlayOptions) mBMKOverlayOptions);
        addMapReference();
    }

    /**
     * Registers the options, and the overlay when it is not null, only when neither is already
     * mapped. If the options are still registered from an earlier add, the new overlay is not recorded.
     */
    protected void addMapReference() {
        MVMapOverlay querying = mBMKOverlay != null ? getMVMapWrapper(mBMKOverlay) : null;
        MVMapOverlay options = getMVMapWrapper(mBMKOverlayOptions);
        if (querying == null && options == null) {
            if (mBMKOverlay != null) {
                getOverlayMap().put(mBMKOverlay, new WeakReference<MVMapOverlay>(this));
            }
            getOverlayOptionsMap().put(mBMKOverlayOptions, new WeakReference<MVMapOverlay>(this));
        }
    }

    public void removeFromMap(TextureMapView mapView) {
        // This runs before the overlay field is nulled, so the overlay's key can still be removed
        // from the registry.
        removeMapReference();
        if(getBMKOverlay() != null) {
            ((Overlay) getBMKOverlay()).remove();
            mBMKOverlay = null;
        }
    }

    protected void removeMapReference() {
        // With no overlay yet, the lookup uses a null key, which WeakHashMap accepts.
        MVMapOverlay querying = getMVMapWrapper(mBMKOverlay);
        MVMapOverlay options = getMVMapWrapper(mBMKOverlayOptions);
        // Both keys are removed together, even if only one of them was found.
        if (querying != null || options != null) {
            getOverlayMap().remove(mBMKOverlay);
            getOverlayOptionsMap().remove(mBMKOverlayOptions);
        }
    }

    public void refreshOnMap(TextureMapView mapView) {
        // Requires addToMap first: with no overlay, the cast value is null and getZIndex throws
        // NullPointerException. The z-index goes to 0 and then back to its saved value, for
        // example 15 to 0 to 15, so it ends unchanged.
        int zIndex = ((Overlay)getBMKOverlay()).getZIndex();
        ((Overlay)getBMKOverlay()).setZIndex(0);
        ((Overlay)getBMKOverlay()).setZIndex(zIndex);
    }

    public int getZIndex() {
        // Reports 0 when the overlay is not on the map.
        int zIndex = 0;
        if (getBMKOverlay() != null) {
            zIndex = ((Overlay)getBMKOverlay()).getZIndex();
        }
        return zIndex;
    }

    public MVMapOverlay zIndex(int zIndex) {
        // Before addToMap the value is dropped, not saved for later.
        if (getBMKOverlay() != null) {
            ((Overlay)getBMKOverlay()).setZIndex(zIndex);
        }
        return this;
    }
}
