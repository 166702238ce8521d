/*
 * Checks that the activity starts on TabletasFragment and that each menu entry puts its fragment
 * in the container, with the action bar title following the screen shown.
 */
package com.peltatix.tecnofanatico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void startsOnTabletasAndTheMenuShowsEachScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No looper idle comes before this check: the first fragment is expected in place as soon
        // as setup returns.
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
