/*
 * Shows a list of Video items as RecyclerView rows with a shortened title and a network thumbnail,
 * and starts PlayerYouTubeFrag for the tapped video. Rows are inflated from item_noticias and
 * filled from the current videoItems list. Their click handler reads that same list at the row's
 * position, so a list swapped in by updateList also changes what a tap opens.
 */
package com.peltatix.tecnofanatico.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.peltatix.tecnofanatico.AppController;
import com.peltatix.tecnofanatico.PlayerYouTubeFrag;
import com.peltatix.tecnofanatico.R;
import com.peltatix.tecnofanatico.model.Video;

import java.util.List;

public class CustomListAdapterYoutube extends RecyclerView.Adapter<CustomListAdapterYoutube.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<Video> videoItems;
    /**
     * Re-fetched from the AppController singleton in onBindViewHolder if it is null; the inner
     * ViewHolder constructor also reassigns this adapter field.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public CustomListAdapterYoutube(Context context, List<Video> dataset) {
        this.context = context;
        this.videoItems = dataset;
    }

    /**
     * Replaces the backing list by reference and has RecyclerView rebind every row.
     */
    public void updateList(List<Video> data) {
        videoItems = data;
        notifyDataSetChanged();
    }

    @Override
    public CustomListAdapterYoutube.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_noticias, viewGroup, false);
        return new ViewHolder(v, false);
    }

    @Override
    public void onBindViewHolder(CustomListAdapterYoutube.ViewHolder viewHolder, int i) {
        Video video = videoItems.get(i);

        String tit = video.getTitle();
        // Titles over 61 characters keep their first 61 and gain "...", so a 70-character title
        // shows as 64 characters.
        if (tit.length() > 61) {
            viewHolder.titulo.setText(video.getTitle().substring(0, 61) + "...");
        } else {
            viewHolder.titulo.setText(video.getTitle());
        }

        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }
        // A thumbnail URL that is the literal text "null" clears the image that a recycled row
        // last showed.
        if (!videoItems.get(i).getThumbnailUrl().equals("null") && !videoItems.get(i).getThumbnailUrl().equals(null)) {
            viewHolder.imagen.setImageUrl(videoItems.get(i).getThumbnailUrl(), imageLoader);
            // The launcher icon shows while the image loads and if loading fails.
            viewHolder.imagen.setDefaultImageResId(R.drawable.ic_launcher);
            viewHolder.imagen.setErrorImageResId(R.drawable.ic_launcher);
        } else {
            viewHolder.imagen.setImageUrl(null, imageLoader);
        }
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titulo;
        public NetworkImageView imagen;

        /**
         * onCreateViewHolder always passes false, so each holder is clickable and has its title
         * and image views looked up.
         */
        public ViewHolder(View v, Boolean ad) {
            super(v);
            if (!ad) {
                v.setClickable(true);
                v.setOnClickListener(this);
                titulo = (TextView) v.findViewById(R.id.noticia_textview_title);
                imagen = (NetworkImageView) v.findViewById(R.id.noticia_imageView);
                imageLoader = AppController.getInstance().getImageLoader();
            }
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context,PlayerYouTubeFrag.class);
            // The video id goes out under the extra key "id", taken from whatever list the adapter
            // holds at tap time.
            intent.putExtra("id",videoItems.get(getPosition()).getId());
            context.startActivity(intent);
        }
    }
}
