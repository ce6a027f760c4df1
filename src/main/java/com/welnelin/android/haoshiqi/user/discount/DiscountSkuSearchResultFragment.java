/*
 * Paged list of products matching a keyword within one coupon's usable range, built on
 * LoadMoreListFragment. getListPagerRequest turns the fragment arguments into a
 * SearchCouponSkuRequest that carries the base class's callback. The arguments supply the coupon
 * id under DiscountSkuListActivity.COUPON_ID and the keyword under "keyword". The base class
 * drives the paging and fills datas. Both the ProductAdapter and the click listener read datas. A
 * row tap maps the list position to a data index and opens the product detail screen.
 */
package com.welnelin.android.haoshiqi.user.discount;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.ListPagerRequest;
import com.welnelin.android.haoshiqi.apirequest.SearchCouponSkuRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.ui.fragment.LoadMoreListFragment;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ListPager;
import com.welnelin.android.haoshiqi.model.Product;
import com.welnelin.android.haoshiqi.product.ProductAdapter;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;

public class DiscountSkuSearchResultFragment extends LoadMoreListFragment<Product> {
    /**
     * Same value as the "keyword" key that getListPagerRequest reads as a literal.
     */
    public static final String KEYWORD = "keyword";
    public static DiscountSkuSearchResultFragment newInstance(){
        return new DiscountSkuSearchResultFragment();
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows shift the positions. With one header, position 3 opens datas.get(2);
                // tapping the header gives -1, and positions past the data give indexes at or
                // beyond datas.size(), so both are ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < datas.size()) {
                    gotoProductInfoActivity(datas.get(index));
                }
            }
        };
    }

    @Override
    public BaseAdapter getAdapter() {
        return new ProductAdapter(getActivity(), datas);
    }

    @Override
    public ListPagerRequest<Product> getListPagerRequest(DataCallback<Envelope<ListPager<Product>>> callBack) {
        // getInt returns 0 when the key is absent.
        int couponID = getArguments().getInt(DiscountSkuListActivity.COUPON_ID);
        String keyword = getArguments().getString("keyword");
        SearchCouponSkuRequest request = new SearchCouponSkuRequest(callBack);
        request.setKeyword(keyword);
        request.setCouponId(couponID);
        return request;
    }

    @Override
    public String getEmptyViewText() {
        return getString(R.string.general_no_result);
    }

    @Override
    public Drawable getEmptyViewDrawable() {
        return getResources().getDrawable(R.drawable.loadfail_noresult);
    }

    @Override
    public boolean getShopCartVisible() {
        return true;
    }

    /**
     * Passes sku id, product id, sku type 2 and a page-source label naming this results page.
     * product.skuInfo is dereferenced, so it must be non-null.
     */
    private void gotoProductInfoActivity(Product product) {
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtra("sku_id", product.skuInfo.skuId);
        intent.putExtra("product_id", product.id);
        intent.putExtra("tag_sku_type", 2);
        intent.putExtra("page_source","优惠券搜索结果页");
        startActivity(intent);
    }
}
