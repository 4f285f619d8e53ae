/*
 * Holds a map's render data (styles, layers, polylines, circles and markers) as an abstract
 * Fragment and drives a concrete map subclass through abstract hooks that create, zoom and reset
 * by name. Data enters through buildMapInfo, which flattens report GPS samples and split ticks
 * into parallel arrays and hands them, with four packed colors, to a native builder whose result
 * becomes mMapRenderData. renderAll then lets the subclass reset if it asks to, and requests each
 * marker, circle and polyline by name. Marker taps flip selection flags inside that shared data,
 * re-render, track the tapped index and notify a listener; restoreMapState clears them again.
 * initializePaints runs from the constructor and before every icon draw, lazily building paints
 * and the marker path and seeding the default colors that buildMapInfo reads.
 */
package cc.moov.sharedlib.map;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import cc.moov.OutputGlobals;
import cc.moov.common.MrAssert;
import cc.moov.one.R;
import cc.moov.running.ReportActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.ui.report.CommonDataBuilder;

/**
 * Subclasses supply the map-specific work through the abstract methods, while selection state,
 * icon drawing and render ordering live here.
 */
public abstract class MapRender extends Fragment {
	/**
	 * handleMarkerTapped passes the marker's title number minus one as the index, and
	 * restoreMapState always reports (-1, false, false).
	 */
	public interface OnMarkerTappedListener {
		/*
		 * Callback of marker being tapped by users.
		 * @param index: The tapped marker index, or -1 if it has none.
		 * @param selected: The marker selected status of the tapped marker
		 * @param deselected: If the tapped marker was tapped again and got deselected
		 */
		void onMarkerTapped(int index, boolean selected, boolean deselected);
	}

    /**
     * setSnapShotCallback delivers an already stored mSnapshot at once, so a callback registered
     * after the snapshot still receives it.
     */
    public interface OnSnapshotCallback {
        /*
         * Called when snapshot of map is taken.
         */
        void onSnapshot(Bitmap snapshot);
    }

    /**
     * The callback is only held in mUserLocationChangedCallback and exposed through its getter
     * here.
     */
    public interface OnUserLocationChangedCallback {
        /*
         * Called when user location changes.
         */
        void onUserLocationChanged(Point point);
    }

	/**
	 * Components are kept as floats in the 0..1 range, whatever scale they were given in.
	 */
	public static class RGBAColor {
		public float r, g, b, a;

		public RGBAColor() {
			setRGBA(0, 0, 0, 1.0f);
		}

		public RGBAColor(float r, float g, float b, float a) {
			setRGBA(r, g, b, a);
		}

        /**
         * Reads alpha from the packed int, so new RGBAColor(0) yields all four components 0, a
         * fully transparent black.
         */
        public RGBAColor(int color) {
            setRGBA(color);
        }

		/**
		 * The scale is guessed from the values: if any component exceeds 1, all four are treated
		 * as 0..255 and divided by 255, so (255, 128, 0, 255) becomes (1, about 0.502, 0, 1),
		 * while (1, 0, 0, 1) is read as already normalized.
		 */
		public void setRGBA(float r, float g, float b, float a) {
			boolean is255 = r > 1.0f || b > 1.0f || g > 1.0f || a > 1.0f;
			if (is255) {
				this.r = r / 255;
				this.g = g / 255;
				this.b = b / 255;
				this.a = a / 255;
			}
			else {
				this.r = r;
				this.g = g;
				this.b = b;
				this.a = a;
			}
		}

        /**
         * Passing alpha as 255 forces the 0..255 branch even for black, so 0x000000 becomes (0, 0,
         * 0, 1).
         */
        public void setRGB(int color) {
            setRGBA(Color.red(color), Color.green(color), Color.blue(color), 255f);
        }

        public void setRGBA(int color) {
            float alpha = Color.alpha(color);
            setRGBA(Color.red(color), Color.green(color), Color.blue(color), alpha);
        }

