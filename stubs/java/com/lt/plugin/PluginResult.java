package com.lt.plugin;

/**
 * Stand-in for the loading app's plugin API: hands a plugin call's result to its callback.
 */
public final class PluginResult {

    public static void sendResult(String result, PluginCallback callback) {
        callback.onResult(result);
    }

    public static void sendResult(boolean result, PluginCallback callback) {
        callback.onResult(result);
    }
}
