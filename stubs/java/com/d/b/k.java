package com.d.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the loading app's copy of an image loading library: downloads a URL into a Bitmap
 * off the main thread and answers on the main thread.
 */
public class k {
    private String url;

    /** A loader. */
    public static k ʻ(Context context) {
        return new k();
    }

    /** The URL to load. */
    public k ʾ(String url) {
        this.url = url;
        return this;
    }

    /** As a Bitmap. */
    public k ʿ() {
        return this;
    }

    /** Loads, then calls back with (null, bitmap) or (the exception, null). */
    public void ʻ(final com.d.a.b.f<Bitmap> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    bitmap = download(url);
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Exception e = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.ʻ(e, result);
                    }
                });
            }
        }).start();
    }

    private static Bitmap download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) throw new IOException("not an image: " + url);
                return bitmap;
            }
        } finally {
            connection.disconnect();
        }
    }
}
