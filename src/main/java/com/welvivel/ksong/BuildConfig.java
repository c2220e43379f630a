package com.welvivel.ksong;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
