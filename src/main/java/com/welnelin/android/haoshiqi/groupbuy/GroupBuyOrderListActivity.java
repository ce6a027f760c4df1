/*
 * Screen that hosts a GroupBuyOrderFragment. It reads the title, list type and order type from the
 * launching intent, with both types defaulting to 1. It sets the screen title from the list type
 * and places the fragment in the container.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;

public class GroupBuyOrderListActivity  extends BaseActivity {

    /**
     * Intent extra keys read in onCreate.
     */
    public static final String TITLE = "title";
    public static final String LIST_TYPE = "list_type";
    public static final String ORDER_TYPE = "order_type";


    // 列表类型
    public int listType;
    public int orderType;

    public TextView mTitleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_buy_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String title = getIntent().getStringExtra(TITLE);
        mTitleView = findViewById(R.id.tv_title);
        mTitleView.setText(TextUtils.isEmpty(title) ? "" : title);
        // A missing extra falls back to 1 for both types.
        listType = getIntent().getIntExtra(LIST_TYPE, 1);
        orderType = getIntent().getIntExtra(ORDER_TYPE, 1);

        // List type 1 selects one title resource, and every other value selects the other.
        if (listType == 1) {
            setTitle(R.string.my_two_group_buy);
        } else {
            setTitle(R.string.my_luck_draw);
        }
        // Replace, rather than add, so only one list fragment sits in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, GroupBuyOrderFragment.getInstance(orderType, listType))
                .commit();
    }
}
