package com.lt.plugin;

/**
 * Stand-in for the loading app's plugin API: one attached display.
 */
public class DisplayInfo {
    public int displayId;
    public String displayName;
    public boolean isValid;
    public int state;
    public String stateString;
}
