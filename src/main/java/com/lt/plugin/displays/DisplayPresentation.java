/*
 * Shows a web page on another display by putting an SWebView layout into a presentation window and
 * loading a URL into it once the window is up.
 */
package com.lt.plugin.displays;

import android.annotation.TargetApi;
import android.app.Presentation;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;

import com.SWebView;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class DisplayPresentation extends Presentation {

    private SWebView webView;

    DisplayPresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }

    @TargetApi(Build.VERSION_CODES.R)
    DisplayPresentation(Context outerContext, Display display, int windowType) {
        super(outerContext, display, 0, windowType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.plugin_display_web);
        webView = findViewById(R.id.web);
    }

    public void showUrl(String url)
    {
        // show() must come first: the first show runs onCreate, which assigns webView, so calling
        // loadUrl before it would use a null field.
        super.show();
        webView.loadUrl(url);
    }

}
