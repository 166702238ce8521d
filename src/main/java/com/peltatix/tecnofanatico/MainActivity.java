/*
 * Activity that shows one of three screen fragments in R.id.container and swaps them from a
 * three-entry options menu.
 */
package com.peltatix.tecnofanatico;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The start: shows the Tabletas news first, and its menu switches between the three screens.
 */
public class MainActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a re-creation the fragment manager restores the fragment it held, so a new one is
        // made only on a first start.
        if (savedInstanceState == null) {
            mostrarFragmento(new TabletasFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item ids 1 to 3 given here are the cases that onOptionsItemSelected switches on.
        menu.add(Menu.NONE, 1, 1, "Tabletas");
        menu.add(Menu.NONE, 2, 2, "Youtube");
        menu.add(Menu.NONE, 3, 3, "Redes Sociales");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                mostrarFragmento(new TabletasFragment());
                return true;
            case 2:
                mostrarFragmento(new YoutubeFragment());
                return true;
            case 3:
                mostrarFragmento(new SocialFragment());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void mostrarFragmento(Fragment fragment) {
        // replace drops whatever fragment is in the container; with no back stack, Back leaves the
        // activity instead of returning to the previous screen.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
