package com.telrirex.genius;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
