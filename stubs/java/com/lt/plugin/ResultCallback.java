package com.lt.plugin;

/**
 * Stand-in for the loading app's plugin API: receives a value worked out for a plugin.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
