package tr.com.privelia.mobile.android.okey;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tr.com.privelia.mobile.android.okey";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 348;
  public static final String VERSION_NAME = "2.3.0";
}
