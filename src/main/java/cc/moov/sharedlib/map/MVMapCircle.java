/*
 * Wraps a Baidu CircleOptions so a circle's center, radius and fill color can be set in a chained
 * style, with each value also kept in a field for reading back. Each setter stores its value and
 * then writes it into the options object that addToMap hands to the map.
 */
package cc.moov.sharedlib.map;

import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.model.LatLng;

public class MVMapCircle extends MVMapMultiPoint {
    public MVMapCircle() {
        super(new CircleOptions());
        return;
    }

    public MVMapCoordinate getCenter() {
        return mCenter;
    }

    public MVMapCircle center(MVMapCoordinate center) {
        mCenter = center;
        assert getBMKOverlayOptions() instanceof CircleOptions;
        ((CircleOptions)getBMKOverlayOptions()).center(new LatLng(getCenter().getLatitude(), getCenter().getLongitude()));
        return this;
    }

    public float getRadius() {
        return mRadius;
    }

    public MVMapCircle radius(float radius) {
        mRadius = radius;
        assert getBMKOverlayOptions() instanceof CircleOptions;
        ((CircleOptions)getBMKOverlayOptions()).radius((int) radius);
        return this;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public MVMapCircle fillColor(int color) {
        mFillColor = color;
        assert getBMKOverlayOptions() instanceof CircleOptions;
        ((CircleOptions)getBMKOverlayOptions()).fillColor(mFillColor);
        return this;
    }

    @Override
    public MVMapCircle zIndex(int zIndex) {
        assert getBMKOverlayOptions() instanceof CircleOptions;
        // This has effect only once addToMap has created the overlay; before that it just returns
        // this.
        return (MVMapCircle) super.zIndex(zIndex);
    }

    private MVMapCoordinate mCenter;
    private float mRadius;
    private int mFillColor;
}
