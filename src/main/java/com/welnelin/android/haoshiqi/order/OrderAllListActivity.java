/*
 * Shows one order-list fragment below a search bar, both as the plain all-orders list and for
 * search results. onCreate sets the title, gets the OrderViewModel and reads the search tag.
 * onPostCreate builds the bar and a content frame in layoutBase, hands the tag to the view model
 * and puts the fragment in the frame. A new intent replaces the tag and refreshes the fragment,
 * and onEmpty switches the empty view to a no-result message after an empty search.
 */
package com.welnelin.android.haoshiqi.order;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.ViewUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.base.ui.activity.BlankSearchActivity;
import com.welnelin.android.haoshiqi.model.PageEmptyListener;
import com.welnelin.android.haoshiqi.order.viewmodel.OrderViewModel;

/**
 * description: 全部订单列表
 */
public class OrderAllListActivity extends BaseTitleActivity implements PageEmptyListener {
    public LinearLayout searchLayout;
    public OrderViewModel mOrderViewModel;
    public static final String SEARCH_TAG = "search_tag";
    public String searchTag;
    public OrderListFragment orderListFragment;

    @Override
    public void onCreate() {
        setTitle(R.string.order_all);
        mOrderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        Intent intent = getIntent();
        searchTag = intent.getStringExtra(SEARCH_TAG);
    }


    @Override
    public void onEmpty(TextView emptyView, boolean isEmpty) {
        // searchLayout is set only in onPostCreate; before that the empty view is left unchanged.
        // A non-empty tag plus an empty result shows the search-empty text and icon.
        if (searchLayout != null) {
            if (!TextUtils.isEmpty(searchTag) && isEmpty) {
                emptyView.setText(R.string.search_result_empty);
                emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.loadfail_noresult, 0, 0);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Before onPostCreate has built the fragment, a new intent is ignored and its tag is not
        // stored.
        if (orderListFragment == null) {
            return;
        }
        searchTag = intent.getStringExtra(SEARCH_TAG);
        // An empty tag reloads without calling setSearchTag, so the view model keeps whatever tag
        // it held before.
        if (TextUtils.isEmpty(searchTag)) {
            mOrderViewModel.getSearchList();
        } else {
            // ViewModelProviders returns the same instance for this activity, so this yields the
            // existing view model.
            mOrderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
            mOrderViewModel.setSearchTag(searchTag);
            mOrderViewModel.getSearchList();
        }
        orderListFragment.refreshPage();
    }

    @Override
    public void onPostCreate() {
        orderListFragment = OrderListFragment.newInstance(0);
        // 8dp in pixels, used for the bar's padding, bottom margin and the search icon spacing.
        int padding = DensityUtil.dip2px(this, 8);
        searchLayout = new LinearLayout(this);
        searchLayout.setBackgroundColor(Color.WHITE);
        searchLayout.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParam.bottomMargin = padding;
        // The bar is added to layoutBase before the content frame, so it sits above the list.
        layoutBase.addView(searchLayout, llParam);
        TextView textView = new TextView(this);
        textView.setBackgroundResource(R.drawable.shape_round_bg);
        textView.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_main_search, 0, 0, 0);
        textView.setCompoundDrawablePadding(padding);
        textView.setText(R.string.order_search_tip);
        textView.setTextSize(14);
        searchLayout.addView(textView, textViewParam);
        textView.setTextColor(getResources().getColor(R.color.grey));
        // Tapping the bar opens the search page with the same extras OrderAllActivity uses.
        textView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(OrderAllListActivity.this, BlankSearchActivity.class);
                intent.putExtra("title", "全部订单");
                intent.putExtra("hint", "搜索商品名/收货人手机号");
                intent.putExtra("page_source", "orderlist");
                intent.putExtra("action", "com.welnelin.android.haoshiqi.ordersearchresult");
                OrderAllListActivity.this.startActivity(intent);
            }
        });
        FrameLayout contentLayout = new FrameLayout(this);
        // The frame gets the fl_content_default id so the transaction at the end can place the
        // fragment into it.
        contentLayout.setId(R.id.fl_content_default);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutBase.addView(contentLayout, contentParams);
        orderListFragment.setEmptyListener(this);
        // With a tag, the bar shows the search term instead of the hint, and the view model gets
        // the tag before the fragment is attached.
        if (!TextUtils.isEmpty(searchTag)) {
            textView.setText(searchTag);
            mOrderViewModel.setSearchTag(searchTag);
            mOrderViewModel.getSearchList();
        }
        // "orderlist" matches the page_source extra sent to the search page.
        orderListFragment.parentPage("orderlist");
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content_default, orderListFragment).commit();
    }

    @Override
    public void whenDestroy() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar background is forced on every resume, not just once at creation.
        ViewUtils.forceSetBackgroundColor(toolbar, R.color.new_white_bar);
    }
}
