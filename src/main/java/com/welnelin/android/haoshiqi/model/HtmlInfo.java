/*
 * Holds the HTML string for a product's graphic detail page.
 */
package com.welnelin.android.haoshiqi.model;

/**
 * 商品详情HTML页
 */
public class HtmlInfo {

    public String graphicDetail;
}
