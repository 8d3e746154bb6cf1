/*
 * Keeps one web presentation open per display while the service runs. A start intent with a URL
 * replaces whatever is shown on that display id. A CMD_DISMISS broadcast, caught by the receiver
 * registered in onCreate, closes one presentation, and onDestroy unregisters the receiver and
 * closes the rest. The presentations array, keyed by display id, is the state all these paths
 * share.
 */
package com.lt.plugin.displays;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.lt.plugin.PluginUtils;

public class DualScreenService extends Service {

    /**
     * Holds at most one entry per display id, because showPresentation dismisses and removes the
     * old one before adding.
     */
    private final SparseArray<DisplayPresentation> presentations
            = new SparseArray<>();
    /**
     * These keys and the action string are shared with Displays; both sides must use the same
     * values.
     */
    public static final String K_DISPLAY_ID = "_k_display_id";
    public static final String K_URL = "_k_url";
    public static final String CMD_DISMISS = "_displays_cmd_dismiss";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PluginUtils.registerReceiver(this, dismissReceiver, CMD_DISMISS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if(intent != null)
        {
            String url = intent.getStringExtra(K_URL);
            // An intent without a URL does nothing, though the service stays started.
            if(!TextUtils.isEmpty(url))
            {
                final int displayId = intent.getIntExtra(K_DISPLAY_ID, 0);
                showPresentation(displayId, url);
            }
        }
        // If the process is killed the system does not restart the service, so lost presentations
        // are not recreated.
        return START_NOT_STICKY;
    }

    private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null)
            {
                return;
            }
            if(CMD_DISMISS.equals(intent.getAction()))
            {
                final int id = intent.getIntExtra(K_DISPLAY_ID, 0);
                dismissPresentation(id);
            }
        }
    };
    private void dismissAll()
    {
        // Each dismissPresentation call removes the entry at index 0, so the array shrinks every
        // pass and the loop ends when it is empty.
        while(presentations.size() > 0){
            dismissPresentation(presentations.keyAt(0));
        }
    }

    private void showPresentation(int displayId, String url) {
        dismissPresentation(displayId);

        final DisplayManager displayManager =
                (DisplayManager)getSystemService(Context.DISPLAY_SERVICE);
        // getDisplay returns null for an id that has gone since Displays checked it; nothing is shown.
        final Display display = displayManager.getDisplay(displayId);
        if(display == null)
        {
            return;
        }
        // From API 30 the window type must be given when the presentation is made; setting another
        // one afterwards makes show() throw.
        DisplayPresentation presentation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? new DisplayPresentation(this, display, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                : new DisplayPresentation(this, display);
        // Stored before showing, so a later dismiss can still find it if showing fails.
        presentations.put(displayId, presentation);
        final Window window = presentation.getWindow();
        if(window != null)
        {
            // TYPE_APPLICATION_OVERLAY exists from API 26 and TYPE_SYSTEM_ALERT is used before
            // that; on API 30 and up this repeats the type given to the constructor.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            else
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        presentation.showUrl(url);
    }
    private void dismissPresentation(int displayId)
    {
        DisplayPresentation presentation = presentations.get(displayId);
        if(presentation != null)
        {
            // Errors from dismiss are logged and the entry is still removed, which dismissAll
            // relies on to finish.
            try {
                if(presentation.isShowing())
                {
                    presentation.dismiss();
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            presentations.remove(displayId);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(dismissReceiver);
        dismissAll();
        stopSelf();
    }
}