        /**
         * Scales back by 255 and truncates, so 0.5 gives 127 and about 0.502 gives 128.
         */
        public int toColor() {
            return Color.argb((int) (a*255), (int) (r*255), (int) (g*255), (int) (b*255));
        }
	}

	public static class Point {
		public float lat, lon;

		public Point() {
			lat = 0;
			lon = 0;
		}

		public Point(float lat, float lon) {
			this.lat = lat;
			this.lon = lon;
		}
	}

	/**
	 * north_east carries the largest latitude and longitude and south_west the smallest, as
	 * getFitBounds fills them.
	 */
	public static class Bound {
        public Point	north_east;
        public Point	south_west;

        public Bound() {
            super();
            north_east = new Point();
            south_west = new Point();
        }

        public Bound(Point ne, Point sw) {
            super();
            north_east = ne;
            south_west = sw;
        }

        /**
         * Plain average of the corners, e.g. north_east (2, 4) and south_west (0, 0) give (1, 2);
         * a default Bound centers at (0, 0), which restoreMapState treats as empty.
         */
        public Point center() {
            return new Point((south_west.lat + north_east.lat) * 0.5f, (south_west.lon + north_east.lon) * 0.5f);
        }
    }

	public static class Padding {
		public float top, left, bottom, right;

		public Padding(float t, float l, float b, float r) {
		}
	}

	/**
	 * Found by name through styleByName, which ignores case.
	 */
	public static class Style {
		public String 		name;
		public float 		stroke_width;
		public RGBAColor 	stroke_color;
		public RGBAColor 	fill_color;

		/*
		 * Used for polylines with multiple colors
		 */
		public RGBAColor[]	colors;

		public Style() {
			name = "";
			stroke_width = 1.0f;
			// A zero packed color gives a stroke with alpha 0, and the fill is also fully
			// transparent, leaving a width of 1.
			stroke_color = new RGBAColor(0);
			fill_color = new RGBAColor(0, 0, 0, 0);
		}

		public Style(String name) {
			this();
			this.name = name;
		}
	};

	public static class Layer {
		public String name;
		public boolean visible;
		public int z;

		public Layer() {
			name = "";
			visible = true;
			z = 0;
		}

		public Layer(String name) {
			this();
			this.name = name;
		}
	};

	/**
	 * Found by name through polylineByName; selected follows the marker linked to it through
	 * polyline_name when that marker is tapped.
	 */
	public static class Polyline {
		public Point[] v_points;
		public String name;
        public String layer_name;
		public String style_name;
		public String background_style_name;
		public boolean visible;
		public boolean selected;

		public Polyline() {
			name = "";
            layer_name = "";
			style_name = "";
			background_style_name = "";
			visible = true;
			selected = false;
		}

		/**
		 * v_points stays null here, which getFitBounds handles by returning a default Bound.
		 */
		public Polyline(String name, String layer) {
			this.name = name;
			this.layer_name = layer;
			style_name = "";
			background_style_name = "";
			visible = true;
			selected = false;
		}

		public void setStyle(String name) {
			style_name = name;
		}

		public void setBackgroundStyle(String s) {
		}

		/**
		 * Scans every point for the min and max latitude and longitude; points (1, 5) and (3, 2)
		 * give north_east (3, 5) and south_west (1, 2). A null or empty point array returns the
		 * all-zero default Bound.
		 */
		public Bound getFitBounds() {
			float min_lat, max_lat, min_lon, max_lon;
			Bound b = new Bound();
			if (v_points != null && v_points.length >= 1) {
				// Seeding with the first point keeps the extremes inside real data instead of
				// starting from float limits.
				min_lat = max_lat = v_points[0].lat;
				min_lon = max_lon = v_points[0].lon;
				for (Point p : v_points) {
					min_lat = Math.min(min_lat, p.lat);
					min_lon = Math.min(min_lon, p.lon);
					max_lat = Math.max(max_lat, p.lat);
					max_lon = Math.max(max_lon, p.lon);
				}

				b = new Bound(new Point(max_lat, max_lon), new Point(min_lat, min_lon));
			}
			return b;
		}
	}; // Polyline

