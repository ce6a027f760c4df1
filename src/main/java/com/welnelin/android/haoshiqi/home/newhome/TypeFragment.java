/*
 * Lists the products of one category by paging through SkuSearchRequest. getPageParams takes the
 * category from "categoryName". getNewRequest builds a request for the current page with an empty
 * search tag, the default sort and an empty area, and routes its callback to onRequestSuccess or
 * onRequestError. getDataListFromInfo and getTotalPage read the list and page count from the
 * envelope's data. A row click opens ProductInfoActivity.
 */
package com.welnelin.android.haoshiqi.home.newhome;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.welnelin.android.haoshiqi.apirequest.SkuSearchRequest;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.home.product.ProductAdapter;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.Product;
import com.welnelin.android.haoshiqi.model.ProductFormat;
import com.welnelin.android.haoshiqi.product.ProductInfoActivity;
import com.welnelin.android.haoshiqi.search.tool.SortItem;

import java.util.List;

public class TypeFragment extends BaseHomeFragment<Product, Envelope<ProductFormat>> {

    private String typeName;   //类型名字

    @Override
    protected void onItemClicked(Product product) {
        // product.skuInfo must be set here, since its skuId is read for the extra.
        Intent i = new Intent(getActivity(), ProductInfoActivity.class);
        i.putExtra("skuIdTag", product.skuInfo.skuId);
        i.putExtra("productIdTag", product.id);
        startActivity(i);
    }

    @Override
    protected void getPageParams(Bundle bundle) {
        typeName = bundle.getString("categoryName");
    }

    @Override
    protected BaseRequest<Envelope<ProductFormat>> getNewRequest(final boolean isRefresh, boolean isLoadMore) {
        SkuSearchRequest searchRequest = new SkuSearchRequest(new DataCallback<Envelope<ProductFormat>>() {
            @Override
            public void onSuccess(Envelope<ProductFormat> envelope) {
                // isRefresh is captured as final so the success handler reports which kind of load
                // produced the envelope.
                TypeFragment.this.onRequestSuccess(envelope, isRefresh);
            }

            @Override
            public void onError(int code, String msg) {
                TypeFragment.this.onRequestError(msg);
            }
        });
        // SearchFragment depends on this order: it calls this method first and then overwrites the
        // empty search tag.
        searchRequest.setSearchTag("");
        searchRequest.setSortItem(SortItem.getDafault());
        searchRequest.setPageNum(getCurrentPage());
        searchRequest.setCategory(typeName);
        searchRequest.setArea("");
        return searchRequest;
    }

    @Override
    protected List<Product> getDataListFromInfo(Envelope<ProductFormat> productFormatEnvelope) {
        ProductFormat productFormat = productFormatEnvelope.data;
        // The list is returned as it is, not copied.
        return productFormat.productList;
    }

    @Override
    protected BaseAdapter getBaseAdapter(List<Product> productList) {
        return new ProductAdapter(getActivity(), productList);
    }

    @Override
    protected int getTotalPage(Envelope<ProductFormat> productFormatEnvelope) {
        return productFormatEnvelope.data.totalPage;
    }

    @Override
    protected void onLocationChanged() {
        ptrFrameLayout.autoRefresh();
    }
}
