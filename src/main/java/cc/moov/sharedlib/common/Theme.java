/*
 * Resolves the style names used in SML tags: text style resource ids for fonts and ARGB ints for
 * colors, each from a static map built on its first lookup and kept afterwards. The color map
 * holds fixed colors plus, for each base color, a family of keys that share its RGB and differ
 * only in alpha. mixColor separately composites one color over another.
 */
package cc.moov.sharedlib.common;

import android.graphics.Color;

import cc.moov.one.R;

import java.util.HashMap;
import java.util.Map;

public class Theme {
    /**
     * Public shade fractions, used in putColorWithShades as the alpha of the primary, secondary,
     * disabled, divider and background variants.
     */
    public static final float SHADE_PRIMARY                   = 0.9f;
    public static final float SHADE_SECONDARY                 = 0.6f;
    public static final float SHADE_DISABLED                  = 0.3f;
    public static final float SHADE_DIVIDER                   = 0.2f;
    public static final float SHADE_BUTTON_PRESSED_OVERLAY    = 0.1f;
    public static final float SHADE_BACKGROUND                = 0.03f;
    /**
     * Private shades behind the numbered suffixes 000 to 700; the two-digit suffixes reuse them,
     * so "red 53" and "red 400" are the same color.
     */
    private static final float SHADE_700                      = 0.95f;
    private static final float SHADE_600                      = 0.87f;
    private static final float SHADE_500                      = 0.70f;
    private static final float SHADE_400                      = 0.53f;
    private static final float SHADE_300                      = 0.27f;
    private static final float SHADE_200                      = 0.11f;
    private static final float SHADE_100                      = 0.05f;
    private static final float SHADE_000                      = 0.00f;

    private static Map<String, Integer> sStringToFontMap;

    // Returns 0 when the style is unknown
    public static int fontFromStyleString(String style) {
        // The map is created on the first call and reused afterwards.
        if(sStringToFontMap == null) {
            fillFontMap();
        }
        Integer font = sStringToFontMap.get(style);
        // Unboxing is guarded so a missing style yields 0, which SMLParser logs.
        return font == null ? 0 : font;
    }

    private static void fillFontMap() {
        sStringToFontMap = new HashMap<>();
        sStringToFontMap.put("T10", R.style.Text_T10);
        sStringToFontMap.put("T9", R.style.Text_T9);
        sStringToFontMap.put("T8", R.style.Text_T8);
        sStringToFontMap.put("T7", R.style.Text_T7);
        sStringToFontMap.put("T6", R.style.Text_T6);
        sStringToFontMap.put("T5", R.style.Text_T5);
        sStringToFontMap.put("T4", R.style.Text_T4);
        sStringToFontMap.put("T3", R.style.Text_T3);
        sStringToFontMap.put("T2", R.style.Text_T2);
        sStringToFontMap.put("T1", R.style.Text_T1);
        sStringToFontMap.put("T0", R.style.Text_T0);
        sStringToFontMap.put("B2", R.style.Text_B2);
        sStringToFontMap.put("B1", R.style.Text_B1);
    }

    private static Map<String, Integer> sStringToColorMap;
    /**
     * Built on first call like the font map; lookups use the exact key, for example "blue
     * secondary" or "dark gray".
     */
    public static int colorFromStyleString(String style) {
        if(sStringToColorMap == null) {
            fillColorMap();
        }
        return sStringToColorMap.get(style);
    }

    private static void fillColorMap() {
        sStringToColorMap = new HashMap<>();

        // Single fixed colors; apart from clear, these are fully opaque.
        sStringToColorMap.put("clear", Color.argb(0, 0, 0, 0));
        sStringToColorMap.put("dark gray", Color.rgb(163, 163, 163));
        sStringToColorMap.put("medium gray", Color.rgb(211, 210, 210));
        sStringToColorMap.put("light gray", Color.rgb(233, 233, 233));
        sStringToColorMap.put("facebook", Color.rgb(59, 89, 152));
        sStringToColorMap.put("red state", Color.rgb(238, 83, 80));
        sStringToColorMap.put("green state", Color.rgb(109, 210, 105));
        sStringToColorMap.put("primary", Color.rgb(251, 52, 73));
        sStringToColorMap.put("primary dark", Color.rgb(201, 42, 58));
        sStringToColorMap.put("active", Color.rgb(28, 207, 201));
        sStringToColorMap.put("sleep", Color.rgb(0, 55, 121));
        sStringToColorMap.put("day blue", Color.rgb(65, 172, 255));
        sStringToColorMap.put("orange", Color.rgb(251, 122, 59));
        sStringToColorMap.put("purple dark", Color.rgb(146, 50, 161));

        // Each call adds the base color and 20 alpha variants, 21 keys in all.
        putColorWithShades("green", 100, 221, 23);
        putColorWithShades("yellow", 251, 192, 45);
        putColorWithShades("red", 252, 18, 103);
        putColorWithShades("purple", 125, 46, 251);
        putColorWithShades("blue", 25, 108, 232);
        putColorWithShades("black", 35, 35, 35);
        putColorWithShades("white", 255, 255, 255);
        putColorWithShades("fusion red", 251, 52, 73);
        putColorWithShades("aqua blue", 28, 207, 201);
        putColorWithShades("hr gray", 198, 204, 210);
        putColorWithShades("hr blue", 91, 164, 250);
        putColorWithShades("hr green", 65, 232, 158);
        putColorWithShades("hr orange", 248, 161, 18);
        // These two keys are opaque, unlike the per-color "black divider" variant, which carries
        // SHADE_DIVIDER alpha.
        sStringToColorMap.put("divider", Color.rgb(35, 35, 35));
        sStringToColorMap.put("button overlay", Color.rgb(35, 35, 35));
    }