	/**
	 * Found by name through circleByName and handed to createAndRenderCircle by name.
	 */
	public static class Circle {
        public String name;
        public String style_name;
		public String layer_name;
		public float radius;
		public Point center;
		public boolean visible;

		public Circle() {
			name = "";
            style_name = "";
			layer_name = "";
			radius = 0;
			center = new Point();
			visible = true;
		}

        public Circle(String name, String layer) {
			this();
			this.name = name;
			layer_name = layer;
        }
	}

	/**
	 * title is parsed as a 1-based number by markerTitleToIndex, and polyline_name links the
	 * marker to the polyline selected together with it.
	 */
	public static class Marker {
		public String name;
		public String layer_name;
		public Point coord;
		public String selected_style_name;
		public String unselected_style_name;
		public String polyline_name;
		public String title;
		/**
		 * Changed here only by handleMarkerTapped and restoreMapState.
		 */
		boolean selected; // package-private field

		public Marker() {
			this.name = "";
			this.layer_name = "";
			this.coord = null;
			this.selected_style_name = "";
			this.unselected_style_name = "";
			this.polyline_name = "";
			this.title = "";
			this.selected = false;
		}

		public Marker(String name, String layer) {
			this();
			this.name = name;
			this.layer_name = layer;
		}

	}

	/**
	 * The lookups below scan these arrays; only polylineByName tolerates a null data object or
	 * list.
	 */
	public static class MapRenderData {
		public Style[] style_list;
		public Layer[] layer_list;
		public Polyline[] polyline_list;
		public Circle[] circle_list;
		public Marker[] marker_list;
	}

    /**
     * Read by every lookup, render and tap handler, so replacing it affects all later calls.
     */
    protected MapRenderData mMapRenderData;
    private Point mMapCenterPosition;
    private float mSuggestedZoomLevel = DEFAULT_MAP_ZOOM_LEVEL;

	protected OnMarkerTappedListener mMarkerTappedListener = null;
	/**
	 * Zero-based index of the last tapped marker, or -1 when none is tapped or the last tap
	 * deselected.
	 */
	protected int  mTappedMarkerIndex = -1;

    private OnSnapshotCallback mSnapShotCallback = null;
    private OnUserLocationChangedCallback mUserLocationChangedCallback = null;
    /**
     * Stored and exposed only; it starts true.
     */
    private boolean shouldTransformCoordination = true;

    /**
     * Built lazily by initializePaints and reused for every icon.
     */
    protected Paint mNonSelectedBackgroundPaint; // dark
    protected Paint mSelectedBackgroundPaint; // purple
    protected Paint mTextPaint;
    protected Path mMarkerPath;
    protected Rect mRect;

    /**
     * Re-read from the dp_1 dimension on each initializePaints call; all icon sizes are multiples
     * of it.
     */
    protected float m1dp;

    public RGBAColor getLowSpeedColor() {
        return low_speed_color;
    }

    public void setLowSpeedColor(RGBAColor c) {
        low_speed_color = c;
    }

    public RGBAColor getMediumSpeedColor() {
        return medium_speed_color;
    }

    public void setMediumSpeedColor(RGBAColor c) {
        medium_speed_color = c;
    }

    public RGBAColor getHighSpeedColor() {
        return high_speed_color;
    }

    public void setHighSpeedColor(RGBAColor c) {
        high_speed_color = c;
    }

    public RGBAColor getOverlayColor() {
        return overlay_color;
    }

    public void setOverlayColor(RGBAColor c) {
        overlay_color = c;
    }

    public OnSnapshotCallback getSnapShotCallback() {
        return mSnapShotCallback;
    }

    public void setSnapShotCallback(OnSnapshotCallback callback) {
        mSnapShotCallback = callback;
        // Both must be non-null, so registering null never triggers delivery.
        if (mSnapshot != null && callback != null) {
            getSnapShotCallback().onSnapshot(mSnapshot);
        }
    }

    public OnUserLocationChangedCallback getUserLocationChangedCallback() {
        return mUserLocationChangedCallback;
    }

