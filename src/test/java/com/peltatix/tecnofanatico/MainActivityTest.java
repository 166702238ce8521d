package com.peltatix.tecnofanatico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    /** Picks the menu entry with that title, as the user would. */
    static void elegir(MainActivity activity, String titulo) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(titulo)) {
                activity.onOptionsItemSelected(menu.getItem(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnTabletasAndTheMenuShowsEachScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof TabletasFragment);
        assertEquals("Tabletas", activity.getSupportActionBar().getTitle());

        elegir(activity, "Youtube");
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof YoutubeFragment);
        assertEquals("Youtube", activity.getSupportActionBar().getTitle());

        elegir(activity, "Redes Sociales");
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof SocialFragment);
        assertEquals("Redes Sociales", activity.getSupportActionBar().getTitle());

        elegir(activity, "Tabletas");
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof TabletasFragment);
        assertEquals("Tabletas", activity.getSupportActionBar().getTitle());
    }
}
