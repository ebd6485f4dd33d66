/*
 * Shows the booking site full screen: a WebView built in code becomes the whole content view and
 * loads the site's address on creation.
 */
package com.zenvonia.om.queryform;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class Webview_activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Showing the booking site.
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl("https://bookings.example/");
    }
}