    public void setUserLocationChangedCallback(OnUserLocationChangedCallback callback) {
        mUserLocationChangedCallback = callback;
    }

    public boolean shouldTransformCoordination() {
        return shouldTransformCoordination;
    }

    public void setShouldTransformCoordination(boolean flag) {
        shouldTransformCoordination = flag;
    }

    protected Bitmap mSnapshot = null;

    // The data builder uses a single color for overlay
    protected RGBAColor low_speed_color;
    /**
     * Seeded by initializePaints with the ReportActivity constants and packed by toColor when
     * buildMapInfo calls the native builder.
     */
    protected RGBAColor medium_speed_color;
    protected RGBAColor high_speed_color;
    protected RGBAColor overlay_color;

    public float getSuggestedZoomLevel() {
        return mSuggestedZoomLevel;
    }


    public void setSuggestedZoomLevel(float level) {
        mSuggestedZoomLevel = level;
    }

    public Point getSavedMapCenterPosition() {
        return mMapCenterPosition;
    }

    public void setMapCenterPosition(Point p) {
        mMapCenterPosition = p;
    }

    /**
     * Kept in mForReport, declared further down, and passed as isForReport only when a caller
     * forwards it.
     */
    public boolean isForReport() {
        return mForReport;
    }

    public void setForReport(boolean shouldForReport) {
        mForReport = shouldForReport;
    }

    private boolean mForReport = false;

    /**
     * Running initializePaints here means paints, m1dp and the default colors exist before any
     * data is built; the application context must already be available.
     */
    public MapRender() {
		initializePaints();
	}

	// Set callback for marker tapped by users
	public void setMarkerTappedListener(OnMarkerTappedListener listener) {
		mMarkerTappedListener = listener;
	}

	public MapRenderData getMapRenderData() {
		return mMapRenderData;
	}

	/**
	 * Only stores the data; renderAll is needed for it to appear on the map.
	 */
	public void setMapRenderData(MapRenderData rawData) {
		mMapRenderData = rawData;
	}

	// Reset all map states
	public abstract void reset();

    // Map APIs
	public abstract void setMapViewVisible(boolean showOrHide);
	public abstract void setPadding(Padding b);

    // Snapshot APIs
	public abstract void takeSnapShot();

    // User location APIs
    public abstract void showUserLocation(boolean show);
    public abstract void setUserLocationEnabled(boolean enabled);

    // Gesture APIs
    public abstract void setScrollGestureEnabled(boolean enabled);
    public abstract void setZoomGestureEnabled(boolean enabled);

    // Tell if we should reset the states of map: markers and overlays before update.
    public abstract boolean shouldResetBeforeUpdate();



    //
    // Map renders implements
    //
    protected static int markerTitleToIndex(String name) {
		// A non-numeric or null title makes parseInt throw NumberFormatException and yields -1, so
		// "3" gives 3 and "end" gives -1.
		int ret;
		try {
			ret = Integer.parseInt(name);
		} catch (NumberFormatException nfe) {
			ret = -1;
		}
		return ret;
	}

	/**
	 * First marker whose name matches ignoring case; data, marker_list and the name must be
	 * non-null. layerByName, styleByName and circleByName below follow the same rules.
	 */
	static Marker markerByName(MapRenderData data, String name) {
		for (Marker m : data.marker_list) {
			if (name.equalsIgnoreCase(m.name))
				return m;
		}
		return null;
	}

	static Layer layerByName(MapRenderData data, String name) {
		for (Layer l : data.layer_list) {
			if (name.equalsIgnoreCase(l.name))
				return l;
		}
		return null;
	}

	static Style styleByName(MapRenderData data, String name) {
		for (Style s : data.style_list) {
			if (name.equalsIgnoreCase(s.name))
				return s;
		}
		return null;
	}

	static Polyline polylineByName(MapRenderData data, String name) {
		// Unlike the other lookups, a null data object or polyline list returns null instead of
		// failing.
		if (data == null || data.polyline_list == null)
			return null;

		for (Polyline p : data.polyline_list) {
			if (name.equalsIgnoreCase(p.name))
				return p;
		}
		return null;
	}

