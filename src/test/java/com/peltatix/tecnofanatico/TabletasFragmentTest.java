/*
 * Robolectric tests of the news list that MainActivity shows first, run against StubServer: the
 * first page of ten posts and its images, page two loaded by scrolling after a failed request, the
 * offline dialog, the detail screen reached through a parcelled intent, and the time helpers
 * diferenciaFechas and getMinutesDifference.
 */
package com.peltatix.tecnofanatico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.peltatix.tecnofanatico.adapter.NewsListAdapter;
import com.peltatix.tecnofanatico.model.NewsModel;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TabletasFragmentTest extends AppTest {

    private MainActivity activity;
    private RecyclerView list;

    private void abrirNoticias() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.list);
        // Ten rows mean the first page has arrived and been bound.
        esperar(() -> list.getAdapter().getItemCount() == 10);
    }

    private NewsListAdapter.ViewHolder fila(int posicion) {
        // Null for a position that is not laid out, so only rows on screen can be read.
        return (NewsListAdapter.ViewHolder) list.findViewHolderForAdapterPosition(posicion);
    }

    @Test
    public void showsTheFirstPageOfPosts() throws InterruptedException {
        abrirNoticias();
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        NewsListAdapter.ViewHolder fila = fila(0);
        assertEquals("Comparativa de tabletas de gama media: pantalla, batería y re...", fila.titulo.getText().toString());
        // Only the form is checked, since the number depends on the current time.
        assertTrue(fila.hora.getText().toString().matches("Hace \\d+ \\S+"));
        esperarImagen(fila.imagen);
        // The list row loads the thumbnail, not the full image that the detail screen uses.
        assertTrue(StubServer.peticiones.contains("http://www.news.example/uploads/101/thumbnail.png"));
        // Post 103 has no thumbnail_images: its images come from its first attachment.
        assertEquals("Cómo elegir la funda de tu tableta", fila(2).titulo.getText().toString());
        esperarImagen(fila(2).imagen);
        assertTrue(StubServer.peticiones.contains("http://www.news.example/uploads/103/thumbnail.png"));

        // The row, bound again to a post whose thumbnail is "null", no longer shows that image.
        NewsListAdapter.ViewHolder primera = fila(0);
        // Compared by identity: any other bitmap, the placeholder included, ends the wait.
        Bitmap anterior = ((BitmapDrawable) primera.imagen.getDrawable()).getBitmap();
        ((NewsListAdapter) list.getAdapter()).updateList(Collections.singletonList(
                new NewsModel(1, "Sin imagen", "", "null", "null", "2026-12-14 18:30:00", "", "", false)));
        esperar(() -> ((BitmapDrawable) primera.imagen.getDrawable()).getBitmap() != anterior);
    }

    @Test
    public void scrollingToTheEndLoadsPageTwoAfterAFailedTry() throws Exception {
        abrirNoticias();
        View loading = activity.findViewById(R.id.loading);
        // With the server out of reach the request fails, and the loading view goes away.
        String puerto = System.getProperty("http.proxyPort");
        // Port 0 binds a free port; closing the socket at the end of the try leaves a port where
        // nothing listens, so connections there are refused.
        try (ServerSocket cerrado = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(cerrado.getLocalPort()));
        }
        try {
            list.scrollBy(0, 10000);
            assertEquals(View.VISIBLE, loading.getVisibility());
            esperar(() -> loading.getVisibility() == View.GONE);
        } finally {
            // Restored in finally so that later requests, and later tests, reach StubServer again.
            System.setProperty("http.proxyPort", puerto);
        }
        // Scrolling off the end and back gives the list a new scroll to the end, which asks for
        // page 2 again.
        list.scrollBy(0, -100);
        list.scrollBy(0, 10000);
        // 12 rows: the 10 of page 1 and the 2 that page 2 returns.
        esperar(() -> list.getAdapter().getItemCount() == 12);
        assertTrue(StubServer.peticiones.contains(TabletasFragment.API_URL + "page=2"));
    }

    @Test
    public void offlineShowsTheDialogAndAsksForNothing() throws InterruptedException {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the fragment is expected to show the dialog and send no request.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Cleared first so that requests from earlier tests don't count.
        StubServer.peticiones.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_internet_title), shadowOf(dialog).getTitle());
        // Real time for a request, if one were sent, to reach the server thread before the check.
        Thread.sleep(500);
        assertFalse(StubServer.peticiones.stream().anyMatch(url -> url.startsWith(TabletasFragment.API_URL)));
    }

    @Test
    public void tappingAPostOpensItsDetail() throws InterruptedException {
        abrirNoticias();
        fila(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The post travels as a Parcelable: write it out and read it back, as Android does.
        Parcel parcel = Parcel.obtain();
        // Writing the whole intent and reading it back runs NewsModel's Parcelable code, so a
        // field lost there fails the checks below.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        NewsDetailActivity detalle = Robolectric.buildActivity(NewsDetailActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        assertEquals("Nueva tableta con lápiz incluido", ((TextView) detalle.findViewById(R.id.detalle_titulo)).getText().toString());
        esperarImagen((android.widget.ImageView) detalle.findViewById(R.id.detalle_imagen));
        assertTrue(StubServer.peticiones.contains("http://www.news.example/uploads/102/full.png"));
        assertEquals("<p>Nueva tableta con lápiz incluido.</p>",
                shadowOf((WebView) detalle.findViewById(R.id.detalle_contenido)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void diferenciaFechasNamesTheLargestWholeUnit() {
        NewsListAdapter adapter = new NewsListAdapter(RuntimeEnvironment.getApplication(), null);
        long s = 1000, min = 60 * s, h = 60 * min, d = 24 * h;
        // Worked cases: 90 s truncates to 1 minuto; 30 d gives 1 mes and 359 d gives 11 meses
        // (359/30 truncates to 11); 720 d gives 2 años, so a year is not counted as 365 days here
        // (720/365 would truncate to 1). The singular appears only for 1, and -5 s gives Hace -5
        // segundos.
        long[] diferencias = {s, 59 * s, min, 90 * s, h, 23 * h, d, 29 * d, 30 * d, 359 * d, 400 * d, 720 * d, -5 * s};
        String[] textos = {"Hace 1 segundo", "Hace 59 segundos", "Hace 1 minuto", "Hace 1 minuto", "Hace 1 hora",
                "Hace 23 horas", "Hace 1 dia", "Hace 29 dias", "Hace 1 mes", "Hace 11 meses", "Hace 1 año",
                "Hace 2 años", "Hace -5 segundos"};
        for (int i = 0; i < diferencias.length; i++) {
            // The first date is the later one; the text names the gap from the second date to the
            // first.
            assertEquals(textos[i], adapter.diferenciaFechas(new Date(1_000_000_000_000L + diferencias[i]), new Date(1_000_000_000_000L)));
        }
    }

    @Test
    public void getMinutesDifferenceTruncatesToWholeMinutes() {
        // 299 999 ms is 4.99 minutes and truncates to 4; the first argument is the start, so
        // swapping them gives -1.
        assertEquals(4, TabletasFragment.getMinutesDifference(0, 299_999));
        assertEquals(5, TabletasFragment.getMinutesDifference(0, 300_000));
        assertEquals(-1, TabletasFragment.getMinutesDifference(60_000, 0));
    }
}
