package com.lt.plugin;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the loading app's plugin API: what a displays plugin offers.
 */
public interface DisplayPlugin {
    List<DisplayInfo> getDisplayList(Context context);

    boolean showOnDisplay(Context context, int displayId, String url);

    void dismissOnDisplay(Context context, int displayId);
}
