/*
 * Plain mutable holder for one social entry's title, an int icon, an account string and a link,
 * with a getter and setter for each.
 */
package com.peltatix.tecnofanatico.model;

public class SocialModel {
    private String title;
    private int icon;
    private String cuenta;
    private String link;

    public SocialModel(){
    }
    /**
     * Leaves cuenta and link null; the no-argument form leaves every string null and icon 0.
     */
    public SocialModel(String title, int icon){
        this.title = title;
        this.icon = icon;
    }
    public SocialModel(String title, int icon,String cuenta,String link){
        this.title = title;
        this.icon = icon;
        this.cuenta = cuenta;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getCuenta() {
        return cuenta;
    }

    public void setCuenta(String cuenta) {
        this.cuenta = cuenta;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
