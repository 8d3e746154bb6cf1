/*
 * Runs a scripted series of plugin calls under Robolectric and prints what each one showed,
 * started or answered. The calls come from the "calls" system property, separated by semicolons,
 * each a name and an optional JSON object. run() sets up displays and overlay permission, builds
 * one Activity and PluginContext, and passes each call to call(). call() handles the share and
 * picker calls directly and sends any "displays." call by reflection to the Displays method of
 * that name. After every call, afterCall() runs the service starts the call queued and waits out
 * downloads, then prints new dialogs, the latest toast, activities started for a result, and the
 * pages on the displays; the service and the dialog count carry over from one call to the next.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.afollestad.materialdialogs.f;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginContext;
import com.lt.plugin.displays.DisplayPresentation;
import com.lt.plugin.displays.Displays;
import com.lt.plugin.displays.DualScreenService;
import com.lt.plugin.displays.R;
import com.lt.plugin.picker.PPicker;
import com.lt.plugin.shareimages.PShareImages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the loading app's part under Robolectric: makes an Activity and a PluginContext over it,
 * calls the plugins as the app's script bridge does, and prints what came back.
 * mvn -q test -Dtest=ExampleHost -Dcalls='displays.getDisplays {}; displays.show {"displayId":1,"url":"https://example.com"}'
 * -Ddisplays=N attaches N secondary displays; -Doverlay=true grants draw-over-apps.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private final Displays displays = new Displays();
    private final PShareImages shareImages = new PShareImages();
    private final PPicker picker = new PPicker();
    private Activity activity;
    /**
     * Built on the first queued start and reused for every later one, so all shows and dismisses
     * reach the same service instance.
     */
    private ServiceController<DualScreenService> service;
    /**
     * Count of dialogs already printed, used as the start index into the shown-dialog list so each
     * call prints only the dialogs it added.
     */
    private int dialogsSeen;

    @Test
    public void run() throws Exception {
        // Integer.getInteger answers 0 when the property is unset, so no secondary display is
        // added by default; each added display sits beside the default display.
        for (int i = 0; i < Integer.getInteger("displays", 0); i++) ShadowDisplayManager.addDisplay("w480dp-h800dp");
        // Boolean.getBoolean is true only when the property's text is "true", ignoring case, so an
        // unset property leaves overlay permission denied.
        ShadowSettings.setCanDrawOverlays(Boolean.getBoolean("overlay"));
        // setup() drives the Activity through create, start and resume, so plugins get a live,
        // visible Activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginContext context = new PluginContext(activity);
        // Calls are split on ';', so a JSON argument cannot itself hold a semicolon; an unset
        // property gives a single empty string, which the next check skips.
        for (String call : System.getProperty("calls", "").split(";")) {
            call = call.trim();
            if (call.isEmpty()) continue;
            // Everything after the first space is the JSON: "displays.show {\"displayId\":1}"
            // gives name "displays.show" and that object, while a bare "displays.getDisplays" gets
            // "{}".
            int space = call.indexOf(' ');
            String name = space < 0 ? call : call.substring(0, space);
            JSONObject json = new JSONObject(space < 0 ? "{}" : call.substring(space + 1));
            System.out.println("> " + call);
            call(name, json, context);
            // Run after every call so its output follows its own "> " line before the next call
            // starts.
            afterCall();
        }
    }

    private void call(String name, JSONObject json, PluginContext context) throws Exception {
        switch (name) {
            case "shareimages.share":
                // A missing "description" becomes "" through optString, and a missing "images"
                // array becomes an empty list through strings().
                shareImages.share(context, json.optString("description"), strings(json.optJSONArray("images")));
                break;
            case "picker.startPicker":
                // Without "max" the picker gets 1, and without "requestCode" it gets 0.
                picker.startPicker(activity, json.optInt("max", 1), json.optInt("requestCode"));
                break;
            case "picker.getSelectedUris": {
                // The result intent as the document picker gives it: ClipData for several, data for one.
                List<String> uris = strings(json.optJSONArray("uris"));
                Intent result = new Intent();
                // With no URIs the intent carries neither data nor ClipData.
                if (uris.size() == 1) result.setData(Uri.parse(uris.get(0)));
                if (uris.size() > 1) {
                    // The first URI becomes the clip's first item and the rest follow in order, so
                    // the clip keeps the list's order.
                    ClipData clip = ClipData.newRawUri(null, Uri.parse(uris.get(0)));
                    for (String uri : uris.subList(1, uris.size())) clip.addItem(new ClipData.Item(Uri.parse(uri)));
                    result.setClipData(clip);
                }
                // Arrays.toString prints "null" when the picker answers a null array.
                System.out.println("picked: " + Arrays.toString(picker.getSelectedUris(result)));
                break;
            }
            default:
                // Any name that is neither a share nor a picker call must start with "displays.",
                // or the run stops here.
                if (!name.startsWith("displays.")) throw new IllegalArgumentException("unknown call: " + name);
                // Prints each result the plugin sends, whenever it arrives.
                PluginCallback callback = result -> System.out.println("result: " + result);
                // The suffix after "displays." names a public Displays method taking exactly
                // JSONObject, PluginContext and PluginCallback; "displays.getDisplays" calls
                // getDisplays, and a name with no such method throws NoSuchMethodException.
                Displays.class.getMethod(name.substring("displays.".length()), JSONObject.class, PluginContext.class,
                        PluginCallback.class).invoke(displays, json, context, callback);
        }
    }

    private static List<String> strings(JSONArray array) throws Exception {
        List<String> list = new ArrayList<>();
        // A null array yields an empty list, because the null check ends the loop before length()
        // is read.
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.getString(i));
        return list;
    }

    /** Does what Android would and Robolectric leaves undone, then prints what the call showed and started. */
    private void afterCall() throws Exception {
        Intent start;
        // Robolectric only records service starts, so each queued start is taken here and run by
        // hand.
        while ((start = shadowOf(activity).getNextStartedService()) != null) {
            if (service == null) service = Robolectric.buildService(DualScreenService.class, start).create();
            // Every start is delivered with flags 0 and start id 1.
            service.withIntent(start).startCommand(0, 1);
        }
        // Downloads answer on the main looper: idle it until the progress dialog is gone, at most 30 s.
        for (int i = 0; i < 3000; i++) {
            // Idling runs the work posted to the main looper, including download results that
            // background threads post back.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // Stops after the first idle when no progress dialog is on top, and otherwise stops as
            // soon as that dialog hides.
            if (!(latest instanceof f) || !latest.isShowing()) break;
            Thread.sleep(10);
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs.subList(dialogsSeen, dialogs.size())) {
            // Presentations are left out here and reported under "pages" below.
            if (dialog instanceof DisplayPresentation) continue;
            // Alert dialogs also print their message and the texts of the positive and negative
            // buttons; any other dialog prints only its title.
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + (dialog instanceof AlertDialog
                    ? " | " + shadowOf((AlertDialog) dialog).getMessage()
                    + " | [" + ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText()
                    + "] [" + ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]" : ""));
        }
        dialogsSeen = dialogs.size();
        if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // Resetting keeps a toast from one call from being printed again after the next.
        ShadowToast.reset();
        ShadowActivity.IntentForResult started;
        // Drains every activity started for a result, such as the picker's document request, each
        // with its request code.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            System.out.println("started (requestCode " + started.requestCode + "): " + describe(started.intent));
        }
        // Pages are reported only once a show has made the service run.
        if (service == null) return;
        List<String> pages = new ArrayList<>();
        // Walks all shown dialogs, not just new ones, so a presentation from an earlier call that
        // still shows is listed again.
        for (Dialog dialog : dialogs) {
            if (dialog instanceof DisplayPresentation && dialog.isShowing()) {
                // The page is the last URL loaded into the WebView with id R.id.web in that
                // presentation.
                pages.add("display " + ((DisplayPresentation) dialog).getDisplay().getDisplayId() + " shows "
                        + shadowOf((WebView) dialog.findViewById(R.id.web)).getLastLoadedUrl());
            }
        }
        System.out.println("pages: " + (pages.isEmpty() ? "none" : pages));
    }

    /**
     * Renders an intent's action, type, component, data, categories and every extra as key=value;
     * when there are no extras only the first five fields appear.
     */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder("action=" + intent.getAction() + " type=" + intent.getType()
                + " component=" + intent.getComponent() + " data=" + intent.getData() + " categories="
                + intent.getCategories());
        Bundle extras = intent.getExtras();
        if (extras != null) for (String key : extras.keySet()) text.append(' ').append(key).append('=').append(extras.get(key));
        return text.toString();
    }
}
