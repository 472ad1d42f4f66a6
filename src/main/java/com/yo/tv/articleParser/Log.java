package com.yo.tv.articleParser;

/**
 * No-op logger; debug output is disabled.
 */
class Log {

    private static final boolean DEBUG = false;

    /**
     * Discards the pattern and arguments; only argument evaluation happens.
     */
    public static void i(String pattern, Object... args) {
    }
}
