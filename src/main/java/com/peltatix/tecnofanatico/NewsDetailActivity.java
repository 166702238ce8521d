/*
 * Detail screen that reads a NewsModel from the starting intent and fills a title, a network image
 * loaded through the shared ImageLoader and a WebView with the post's HTML.
 */
package com.peltatix.tecnofanatico;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.peltatix.tecnofanatico.model.NewsModel;

/**
 * Shows the post that the news list hands on in the "newsObject" extra: its title, its full image
 * and its HTML content.
 */
public class NewsDetailActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // The intent must carry this extra. The post's URL is later the WebView's base, so
        // relative links and images in the HTML resolve against it.
        NewsModel noticia = getIntent().getParcelableExtra("newsObject");
        ((TextView) findViewById(R.id.detalle_titulo)).setText(noticia.getTitulo());
        ((NetworkImageView) findViewById(R.id.detalle_imagen)).setImageUrl(noticia.getImgUrl(),
                AppController.getInstance().getImageLoader());
        ((WebView) findViewById(R.id.detalle_contenido)).loadDataWithBaseURL(noticia.getUrl(),
                noticia.getContenido(), "text/html", "utf-8", null);
    }
}
