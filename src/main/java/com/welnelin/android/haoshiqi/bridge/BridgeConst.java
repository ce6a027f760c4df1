/*
 * Groups constants for the bridge package: a PageType enum for hybrid URL, component, native and
 * unknown pages, and strings for page URL, name, schema, toolbar, toolbar type, title, params and
 * package id.
 */
package com.welnelin.android.haoshiqi.bridge;

public class BridgeConst {
    public enum PageType{
        TYPE_HYBRID_URL,TYPE_COMPONENT,TYPE_NATIVE,TYPE_UNKNOWN
    }

    public static final String PAGE_URL = "page_url";
    public static final String PAGE_NAME = "page_name";
    public static final String PAGE_SCHEMA = "page_schema";
    public static final String PAGE_TOOLBAR = "show_toolbar";
    public static final String TOOLBAR_TYPE = "show.toolbar.type";
    public static final String PAGE_TITLE = "page_title";
    public static final String PAGE_PARAMS = "page_params";
    public static final String PACKAGE_ID = "package_id";
}
