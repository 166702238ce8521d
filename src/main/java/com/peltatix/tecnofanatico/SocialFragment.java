/*
 * Builds a fixed five-row list of social accounts from three parallel resource arrays, logs a
 * "Social" screen view to the analytics tracker when the fragment is created, and opens the
 * account for the tapped row. Each tap first tries an app-specific intent and, when that attempt
 * throws, falls back to a plain web URL opened through ACTION_VIEW. The row position alone picks
 * the target, so the order of the resource arrays must match the order of the switch cases.
 */
package com.peltatix.tecnofanatico;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.peltatix.tecnofanatico.adapter.SocialListAdapter;
import com.peltatix.tecnofanatico.model.SocialModel;

import java.util.ArrayList;

/**
 * Fragmento para poder mostrar las redes sociales, al dar click se encarga de llevarlos a donde corresponde.
 */
public class SocialFragment extends Fragment{
    @Override
    public void onCreate(final Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        // The cast requires the hosting application to be AppController; the tracker hit is sent
        // once per fragment creation, not on every view rebuild.
        Tracker t = ((AppController) getActivity().getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
        t.setScreenName("Social");
        t.send(new HitBuilders.AppViewBuilder().build());
    }
    @Override
    public View onCreateView(final LayoutInflater inflater,final ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.social_list, container, false);
        // The three arrays are read in parallel by index, so each must hold at least five entries
        // or the fixed indices below throw ArrayIndexOutOfBoundsException; entries past the fifth
        // are ignored.
        final String[] socialTitles = getResources().getStringArray(R.array.social_title_items);
        TypedArray socialIcons = getResources().obtainTypedArray(R.array.social_icons);
        final String[] socialCuentas = getResources().getStringArray(R.array.social_cuenta_items);
        ListView socialList = (ListView)rootView.findViewById(R.id.list);
        ArrayList<SocialModel> socialItems = new ArrayList<SocialModel>();
        // The -1 default becomes the icon id when an entry of social_icons is not a resource
        // reference; the last constructor argument is an empty string for every row.
        socialItems.add(new SocialModel(socialTitles[0], socialIcons.getResourceId(0, -1), socialCuentas[0],""));
        socialItems.add(new SocialModel(socialTitles[1], socialIcons.getResourceId(1, -1), socialCuentas[1],""));
        socialItems.add(new SocialModel(socialTitles[2], socialIcons.getResourceId(2, -1), socialCuentas[2],""));
        socialItems.add(new SocialModel(socialTitles[3], socialIcons.getResourceId(3, -1), socialCuentas[3],""));
        socialItems.add(new SocialModel(socialTitles[4], socialIcons.getResourceId(4, -1), socialCuentas[4],""));

        // Recycle the typed array
        socialIcons.recycle();

// setting the social list adapter
        SocialListAdapter adapter = new SocialListAdapter(getActivity().getApplicationContext(),
                socialItems);
        socialList.setAdapter(adapter);
        socialList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions 0 to 4 match the rows added above; any other position matches no case
                // and nothing happens.
                switch (position){
                    case 0:
                        try{
                            // If no installed app handles the fb scheme, startActivity throws
                            // ActivityNotFoundException and the catch opens the same account as a
                            // web page instead.
                            Intent intentfacebook = new Intent(Intent.ACTION_VIEW,Uri.parse("fb://profile/100000000000000"));
                            startActivity(intentfacebook);
                        }catch(Exception e){
                            Intent intentfacebook = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.facebook.com/" + "exampleaccount"));
                            startActivity(intentfacebook);
                        }

                        break;
                    case 1:
                        try{
                            Intent intentgoogle = new Intent(Intent.ACTION_VIEW);
                            intentgoogle.setData(Uri.parse("https://plus.google.com/100000000000000000000/"));
                            // setPackage limits resolution to that one app, so when it is not
                            // installed startActivity throws and the fallback opens the posts page
                            // with any handler.
                            intentgoogle.setPackage("com.google.android.apps.plus");
                            startActivity(intentgoogle);
                        }catch(Exception e){
                            Intent intentgoogle = new Intent(Intent.ACTION_VIEW,Uri.parse("https://plus.google.com/" + "100000000000000000000" + "/posts"));
                            startActivity(intentgoogle);
                        }
                        break;
                    case 2:
                        try{
                            // getLaunchIntentForPackage returns null when the package is not
                            // installed; the next line then throws NullPointerException, which the
                            // broad catch turns into the browser fallback.
                            Intent iIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                            iIntent.setComponent(new ComponentName("com.instagram.android", "com.instagram.android.activity.UrlHandlerActivity"));
                            iIntent.setData(Uri.parse("http://instagram.com/_u/" + "exampleaccount" + "/"));
                            startActivity(iIntent);
                        }catch(Exception e){
                            Intent intentinstagram = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.instagram.com/" + "exampleaccount"));
                            startActivity(intentinstagram);
                        }

                        break;
                    case 3:
                        Intent intenttwitter = null;
                        try{
                            // getPackageInfo serves only as an installed check: it throws
                            // NameNotFoundException when the app is absent, leaving the web URL in
                            // intenttwitter. Either way the intent is started once, after the try.
                            getActivity().getPackageManager().getPackageInfo("com.twitter.android", 0);
                            intenttwitter = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=1000000"));
            intenttwitter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }catch(Exception e){
                            intenttwitter = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + "exampleaccount"));
                        }
                        getActivity().startActivity(intenttwitter);
                        break;
                    case 4:
                        try {
                            Intent intentyoutube = new Intent(Intent.ACTION_VIEW);
                            intentyoutube.setPackage("com.google.android.youtube");
                            intentyoutube.setData(Uri.parse("http://www.youtube.com/user/" + "examplechannel"));
                            // Only ActivityNotFoundException is caught here, unlike the broad
                            // catches above; the fallback reuses the same URL without the package
                            // restriction, so any handler for it can open it.
                            startActivity(intentyoutube);
                        } catch (ActivityNotFoundException anfe) {
                            //open the channel page in the browser
                            Intent intentyoutube = new Intent(Intent.ACTION_VIEW);
                            intentyoutube.setData(Uri.parse("http://www.youtube.com/user/" + "examplechannel"));
                            startActivity(intentyoutube);
                        }

                        break;

                }
            }
        });
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("Redes Sociales");
        return rootView;
    }
}
