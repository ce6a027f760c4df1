/*
 * Loads one page of the logged-in user's coupons with a GET, filtered by the tab's discount type.
 * The caller sets pageNum and discountType first. getRequestParams adds the user id when one
 * exists, fixed paging fields and a numeric type code. Gson parses the reply into an Envelope of
 * CouponData.
 */
package com.welnelin.android.haoshiqi.apirequest;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.CouponData;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.user.discount.DiscountTab;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class CouponListRequest extends BaseRequest<Envelope<CouponData>> {

    public int pageNum;
    public DiscountTab.DiscountType discountType;

    public CouponListRequest(DataCallback<Envelope<CouponData>> callback) {
        super(callback, true);
    }

    @Override
    public ApiClient.Method getRequestMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    public String getRequestUrl() {
        return "/user/couponlist";
    }

    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Without a logged-in user the request is sent with no userId.
        if (User.getLoginUser() != null) {
            params.put("userId", User.getLoginUser().id);
        }
        params.put("needPagination", true);
        params.put("pageNum", pageNum);
        params.put("pageLimit", String.valueOf(20));
        // discountType must be set before the parameters are built, because a switch on a null
        // enum throws NullPointerException. UN_USE maps to 1, EXPIRED to 2 and USED to 3.
        switch (discountType) {
            case UN_USE:
                params.put("type", 1);
                break;
            case EXPIRED:
                params.put("type", 2);
                break;
            case USED:
                params.put("type", 3);
                break;
            // Any other DiscountType adds no type parameter at all, so the server gets no filter
            // for it.
            default:
        }
        return params;
    }

    @Override
    public Envelope<CouponData> parseResult(String result) {
        return new Gson().fromJson(result, new TypeToken<Envelope<CouponData>>() {
        }.getType());
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setDiscountType(DiscountTab.DiscountType discountType) {
        this.discountType = discountType;
    }
}