    private static void putColorWithShades(String key, int r, int g, int b) {
        sStringToColorMap.put(key,       Color.rgb(r, g, b));
        // Alpha is 255 times the shade, truncated: 255 × 0.11 = 28.05 becomes 28. The two-digit
        // suffix names the shade as a percentage.
        sStringToColorMap.put(key + " 11", Color.argb((int)(255 * SHADE_200), r, g, b));
        sStringToColorMap.put(key + " 27", Color.argb((int)(255 * SHADE_300), r, g, b));
        sStringToColorMap.put(key + " 53", Color.argb((int)(255 * SHADE_400), r, g, b));
        sStringToColorMap.put(key + " 70", Color.argb((int)(255 * SHADE_500), r, g, b));
        sStringToColorMap.put(key + " 87", Color.argb((int)(255 * SHADE_600), r, g, b));

        // A 000 shade gives alpha 0, the same value as the transparent key below.
        sStringToColorMap.put(key + " 000", Color.argb((int)(255 * SHADE_000), r, g, b));
        sStringToColorMap.put(key + " 100", Color.argb((int)(255 * SHADE_100), r, g, b));
        sStringToColorMap.put(key + " 200", Color.argb((int)(255 * SHADE_200), r, g, b));
        sStringToColorMap.put(key + " 300", Color.argb((int)(255 * SHADE_300), r, g, b));
        sStringToColorMap.put(key + " 400", Color.argb((int)(255 * SHADE_400), r, g, b));
        sStringToColorMap.put(key + " 500", Color.argb((int)(255 * SHADE_500), r, g, b));
        sStringToColorMap.put(key + " 600", Color.argb((int)(255 * SHADE_600), r, g, b));
        sStringToColorMap.put(key + " 700", Color.argb((int)(255 * SHADE_700), r, g, b));
        // 255 × 0.9 is about 229.5 and truncates to 229, so "white primary" is white at alpha 229.
        sStringToColorMap.put(key + " primary", Color.argb((int)(255 * SHADE_PRIMARY), r, g, b));
        sStringToColorMap.put(key + " secondary", Color.argb((int)(255 * SHADE_SECONDARY), r, g, b));
        sStringToColorMap.put(key + " disabled", Color.argb((int)(255 * SHADE_DISABLED), r, g, b));
        sStringToColorMap.put(key + " divider", Color.argb((int)(255 * SHADE_DIVIDER), r, g, b));
        sStringToColorMap.put(key + " background", Color.argb((int)(255 * SHADE_BACKGROUND), r, g, b));
        sStringToColorMap.put(key + " transparent", Color.argb(0, r, g, b));
        // The 95 suffix uses SHADE_700: 255 × 0.95 = 242.25 gives alpha 242.
        sStringToColorMap.put(key + " 95", Color.argb((int)(255 * SHADE_700), r, g, b));
    }

    /**
     * Composites top over bottom: output alpha is topAlpha + (1 − topAlpha) × bottomAlpha, and
     * each channel is the two inputs weighted by those effective alphas, without dividing by the
     * output alpha. With an opaque bottom of red 100 and a top of red 200 at alpha 51 (0.2), the
     * weights are 0.8 and 0.2, the alpha is 255, and red comes out near 120.
     */
    public static int mixColor(int bottom, int top) {
        int bottomAlpha = Color.alpha(bottom);
        float topAlphaNorm = Color.alpha(top) / 255.0f;
        float bottomAlphaNorm = (1 - topAlphaNorm) * (bottomAlpha / 255.0f);
        float outAlphaNorm = bottomAlphaNorm + topAlphaNorm;

        int outRed = (int)(Color.red(bottom) * bottomAlphaNorm + Color.red(top) * topAlphaNorm);
        int outGreen = (int)(Color.green(bottom) * bottomAlphaNorm + Color.green(top) * topAlphaNorm);
        int outBlue = (int)(Color.blue(bottom) * bottomAlphaNorm + Color.blue(top) * topAlphaNorm);

        // Each result is cast to int, truncating, so float error can leave a channel one below the
        // exact value.
        return Color.argb((int)(255 * outAlphaNorm), outRed, outGreen, outBlue);
    }
}
