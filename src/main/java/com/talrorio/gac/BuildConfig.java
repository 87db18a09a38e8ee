package com.talrorio.gac;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
