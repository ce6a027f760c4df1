/*
 * Base class for paged list requests: subclasses supply the URL, method and parsing. This class
 * fills in the paging query from pageNum, with a fixed limit of 20 items per page.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ListPager;
import com.loopj.android.http.RequestParams;

public abstract class ListPagerRequest<T> extends BaseRequest<Envelope<ListPager<T>>> {
    /**
     * Sent as given with no range check; it is 0 unless set.
     */
    public int pageNum;

    public ListPagerRequest(DataCallback<Envelope<ListPager<T>>> callback) {
        super(callback);
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.put("needPagination", true);
        params.put("pageNum", pageNum);
        params.put("pageLimit", String.valueOf(20));
        return params;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
