package com.evvinex.mobile.bombbuds.ad;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
