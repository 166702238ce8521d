/*
 * Lists videos from a YouTube Data API search, ten per page ordered by date. The first page loads
 * when the view is created, and further pages load as the user scrolls to the bottom. Results are
 * appended to videoList, which belongs to the fragment rather than the view, so a recreated view
 * reuses what was already loaded. pageToken links each response to the next request, and
 * mPendingRequest, toggled by ShowLoading and HideLoading, stops the scroll listener from starting
 * a second request while one is pending.
 */
package com.peltatix.tecnofanatico;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.peltatix.tecnofanatico.adapter.CustomListAdapterYoutube;
import com.peltatix.tecnofanatico.model.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YoutubeFragment extends Fragment {

    private static final String TAG = MainActivity.class.getSimpleName();
    private RecyclerView listView;
    private CustomListAdapterYoutube adapter;
    private static final String URL = "https://www.googleapis.com/youtube/v3/search?part=id%2Csnippet&channelId=YOUR_CHANNEL_ID&maxResults=10&order=date&type=video&key=YOUR_API_KEY";
    /**
     * The same query as URL with "pageToken=" at the end, so the scroll listener appends the
     * stored token to fetch the following page.
     */
    private static final String URL_SIGUIENTE = "https://www.googleapis.com/youtube/v3/search?part=id%2Csnippet&channelId=YOUR_CHANNEL_ID&maxResults=10&order=date&type=video&key=YOUR_API_KEY&pageToken=";
    /**
     * Empty until the first response arrives, then holds the token for the next page, or null once
     * a response has none, as the last page has none.
     */
    private String pageToken = "";
    /**
     * Set by ShowLoading and cleared only in the response or error callback.
     */
    private boolean mPendingRequest = false;
    private List<Video> videoList = new ArrayList<Video>();
    LinearLayout layoutCargando;
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
    @Override
    public void onCreate(final Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        Tracker t = ((AppController) getActivity().getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
        t.setScreenName("Youtube");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.youtube_list, container, false);
        listView = (RecyclerView) rootView.findViewById(R.id.list);
        layoutCargando = (LinearLayout) rootView.findViewById(R.id.loading);

        // The adapter wraps the same videoList instance, so items appended in the response
        // callback appear after notifyDataSetChanged.
        adapter = new CustomListAdapterYoutube(getActivity(), videoList);
        listView.setAdapter(adapter);
        listView.setLayoutManager(mLayoutManager);
        // The first page loads here, before any scrolling, unless the kept list already holds it.
        // Later pages come from the scroll listener.
        if (videoList.isEmpty()) {
            cargarMasVideos(URL);
        }
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                    {
                        // A null pageToken means the last page has been received, so further
                        // scrolling requests nothing.
                        if(!mPendingRequest && pageToken != null){
                            cargarMasVideos(URL_SIGUIENTE + pageToken);
                        }

                    }
                }
            }
        });

        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("Youtube");

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void ShowLoading(){
        mPendingRequest = true;
        layoutCargando.setVisibility(View.VISIBLE);
    }

    private void HideLoading(){
        mPendingRequest = false;
        layoutCargando.setVisibility(View.GONE);
    }

    public void cargarMasVideos(String urlConsultado){

        ShowLoading();

        JsonObjectRequest videoReq = new JsonObjectRequest(Request.Method.GET, urlConsultado,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Parsing json
                        HideLoading();
                        try {
                            // A response whose nextPageToken equals the stored one is treated as
                            // already shown and skipped. The last page has none: its items are
                            // added and pageToken becomes null, which ends the paging.
                            if(!pageToken.equals(response.optString("nextPageToken", null))){
                                pageToken = response.optString("nextPageToken", null);
                                JSONArray items = response.getJSONArray("items");
                                for (int i = 0; i < items.length(); i++) {
                                    // Each item is parsed in its own try, so an item lacking
                                    // snippet.title, thumbnails.medium.url or id.videoId is
                                    // skipped while the rest of the page is still added.
                                    try {
                                        Video video = new Video();
                                        video.setTitle(items.getJSONObject(i).getJSONObject("snippet").getString("title"));
                                        video.setThumbnailUrl(items.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails")
                                                .getJSONObject("medium").getString("url"));
                                        video.setId(items.getJSONObject(i).getJSONObject("id").getString("videoId"));

                                        videoList.add(video);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                                // Called once per page, after all of its items have been appended.
                                adapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // pageToken is unchanged after an error, so the next scroll to the bottom requests
                // the same page again.
                HideLoading();
            }
        });
        videoReq.setTag(TAG);
        // The request is tagged with TAG but queued without passing the tag, and nothing in this
        // fragment cancels it.
        AppController.getInstance().addToRequestQueue(videoReq);
    }
    /**
     * onStop and onPause only call the superclass, so a request in flight still completes and
     * appends its videos.
     */
    @Override
    public void onStop() {
        super.onStop();
    }   //se detuvo el fragmento
    @Override
    public void onPause() {
        super.onPause();
    }  //se pauso el fragmento
}
