package com.lt.plugin;

import android.app.Activity;
import android.content.ContextWrapper;

/**
 * Stand-in for the loading app's plugin API: the app's Context for a plugin call, over its Activity.
 */
public class PluginContext extends ContextWrapper {

    public PluginContext(Activity activity) {
        super(activity);
    }

    /**
     * The loading app's check that this app may use the plugin. It is a purchase check that the
     * loading app makes; this stand-in has nothing to check against and always answers no.
     */
    public boolean isSupported(int plugin, boolean showMessage) {
        return false;
    }
}
