/*
 * Tests the displays plugin under Robolectric with displays added through ShadowDisplayManager and
 * overlay permission set through ShadowSettings. Each call answers through a callback that only
 * appends to a results list, and the tests read that list right away. Showing a page does not draw
 * it; it queues a start of DualScreenService, which the tests run by hand through one reused
 * ServiceController, and they then inspect the presentation that became the latest dialog and the
 * URL its WebView loaded. The tests cover listing displays, replacing a page on a display,
 * skipping a display that vanished, dismissing and destroying, rejecting bad input, and the dialog
 * that asks for overlay permission.
 */
package com.lt.plugin.displays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.lt.plugin.PluginContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DisplaysTest {
    private Activity activity;
    private PluginContext context;
    private final Displays displays = new Displays();
    /**
     * Collects every value the plugin passes to its callback; show() clears it before each call.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * Created lazily by the first run() and reused, so a second show on a display goes to the same
     * service that holds the first presentation.
     */
    private ServiceController<DualScreenService> service;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new PluginContext(activity);
    }

    private boolean show(int displayId, String url) throws Exception {
        results.clear();
        // results::add serves as the PluginCallback, and the answer is read on the next line, so
        // show must answer before it returns.
        displays.show(new JSONObject().put("displayId", displayId).put("url", url), context, results::add);
        return (Boolean) results.get(0);
    }

    /** Shows through the plugin, then runs the service with the start it asked for, as Android does. */
    private DisplayPresentation showOn(int displayId, String url) throws Exception {
        assertTrue(show(displayId, url));
        // Asserts that the plugin accepted the show, then runs the service with the start intent
        // the plugin queued.
        return run(shadowOf(activity).getNextStartedService());
    }

    private DisplayPresentation run(Intent start) {
        if (service == null) service = Robolectric.buildService(DualScreenService.class, start).create();
        service.withIntent(start).startCommand(0, 1);
        // The presentation the start created is the latest dialog; it is null when no dialog has
        // been shown in the test.
        return (DisplayPresentation) ShadowDialog.getLatestDialog();
    }

    private static String page(DisplayPresentation presentation) {
        return shadowOf((WebView) presentation.findViewById(R.id.web)).getLastLoadedUrl();
    }

    @Test
    public void getDisplaysListsEveryAttachedDisplay() throws Exception {
        // One display is added beside the default display 0, so the list holds two entries in id
        // order.
        int id = ShadowDisplayManager.addDisplay("w480dp-h800dp");
        displays.getDisplays(new JSONObject(), context, results::add);
        JSONArray list = new JSONArray((String) results.get(0));
        assertEquals(2, list.length());
        JSONObject second = list.getJSONObject(1);
        assertEquals(0, list.getJSONObject(0).getInt("displayId"));
        assertEquals(id, second.getInt("displayId"));
        assertFalse(second.getString("displayName").isEmpty());
        assertEquals("ON", second.getString("stateString"));
        // State 2 with the text "ON" matches Android's Display.STATE_ON.
        assertEquals(2, second.getInt("state"));
        assertTrue(second.getBoolean("isValid"));
    }

    @Test
    public void showPutsThePageOnTheDisplayAndASecondShowReplacesIt() throws Exception {
        int id = ShadowDisplayManager.addDisplay("w480dp-h800dp");
        // Overlay permission is granted first; without it show asks for permission instead, as the
        // last test shows.
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(show(id, "https://example.com/a"));
        Intent start = shadowOf(activity).getNextStartedService();
        // The start intent carries the display id and URL as extras under the service's keys.
        assertEquals(id, start.getIntExtra(DualScreenService.K_DISPLAY_ID, -1));
        assertEquals("https://example.com/a", start.getStringExtra(DualScreenService.K_URL));

        DisplayPresentation first = run(start);
        assertTrue(first.isShowing());
        assertEquals(id, first.getDisplay().getDisplayId());
        assertEquals("https://example.com/a", page(first));

        DisplayPresentation second = showOn(id, "https://example.com/b");
        // The second show on the same display closes the first presentation and opens a new one.
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertEquals("https://example.com/b", page(second));
    }

    @Test
    public void aDisplayGoneBeforeTheServiceRunsIsSkipped() throws Exception {
        int id = ShadowDisplayManager.addDisplay("w480dp-h800dp");
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(show(id, "https://example.com/a"));
        // The display goes away after the plugin accepted the show but before the service runs,
        // and run() then finds no dialog.
        ShadowDisplayManager.removeDisplay(id);
        assertNull(run(shadowOf(activity).getNextStartedService()));
    }

    @Test
    public void dismissAndDestroyCloseThePresentations() throws Exception {
        int one = ShadowDisplayManager.addDisplay("w480dp-h800dp");
        int two = ShadowDisplayManager.addDisplay("w320dp-h480dp");
        ShadowSettings.setCanDrawOverlays(true);
        DisplayPresentation onOne = showOn(one, "https://example.com/1");
        DisplayPresentation onTwo = showOn(two, "https://example.com/2");

        displays.dismiss(new JSONObject().put("displayId", one), context, results::add);
        // Idling the main looper runs any work the dismiss posted there before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(onOne.isShowing());
        assertTrue(onTwo.isShowing());

        // Destroying the service closes the presentation that is still open.
        service.destroy();
        assertFalse(onTwo.isShowing());
    }

    @Test
    public void showAnswersFalseForAnEmptyUrlOrAnUnknownDisplay() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // An empty URL is refused even for the default display.
        assertFalse(show(0, ""));
        // With no displays added, id 5 is unknown, so the answer is false and the toast names the
        // id.
        assertFalse(show(5, "https://example.com"));
        assertEquals("Display 5 not found", ShadowToast.getTextOfLatestToast());
        // Neither refused show queued a service start.
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void showWithoutOverlayPermissionAsksForItInstead() throws Exception {
        int id = ShadowDisplayManager.addDisplay("w480dp-h800dp");
        // Overlay permission was never granted here, so show answers false and queues no service
        // start.
        assertFalse(show(id, "https://example.com"));
        assertNull(shadowOf(activity).getNextStartedService());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.plugin_displays_permission), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.plugin_displays_no_alert), shadowOf(dialog).getMessage());
        assertEquals(activity.getString(R.string.plugin_cancel),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals(activity.getString(R.string.plugin_displays_setting),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Clicking the settings button opens the overlay permission screen for this app's package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.lt.plugin", settings.getDataString());
    }
}
