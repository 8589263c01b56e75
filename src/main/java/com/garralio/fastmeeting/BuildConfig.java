package com.garralio.fastmeeting;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
