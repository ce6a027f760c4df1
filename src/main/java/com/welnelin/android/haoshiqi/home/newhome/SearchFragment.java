/*
 * Runs TypeFragment's category product list with a keyword added: page parameters also read
 * "searchTag", and each request the parent builds gets that keyword.
 */
package com.welnelin.android.haoshiqi.home.newhome;

import android.os.Bundle;

import com.welnelin.android.haoshiqi.apirequest.SkuSearchRequest;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ProductFormat;

public class SearchFragment extends TypeFragment {

    private String searchName;   //搜索名字

    @Override
    protected void getPageParams(Bundle bundle) {
        super.getPageParams(bundle);
        searchName = bundle.getString("searchTag");
    }

    @Override
    protected BaseRequest<Envelope<ProductFormat>> getNewRequest(boolean isRefresh, boolean isLoadMore) {
        // The cast holds because TypeFragment.getNewRequest always builds a SkuSearchRequest.
        SkuSearchRequest searchRequest = (SkuSearchRequest) super.getNewRequest(isRefresh, isLoadMore);
        searchRequest.setSearchTag(searchName);
        return searchRequest;
    }
}
