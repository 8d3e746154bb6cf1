/*
 * Tests the image picker under Robolectric by checking the document request it starts and how it
 * reads a returned intent. startPicker's intent is taken from the Activity's queue of starts for a
 * result, and getSelectedUris is fed intents built by hand in the shape the picker returns:
 * ClipData for several images, data for one, or nothing at all.
 */
package com.lt.plugin.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PPickerTest {
    private final PPicker picker = new PPicker();

    @Test
    public void startPickerAsksForImagesAllowingSeveralOnlyAboveOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Asks for up to 3 images with request code 7.
        picker.startPicker(activity, 3, 7);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        assertTrue(started.intent.hasCategory(Intent.CATEGORY_OPENABLE));
        // With max 3, above one, the intent lets the user pick several.
        assertTrue(started.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        picker.startPicker(activity, 1, 8);
        // With max 1 the extra is left off entirely rather than set to false.
        assertFalse(shadowOf(activity).getNextStartedActivityForResult().intent.hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));
    }

    @Test
    public void getSelectedUrisReadsClipDataElseTheDataUri() {
        Uri one = Uri.parse("content://media/external/images/media/1");
        Uri two = Uri.parse("content://media/external/images/media/2");
        ClipData clip = ClipData.newRawUri(null, one);
        clip.addItem(new ClipData.Item(two));
        Intent several = new Intent();
        several.setClipData(clip);
        // ClipData items come back in their order.
        assertArrayEquals(new Uri[] {one, two}, picker.getSelectedUris(several));
        // Without ClipData the single data URI is answered.
        assertArrayEquals(new Uri[] {two}, picker.getSelectedUris(new Intent().setData(two)));
        // A null intent, as when the picker is cancelled, answers null.
        assertNull(picker.getSelectedUris(null));
    }
}
