/*
 * Checks the social list: five rows in a fixed order with title, cuenta and icon, and for each row
 * the ACTION_VIEW intent that its tap starts, with its URI and the package it is bound to.
 */
package com.peltatix.tecnofanatico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialFragmentTest extends AppTest {

    @Test
    public void listsTheFiveNetworksAndEachTapOpensIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        elegir(activity, "Redes Sociales");
        ListView list = (ListView) activity.findViewById(R.id.list);
        String[] titulos = {"Facebook", "Google+", "Instagram", "Twitter", "YouTube"};
        String[] cuentas = {"exampleaccount", "100000000000000000000", "exampleaccount", "exampleaccount", "examplechannel"};
        // No app is installed, so Instagram and Twitter take their web pages.
        String[] destinos = {"fb://profile/100000000000000", "https://plus.google.com/100000000000000000000/",
                "http://www.instagram.com/exampleaccount", "https://twitter.com/exampleaccount",
                "http://www.youtube.com/user/examplechannel"};
        // null means the intent names no package, so any app that can view the URI may take it.
        String[] paquetes = {null, "com.google.android.apps.plus", null, null, "com.google.android.youtube"};
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            // A null convertView makes the adapter inflate a new row for each position, whether or
            // not that row is laid out on screen.
            View fila = list.getAdapter().getView(i, null, list);
            assertEquals(titulos[i], ((TextView) fila.findViewById(R.id.social_title)).getText().toString());
            assertEquals(cuentas[i], ((TextView) fila.findViewById(R.id.social_cuenta)).getText().toString());
            assertNotNull(((ImageView) fila.findViewById(R.id.social_icon)).getDrawable());
            list.performItemClick(fila, i, i);
            // getNextStartedActivity takes the oldest intent not yet read, so each round checks
            // the intent of its own tap.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(destinos[i], intent.getDataString());
            assertEquals(paquetes[i], intent.getPackage());
        }
    }
}
