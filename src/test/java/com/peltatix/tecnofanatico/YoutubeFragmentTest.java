/*
 * Robolectric tests of the video list reached from the menu: the first ten videos newest first
 * with their medium thumbnails, paging by token through the fragment's cargarMasVideos and by
 * scrolling, and the player that a tap starts.
 */
package com.peltatix.tecnofanatico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.peltatix.tecnofanatico.adapter.CustomListAdapterYoutube;
import com.peltatix.tecnofanatico.model.Video;

import java.util.Collections;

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
        // The start screen is Tabletas; after the menu swap R.id.list is the video list, since
        // replace removed the news fragment.
        elegir(activity, "Youtube");
        list = (RecyclerView) activity.findViewById(R.id.list);
        esperar(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void showsTheNewestVideosWithTitleAndThumbnail() throws InterruptedException {
        abrirVideos();
        CustomListAdapterYoutube.ViewHolder row = (CustomListAdapterYoutube.ViewHolder) list.findViewHolderForAdapterPosition(0);
        // Video 21 in the first row means the newest video leads the list.
        assertEquals("Video 21: todo lo que trae la nueva tableta plegable, probado...", row.titulo.getText().toString());
        esperarImagen(row.imagen);
        assertTrue(StubServer.peticiones.contains("http://i.ytimg.com/vi/vid21xxxxxx/medium.png"));

        // The row, bound again to a video whose thumbnail is "null", no longer shows that image.
        Bitmap anterior = ((BitmapDrawable) row.imagen.getDrawable()).getBitmap();
        Video sinImagen = new Video();
        sinImagen.setTitle("Sin imagen");
        sinImagen.setThumbnailUrl("null");
        ((CustomListAdapterYoutube) list.getAdapter()).updateList(Collections.singletonList(sinImagen));
        esperar(() -> ((BitmapDrawable) row.imagen.getDrawable()).getBitmap() != anterior);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnceByItsTokenUpToTheLast() throws InterruptedException {
        abrirVideos();
        YoutubeFragment fragment = (YoutubeFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        View loading = activity.findViewById(R.id.loading);
        // A request that fails hides the loading view, so scrolling still asks for the next page.
        fragment.cargarMasVideos("https://www.googleapis.com/youtube/v3/ninguna");
        // An unknown path gets a 404 from StubServer, so this request fails.
        esperar(() -> loading.getVisibility() == View.GONE);
        list.scrollBy(0, 10000);
        // 20 rows: page 2, asked for with the token that page 1 returned, added ten more.
        esperar(() -> list.getAdapter().getItemCount() == 20);
        // The URL of page 2 as sent, so it can be asked for again unchanged.
        String pagina2 = StubServer.peticiones.stream().filter(url -> url.endsWith("&pageToken=P10")).findFirst().get();

        // Page 2 again carries the token already seen, so it adds nothing.
        fragment.cargarMasVideos(pagina2);
        // The loading view shows even for a page that is then dropped.
        assertEquals(View.VISIBLE, loading.getVisibility());
        esperar(() -> loading.getVisibility() == View.GONE);
        assertEquals(20, list.getAdapter().getItemCount());

        // The last page has no nextPageToken: its video is shown, and nothing is asked after it.
        list.scrollBy(0, 10000);
        // 21 rows: the last page holds one video.
        esperar(() -> list.getAdapter().getItemCount() == 21);
        list.scrollBy(0, 10000);
        // Checked right after the scroll with no wait: no request started, so the loading view
        // never showed.
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void tappingAVideoPlaysIt() throws InterruptedException {
        abrirVideos();
        // Row 1 holds the second newest video, whose id the player URL below carries.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerYouTubeFrag.class.getName(), intent.getComponent().getClassName());
        PlayerYouTubeFrag player = Robolectric.buildActivity(PlayerYouTubeFrag.class, intent).setup().get();
        // setContentView(player) made the WebView the only child of the content frame.
        WebView web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/vid20xxxxxx", shadowOf(web).getLastLoadedUrl());
    }
}
