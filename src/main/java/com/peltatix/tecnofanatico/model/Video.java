/*
 * Plain mutable holder for one video's title, thumbnail URL and YouTube id; every field stays null
 * until its setter is called, and no value is checked.
 */
package com.peltatix.tecnofanatico.model;

/**
 * One video of the channel: its title, its thumbnail and its YouTube id.
 */
public class Video {
    private String title;
    private String thumbnailUrl;
    private String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
