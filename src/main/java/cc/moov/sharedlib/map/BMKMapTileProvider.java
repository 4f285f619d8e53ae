/*
 * Collects a track of coordinates, where each pair of consecutive points forms a colored segment,
 * and draws it into 256×256 PNG tiles for a Baidu file tile provider. addPoint extends the bounds
 * and the segment list. getTile turns tile indices into a longitude/latitude box with Mercator
 * formulas and returns an empty tile when the box misses the track bounds. Otherwise it draws a
 * copy of the segments onto a bitmap. The segment list is locked on itself, while the bounds,
 * builder and last point are not. The bounds are built lazily and cached until the next addPoint
 * or clearPoints.
 */
package cc.moov.sharedlib.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import cc.moov.OutputGlobals;
import cc.moov.sharedlib.common.ApplicationContextReference;

import com.baidu.mapapi.map.FileTileProvider;
import com.baidu.mapapi.map.Tile;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class BMKMapTileProvider extends FileTileProvider
		{
	private static final int TILE_WIDTH = 256;
			private static final int TILE_HEIGHT = 256;
			/**
			 * The returned marker has -1 sizes and no data, for tiles the track cannot touch.
			 */
			private static final Tile NO_TILE = new Tile(-1, -1, null);

			private MVMapBounds mBound;
			private MVMapCoordinate mLastPoint;
			private ArrayList<Segment> mSegments;
			/**
			 * -1 means no border; since -1 is also opaque white as an ARGB int, white cannot be
			 * chosen as a border color.
			 */
			private int mBorderColor = -1;
			private MVMapBounds.Builder mBoundBuilder = MVMapBounds.builder();

			private static class Segment
			{
				
				MVMapCoordinate from;
				MVMapCoordinate to;
				int color;

				public Segment(MVMapCoordinate from, MVMapCoordinate to, int color)
				{
					this.from = from;
					this.to = to;
					this.color = color;
				}
			}

			public BMKMapTileProvider()
			{
				super();
				this.mSegments = new ArrayList<Segment>();
			}

			public void addPoint(MVMapCoordinate point, int color)
			{
				mBoundBuilder = mBoundBuilder.include(point);
				// The cached bounds are dropped so the next getBounds or getTile rebuilds them
				// including this point.
				mBound = null;
				// The first point after construction or clearPoints only extends the bounds; each
				// later segment takes the color passed with its end point.
				if (mLastPoint != null)
				{
					Segment segment = new Segment(mLastPoint, point, color);
					synchronized (mSegments)
					{
						mSegments.add(segment);
					}
				}
				mLastPoint = point;
			}

			public void clearPoints()
			{
				this.mLastPoint = null;
				synchronized (this.mSegments)
				{
					this.mSegments.clear();
				}
				this.mBoundBuilder = MVMapBounds.builder();
				this.mBound = null;
			}

			public void setBorderColor(int borderColor)
			{
				this.mBorderColor = borderColor;
			}

			public MVMapBounds getBounds()
			{
				if (mBound == null)
				{
					mBound = mBoundBuilder.build();
				}
				return mBound;
			}

			// TileX: 从左到右编号，0 ~ n ; 1 ~ n;
			@Override
			public Tile getTile(int tileX, int tileY, int zoom)
			{
				// Tiles per axis are 2^(zoom+1), so zoom 3 gives N = 16.
				int N = 1 << (zoom + 1);
				OutputGlobals.temp("X=%d, Y=%d, zoom=%d", tileX, tileY, zoom);
				// 计算瓦片的经纬度范围
				double west_1 = mercatorXToLon(tileX, N);
				double east_1 = mercatorXToLon(tileX + 1, N);
				// Tile rows count down from the north, so tileY gives the north edge and tileY + 1
				// the south edge.
				double north_1 = mercatorYToLat(tileY, N);
				double south_1 = mercatorYToLat(tileY + 1, N);
				if (mBound == null)
				{
					mBound = mBoundBuilder.build();
				}

				double west_2 = mBound.southwest().getLongitude();
				double east_2 = mBound.northeast().getLongitude();
				double south_2 = mBound.southwest().getLatitude();
				double north_2 = mBound.northeast().getLatitude();
				OutputGlobals.temp("(%f %f %f %f) - (%f %f %f %f)", west_1, east_1, north_1, south_1, west_2, east_2, south_2, north_2);
				// 如果瓦片的经纬度范畴不在地图覆盖范围内，则
				if (east_2 < west_1 || west_2 > east_1 || north_2 < south_1 || south_2 > north_1)
				{
					return NO_TILE;
				}

				return drawTile(tileX, tileY, N);
			}

			private Tile drawTile(int tileX, int tileY, int N)
			{
				Bitmap bitmap = Bitmap.createBitmap(TILE_WIDTH, TILE_HEIGHT, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(5.0f);
				paint.setAntiAlias(true);
				Paint borderPaint = new Paint();
				if (this.mBorderColor != -1)
				{
					borderPaint.setStyle(Paint.Style.STROKE);
					borderPaint.setStrokeWidth(ApplicationContextReference.getPixelsOfDp(5));
					borderPaint.setAntiAlias(true);
					borderPaint.setColor(this.mBorderColor);
				}
				ArrayList<Segment> segments;
				synchronized (mSegments)
				{
					// The list is copied under the lock so drawing does not hold it, and
					// concurrent addPoint calls cannot disturb the iteration.
					segments = new ArrayList<Segment>(mSegments);
				}
				for (Segment segment : segments)
				{
					float x1, y1, x2, y2;
					// Pixel positions are the fractional Mercator position minus the tile index,
					// times 256; points in other tiles fall outside 0..256 and the canvas clips
					// the lines.
					x1 = (float) ((lonToMercatorX(segment.from.getLongitude(), N) - tileX) * TILE_WIDTH);
					y1 = (float) ((latToMercatorY(segment.from.getLatitude(), N) - tileY) * TILE_HEIGHT);
					x2 = (float) ((lonToMercatorX(segment.to.getLongitude(), N) - tileX) * TILE_WIDTH);
					y2 = (float) ((latToMercatorY(segment.to.getLatitude(), N) - tileY) * TILE_HEIGHT);

					// A segment is skipped only when both ends lie beyond the same edge, so a
					// segment cutting across a tile corner is still drawn.
					if ((x1 < 0 && x2 < 0) || (x1 > TILE_WIDTH && x2 > TILE_WIDTH) || (y1 < 0 && y2 < 0) || (y1 > TILE_HEIGHT && y2 > TILE_HEIGHT))
					{
						continue;
					}
					// The border is drawn first, at 5 dp under the 5 px colored line, so it shows
					// as an outline around the track.
					if (this.mBorderColor != -1)
					{
						canvas.drawLine(x1, y1, x2, y2, borderPaint);
					}
					paint.setColor(segment.color);
					canvas.drawLine(x1, y1, x2, y2, paint);
				}

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument has no effect here.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				byte[] bitmapdata = bos.toByteArray();
				OutputGlobals.temp("byte array size = %d", bitmapdata.length);
				return new Tile(TILE_WIDTH, TILE_HEIGHT, bitmapdata);
			}

			public double mercatorXToLon(double x, double N)
			{
				// x = N/4 gives 360 * (0.25 - 0.5) = -90 degrees.
				return 360 * (x / N - 0.5);
			}

			public double mercatorYToLat(double y, double N)
			{
				// Rows map to π at the top and -π at the bottom, then latitude = 2·atan(e^y) - 90
				// degrees; y = 0 gives about 85.05 degrees north.
				y = (N / 2.0 - y) / (N / 2.0) * Math.PI;
				y = (Math.atan(Math.exp(y)) - Math.PI / 4) * 2 * 180 / Math.PI;
				return y;
			}

			public double lonToMercatorX(double longitude, double N)
			{
				double x = (longitude / 360.0 + 0.5) * N;
				return x;
			}

			public double latToMercatorY(double lat, double N)
			{
				// This inverts mercatorYToLat, so latitude 0 maps to the middle row, N/2.
				double y = (N / 2.0 - Math.log(Math.tan(lat / 180.0 * Math.PI / 2 + Math.PI / 4)) / Math.PI * N / 2.0);
				return y;
			}
			
			/**
			 * The provider reports display levels 7 to 21 as its range.
			 */
			@Override
			public int getMaxDisLevel() {
				return 21;
			}
			
			@Override
			public int getMinDisLevel() {
				return 7;
			}
		}
