package com.mironia.d2;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
