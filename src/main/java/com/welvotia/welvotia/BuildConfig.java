package com.welvotia.welvotia;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
