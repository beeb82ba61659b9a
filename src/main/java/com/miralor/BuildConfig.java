package com.miralor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
