package com.peltatix.tecnofanatico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.peltatix.tecnofanatico.adapter.CustomListAdapterYoutube;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YoutubeFragmentTest extends AppTest {

    private MainActivity activity;
    private RecyclerView list;

    private void abrirVideos() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        elegir(activity, "Youtube");
        list = (RecyclerView) activity.findViewById(R.id.list);
        esperar(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void showsTheNewestVideosWithTitleAndThumbnail() throws InterruptedException {
        abrirVideos();
        CustomListAdapterYoutube.ViewHolder row = (CustomListAdapterYoutube.ViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Video 21: todo lo que trae la nueva tableta plegable, probado...", row.titulo.getText().toString());
        esperarImagen(row.imagen);
        assertTrue(StubServer.peticiones.contains("http://i.ytimg.com/vi/vid21xxxxxx/medium.png"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnceByItsToken() throws InterruptedException {
        abrirVideos();
        list.scrollBy(0, 10000);
        esperar(() -> list.getAdapter().getItemCount() == 20);
        String pagina2 = StubServer.peticiones.stream().filter(url -> url.endsWith("&pageToken=P10")).findFirst().get();

        // Page 2 again carries the token already seen, so it adds nothing.
        View loading = activity.findViewById(R.id.loading);
        ((YoutubeFragment) activity.getFragmentManager().findFragmentById(R.id.container)).cargarMasVideos(pagina2);
        assertEquals(View.VISIBLE, loading.getVisibility());
        esperar(() -> loading.getVisibility() == View.GONE);
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingAVideoPlaysIt() throws InterruptedException {
        abrirVideos();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerYouTubeFrag.class.getName(), intent.getComponent().getClassName());
        PlayerYouTubeFrag player = Robolectric.buildActivity(PlayerYouTubeFrag.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/vid20xxxxxx", shadowOf(web).getLastLoadedUrl());
    }
}
