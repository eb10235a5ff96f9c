/*
 * Compile-time build values for the SDK: its package name, a release build type with debug mode
 * off, and a version code.
 */
package com.cybeto.sdk;

public final class SdkConstants {
    public static final String PACKAGE_NAME = "com.cybeto.sdk";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG_MODE = false;
    public static final int VERSION_CODE = 30;
    public static final String FLAVOR = "";
    public static final String SUFFIX =  "";
}