	static Circle circleByName(MapRenderData data, String name) {
		for (Circle c : data.circle_list) {
			if (name.equalsIgnoreCase(c.name))
				return c;
		}
		return null;
	}

    /**
     * Takes packed ARGB ints and keeps their alpha.
     */
    public void setLegendColors(int lowColor, int mediumColor, int highColor) {
        setLowSpeedColor(new RGBAColor(lowColor));
        setMediumSpeedColor(new RGBAColor(mediumColor));
        setHighSpeedColor(new RGBAColor(highColor));
    }

	public abstract void zoomToBound(Bound b, boolean animated);

	public abstract void zoomToLevel(float zoomLevel, boolean animated);

    public abstract void centerAndZoom(Point center, float zoomLevel, boolean animated);

	public abstract void centerToPoint(Point p, boolean animated);
	public abstract void zoomToPolyline(String polyName, boolean animated);
	public abstract void zoomToPolylineWithInsets(String polyName, Padding b);

	public abstract Point getMapCenter();

	public static final float DEFAULT_MAP_ZOOM_LEVEL = 17.0f;

	// The actual implementation to build map render data
	private native MapRenderData nativeBuildMapInfo(int[] tick,
                                                    float[] speed,
                                                    double[] lat,
                                                    double[] lon,
                                                    int[] active_split_startTickIdxList,
                                                    int[] active_split_endTickIdxList,
                                                    CommonDataBuilder.SpeedDistribution distribution,
                                                    boolean isForReport,
                                                    boolean forInterval,
                                                    int lowSpeedColor,
                                                    int mediumSpeedColor,
                                                    int highSpeedColor,
                                                    int overlayColor);

    public abstract void createAndRenderMarker(String name);

    public abstract void createAndRenderCircle(String name);

    public abstract void createAndRenderPolyline(String name);

    // Builds the map render data from the report samples and splits
	public void buildMapInfo(CommonDataBuilder.ReportGpsSample[] samples,
                             CommonDataBuilder.SplitStats[] splits,
                             CommonDataBuilder.SpeedDistribution distribution,
                             boolean isForReport) {
		// samples and splits must be non-null; empty arrays give empty lists.
		int[] 	tick_list = new int[samples.length];
		float[] speed_list = new float[samples.length];
		double[] lat_list = new double[samples.length];
        double[] lon_list = new double[samples.length];

		for (int i = 0; i < samples.length; ++i) {
			CommonDataBuilder.ReportGpsSample s = samples[i];
			tick_list[i] = s.tick;
			speed_list[i] = s.speed;
			lat_list[i] = s.lat;
			lon_list[i] = s.lon;
		}

		int split_num = splits.length;
		int[] split_start_idx_list = new int[split_num];
		int[] split_end_idx_list = new int[split_num];

		// The two split arrays hold each split's start_tick and end_tick at the same position.
		for (int i = 0; i < split_num; ++i) {
			CommonDataBuilder.SplitStats split = splits[i];
			split_start_idx_list[i] = split.start_tick;
			split_end_idx_list[i] = split.end_tick;
		}

        // The four colors must be non-null; initializePaints seeds them, but passing null to a
        // setter would fail here. forInterval is read at this moment, so set it first.
        mMapRenderData = nativeBuildMapInfo(tick_list,
                                            speed_list,
                                            lat_list,
                                            lon_list,
                                            split_start_idx_list,
                                            split_end_idx_list,
                                            distribution,
                                            isForReport,
                                            forInterval,
                                            getLowSpeedColor().toColor(),
                                            getMediumSpeedColor().toColor(),
                                            getHighSpeedColor().toColor(),
                                            getOverlayColor().toColor());
	}

    /**
     * Passed to the native builder at the time buildMapInfo runs.
     */
    public boolean forInterval = false;

    /**
     * Background of the selected marker; null keeps the default purple.
     */
    public RGBAColor markerColor;

