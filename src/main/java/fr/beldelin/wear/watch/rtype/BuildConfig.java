package fr.beldelin.wear.watch.rtype;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "fr.beldelin.wear.watch.rtype";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wear1";
  public static final int VERSION_CODE = 123082818;
  public static final String VERSION_NAME = "1.23.08.2818";
}
