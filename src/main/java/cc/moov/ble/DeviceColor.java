package cc.moov.ble;

/**
 * The LED colours a user can give a sensor, in the order of BleDevice.MoreInfo's
 * _led_user_color_ values: red 0, blue 1, green 2, purple 3, yellow 4, cyan 5.
 */
public enum DeviceColor {
    RED(0xFFE8403A),
    BLUE(0xFF2F80ED),
    GREEN(0xFF3CC26B),
    PURPLE(0xFF9B51E0),
    YELLOW(0xFFF5C518),
    CYAN(0xFF1FC8DB);

    private final int mColor;

    DeviceColor(int color) {
        mColor = color;
    }

    /**
     * An LED colour value outside 0 to 5 gives CYAN.
     */
    public static DeviceColor fromInt(int ledUserColor) {
        DeviceColor[] colors = values();
        if (ledUserColor >= 0 && ledUserColor < colors.length) {
            return colors[ledUserColor];
        }
        return CYAN;
    }

    /**
     * Opaque ARGB colour for drawing the device.
     */
    public int toColor() {
        return mColor;
    }
}