    // provider: 0 = Google Map, 1 = Baidu Map
    public static MapRender newInstance(int provider) {
        // Any other provider value trips the assertion, and null is returned if the assertion does
        // not stop execution.
        MapRender renderer = null;
        if (provider == 0) {
            renderer = GoogleMapRender.newInstance();
        } else if (provider == 1) {
            renderer = BaiduMapRender.newInstance();
        } else {
            MrAssert.mrAssert(false, "[MAP] Fatal: cannot initialize map render instance for type %d", provider);
        }
        return renderer;
    }


    // Map SDK specific renders of markers, polylines, etc.
    private Bitmap markerIcon(String text, boolean selected) {
        // The bitmap is 16 by 14 dp, with a 12 dp body above a 2 dp pointer; at m1dp of 2 it is 32
        // by 28 pixels.
        float width = 16 * m1dp;
        float height = 14 * m1dp;
        float bodyHeight = 12 * m1dp;
        Bitmap bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        // Draw background and text
        initializePaints();
        c.drawPath(mMarkerPath, (selected ?  mSelectedBackgroundPaint : mNonSelectedBackgroundPaint));
        // Fills the shared mRect, then centers the text across the width and offsets it within the
        // 12 dp body by half the leftover height plus 7 dp.
        mTextPaint.getTextBounds(text, 0, text.length(), mRect);
        c.drawText(text, (width - mRect.width()) / 2, (bodyHeight - mRect.height())/ 2 + 7 * m1dp, mTextPaint);

        return bitmap;
    }

    private Bitmap markerIconForEnd(boolean selected) {
        // A 6 dp dot, drawn as a circle of radius 3 dp centered in the bitmap.
        float width = 6 * m1dp;
        float height = 6 * m1dp;
        Bitmap bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        initializePaints();
        c.drawCircle(width / 2, height / 2, width / 2, selected ?  mSelectedBackgroundPaint : mNonSelectedBackgroundPaint);

        return bitmap;
    }

    public Bitmap markerIconImage(int idx,
                                  boolean splitType,
                                  boolean isMovement,
                                  boolean selected,
                                  int movement_distance_count,
                                  int movement_duration_count,
                                  int movement_distance_unit) {
        // For split markers any idx above 0 gets a number; otherwise movement markers and idx 0
        // get the dot, so idx 2 with isMovement false shows "2".
        boolean isNumber = false;
        if (splitType) {
            isNumber = (idx > 0);
        } else{
            if (isMovement || idx == 0) {
                isNumber = false;
            } else {
                isNumber = true;
            }
        }

        return isNumber ? markerIcon(Integer.toString(idx), selected) : markerIconForEnd(selected);
    }

    /*
     * Default reset method, reset polyline and marker map
     */
    public void restoreMapState(boolean needNotify) {
        // Clears the tapped index first so the next tap is not taken as a repeat.
        mTappedMarkerIndex = -1;
		MapRenderData renderData = getMapRenderData();
		if (renderData != null && renderData.marker_list != null) {
	        for (Marker marker : renderData.marker_list) {
	            marker.selected = false;
            // Relies on polyline_name being non-null; it defaults to an empty string, which skips
            // the lookup.
            if (marker.polyline_name.length() > 0) {
	                Polyline polyline = MapRender.polylineByName(renderData, marker.polyline_name);
	                if (polyline != null)
	                    polyline.selected = false;
	            }
	        }
		}

        // Tells the listener that nothing is selected, with the same -1 used for a marker without
        // a number.
        if (mMarkerTappedListener != null) {
            mMarkerTappedListener.onMarkerTapped(-1, false, false);
        }

        // Redraws with the cleared flags before the camera moves.
        renderAll();

        // Looks up the polyline named base, ignoring case; with none, the camera stays as it is.
        Polyline base_poly = polylineByName(getMapRenderData(), "base");
        if (base_poly != null) {
            Bound bound = base_poly.getFitBounds();
            // Only zoom to the track when its bounds are not empty
            if (bound.center().lat != 0 || bound.center().lon != 0) {
                zoomToPolyline("base", false);
            }
        }
    }

