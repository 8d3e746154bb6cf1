/*
 * Opens the system image picker and reads the chosen image URIs back. startPicker launches it
 * under requestCode, and the result Intent the activity receives goes to getSelectedUris, which
 * returns an array of URIs or null.
 */
package com.lt.plugin.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebChromeClient;

import com.lt.plugin.PickerPlugin;

public class PPicker implements PickerPlugin{

    @Override
    public void startPicker(Activity activity, int max, int requestCode)
    {
        Intent intent = new Intent();
        intent.setType("image/*");

        // ACTION_OPEN_DOCUMENT needs API 19; older versions use ACTION_GET_CONTENT, which gets no
        // multiple-selection extra here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Only whether max exceeds 1 matters; the number itself is not passed to the picker.
            if(max > 1)
            {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        else intent.setAction(Intent.ACTION_GET_CONTENT);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Uri[] getSelectedUris(Intent intent)
    {
        if(intent != null)
        {
            Uri[] results = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                ClipData clipData = intent.getClipData();
                // Several picks arrive as ClipData; otherwise parseResult reads the single data
                // URI and may return null.
                if(clipData != null && clipData.getItemCount() > 0)
                {
                    results = new Uri[clipData.getItemCount()];
                    for (int i=0; i< clipData.getItemCount(); i++)
                    {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }
                else
                {
                    results = WebChromeClient.FileChooserParams.parseResult(Activity.RESULT_OK, intent);
                }
            }
            else
            {
                //android 5.0以下
                results = new Uri[]{intent.getData()};
            }
            return results;
        }
        return null;
    }

}
