package cc.moov.one;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cc.moov.one.cn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cn";
  public static final int VERSION_CODE = 2554;
  public static final String VERSION_NAME = "5.0.2554";
  public static final String CLIENT_API_VERSION = "4";
}