    // Toggles the selection of the tapped marker and its polyline, then notifies the listener
    protected void handleMarkerTapped(String name) {
        // A null name would throw here; an empty one only logs and leaves all state unchanged.
        if (name.length() < 1) {
            OutputGlobals.ui("[MAP][WARNING] Marker tapped but its name is not available! Something went wrong :(");
            return;
        }

        // marker_list must be non-null, since markerByName scans it.
        MapRenderData renderData = getMapRenderData();
        Marker marker = MapRender.markerByName(renderData, name);
        if (marker == null) {
            OutputGlobals.ui("[MAP][WARNING] Marker %s tapped but structure is not available", name);
            return;
        }

        String  polylineName = marker.polyline_name;
        Polyline polyline = MapRender.polylineByName(renderData, polylineName);
        // Every other marker is cleared, and so is its polyline unless it shares the tapped
        // marker's polyline, which follows the tapped marker below rather than being forced off.
        for (Marker m : renderData.marker_list) {
            if (m != marker) {
                m.selected = false;
                Polyline other = MapRender.polylineByName(renderData, m.polyline_name);
                if (other != null && other != polyline) {
                    other.selected = false;
                }
            }
        }

        // Tapping the same marker twice flips it back off, and its polyline follows the same flag.
        marker.selected = !marker.selected;
        if (polyline != null)
            polyline.selected = marker.selected;

        // Rendering happens before the listener is told, so the map already shows the new
        // selection.
        renderAll();

        /* Get its index*/
        int idx = MapRender.markerTitleToIndex(marker.title) - 1;
        idx = Math.max(-1, idx);
        boolean selected = marker.selected;
        boolean deselected = false;
        // Deselection is reported only when the same valid index is tapped twice in a row: "3"
        // then "3" resets the index and sends deselected true, while "3" then "4" just stores 3.
        if (mTappedMarkerIndex > -1 && idx > -1 && idx == mTappedMarkerIndex) {
            mTappedMarkerIndex = -1;
            deselected = true;
        }
        else {
            mTappedMarkerIndex = idx;
        }

        // Send our notification
        if (mMarkerTappedListener != null) {
            mMarkerTappedListener.onMarkerTapped(idx, selected, deselected);
        }

        // Zooms to the marker's polyline with animation whether the tap selected or deselected it.
        if (polyline != null) {
            zoomToPolyline(polylineName, true);
        }

    }

