/*
 * Holds one news article as thirteen strings: ids, a date, author, images, a title and subtitle,
 * an HTML body, a state and a view count. All values are stored as given, and three of them (the
 * link, cover image and title) have getters.
 */
package com.ralbedor.view.Bean;

import java.io.Serializable;

/** A news article of GetHotNews. */
public class NewsBean implements Serializable {

    private String N_url;
    private String N_imageurl;
    private String N_ID;
    private String N_Date;
    private String N_AuthID;
    private String N_AuthName;
    private String N_CoverImg;
    private String N_Title;
    private String N_SubTitle;
    /**
     * The whole article body as one string, kept as received with no escaping or trimming.
     */
    private String N_Html;
    private String NC_ID;
    private String N_State;
    /**
     * A count held as text, so incrementing or comparing it needs parsing; as strings, "9" sorts
     * after "10".
     */
    private String N_ViewCount;

    public String getN_url() {
        return N_url;
    }

    public void setN_url(String N_url) {
        this.N_url = N_url;
    }

    public void setN_imageurl(String N_imageurl) {
        this.N_imageurl = N_imageurl;
    }

    public void setN_ID(String N_ID) {
        this.N_ID = N_ID;
    }

    public void setN_Date(String N_Date) {
        this.N_Date = N_Date;
    }

    public void setN_AuthID(String N_AuthID) {
        this.N_AuthID = N_AuthID;
    }

    public void setN_AuthName(String N_AuthName) {
        this.N_AuthName = N_AuthName;
    }

    public String getN_CoverImg() {
        return N_CoverImg;
    }

    public void setN_CoverImg(String N_CoverImg) {
        this.N_CoverImg = N_CoverImg;
    }

    public String getN_Title() {
        return N_Title;
    }

    public void setN_Title(String N_Title) {
        this.N_Title = N_Title;
    }

    public void setN_SubTitle(String N_SubTitle) {
        this.N_SubTitle = N_SubTitle;
    }

    public void setN_Html(String N_Html) {
        this.N_Html = N_Html;
    }

    public void setNC_ID(String NC_ID) {
        this.NC_ID = NC_ID;
    }

    public void setN_State(String N_State) {
        this.N_State = N_State;
    }

    public void setN_ViewCount(String N_ViewCount) {
        this.N_ViewCount = N_ViewCount;
    }
}
