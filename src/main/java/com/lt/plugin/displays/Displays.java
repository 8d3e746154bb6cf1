/*
 * Lists the device's displays for plugin callers and opens or closes a web page on one of them.
 * getDisplays turns getDisplayList's entries into a JSON array. show checks the URL, the API
 * level, the display id and, from Android 6, the overlay permission, then starts DualScreenService
 * with the id and URL. dismiss sends a broadcast that the running service's receiver handles. A
 * failed check reports to the user and returns early with an empty list or false.
 */
package com.lt.plugin.displays;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;

import com.lt.plugin.DisplayInfo;
import com.lt.plugin.DisplayPlugin;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginContext;
import com.lt.plugin.PluginResult;
import com.lt.plugin.PluginUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Displays implements DisplayPlugin {

    public List<DisplayInfo> getDisplayList(Context context)
    {
        List<DisplayInfo> displays = new ArrayList<>(2);
        // DisplayManager needs API 17; older devices get an empty list, which getDisplays sends as
        // "[]".
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            PluginUtils.showMessage(context, "Android 4.2+ required");
            return displays;
        }
        DisplayManager mgr = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        if(mgr == null)
        {
            PluginUtils.showMessage(context, "DISPLAY_SERVICE is null");
            return displays;
        }

        for(Display d : mgr.getDisplays())
        {
            DisplayInfo info = new DisplayInfo();
            info.displayId = d.getDisplayId();
            info.displayName = d.getName();
            info.isValid = d.isValid();
            // Display.getState needs API 20, so older devices report STATE_UNKNOWN, whose
            // stateString is "UNKNOWN".
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
                info.state = d.getState();
            else info.state = Display.STATE_UNKNOWN;
            info.stateString = stateName(info.state);
            displays.add(info);
        }
        return displays;
    }
    /**
     * Returns true once the service start is requested, not when the page is shown; the service
     * may still find the display gone and show nothing.
     */
    public boolean showOnDisplay(final Context context, int displayId, String url)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            PluginUtils.showMessage(context, "Android 4.2+ required");
            return false;
        }
        DisplayManager mgr = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        if(mgr == null)
        {
            PluginUtils.showMessage(context, "DISPLAY_SERVICE is null");
            return false;
        }
        Display display = mgr.getDisplay(displayId);
        if(display == null)
        {
            PluginUtils.showMessage(context, "Display " + displayId + " not found");
            return false;
        }
        // From API 23 the presentation window, opened from a service as an overlay, needs the
        // draw-over-apps permission. Without it a dialog offers the settings page and false is
        // returned, so the caller must call show again after the user grants it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(!Settings.canDrawOverlays(context))
            {
                new android.support.v7.app.b.a(context)
                        .ʻ(R.string.plugin_displays_permission)
                        .ʼ(R.string.plugin_displays_no_alert)
                        .ʻ(R.string.plugin_displays_setting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                // The package URI points the settings screen at this app's own
                                // entry.
                                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                context.startActivity(intent);

                            }
                        })
                        .ʼ(R.string.plugin_cancel, null)
                        .ʽ();
                return false;
            }
        }
        startDualScreenService(context, displayId, url);
        return true;
    }
    private void startDualScreenService(Context context, int displayId, String url)
    {
        // Explicit intent; the two extras are read back in DualScreenService.onStartCommand.
        Intent intent = new Intent(context, DualScreenService.class);
        intent.putExtra(DualScreenService.K_DISPLAY_ID, displayId);
        intent.putExtra(DualScreenService.K_URL, url);
        context.startService(intent);
    }
    public void dismissOnDisplay(final Context context, int displayId)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            PluginUtils.showMessage(context, "Android 4.2+ required");
            return;
        }
        // Sent by action only; DualScreenService's receiver, registered in its onCreate, picks it
        // up, so nothing happens while the service isn't running.
        Intent intent = new Intent(DualScreenService.CMD_DISMISS);
        intent.putExtra(DualScreenService.K_DISPLAY_ID, displayId);
        context.sendBroadcast(intent);
    }
    /**
     * Maps a state code to a label; codes not listed fall back to their decimal text, e.g. 6
     * becomes "6".
     */
    private String stateName(int state)
    {
        switch (state)
        {
            case Display.STATE_OFF:
                return "OFF";
            case Display.STATE_ON:
                return "ON";
            case Display.STATE_DOZE:
                return "DOZE";
            case Display.STATE_DOZE_SUSPEND:
                return "DOZE_SUSPEND";
            case Display.STATE_VR:
                return "VR";
            case Display.STATE_UNKNOWN:
                return "UNKNOWN";
            default:
                return Integer.toString(state);
        }
    }

    public void getDisplays(JSONObject json, PluginContext context, PluginCallback callback) {
        List<DisplayInfo> list = getDisplayList(context);
        JSONArray result = new JSONArray();
        // The catch wraps the whole loop, so an exception stops further items but those already
        // added are still sent.
        try {
            for (DisplayInfo d : list) {
                JSONObject item = new JSONObject();
                item.put("displayId", d.displayId);
                item.put("displayName", d.displayName);
                item.put("state", d.state);
                item.put("stateString", d.stateString);
                item.put("isValid", d.isValid);
                result.put(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PluginResult.sendResult(result.toString(), callback);
    }

    public void show(JSONObject json, PluginContext context, PluginCallback callback) {
        // optString gives "" and optInt gives 0 for missing keys; an empty URL short-circuits the
        // check on the next line, so showOnDisplay never runs and false is sent.
        String url = json.optString("url");
        int displayId = json.optInt("displayId");
        boolean success = ! TextUtils.isEmpty(url) && showOnDisplay(context, displayId, url);
        PluginResult.sendResult(success, callback);
    }

    public void dismiss(JSONObject json, PluginContext context, PluginCallback callback) {
        // The display id is read from key "displayId", as in show; absent yields 0. No result is
        // sent to the callback.
        int displayId = json.optInt("displayId");
        dismissOnDisplay(context, displayId);
    }
}
