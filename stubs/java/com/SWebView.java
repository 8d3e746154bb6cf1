package com;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for the loading app's WebView.
 */
public class SWebView extends WebView {

    public SWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
