/*
 * Shows an endlessly scrolling list of posts from one category of a JSON API, fetched page by page
 * through the shared Volley queue in AppController. Each resume, unless fueADetalle is set,
 * discards the list and adapter, clears the cache if the cached first page is stale, and requests
 * page 1; later pages come from the scroll listener once the last item is visible.
 * mPendingRequest, set by ShowLoading and cleared by HideLoading, keeps the scroll listener from
 * starting a second request while one is pending, and mActualPag counts pages already received.
 * With no network on resume, a dialog is shown whose only button ends the process.
 */
package com.peltatix.tecnofanatico;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.peltatix.tecnofanatico.adapter.NewsListAdapter;
import com.peltatix.tecnofanatico.model.NewsModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabletasFragment extends Fragment {

    private static final String TAG = MainActivity.class.getSimpleName();
    RecyclerView listView;
    private NewsListAdapter adapter;
    private List<NewsModel> newsList = new ArrayList<NewsModel>();
    /**
     * Ends with "&" so that "page=N" can be appended; CargarNoticias and onResume must build the
     * same string, because onResume looks up the cache entry by that URL.
     */
    public static final String API_URL = "http://www.news.example/19876253/get_category_posts/?slug=Tabletas&";
    /**
     * Number of pages already received; the next request asks for mActualPag + 1, so 0 means page
     * 1 comes next.
     */
    private int mActualPag = 0;
    LinearLayout layoutCargando;
    private boolean mPendingRequest = false;
    /**
     * When true, the next onResume keeps the current list and only clears this flag.
     */
    private boolean fueADetalle = false;
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

    @Override
    public void onCreate(final Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        newsList = new ArrayList<>();
        Tracker t = ((AppController) getActivity().getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
        t.setScreenName("NoticiasPrincipal");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A fresh list and adapter on each view creation; onResume normally replaces both again
        // before the first request.
        newsList = new ArrayList<NewsModel>();
        adapter = new NewsListAdapter(getActivity(), newsList);
        final View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        listView = (RecyclerView) rootView.findViewById(R.id.list);
        layoutCargando = (LinearLayout) rootView.findViewById(R.id.loading);
        listView.setAdapter(adapter);
        listView.setLayoutManager(mLayoutManager);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // True once the last item is on screen. For example, with 10 items, the first
                    // visible item at position 6 and 4 items visible, 6 + 4 = 10 ≥ 10, so the next
                    // page is requested.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount)
                    {
                        // mPendingRequest stays true from ShowLoading until a response or error
                        // arrives, so repeated scroll events while waiting do not request the same
                        // page again.
                        if(!mPendingRequest){
                            CargarNoticias();
                        }

                    }
                }
            }
        });
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("Tabletas");

        return rootView;
    }

    //Se encarga de comprobar si hay una conexión a internet
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online; a null NetworkInfo means there is
        // no active network.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    private void ShowLoading(){//El Loading se muestra cuando se esta cargando el siguiente lote de noticias.
        mPendingRequest = true;
        layoutCargando.setVisibility(View.VISIBLE);
    }

    private void HideLoading(){
        mPendingRequest = false;
        layoutCargando.setVisibility(View.GONE);
    }
    public static long getMinutesDifference(long timeStart, long timeStop) {

        // Integer division truncates, so 299999 ms gives 4 and the five-minute rule in onResume
        // fires only from 300000 ms on. A stop earlier than start gives a negative result.
        return (timeStop - timeStart) / 60000;

    }
    private void CargarNoticias(){
        ShowLoading();
        // With mActualPag at 2 this requests page=3; the counter itself moves only when a response
        // arrives.
        String url = API_URL + "page=" + String.valueOf(mActualPag +1);
        JsonObjectRequest newsReq = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Parsing json
                        mActualPag++;
                        // The page counter advances and the lock is released before parsing, so a
                        // page whose JSON fails to parse still counts as received and is not
                        // requested again.
                        HideLoading();
                        try {
                            JSONArray items = response.getJSONArray("posts");
                            int items_count = items.length();//Longitud del vector json
                            for (int i = 0; i < items_count; i++) {


                                boolean isDestacado = false;
                                // A post counts as featured if any of its tags has the slug
                                // "destacado"; setting j to the length ends the loop after the
                                // first match. A post without a tags array throws here and ends
                                // parsing of the whole page.
                                JSONArray tags = items.getJSONObject(i).getJSONArray("tags");
                                for(int j=0;j<tags.length();j++){
                                    if(tags.getJSONObject(j).getString("slug").equals("destacado")){
                                        isDestacado = true;
                                        j = tags.length();
                                    }
                                }
                                // The empty strings stay in place when neither image source is
                                // found, so NewsModel receives empty URLs rather than null.
                                String imageFull = "";
                                String imageThumb ="";

                                try{
                                    imageFull = items.getJSONObject(i).getJSONObject("thumbnail_images").getJSONObject("full").getString("url");
                                    imageThumb = items.getJSONObject(i).getJSONObject("thumbnail_images").getJSONObject("thumbnail").getString("url");
                                }catch (Exception e){
                                    // Posts without thumbnail_images take images from their first
                                    // attachment. If that is missing too, the post is added
                                    // without images.
                                    try{
                                        imageFull = items.getJSONObject(i).getJSONArray("attachments").getJSONObject(0).getJSONObject("images").getJSONObject("full").getString("url");
                                        imageThumb = items.getJSONObject(i).getJSONArray("attachments").getJSONObject(0).getJSONObject("images").getJSONObject("thumbnail").getString("url");
                                    }catch (Exception e2){
                                        e2.printStackTrace();
                                    }
                                }
                                // A missing id, title, url, date, content or author.name throws
                                // and jumps to the outer catch. The remaining posts of that page
                                // are then dropped, while the posts already added stay in the
                                // list.
                                NewsModel newsModel = new NewsModel(items.getJSONObject(i).getLong("id"),items.getJSONObject(i).getString("title")
                                        ,items.getJSONObject(i).getString("url"),imageThumb,imageFull,items.getJSONObject(i).getString("date"),items.getJSONObject(i).getString("content")
                                        ,items.getJSONObject(i).getJSONObject("author").getString("name"),isDestacado);
                                newsList.add(newsModel);
                                // Called once per added post, so the list refreshes as each item
                                // is appended rather than once per page.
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
                // The loading view is hidden and the lock released on error. mActualPag stays the
                // same, so the next scroll retries the same page.
                HideLoading();

            }
        });
        // The tag lets onResume cancel a request still in flight with cancelAll(TAG) before it
        // rebuilds the list.
        newsReq.setTag(TAG);

        AppController.getInstance().addToRequestQueue(newsReq,TAG);
    }

    /**
     * onStop, onPause and onDestroy only call the superclass; none of them cancels a pending
     * request.
     */
    @Override
    public void onStop() {
        super.onStop();
    }   //se detuvo el fragmento
    @Override
    public void onPause() {
        super.onPause();
    }  //se pauso el fragmento
    @Override
    public void onDestroy() {
        super.onDestroy();

    }  //Se destruyo el fragmento
    @Override
    public void onResume() {
        super.onResume(); //se reanudo el fragmento
        // Unless fueADetalle is set, the list is rebuilt from page 1 with a new adapter on every
        // resume, and a page still in flight for the old list is cancelled.
        if(!fueADetalle){
            AppController.getInstance().getRequestQueue().cancelAll(TAG);
            mActualPag = 0;
            newsList = new ArrayList<>();
            adapter = new NewsListAdapter(getActivity(), newsList);
            listView.setAdapter(adapter);

            if(isOnline()){
                String url = API_URL + "page=" + String.valueOf(mActualPag +1);
                Calendar calendar = Calendar.getInstance();
                // Only the page-1 URL is checked, but when that entry is five minutes old or more
                // the whole shared cache is cleared, so the request that follows must be fetched
                // from the server.
                if(AppController.getInstance().getRequestQueue().getCache().get(url) != null)
                {
                    // serverDate and getTimeInMillis are both milliseconds since the epoch; for
                    // example, a response cached six minutes ago gives 6, and the cache is
                    // cleared.
                    long serverDate = AppController.getInstance().getRequestQueue().getCache().get(url).serverDate;
                    if(getMinutesDifference(serverDate,calendar.getTimeInMillis()) >= 5){//Se limpia la cache si la respuesta guardada tiene 5 min o mas.
                        AppController.getInstance().getRequestQueue().getCache().clear();
                    }
                }

                CargarNoticias();
            }else{
                // The dialog has only a negative button. Pressing it calls System.exit(0), which
                // ends the whole process, not just this screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.dialog_internet_title);
                builder.setMessage(R.string.dialog_internet_msg)
                        .setNegativeButton(R.string.cerrar,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                System.exit(0);
                            }
                        });
                builder.create().show();
            }
        }else{
            // Clearing the flag here means a reload is skipped for this one resume only.
            fueADetalle = false;
        }

    }
}
