/*
 * Holds the contents of a package's config.json as returned by ComponentUtil.parsePageInfo.
 * ComponentManager copies its id, url, https list and pages into a PackageMapper and turns the
 * page list into a name-keyed map; version is only kept here and shown by toString.
 */
package com.welnelin.android.component.model;

import java.util.List;

/**
 * 组件的页面信息
 */
public class PageInfo {
    private String id;
    private String version;//组件包version
    private String url;//组件包下载地址
    private List<String> https;
    /**
     * May be null, in which case the PackageMapper built from this gets an empty page map.
     */
    private List<Page> pages;//页面列表

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getHttps() {
        return https;
    }

    public void setHttps(List<String> https) {
        this.https = https;
    }

    public List<Page> getPages() {
        return pages;
    }

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }

    @Override
    public String toString() {
        return "{" +
                "\"id\":\"" + id + "\"" +
                ", \"version\":\"" + version + "\"" +
                ", \"url\":\"" + url + "\"" +
                ", \"https\":" + https +
                ", \"pages\":" + pages +
                "}";
    }
}
