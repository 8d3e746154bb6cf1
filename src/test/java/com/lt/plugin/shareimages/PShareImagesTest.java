/*
 * Tests image sharing under Robolectric against a local HTTP server that serves PNGs of known
 * sizes. Each test calls share, then idles the main looper until the progress dialog closes,
 * because downloads run on background threads and post their results there. After that the tests
 * read the activity the share started, the image files its URIs point at, the clipboard and the
 * latest toast. The PluginContext's plugin check is overridden to answer yes, except in the test
 * that checks a refusal.
 */
package com.lt.plugin.shareimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.lt.plugin.PluginContext;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PShareImagesTest {
    private Activity activity;
    /** The loading app's check answers yes here, as it does in an app that may use the plugin. */
    private PluginContext context;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new PluginContext(activity) {
            @Override
            public boolean isSupported(int plugin, boolean showMessage) {
                // Answers yes for every plugin, so share goes past the check.
                return true;
            }
        };
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The wide image is 1600 by 1200 and the small one 100 by 50; a path with no context, such
        // as /missing.png, gets HttpServer's 404.
        serve("/wide.png", png(1600, 1200));
        serve("/small.png", png(100, 50));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank ARGB bitmap of the given size as PNG.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            // Every request to this path gets a 200 with the whole body, sent with its exact
            // length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /** Shares, then runs the main looper until the downloads are done and the progress dialog is gone. */
    private Intent share(String description, List<String> images) throws InterruptedException {
        new PShareImages().share(context, description, images);
        // Waits at most 1000 rounds of 10 ms; it stops after the first idle when no dialog was
        // ever shown, or once the latest dialog hides.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) break;
            Thread.sleep(10);
        }
        // Null when the share started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareSendsTheDownloadedImagesInOrderToMoments() throws Exception {
        // Of these four entries only the two served images come through: the file URL and the 404
        // are dropped, and the order of the rest is kept.
        Intent intent = share("Hello", Arrays.asList(base + "/wide.png", "file:///sdcard/local.png",
                base + "/missing.png", base + "/small.png"));
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        assertEquals("image/*", intent.getType());
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"),
                intent.getComponent());
        assertEquals("Hello", intent.getStringExtra("Kdescription"));
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The shared URIs are file URIs, so each image is read back from its path.
        Bitmap first = BitmapFactory.decodeFile(uris.get(0).getPath());
        Bitmap second = BitmapFactory.decodeFile(uris.get(1).getPath());
        // The 1600 by 1200 image arrives halved to 800 by 600, keeping its 4:3 shape, while the
        // 100-wide image keeps its size.
        assertEquals(800, first.getWidth());
        assertEquals(600, first.getHeight());
        assertEquals(100, second.getWidth());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no package of that name installed, the description is not copied to the clipboard.
        assertFalse(((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    @Test
    public void aNewerWeChatGetsTheTextOnTheClipboard() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionCode = 1320;
        // Installs a package under the target's name with version code 1320, after which the
        // description goes to the clipboard and a toast reports the copy.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        share("Hello", Collections.<String>emptyList());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(ResourceIds.StringIds.plugin_shareimages_text_copied),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void atMostNineImagesAreShared() throws Exception {
        // Eleven copies of the same URL are cut to nine.
        Intent intent = share(null, Collections.nCopies(11, base + "/small.png"));
        assertEquals(9, intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void shareStopsAtTheLoadingAppsCheck() throws Exception {
        // A plain PluginContext answers no to the plugin check, so share shows its toast and stops
        // before any dialog or start.
        new PShareImages().share(new PluginContext(activity), "Hello", Collections.singletonList(base + "/small.png"));
        assertEquals(activity.getString(ResourceIds.StringIds.plugin_shareimages_mn), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailedStartSaysWeChatIsMissingAndNothingToShareStartsNothing() throws Exception {
        // An empty description with no images starts nothing and shows no toast.
        assertNull(share("", Collections.<String>emptyList()));
        assertNull(ShadowToast.getLatestToast());

        // Robolectric now makes a start that no installed activity resolves throw, so the share's
        // start fails and the toast says the target app is not installed.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertNull(share("Hello", Collections.<String>emptyList()));
        assertEquals(activity.getString(ResourceIds.StringIds.plugin_shareimages_wx_not_install),
                ShadowToast.getTextOfLatestToast());
    }
}
