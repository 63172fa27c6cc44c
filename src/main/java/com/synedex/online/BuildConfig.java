package com.synedex.online;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
