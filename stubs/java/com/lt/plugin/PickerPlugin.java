package com.lt.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the loading app's plugin API: what an image picker plugin offers.
 */
public interface PickerPlugin {
    void startPicker(Activity activity, int max, int requestCode);

    Uri[] getSelectedUris(Intent intent);
}
