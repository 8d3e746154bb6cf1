/*
 * Shares up to nine web images and a caption to another app's timeline-sharing screen. share
 * checks support, then processImages walks the list by recursion: each http or https entry is
 * downloaded, shrunk and saved to a Uri, and the next index is handled from the save callback, so
 * images load one at a time. When the list runs out or nine Uris are held, sendToTimeline closes
 * the progress dialog and launches the target activity with the Uris and caption.
 */
package com.lt.plugin.shareimages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.afollestad.materialdialogs.f;
import com.d.b.k;
import com.lt.plugin.PluginContext;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.SharePlugin;

import java.util.ArrayList;
import java.util.List;

public class PShareImages implements SharePlugin {
    private PluginContext pluginContext;

    /**
     * 发送图片到微信朋友圈，
     * description 配图
     * images图片地址
     */
    @Override
    public void share(PluginContext pContext, String description, List<String> images){
        if (!(pContext.isSupported(23, true))) {
            PluginUtils.showToast(pContext, ResourceIds.StringIds.plugin_shareimages_mn);
            return;
        }
        // Kept in a field because the download and save callbacks use it after share returns.
        pluginContext = pContext;
        processImages(description, images, 0, new ArrayList<Uri>(), null);
    }

    private void processImages(final String description, final List<String> images, int index, final ArrayList<Uri> uris, f dialog){
        // Stops on a null or empty list, the end of the list, or nine saved Uris; e.g. with twelve
        // http images the last three are never fetched.
        if (images == null || images.size() == 0 || index >= images.size() || uris.size() >= 9){
            sendToTimeline(description, uris, dialog);
            return;
        }
        String image = images.get(index);
        final int next = index + 1;
        // Entries that are not http or https URLs are skipped and don't count toward the nine.
        if (!(URLUtil.isHttpUrl(image) || URLUtil.isHttpsUrl(image))){
            processImages(description, images, next, uris, dialog);
            return;
        }
        // The dialog is made at the first downloadable image, so a list with none never shows it
        // and sendToTimeline gets null.
        if (dialog == null){
            dialog = new f.a(pluginContext)
                    .ʻ(ResourceIds.StringIds.plugin_shareimages_share_to_tm)
                    .ʼ(ResourceIds.StringIds.plugin_shareimages_share_to_dm)
                    .ʻ(false, 0, true)
                    .ʻ(false).ʽ();
        }
        final f progressDialog = dialog;
        // The maximum counts every entry, skipped ones too, and progress is set to the next index,
        // so the bar tracks list position, not saved images.
        progressDialog.ʼ(images.size());
        // The load is asynchronous; the recursion continues in its callback, so this call returns
        // before the image arrives.
        k.ʻ(pluginContext)
                .ʾ(image)
                .ʿ()
                .ʻ(new com.d.a.b.f<Bitmap>() {
                    @Override
                    public void ʻ(Exception e, Bitmap result) {
                        if (result != null) {
                            Bitmap compressBitmap = PluginUtils.compressBitmap(result, 800, 2400);
                            PluginUtils.saveBitmap(pluginContext, compressBitmap, new ResultCallback<Uri>() {
                                @Override
                                public void onResult(Uri uri) {
                                    // uris grows only here, so the nine-item cap counts saved
                                    // images.
                                    uris.add(uri);
                                    progressDialog.ʻ(next);
                                    processImages(description, images, next, uris, progressDialog);
                                }
                            });
                        } else {
                            // skip images that failed to load
                            processImages(description, images, next, uris, progressDialog);
                        }
                    }
                });
    }

    private void sendToTimeline(String description, ArrayList<Uri> uris, f dialog){
        if (dialog != null) dialog.dismiss();
        // With neither a caption nor images nothing is launched; the dialog is already closed.
        if (TextUtils.isEmpty(description) && uris.size() == 0) return;

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        if (uris.size() > 0){
            intent.putExtra(Intent.EXTRA_STREAM, uris);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                try {
                    // An empty VmPolicy turns off StrictMode VM checks for the whole process,
                    // including the API 24 check on file Uris passed to other apps; if setting it
                    // throws, nothing is sent.
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                }catch (Exception e){
                    Toast.makeText(pluginContext, "StrictMode Policy Error", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        if (!TextUtils.isEmpty(description)) {
            intent.putExtra("Kdescription", description);
            // For target app version codes of 1320 or more the caption also goes to the clipboard,
            // with a toast 60 dp below the top, e.g. 180 px at density 3.
            if (getWeChatVersion(pluginContext) >= 1320) {

                ClipboardManager clipboard = (ClipboardManager)pluginContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null){
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, description));
                    int topOffset = (int)(60 * pluginContext.getResources().getDisplayMetrics().density);
                    Toast toast = Toast.makeText(pluginContext, ResourceIds.StringIds.plugin_shareimages_text_copied, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, topOffset);
                    toast.show();
                }
            }
        }
        try {
            // If the target app is missing, startActivity throws and a toast says so.
            pluginContext.startActivity(intent);
        }catch (Exception e){
            Toast.makeText(pluginContext, ResourceIds.StringIds.plugin_shareimages_wx_not_install, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * -1 means not looked up yet; a failed lookup stores 0, so the package is queried at most once
     * per instance.
     */
    private int wechatVersion = -1;
    private int getWeChatVersion(Context context){
        if (wechatVersion >= 0) return wechatVersion;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            wechatVersion = pi != null ? pi.versionCode : 0;
        } catch (Exception e) {
            wechatVersion = 0;
            e.printStackTrace();
        }
        return wechatVersion;
    }
}
