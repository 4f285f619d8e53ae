/*
 * Holds the plain state shared by multi-point overlays, from coordinate and color lists to stroke
 * settings and caller-owned tags. Its setters only store values; subclasses such as MVMapPolyline
 * override them so that each value is also pushed into the SDK options.
 */
package cc.moov.sharedlib.map;

import com.baidu.mapapi.map.OverlayOptions;

import java.util.List;

public class MVMapMultiPoint extends MVMapOverlay {
    public MVMapMultiPoint(OverlayOptions overlayOptions) {
        super(overlayOptions);
    }

    public void setTag(int tag) {
        mTag = tag;
    }

    public int getTag() {
        return mTag;
    }

    public void setUserData(Object userData) {
        mUserData = userData;
    }

    public Object getUserData() {
        return mUserData;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * Lists are kept by reference, so changing one after setting it changes what this returns
     * without pushing anything to the options.
     */
    public List<Integer> getColors() {
        return mColors;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(float StrokeWidth) {
        mStrokeWidth = StrokeWidth;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
    }

    public List<Integer> getColorIndex() {
        return mColorIndex;
    }

    public void setColorIndex(List<Integer> colorIndex) {
        mColorIndex = colorIndex;
    }

    public List<MVMapCoordinate> getCoordinates() {
        return mCoordinates;
    }

    public void setCoordinates(List<MVMapCoordinate> coordinates) {
        mCoordinates = coordinates;
    }

    /**
     * Fields start at 0, null and false until set.
     */
    private int mTag;
    private Object mUserData;
    private boolean mSelected;
    private List<Integer> mColors;
    private List<Integer> mColorIndex;
    private List<MVMapCoordinate> mCoordinates;
    private float mStrokeWidth;
    private int mStrokeColor;
}
