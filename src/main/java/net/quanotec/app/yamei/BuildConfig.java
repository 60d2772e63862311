package net.quanotec.app.yamei;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
