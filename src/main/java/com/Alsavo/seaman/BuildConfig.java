package com.Alsavo.seaman;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
