package com.lt.plugin;

import java.util.List;

/**
 * Stand-in for the loading app's plugin API: what a share plugin offers.
 */
public interface SharePlugin {
    void share(PluginContext context, String description, List<String> images);
}
