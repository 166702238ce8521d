/*
 * Base class of the Robolectric tests: before a test class runs, StubServer is started on the port
 * in the http.proxyPort system property, and the helpers pick menu entries and poll for results.
 */
package com.peltatix.tecnofanatico;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.fakes.RoboMenu;

import stubs.StubServer;

/**
 * Starts the stand-in of the news and video servers on the port that the JVM's proxy settings
 * name, picks menu entries, and waits for what Volley delivers on the main looper, letting its
 * clock run as the real one does.
 */
public abstract class AppTest {

    @BeforeClass
    public static void arrancarServidor() throws Exception {
        // StubServer.start returns at once after the first call, so all test classes share one
        // server.
        StubServer.start(Integer.getInteger("http.proxyPort"));
    }

    /** Picks the menu entry with that title, as the user would. */
    static void elegir(MainActivity activity, String titulo) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(titulo)) {
                activity.onOptionsItemSelected(menu.getItem(i));
            }
        }
        // commit only schedules the transaction on the main looper; idling runs it, so the caller
        // then sees the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s of real time; each round also moves the main
        // looper's clock 25 ms so work that Volley posts there runs.
        for (int i = 0; i < 400 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(condicion.getAsBoolean());
    }

    /** Waits until the view shows a downloaded image, which is decoded to its height, unlike the placeholder. */
    static void esperarImagen(ImageView imagen) throws InterruptedException {
        esperar(() -> imagen.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) imagen.getDrawable()).getBitmap().getHeight() == imagen.getHeight());
    }
}
