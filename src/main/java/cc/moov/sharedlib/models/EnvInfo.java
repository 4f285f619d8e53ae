/*
 * Gathers facts about the phone and app and converts them to and from JSON: model, OS release,
 * package name, version code and name, time zone, GPS state and a device list. getInfo fills a new
 * instance from Build, the package manager, the default TimeZone and LocationBridge. fromJson and
 * toJson use Gson with lower-case underscore naming, so a field such as timezoneOffset maps to the
 * key timezone_offset. The private static helpers each produce one of the same values on their
 * own.
 */
package cc.moov.sharedlib.models;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import cc.moov.androidbridge.LocationBridge;
import cc.moov.sharedlib.common.ApplicationContextReference;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EnvInfo {
  private boolean gpsEnabled;
  private String phoneModel;
  private String phoneOsVersion;
  private String appName;
  private String appVersion;
  private String appBuild;
  private String timezone;
  private String timezoneOffset;
  /**
   * fromJson leaves this null when the JSON has no devices key.
   */
  private String[] devices;

  /**
   * Keys absent from the JSON keep Java defaults: null for strings and arrays, false for
   * gpsEnabled.
   */
  public static EnvInfo fromJson(String data) {
    /*
    creating a new Gson instance for each execution, which may cause some performance issues
    */
    return newGson().fromJson(data, EnvInfo.class);
  }

  /**
   * Fields are read by reflection, so appName, which has no getter, is still written, as app_name.
   */
  public String toJson() {
    return newGson().toJson(this);
  }

  private static Gson newGson() {
    return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
  }
  /*---------------------------------------------------*/
  public boolean isGpsEnabled() {
    return gpsEnabled;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public String getPhoneModel() {
    return phoneModel;
  }

  public String getAppBuild() {
    return appBuild;
  }

  public String getPhoneOsVersion() {
    return phoneOsVersion;
  }

  public String getTimezone() {
    return timezone;
  }

  public String getTimezoneOffset() {
    return timezoneOffset;
  }

  public String[] getDevices() {
    return devices;
  }

  public static EnvInfo getInfo() {
    /* The device list is not collected; devices is always empty. */
    Context context = ApplicationContextReference.getContext();
    EnvInfo info = new EnvInfo();
    // Manufacturer and model joined by one space.
    info.phoneModel = Build.MANUFACTURER + " " + Build.MODEL;
    info.phoneOsVersion = Build.VERSION.RELEASE;
    info.appName = context.getPackageName();
    try {
      // versionCode is an int turned into text for appVersion, while appBuild holds the
      // versionName string. If the package lookup throws, whichever of the two is not yet set
      // stays null, unlike the helpers below, which return an empty string.
      info.appVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
      info.appBuild = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }
    info.timezone = getTimezoneForNative();
    info.timezoneOffset = getTimezoneOffsetForNative();
    info.gpsEnabled = LocationBridge.getInstance().isGpsEnabled();

    info.devices = new String[0];
    return info;
  }

  private static String getPhoneModelForNative() {
    return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
  }

  private static String getPhoneOsVersionForNative() {
    return android.os.Build.VERSION.RELEASE;
  }

  private static String getAppNameForNative() {
    return ApplicationContextReference.getContext().getPackageName();
  }

  /**
   * Falls back to the empty string when the package lookup throws.
   */
  private static String getAppVersionForNative() {
    Context context = ApplicationContextReference.getContext();
    String version = "";
    try {
      version = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
    } catch (PackageManager.NameNotFoundException e) {
    }
    return version;
  }

  private static String getAppBuildForNative() {
    Context context = ApplicationContextReference.getContext();
    String build = "";
    try {
      build = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return build;
  }

  /**
   * Gives the zone's ID, such as "America/New_York".
   */
  private static String getTimezoneForNative() {
    return TimeZone.getDefault().getID();
  }

  private static String getTimezoneOffsetForNative() {
    // Pattern "Z" gives the current offset as a sign plus four digits, such as "-0500" for five
    // hours behind UTC; Locale.US keeps the digits ASCII. Because it formats the current moment,
    // the offset follows daylight saving at the time of the call.
    SimpleDateFormat dateFormat = new SimpleDateFormat("Z", Locale.US);
    return dateFormat.format(new Date());
  }

  private static boolean getGpsEnabledForNative() {
    return LocationBridge.getInstance().isGpsEnabled();
  }

  @Override
  public String toString() {
    // Arrays.toString prints "null" for a null devices array rather than throwing.
    return "EnvInfo{" +
        "gpsEnabled=" + gpsEnabled +
        ", appVersion='" + appVersion + '\'' +
        ", phoneModel='" + phoneModel + '\'' +
        ", appName='" + appName + '\'' +
        ", appBuild='" + appBuild + '\'' +
        ", phoneOsVersion='" + phoneOsVersion + '\'' +
        ", timezone='" + timezone + '\'' +
        ", timezoneOffset='" + timezoneOffset + '\'' +
        ", devices=" + Arrays.toString(devices) +
        '}';
  }
}
