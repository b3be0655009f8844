package com.renvalio.linesgame.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
