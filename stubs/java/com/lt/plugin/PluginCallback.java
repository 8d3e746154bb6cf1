package com.lt.plugin;

/**
 * Stand-in for the loading app's plugin API: receives the result of a plugin call.
 */
public interface PluginCallback {
    void onResult(Object result);
}
