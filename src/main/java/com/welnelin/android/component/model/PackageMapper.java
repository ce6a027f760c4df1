/*
 * Holds the parsed config of one component package, as built by
 * ComponentManager.parsePackageMapper. Only the page map is read back, by the page lookups; id,
 * url and the https host list are only set and shown by toString.
 */
package com.welnelin.android.component.model;

import java.util.List;
import java.util.Map;

/**
 * 单个组件包的映射信息: 包id、下载地址、https列表及页面名到页面的映射
 */
public class PackageMapper {
    private String id;
    private String url;
    private List<String> httpsHosts;
    private Map<String, Page> pageMap;

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHttpsHosts(List<String> https) {
        this.httpsHosts = https;
    }

    /**
     * Null when the package's config.json did not parse into page information.
     */
    public Map<String, Page> getPageMap() {
        return pageMap;
    }

    public void setPageMap(Map<String, Page> pageMap) {
        this.pageMap = pageMap;
    }

    @Override
    public String toString() {
        return "PackageMapper{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", https=" + httpsHosts +
                ", pageMap=" + pageMap +
                '}';
    }
}
