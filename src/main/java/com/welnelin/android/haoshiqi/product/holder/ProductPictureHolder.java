/*
 * Binds a product's graphic detail HTML into a web view inside a list row.
 */
package com.welnelin.android.haoshiqi.product.holder;

import android.view.View;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.model.HtmlInfo;
import com.welnelin.android.haoshiqi.widget.DWebView;
import com.welnelin.haoshiqi.common.api.OpenAPI;

public class ProductPictureHolder extends MultiTypeHolder<HtmlInfo> {
    public DWebView     webDetail;

    public ProductPictureHolder(View itemView) {
        super(itemView);
        webDetail = itemView.findViewById(R.id.web_detail);
    }

    @Override
    public void onBindData(HtmlInfo data) {
        super.onBindData(data);
        // The HTML string is loaded as UTF-8 text/html, with the app version string as the base
        // URL and no history URL; data must not be null.
        webDetail.loadDataWithBaseURL(OpenAPI.getAppVersion(), data.graphicDetail, "text/html", "utf-8", null);
    }
}
