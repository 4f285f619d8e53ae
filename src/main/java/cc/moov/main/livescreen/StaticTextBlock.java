/*
 * Shows centered, multi-line styled text whose content is set from native code. Setup registers a
 * callback with the native-backed driver, and each textSetter call replaces the whole text, parsed
 * by SMLParser when the sml flag is true. The Driver only stores the native handle and forwards
 * setCallback to a native method.
 */
package cc.moov.main.livescreen;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.SMLParser;

public class StaticTextBlock extends TextView {
    /**
     * Kept as a field so the view holds its own reference to the callback it registers with the
     * driver.
     */
    private Driver.Callback mCallback;

    public StaticTextBlock(Context context, Driver driver) {
        super(context);
        setup(driver);
    }

    private void setup(Driver driver) {
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.MoovWhite));
        ApplicationContextReference.applyMoovStyle(this, R.style.Text_T5_Multiline);

        mCallback = new Driver.Callback() {
            @Override
            public void textSetter(String text, boolean sml) {
                StaticTextBlock.this.setText(sml ? SMLParser.parse(text) : text);
            }
        };
        driver.setCallback(mCallback);
    }

    public static class Driver extends LiveScreenDriver.BlockDriver {
        private Driver(long cppInstance) {
            mCppInstance = cppInstance;
        }

        public static abstract class Callback {
            public abstract void textSetter(String text, boolean sml);
        }

        public void setCallback(Callback callback) {
            nativeSetCallback(mCppInstance, callback);
        }

        private final long mCppInstance;

        private native static void nativeSetCallback(long cppInstance, Callback callback);

        /**
         * Because the constructor is private, this is the only way to obtain a Driver; the native
         * handle is stored exactly as passed.
         */
        private static Driver fromNativeCreateWithCppInstance(long cppInstance) {
            return new Driver(cppInstance);
        }
    }
}