    private void initializePaints() {
        // Refreshed on every call, while the paints and path below are built only once.
        m1dp = ApplicationContextReference.getContext().getResources().getDimension(R.dimen.dp_1);
        final float WIDTH = m1dp * 16;
        final float HEIGHT = m1dp * 14;
        final float BODY_HEIGHT = m1dp * 12;
        // Each paint is created only when null, so later calls keep its settings except the
        // markerColor override.
        if (mNonSelectedBackgroundPaint == null) {
            mNonSelectedBackgroundPaint = new Paint();
            mNonSelectedBackgroundPaint.setStyle(Paint.Style.FILL);
            mNonSelectedBackgroundPaint.setColor(ApplicationContextReference.getContext().getResources().getColor(R.color.MoovBlack));
        }

        if (mSelectedBackgroundPaint == null) {
            mSelectedBackgroundPaint = new Paint();
            mSelectedBackgroundPaint.setStyle(Paint.Style.FILL);
            mSelectedBackgroundPaint.setColor(ApplicationContextReference.getContext().getResources().getColor(R.color.MoovPurple));
        }
        if (markerColor != null) {
            mSelectedBackgroundPaint.setColor(markerColor.toColor());
        }

        if (mTextPaint == null) {
            mTextPaint = new Paint();
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mTextPaint.setColor(ApplicationContextReference.getContext().getResources().getColor(R.color.MoovWhite));
            ApplicationContextReference.applyMoovStyle(mTextPaint, R.style.Text_Caption);
        }

        // Traced at m1dp 1: tip (8, 14), up to (10, 12), along the body's bottom edge, around a 16
        // by 12 rectangle with 1 dp cut corners, and back to (6, 12). The path keeps the m1dp
        // value from its first build.
        if (mMarkerPath == null) {
            mMarkerPath = new Path();
            mMarkerPath.moveTo(WIDTH / 2, HEIGHT);
            mMarkerPath.lineTo(WIDTH / 2 + HEIGHT - BODY_HEIGHT, BODY_HEIGHT);
            mMarkerPath.lineTo(WIDTH - m1dp, BODY_HEIGHT);
            mMarkerPath.lineTo(WIDTH, BODY_HEIGHT - m1dp);
            mMarkerPath.lineTo(WIDTH, m1dp);
            mMarkerPath.lineTo(WIDTH - m1dp, 0);
            mMarkerPath.lineTo(m1dp, 0);
            mMarkerPath.lineTo(0, m1dp);
            mMarkerPath.lineTo(0, BODY_HEIGHT - m1dp);
            mMarkerPath.lineTo(m1dp, BODY_HEIGHT);
            mMarkerPath.lineTo(WIDTH / 2 - HEIGHT + BODY_HEIGHT, BODY_HEIGHT);
            mMarkerPath.close();
        }

        // A single Rect is reused by markerIcon for text bounds.
        if (mRect == null) {
            mRect = new Rect();
        }

        // This runs on every marker icon draw as well as in the constructor, so the ReportActivity
        // constants are set only the first time and colors set through setOverlayColor or
        // setLegendColors stay.
        if (overlay_color == null) {
            setOverlayColor(new RGBAColor(ReportActivity.REPORT_MAP_OVERLAY_COLOR));
            setLegendColors(ReportActivity.REPORT_MAP_LOW_SPEED_COLOR,
                            ReportActivity.REPORT_MAP_MEDIUM_SPEED_COLOR,
                            ReportActivity.REPORT_MAP_HIGH_SPEED_COLOR);
        }
    }

    /**
     * Order is reset if the subclass asks for it, then markers, circles and polylines, each
     * requested by name from the current render data.
     */
    public void renderAll() {
        if (shouldResetBeforeUpdate()) {
            reset();
        }
        renderMarkers();
        renderCircles();
        renderPolylines();
    }

    /**
     * Null entries or names are logged and skipped so one bad marker does not stop the rest.
     */
    private void renderMarkers() {
        MapRenderData renderData = getMapRenderData();
        if (renderData != null && renderData.marker_list != null) {
            // Add markers
			for (Marker marker : renderData.marker_list) {
                if (marker == null || marker.name == null) {
                    OutputGlobals.ui("[MAP][ERROR] Cannot render marker with name %s because "+
                    "its structure is not available", marker == null ? null : marker.name);
                    continue;
                }

				createAndRenderMarker(marker.name);
			}
		}
    }

    /**
     * Same skipping rule as renderMarkers, applied to circles.
     */
    private void renderCircles() {
        MapRenderData renderData = getMapRenderData();
        if (renderData != null && renderData.circle_list != null) {
			for (Circle circle: renderData.circle_list) {
                if (circle == null || circle.name == null) {
                    OutputGlobals.ui("[MAP][ERROR] Cannot render circle %s because "+
                    "its structure is not available", circle == null ? null : circle.name);
                    continue;
                }

				createAndRenderCircle(circle.name);
			}
		}
    }


    /**
     * Same skipping rule, applied to polylines; the log text still says marker.
     */
    private void renderPolylines() {
        MapRenderData renderData = getMapRenderData();
        if (renderData != null && renderData.polyline_list != null) {
    		for (Polyline polyline : renderData.polyline_list) {
                if (polyline == null || polyline.name == null) {
                    OutputGlobals.ui("[MAP][ERROR] Cannot render marker with name %s because "+
                    "its structure is not available", polyline == null ? null : polyline.name);
                    continue;
                }

                createAndRenderPolyline(polyline.name);
            }
        }
    }
}
