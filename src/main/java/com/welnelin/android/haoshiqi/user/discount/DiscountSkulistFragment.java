/*
 * Paged list of products usable with one coupon, plus a floating shopping-cart button with a count
 * badge. BaseHomeFragment drives the loading. getPageParams takes the coupon id from the
 * arguments, and getNewRequest builds a DiscountSkuListRequest for the current page. Each result
 * envelope supplies both the product list and the total page count. The badge is kept in sync in
 * three ways: a local broadcast while the fragment is resumed, a recheck in onResume, and a check
 * after a successful load. onViewCreate must build the cart views before the receiver or onResume
 * dereferences them. onPause, onResume and whenDestroy also forward to the ProductAdapter's
 * matching hooks.
 */
package com.welnelin.android.haoshiqi.user.discount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.DiscountSkuListRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.home.newhome.BaseHomeFragment;
import com.welnelin.android.haoshiqi.model.DiscountSkuListModel;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.Product;
import com.welnelin.android.haoshiqi.product.ProductAdapter;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;

import java.util.List;

public class DiscountSkulistFragment extends BaseHomeFragment<Product, Envelope<DiscountSkuListModel>> {

    /**
     * Same value as DiscountSkuListActivity.COUPON_ID, the key under which the host activity
     * supplies the arguments.
     */
    public static final String COUPON_ID = "coupon_id";
    public int couponID;
    public View shopcartView;
    public ImageView shopcartImageView;
    public TextView shopcartMsgTextView;

    /**
     * Runs on the cart-count-changed local broadcast. The formatted count is compared to the
     * literal "0": a "0" hides both button and badge, and any other value shows both with that
     * text.
     */
    public BroadcastReceiver shopcartReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"0".equals(ShopCartUtils.getFormatShopCartCount())) {
                shopcartImageView.setVisibility(View.VISIBLE);
                shopcartMsgTextView.setVisibility(View.VISIBLE);
                shopcartMsgTextView.setText(ShopCartUtils.getFormatShopCartCount());
            } else {
                shopcartImageView.setVisibility(View.GONE);
                shopcartMsgTextView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public BaseAdapter getBaseAdapter(List<Product> list) {
        return new ProductAdapter(getActivity(), list);
    }

    @Override
    public List<Product> getDataListFromInfo(Envelope<DiscountSkuListModel> result) {
        // Assumes result.data is non-null.
        return result.data.getList();
    }

    @Override
    public BaseRequest<Envelope<DiscountSkuListModel>> getNewRequest(final boolean isRefresh, boolean isFromCache) {
        DiscountSkuListRequest request = new DiscountSkuListRequest(
                new DataCallback<Envelope<DiscountSkuListModel>>() {
                    @Override
                    public void onError(int errorCode, String errMsg) {
                        onRequestError(errMsg);
                    }

                    @Override
                    public void onSuccess(Envelope<DiscountSkuListModel> result) {
                        onRequestSuccess(result, isRefresh);
                        // Checked after onRequestSuccess, so getCurrentPage() reflects the base
                        // class's state after this result. The badge is shown only when that value
                        // is 2 and the cart is non-empty, and this path never hides it.
                        if (result.isSuccess() && getCurrentPage() == 2 && !"0".equals(ShopCartUtils.getFormatShopCartCount())) {
                            shopcartImageView.setVisibility(View.VISIBLE);
                            shopcartMsgTextView.setVisibility(View.VISIBLE);
                            shopcartMsgTextView.setText(ShopCartUtils.getFormatShopCartCount());
                        }
                    }
                }
        );
        request.setCouponID(couponID);
        // The page index is read when the request is built, not when the callback fires.
        request.setPageIndex(getCurrentPage());
        return request;
    }

    @Override
    public void getPageParams(Bundle bundle) {
        // getInt yields 0 when the key is absent.
        couponID = bundle.getInt(COUPON_ID);
    }

    @Override
    public int getTotalPage(Envelope<DiscountSkuListModel> result) {
        return result.data.getTotalPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is null before any data has loaded. The cast assumes it was created by
        // getBaseAdapter.
        if(getLoadedAdapter() != null){
            ((ProductAdapter)getLoadedAdapter()).onPause();
        }
        // Pairs with the registration in onResume, so the receiver only runs between resume and
        // pause.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(shopcartReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows and then resumes the adapter's own work.
        if(getLoadedAdapter() != null){
            getLoadedAdapter().notifyDataSetChanged();
            ((ProductAdapter)getLoadedAdapter()).onResume();
        }
        // The filter action is the string resource's value, so broadcasters must send the same
        // string.
        IntentFilter intentFilter = new IntentFilter(ResourceUtils.getResString(R.string.shop_cart_count_changed));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(shopcartReceiver, intentFilter);
        // Rechecks only when the button is already visible. An empty cart, tested here with the
        // numeric count rather than the formatted string, hides the button. A hidden button is not
        // re-shown here; that is left to the receiver or the load callback.
        if(shopcartImageView.getVisibility() == View.VISIBLE){
            if (ShopCartUtils.getShopCartCount() > 0) {
                shopcartMsgTextView.setText(ShopCartUtils.getFormatShopCartCount());
            } else {
                shopcartImageView.setVisibility(View.GONE);
                shopcartMsgTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {
        // The cart view is inflated standalone and inserted as the first child of the base class's
        // bottom layout. Its 5dp bottom margin is converted to pixels.
        shopcartView = View.inflate(getActivity(), R.layout.include_item_shopcart, null);
        shopcartImageView = ViewHelper.getView(shopcartView, R.id.img_shop_cart);
        shopcartImageView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                ShopCartUtils.toShopCart(getActivity());
            }
        });
        shopcartMsgTextView = ViewHelper.getView(shopcartView, R.id.tv_shopcart_msg);
        LinearLayout linearLayout = getBottomLayout();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtil.dip2px(getActivity(), 5.0F);
        linearLayout.addView(shopcartView, 0, params);
    }

    @Override
    public void whenDestroy() {
        super.whenDestroy();
        if(getLoadedAdapter() !=null){
            ((ProductAdapter)getLoadedAdapter()).onDestroy();
        }
    }

    @Override
    public void onItemClicked(Product product) {
        // Uses the same extras as the search results fragment, with a page-source label naming
        // this list.
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtra("sku_id", product.skuInfo.skuId);
        intent.putExtra("product_id", product.id);
        intent.putExtra("tag_sku_type", 2);
        intent.putExtra("page_source","优惠券可用列表");
        startActivity(intent);
    }

    @Override
    public void onLocationChanged() {

    }
}
