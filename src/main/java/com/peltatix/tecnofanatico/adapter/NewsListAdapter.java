/*
 * Shows NewsModel items as RecyclerView rows with a shortened title, a relative age such as "Hace
 * 5 minutos" and a network thumbnail, and opens NewsDetailActivity for the tapped item.
 * onBindViewHolder parses each item's fecha with the shared formato field and passes the current
 * time and that date to diferenciaFechas to get the age text. The click handler reads newsItems at
 * the row's position when tapped and hands the whole NewsModel over as a Parcelable extra. The
 * image loader from the AppController singleton is shared by the adapter and its holders.
 */
package com.peltatix.tecnofanatico.adapter;

import android.app.Activity;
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
import com.peltatix.tecnofanatico.NewsDetailActivity;
import com.peltatix.tecnofanatico.R;
import com.peltatix.tecnofanatico.model.NewsModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {

    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private List<NewsModel> newsItems;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Shared by every bind; onBindViewHolder sets it to GMT before each use, so publication dates
     * are read as GMT times.
     */
    private SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public NewsListAdapter(Context context, List<NewsModel> dataset) {
        this.context = context;
        this.newsItems = dataset;
    }

    /**
     * Turns f1 minus f2 into "Hace N unit" text using the first unit whose count is below its
     * limit: seconds under 60, minutes under 60, hours under 24, days under 30, 30-day months
     * under 12, then years as months divided by 12. Each division truncates, so 90 s gives "Hace 1
     * minuto" and 400 days gives 13 months and so "Hace 1 año". A count of exactly 1 takes the
     * singular word.
     */
    public String diferenciaFechas(Date f1, Date f2) {
        String resultado = "";
        long diferenciaEn_ms = f1.getTime() - f2.getTime();
        long segundos = diferenciaEn_ms / 1000;
        // If f2 is later than f1 the difference is negative and stays in this branch, giving text
        // such as "Hace -5 segundos".
        if (segundos < 60) {
            if (segundos == 1)
                resultado = "Hace " + segundos + " segundo";
            else
                resultado = "Hace " + segundos + " segundos";
        } else {
            long minutos = diferenciaEn_ms / (1000 * 60);
            if (minutos < 60) {
                if (minutos == 1)
                    resultado = "Hace " + minutos + " minuto";
                else
                    resultado = "Hace " + minutos + " minutos";
            } else {
                long horas = diferenciaEn_ms / (1000 * 60 * 60);
                if (horas < 24) {
                    if (horas == 1)
                        resultado = "Hace " + horas + " hora";
                    else
                        resultado = "Hace " + horas + " horas";
                } else {
                    long dias = diferenciaEn_ms / (1000 * 60 * 60 * 24);
                    if (dias < 30) {
                        if (dias == 1)
                            resultado = "Hace " + dias + " dia";
                        else
                            resultado = "Hace " + dias + " dias";
                    } else {
                        // 30-day months; long arithmetic avoids int overflow
                        long meses = diferenciaEn_ms / (1000L * 60 * 60 * 24 * 30);
                        if (meses < 12) {
                            if (meses == 1)
                                resultado = "Hace " + meses + " mes";
                            else
                                resultado = "Hace " + meses + " meses";
                        } else {
                            // Years come from whole 30-day months, so one year here is 360 days.
                            long anos = meses / 12;
                            if (anos == 1)
                                resultado = "Hace " + anos + " año";
                            else
                                resultado = "Hace " + anos + " años";
                        }
                    }
                }
            }
        }
        return resultado;
    }

    /**
     * Replaces the backing list by reference and has RecyclerView rebind every row.
     */
    public void updateList(List<NewsModel> data) {
        newsItems = data;
        notifyDataSetChanged();
    }

    @Override
    public NewsListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_noticias_normal, viewGroup, false);
        return new ViewHolder(v, false);
    }

    @Override
    public void onBindViewHolder(NewsListAdapter.ViewHolder viewHolder, int i) {
        NewsModel noticia = newsItems.get(i);
        String tit = noticia.getTitulo();
        if (tit.length() > 61) {
            viewHolder.titulo.setText(noticia.getTitulo().substring(0, 61) + "...");
        } else {
            viewHolder.titulo.setText(noticia.getTitulo());
        }
        try {
            // Both dates go through the same GMT formatter; formatting now and parsing it back
            // drops its milliseconds, so both values are at whole-second precision.
            formato.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date fechaPub = formato.parse(noticia.getFecha());
            Date now = new Date();
            now = formato.parse(formato.format(now));
            viewHolder.hora.setText(diferenciaFechas(now, fechaPub));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }
        // A "null" thumbnail URL clears the image that a recycled row last showed.
        if (!newsItems.get(i).getThumbUrl().equals("null") && !newsItems.get(i).getThumbUrl().equals(null)) {
            viewHolder.imagen.setImageUrl(newsItems.get(i).getThumbUrl(), imageLoader);
            viewHolder.imagen.setDefaultImageResId(R.drawable.ic_launcher);
            viewHolder.imagen.setErrorImageResId(R.drawable.ic_launcher);
        } else {
            viewHolder.imagen.setImageUrl(null, imageLoader);
        }
    }

    @Override
    public int getItemCount() {
        return newsItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titulo;
        public TextView hora;
        public NetworkImageView imagen;

        public ViewHolder(View v, Boolean ad) {
            super(v);
            if (!ad) {
                v.setClickable(true);
                v.setOnClickListener(this);
                titulo = (TextView) v.findViewById(R.id.noticia_textview_title);
                hora = (TextView) v.findViewById(R.id.noticia_textview_time);
                imagen = (NetworkImageView) v.findViewById(R.id.noticia_imageView);
                imageLoader = AppController.getInstance().getImageLoader();
            }
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context,NewsDetailActivity.class);
            // Passes the whole item under "newsObject", relying on NewsModel's Parcelable
            // implementation to write it into the Intent.
            intent.putExtra("newsObject",newsItems.get(getPosition()));

            context.startActivity(intent);
        }
    }
}
