/*
 * A named group of WebsiteData entries with an optional id and url, built per category by
 * SkyWebDB.getAllSites.
 */
package com.obbetia.database;

import java.util.List;

public class WebsitesCategory {
    private String id = "";
    private String cgyTitle = "";
    private String url = "";
    /**
     * The list is stored as given, without a copy, so changes made through the caller's reference
     * show here.
     */
    private List<WebsiteData> siteList;
    
    public WebsitesCategory(String id, String cgyTitle, String url, List<WebsiteData> siteList) {
        this.id = id;
        this.cgyTitle = cgyTitle;
        this.url = url;
        this.siteList = siteList;
    }
    /**
     * Used when grouping rows by category. id and url keep their empty-string defaults.
     */
    public WebsitesCategory(String cgyTitle, List<WebsiteData> siteList) {
        this.cgyTitle = cgyTitle;
        this.siteList = siteList;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getCgyTitle() {
        return cgyTitle;
    }
    public void setCgyTitle(String cgyTitle) {
        this.cgyTitle = cgyTitle;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public List<WebsiteData> getSiteList() {
        return siteList;
    }
    public void setSiteList(List<WebsiteData> siteList) {
        this.siteList = siteList;
    }
}
