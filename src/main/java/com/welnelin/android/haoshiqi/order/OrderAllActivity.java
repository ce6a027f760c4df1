/*
 * Hosts five order-list tabs in a ViewPager with a tab strip, plus back and search buttons.
 * onCreate registers with EventBus, reads the start tab from the POSITION extra and builds the
 * pager. onDestroy unregisters. ACTION_ORDERLIST_REFERSH events carry a tab index, and the
 * fragment at that index refreshes itself.
 */
package com.welnelin.android.haoshiqi.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.activity.BlankSearchActivity;
import com.welnelin.android.haoshiqi.groupbuy.PagerSlidingTabStrip;
import com.welnelin.android.haoshiqi.model.UserProfile;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 全部订单列表
 */
public class OrderAllActivity extends TrackerActivity implements View.OnClickListener {
    public List<OrderListFragment> fragmentList;
    public TextView tvSearch;
    public ImageView ivBack;
    public final static String POSITION = "position";
    public int position;

    private void initView() {
        UserProfile userProfile = UserProfile.getLocalProfile();
        // The list stays empty when no local profile is stored.
        ArrayList<Integer> countList = new ArrayList<>();
        if (userProfile != null) {
            countList.add(userProfile.toPayCount);
            countList.add(userProfile.pinOrderCnt);
            countList.add(userProfile.toReceiveCount);
            countList.add(userProfile.toCommentCount);
        }
        PagerSlidingTabStrip tabStrip = findViewById(R.id.tab_type);
        ViewPager viewPager = findViewById(R.id.viewPager);
        tvSearch = findViewById(R.id.tv_search);
        ivBack = findViewById(R.id.iv_back);
        tvSearch.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        fragmentList = new ArrayList<>();
        // Fragments are added in tab order with arguments 0, 1, 4, 2, 3, so tab index and fragment
        // argument differ. For example, tab 2 holds newInstance(4).
        fragmentList.add(OrderListFragment.newInstance(0));
        fragmentList.add(OrderListFragment.newInstance(1));
        fragmentList.add(OrderListFragment.newInstance(4));
        fragmentList.add(OrderListFragment.newInstance(2));
        fragmentList.add(OrderListFragment.newInstance(3));
        OrderAllAdapter<OrderListFragment> adapter = new OrderAllAdapter<OrderListFragment>(this, fragmentList, countList, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the tab count, so all five fragments stay alive and can be
        // refreshed by events.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        tabStrip.setViewPager(viewPager);
        // POSITION is a tab index into fragmentList and defaults to 0, the first tab.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // These extras set up the shared search page for order search;
                // OrderAllListActivity sends the same ones.
                Intent intent = new Intent(this, BlankSearchActivity.class);
                intent.putExtra("title", "全部订单");
                intent.putExtra("hint", "搜索商品名/收货人手机号");
                intent.putExtra("page_source", "orderlist");
                intent.putExtra("action", "com.welnelin.android.haoshiqi.ordersearchresult");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_all);
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        position = getIntent().getIntExtra(POSITION, 0);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent<Integer> event) {
        if (event.getEventType() == NotifyEvent.ACTION_ORDERLIST_REFERSH) {
            // The payload is a tab index (0 to 4) into fragmentList, not the fragment's own
            // argument.
            int position = event.getObjectData();
            OrderListFragment fragment = fragmentList.get(position);
            fragment.refreshPage();
        }
    }
}
