/*
 * Shows a search bar above an order list fragment and feeds that fragment the keyword carried by
 * the intent. onCreate reads the keyword from the "keyword" extra. onPostCreate builds the bar and
 * a frame container in code, then hands the keyword to the fragment before committing it into that
 * frame. onNewIntent later passes in a new keyword and refreshes the list. Tapping the bar opens
 * BlankSearchActivity with this screen's ACTION, and the fragment reports empty pages back through
 * onEmpty.
 */
package com.welnelin.android.haoshiqi.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.welnelin.android.haoshiqi.order.utils.OrderDataProvider;
import com.welnelin.android.haoshiqi.order.viewmodel.OrderViewModel;

public class OrderSearchResultActivity extends BaseTitleActivity implements PageEmptyListener {
	/**
	 * Sent to BlankSearchActivity as its "action" extra when the search bar is tapped.
	 */
	public final static String ACTION = "com.welnelin.android.haoshiqi.ordersearchresult";
	/**
	 * Extra key for the search keyword, read in both onCreate and onNewIntent.
	 */
	public final static String SEARCH_TAG = "keyword";
	public String searchTag;
	public OrderDataProvider dataProvider;
	public OrderListFragment orderListFragment;
	public TextView searchTextView;
	public LinearLayout searchLayout;
	public OrderViewModel mOrderViewModel;

	@Override
	public void onCreate() {
		setTitle(R.string.order_all);
		// Null when the extra is absent; every later check uses TextUtils.isEmpty, so null and ""
		// both mean no keyword.
		searchTag = getIntent().getStringExtra(SEARCH_TAG);
		mOrderViewModel= ViewModelProviders.of(this).get(OrderViewModel.class);
	}

	@Override
	public void whenDestroy() {

	}

	@Override
	public void onEmpty(TextView emptyView, boolean hasChecked) {
		// The empty view is changed only once the bar exists, a keyword is set and the fragment
		// passes hasChecked true; otherwise the fragment's own empty text stays.
		if (searchLayout != null && !TextUtils.isEmpty(searchTag) && hasChecked) {
			emptyView.setText(R.string.search_result_empty);
			emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.loadfail_noresult, 0, 0);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Before onPostCreate has built the fragment, the new intent is ignored entirely, and its
		// keyword is not even stored in searchTag.
		if (orderListFragment == null) {
			return;
		}
		searchTag = intent.getStringExtra(SEARCH_TAG);
		// Both branches hand the keyword to the fragment. Only a non-empty keyword is written into
		// the bar, so an empty one leaves the earlier text showing.
		if (TextUtils.isEmpty(searchTag)) {
			orderListFragment.getSearchList(searchTag);
		} else {
			if(searchTextView !=null)
			{
				searchTextView.setText(searchTag);
			}
			orderListFragment.getSearchList(searchTag);
		}


		// Called after getSearchList so the reload uses the keyword just set.
		orderListFragment.refreshPage();
	}

	@Override
	public void onPostCreate() {
		orderListFragment = OrderListFragment.newInstance(0);
		orderListFragment.setShowSearch(false);

		// 8dp converted to pixels for this screen's density; the same value pads the bar, the text
		// box and the icon gap.
		int searchPadding = DensityUtil.dip2px(this, 8f);
		searchLayout = new LinearLayout(this);
		searchLayout.setBackgroundColor(0xffffffff);
		searchLayout.setPadding(searchPadding, searchPadding, searchPadding, searchPadding);
		LinearLayout.LayoutParams linearLayoutParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		// Added to layoutBase before the fragment frame, so the bar comes first among the two
		// added views.
		layoutBase.addView(searchLayout,linearLayoutParams);

		searchTextView = new TextView(this);
		searchTextView.setBackgroundResource(R.drawable.shape_round_bg);
		searchTextView.setPadding(searchPadding, searchPadding, searchPadding, searchPadding);
		LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		searchTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_main_search, 0, 0, 0);
		searchTextView.setCompoundDrawablePadding(searchPadding);
		searchTextView.setText(R.string.order_search_tip);
		searchTextView.setSingleLine();
		searchTextView.setEllipsize(TextUtils.TruncateAt.END);
		searchTextView.setTextSize(14f);

		searchLayout.addView(searchTextView, searchParams);
		searchTextView.setTextColor(getResources().getColor(R.color.grey));

		searchTextView.setOnClickListener(new OnClickListenerWithCheck() {
			@Override
			public void onTrulyClick(View v) {
					Intent intent = new Intent(OrderSearchResultActivity.this, BlankSearchActivity.class);
					// These extras set the blank search screen's title, input hint and source tag.
					intent.putExtra("title", "全部订单");
					intent.putExtra("hint", "搜索商品名/收货人手机号");
					intent.putExtra("page_source", "orderlist");
					intent.putExtra("action", OrderSearchResultActivity.ACTION);
					startActivity(intent);

			}
		});


		FrameLayout frameLayout = new FrameLayout(this);
		// The frame needs this id because the transaction at the end of this method replaces the
		// content of R.id.fl_content_default. It must already be in the view tree when that commit
		// runs.
		frameLayout.setId(R.id.fl_content_default);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutBase.addView(frameLayout, params);

		  // The listener, the keyword and the parent tag are all set before the commit, so the
		  // fragment has them before it is attached.
		  orderListFragment.setEmptyListener(this);
		if (!TextUtils.isEmpty(searchTag)) {
			searchTextView.setText(searchTag);
			orderListFragment.getSearchList(searchTag);
		}
      orderListFragment.parentPage("search");
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_content_default, orderListFragment).commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplied on every resume, so the toolbar colour is restored each time the screen comes
		// back.
		ViewUtils.forceSetBackgroundColor(toolbar,R.color.new_white_bar);
	}

}
