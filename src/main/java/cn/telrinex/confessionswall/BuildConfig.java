package cn.telrinex.confessionswall;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
