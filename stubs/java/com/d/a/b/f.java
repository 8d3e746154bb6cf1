package com.d.a.b;

/**
 * Stand-in for the loading app's copy of an image loading library: the callback of a load.
 */
public interface f<T> {
    /** Called on the main thread with the exception or the result. */
    void ʻ(Exception e, T result);
}
