/*
 * Builds a centered vertical pair of labels, a large number over a smaller unit, and gives a
 * callback to a native-backed driver so that native code can push text into them. The driver holds
 * a native instance handle and setCallback passes the callback to native code. Each callback
 * method sets one label, parsing the string with SMLParser when the sml flag is true and using it
 * verbatim otherwise.
 */
package cc.moov.main.livescreen;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.SMLParser;

public class NumberAndUnitBlock extends LinearLayout {
    private TextView mNumber;
    private TextView mUnit;

    public NumberAndUnitBlock(Context context, Driver driver) {
        super(context);
        setup(driver);
    }

    private void setup(Driver driver) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        TextView number = new TextView(getContext());
        addView(number);
        ApplicationContextReference.applyMoovStyle(number, R.style.Text_T8);
        number.setTextColor(getResources().getColor(R.color.MoovWhite));
        number.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        number.setGravity(Gravity.CENTER);

        // Unit label below the number.
        TextView unit = new TextView(getContext());
        addView(unit);
        ApplicationContextReference.applyMoovStyle(unit, R.style.Text_T5);
        unit.setTextColor(getResources().getColor(R.color.MoovWhite_Secondary));
        unit.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        unit.setGravity(Gravity.CENTER);

        // The fields are assigned before the callback is created and registered, so any call into
        // it finds both labels in place.
        mNumber = number;
        mUnit = unit;

        mCallback = new Driver.Callback() {
            @Override
            public void primaryDataSetter(String data, boolean sml) {
                mNumber.setText(sml ? SMLParser.parse(data) : data);
            }

            @Override
            public void secondaryDataSetter(String data, boolean sml) {
                mUnit.setText(sml ? SMLParser.parse(data) : data);
            }
        };
        driver.setCallback(mCallback);
    }

    /**
     * Holding the registered callback in a field keeps a Java reference to it for as long as this
     * view lives.
     */
    private Driver.Callback mCallback;

    public static class Driver extends LiveScreenDriver.BlockDriver {
        /**
         * The constructor is private, so a Driver is made only through
         * fromNativeCreateWithCppInstance, which stores the handle as given.
         */
        private Driver(long cppInstance) {
            mCppInstance = cppInstance;
        }

        public static abstract class Callback {
            public abstract void primaryDataSetter(String data, boolean sml);
            public abstract void secondaryDataSetter(String data, boolean sml);
        }

        public void setCallback(Callback callback) {
            nativeSetCallback(mCppInstance, callback);
        }

        /**
         * Opaque native handle that is passed unchanged to the native method; this class never
         * reads or frees it.
         */
        private final long mCppInstance;

        private static native void nativeSetCallback(long cppInstance, Callback callback);

        private static Driver fromNativeCreateWithCppInstance(long cppInstance) {
            return new Driver(cppInstance);
        }
    }
}
