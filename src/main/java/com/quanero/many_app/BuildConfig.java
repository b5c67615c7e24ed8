package com.quanero.many_app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
