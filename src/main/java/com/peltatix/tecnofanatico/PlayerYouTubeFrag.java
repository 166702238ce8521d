/*
 * Activity whose whole content is a WebView made in code and opened on the YouTube embed page of
 * the "id" extra.
 */
package com.peltatix.tecnofanatico;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;

/**
 * Plays the YouTube video whose id comes in the "id" extra, from its embed page in a WebView.
 */
public class PlayerYouTubeFrag extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView player = new WebView(this);
        // The embed player runs on JavaScript, which a WebView has off by default.
        player.getSettings().setJavaScriptEnabled(true);
        player.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("id"));
        setContentView(player);
    }
}
