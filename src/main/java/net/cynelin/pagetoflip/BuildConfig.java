package net.cynelin.pagetoflip;

public final class BuildConfig {
    public static final String APPLICATION_ID = "net.cynelin.pagetoflip.stadtglanz";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "stadtglanz";
    public static final int VERSION_CODE = 61;
    public static final String VERSION_NAME = "4.4.3";
}
