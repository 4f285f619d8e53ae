/*
 * Caches typefaces loaded from app assets by path, and one CalligraphyTypefaceSpan per typeface,
 * so repeated requests hand back the same objects instead of new ones. loadTypeface fills the path
 * map while holding that map's lock, and wrap fills the span map under its own separate lock. A
 * path that failed to load is stored with a null value, so later calls for it return null at once
 * without trying the asset again.
 */
package app.typeface;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

/**
 * Cache to hold a reference to each {@link Typeface} and {@link CalligraphyTypefaceSpan}.
 * Prevents parsing a {@link Typeface} and allocating a {@link CalligraphyTypefaceSpan}
 * again each time one is requested.
 */
public final class TypefaceCache {
  private static final Map<String, Typeface> typefaces = new HashMap<>();
  private static final Map<Typeface, CalligraphyTypefaceSpan> wrappers = new HashMap<>();

  public static Typeface loadTypeface(AssetManager assetManager, String assetPath) {
    synchronized (typefaces) {
      try {
        if (!typefaces.containsKey(assetPath)) {
          Typeface typeface = Typeface.createFromAsset(assetManager, assetPath);
          typefaces.put(assetPath, typeface);
          return typeface;
        } else {
          return typefaces.get(assetPath);
        }
      } catch (Exception e) {
        Log.w("Calligraphy",
            "Can't create asset from " + assetPath + ". Make sure you have"
                + " passed in the correct path and file name.", e
        );
        // Storing null makes containsKey true for this path next time, so the failing load is not
        // retried and the get branch returns null.
        typefaces.put(assetPath, null);
        return null;
      }
    }
  }

  public static CalligraphyTypefaceSpan wrap(Typeface typeface) {
    if (typeface == null) {
      return null;
    } else {
      synchronized (wrappers) {
        if (!wrappers.containsKey(typeface)) {
          CalligraphyTypefaceSpan wrapper = new CalligraphyTypefaceSpan(typeface);
          wrappers.put(typeface, wrapper);
          return wrapper;
        } else {
          return wrappers.get(typeface);
        }
      }
    }
  }

  public static boolean isCached(Typeface typeface) {
    // The null check comes first because a failed path stores null, and containsValue(null) would
    // then be true. Otherwise this scans the values of every cached path.
    return typeface != null && typefaces.containsValue(typeface);
  }
}
