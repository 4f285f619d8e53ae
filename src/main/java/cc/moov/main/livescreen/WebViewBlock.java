/*
 * A web view that renders HTML pushed through a native-backed driver, putting a shared style
 * header in front of each document. The first construction builds the header from app resources:
 * font classes from text styles, color and background classes from colors, and opacity classes
 * from color alphas. The static field then keeps that header for all later instances. Setup
 * registers a callback with the driver, and each htmlSetter call reloads the page with the header
 * followed by the new markup.
 */
package cc.moov.main.livescreen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.webkit.WebView;

import java.util.Locale;

import cc.moov.one.R;

public class WebViewBlock extends WebView {

    private Driver.Callback mCallback;
    /**
     * Shared across instances and built only while null, so the resources read through the first
     * instance's context fix the CSS for all later ones.
     */
    static String header;

    public WebViewBlock(Context context, Driver driver) {
        super(context);
        setup(driver);
    }

    private void setup(Driver driver) {
        // Runs before the callback is registered, so the header exists before the driver can
        // deliver HTML.
        setupHeader();
        getSettings().setDefaultTextEncodingName("utf-8");
        mCallback = new Driver.Callback() {
            @Override
            public void htmlSetter(String html) {
                // The asset base URL lets the header's relative font urls resolve to files in the
                // app's assets fonts folder.
                loadDataWithBaseURL("file:///android_asset/", header + html,"text/html; charset=utf-8","utf-8",null);
            }
        };
        driver.setCallback(mCallback);
    }

    private void setupHeader() {
        if (header == null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
            stringBuilder.append("<style>");
            stringBuilder.append("@font-face { font-family: Calibre-Semibold; src: url(\"fonts/Calibre-Semibold.otf\"); }");
            stringBuilder.append("@font-face { font-family: Calibre-Regular; src: url(\"fonts/Calibre-Regular.otf\"); }");
            stringBuilder.append("html, body { margin: 0; padding: 0; }");
            stringBuilder.append("body { background-color: #232323; color: #fff; font: Calibre-Regular; font-size: 16px; }");
            appendFont(stringBuilder, "T10", R.style.Text_T10);
            appendFont(stringBuilder, "T9", R.style.Text_T9);
            appendFont(stringBuilder, "T8", R.style.Text_T8);
            appendFont(stringBuilder, "T7", R.style.Text_T7);
            appendFont(stringBuilder, "T6", R.style.Text_T6);
            appendFont(stringBuilder, "T5", R.style.Text_T5);
            appendFont(stringBuilder, "T4", R.style.Text_T4);
            appendFont(stringBuilder, "T3", R.style.Text_T3);
            appendFont(stringBuilder, "T2", R.style.Text_T2);
            appendFont(stringBuilder, "T1", R.style.Text_T1);
            appendFont(stringBuilder, "T0", R.style.Text_T0);
            appendFont(stringBuilder, "B2", R.style.Text_B2);
            appendFont(stringBuilder, "B1", R.style.Text_B1);
            appendColor(stringBuilder, "black", R.color.MoovBlack);
            appendColor(stringBuilder, "white", R.color.MoovWhite);
            appendColor(stringBuilder, "fusion_red", R.color.MoovFusionRed);
            appendColor(stringBuilder, "aqua_blue", R.color.MoovAquaBlue);
            appendColor(stringBuilder, "hr_gray", R.color.MoovHrGray);
            appendColor(stringBuilder, "hr_blue", R.color.MoovHrBlue);
            appendColor(stringBuilder, "hr_green", R.color.MoovHrGreen);
            appendColor(stringBuilder, "hr_orange", R.color.MoovHrOrange);
            appendShade(stringBuilder, "primary", R.color.MoovWhite_Primary);
            appendShade(stringBuilder, "secondary", R.color.MoovWhite_Secondary);
            appendShade(stringBuilder, "disabled", R.color.MoovWhite_Disabled);
            appendShade(stringBuilder, "divider", R.color.MoovWhite_Divider);
            appendShade(stringBuilder, "background", R.color.MoovWhite_Background);
            appendShade(stringBuilder, "95", R.color.MoovWhite_95);
            stringBuilder.append("</style>");
            header = stringBuilder.toString();
        }
    }

    /**
     * Emits a CSS class for one text style. The family is chosen by matching the style's fontPath
     * against the two known font names, falling back to the family x. The size is the style's text
     * size converted from pixels to density-independent units.
     */
    private void appendFont(StringBuilder stringBuilder, String name, int styleId) {
        String fontPath;
        String fontFamily;
        TypedArray a;
        int attrs[] = { R.attr.fontPath };
        a = getContext().obtainStyledAttributes(styleId, attrs);
        fontPath = a.getString(0);
        a.recycle();
        fontFamily = "x";
        if (fontPath != null) {
            if (fontPath.contains("Calibre-Semibold")) {
                fontFamily = "Calibre-Semibold";
            } else if (fontPath.contains("Calibre-Regular")) {
                fontFamily = "Calibre-Regular";
            }
        }
        // Reuses the one-element attribute array to read the text size from the same style.
        attrs[0] = android.R.attr.textSize;
        a = getContext().obtainStyledAttributes(styleId, attrs);
        // A missing size reads as -1 pixels. The division truncates toward zero, e.g. 42 px at
        // density 2.625 gives 16.
        int textSize = a.getDimensionPixelSize(0, -1);
        textSize = (int) (textSize / getContext().getResources().getDisplayMetrics().density);
        a.recycle();
        // Locale.US keeps the digits ASCII, e.g. .T3 {font-family: Calibre-Regular;font-size:
        // 16px;}.
        stringBuilder.append(String.format(Locale.US, ".%s {font-family: %s;font-size: %dpx;}", name, fontFamily, textSize));
    }

    /**
     * Writes two classes per color, one for text and one with a bg_ prefix for the background,
     * each with six hex digits for red, green and blue, e.g. 255, 0, 51 give #ff0033. The alpha
     * channel is dropped.
     */
    private void appendColor(StringBuilder stringBuilder, String name, int colorId) {
        int red, green, blue;
        red = Color.red(getResources().getColor(colorId));
        green = Color.green(getResources().getColor(colorId));
        blue = Color.blue(getResources().getColor(colorId));
        stringBuilder.append(String.format(".%s { color: #%02x%02x%02x; }", name, red, green, blue));
        stringBuilder.append(String.format(".bg_%s { background-color: #%02x%02x%02x; }", name, red, green, blue));
    }

    /**
     * Uses only the alpha of the color, as an opacity class: alpha 153 gives 153/255 = 0.6,
     * written by %f as 0.600000. Locale.US keeps the decimal point a dot.
     */
    private void appendShade(StringBuilder stringBuilder, String name, int colorId) {
        int alpha = Color.alpha(getResources().getColor(colorId));
        float fAlpha = (float) alpha / 255.0f;
        stringBuilder.append(String.format(Locale.US, ".%s { opacity: %f; }", name, fAlpha));

    }

    /**
     * Holds a native instance handle and passes the HTML callback to native code along with it;
     * instances are made only by the private static factory.
     */
    public static class Driver extends LiveScreenDriver.BlockDriver {

        public abstract static class Callback {
            public abstract void htmlSetter(String html);
        }

        private final long mCppInstance;

        private Driver(long cppInstance) {
            mCppInstance = cppInstance;
        }

        public void setCallback(Callback callback) {
            nativeSetCallback(mCppInstance, callback);
        }

        private static Driver fromNativeCreateWithCppInstance(long cppInstance) {
            return new Driver(cppInstance);
        }

        private static native void nativeSetCallback(long cppInstance, Callback callback);
    }
}
