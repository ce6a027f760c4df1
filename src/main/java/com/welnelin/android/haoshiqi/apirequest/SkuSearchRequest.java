/*
 * Runs a paged product search. The caller sets the query, sort, filters and page on the fields,
 * getRequestParams reads them all when the GET query is built, and Gson decodes the reply into an
 * Envelope of ProductFormat. Each sort choice maps to a sort field plus a direction, and pages
 * hold 20 items. Category, area and price filters pass through unchanged.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ProductFormat;
import com.welnelin.android.haoshiqi.search.tool.SortItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

public class SkuSearchRequest extends BaseRequest<Envelope<ProductFormat>> {

    public String searchTag;

    public SortItem sortItem;

    public String category;

    public String area;

    public String price;

    public int pageNum;

    public SkuSearchRequest(DataCallback<Envelope<ProductFormat>> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public String getRequestUrl() {
        return "/product/itemssearch";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("q", searchTag);

        // A null sortItem or a null sortType throws NullPointerException here, so setSortItem must
        // run first. The DOWN cases send sortType 1 and the UP cases send 0; for example, PRICE_UP
        // gives sort=price with sortType=0. A sort type not listed adds no sort parameters at all.
        switch (sortItem.sortType) {
            case PRICE_DOWN:
                params.put("sort", "price");
                params.put("sortType", 1);
                break;
            case PRICE_UP:
                params.put("sort", "price");
                params.put("sortType", 0);
                break;
            case COUPON_DOWN:
                params.put("sort", "discount");
                params.put("sortType", 1);
                break;
            case COUPON_UP:
                params.put("sort", "discount");
                params.put("sortType", 0);
                break;
            // Sales order sends only the sort field, with no direction.
            case SELL:
                params.put("sort", "selled");
                break;
        }
        // The page size is fixed at 20 and sent as text. pageNum is sent as given, so the caller
        // keeps count of pages; it defaults to 0.
        params.put("needPagination",true);
        params.put("pageNum", pageNum);
        params.put("pageLimit", String.valueOf(20));
        // The filters go out exactly as the caller set them, with no checks or defaults here.
        params.put("category",category);
        params.put("area",area);
        params.put("price",price);
        return params;
    }

    @Override
    public Envelope<ProductFormat> parseResult(String result) {
        Gson gson = new Gson();
        Type type = new TypeToken<Envelope<ProductFormat>>() {}.getType();
        Envelope<ProductFormat> envelope = gson.fromJson(result, type);
        return envelope;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    public void setSortItem(SortItem sortItem) {
        this.sortItem = sortItem;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
