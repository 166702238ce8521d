/*
 * Holds one news article's fields and lets it travel between Android components as a Parcelable,
 * as the list adapter does when it puts an item into an Intent. writeToParcel and the private
 * Parcel constructor are paired: the constructor must read the fields in exactly the order and
 * types they were written, with the flag as a single byte.
 */
package com.peltatix.tecnofanatico.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsModel implements Parcelable{
    private long id;
    private String titulo;
    private String url;
    private String thumbUrl;
    private String fecha;
    private String contenido;
    private String autor;
    private String imgUrl;
    private boolean isDestacado;

    public NewsModel(){
    }

    /**
     * Parameter order puts imgUrl before fecha, unlike the field and parcel order, so callers must
     * follow this signature.
     */
    public NewsModel(long id,
                     String titulo,
                     String url,
                     String thumbUrl,
                     String imgUrl,
                     String fecha,
                     String contenido,
                     String autor,
                     boolean isDestacado){
        this.id = id;
        this.titulo =  titulo;
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.fecha = fecha;
        this.contenido = contenido;
        this.autor = autor;
        this.imgUrl = imgUrl;
        this.isDestacado = isDestacado;
    }

    /**
     * Returns the primitive id boxed as a Long, so it is never null.
     */
    public Long getId(){
        return id;
    }

    public String getTitulo(){
        return this.titulo;
    }

    public String getUrl(){
        return this.url;
    }

    public String getFecha(){
        return this.fecha;
    }

    public String getImgUrl(){
        return this.imgUrl;
    }

    public String getContenido(){
        return this.contenido;
    }

    public boolean getIsDestacado(){
        return this.isDestacado;
    }

    public String getThumbUrl(){
        return this.thumbUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order here is id, titulo, url, thumbUrl, fecha, contenido, autor, imgUrl, isDestacado;
        // adding or moving a field means changing the private constructor in the same way.
        out.writeLong(id);
        out.writeString(titulo);
        out.writeString(url);
        out.writeString(thumbUrl);
        out.writeString(fecha);
        out.writeString(contenido);
        out.writeString(autor);
        out.writeString(imgUrl);
        // The boolean goes out as 1 or 0, and reading treats any non-zero byte as true.
        out.writeByte(( byte ) ( isDestacado ? 1 : 0 ));
    }

    public static final Parcelable.Creator<NewsModel> CREATOR = new Parcelable.Creator<NewsModel>() {
        public NewsModel createFromParcel(Parcel in) {
            return new NewsModel(in);
        }

        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }
    };

    private NewsModel(Parcel in){
        id = in.readLong();
        titulo = in.readString();
        url =  in.readString();
        thumbUrl = in.readString();
        fecha = in.readString();
        contenido = in.readString();
        autor = in.readString();
        imgUrl = in.readString();
        isDestacado = in.readByte() != 0;
    }

}
