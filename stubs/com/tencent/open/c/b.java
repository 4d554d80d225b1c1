package com.tencent.open.c;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the QQ open SDK's web view: a plain WebView.
 */
public class b extends WebView {
    public b(Context context) {
        super(context);
    }
}
