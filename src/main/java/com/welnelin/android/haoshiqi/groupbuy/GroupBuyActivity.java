/*
 * Shows the group-buy list screen: onCreate sets the layout, then onPostCreate sets the title and
 * places a new GroupBuyFragment into the fl_content container, and whenDestroy does nothing.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.home.newhome.GroupBuyFragment;

/**
 * 拼团列表
 */

public class GroupBuyActivity extends BaseTitleActivity {

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_group_buy);
    }

    @Override
    public void onPostCreate() {
        setTitle(R.string.group_buy);
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, at the cost of losing this change if that saved state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new GroupBuyFragment())
                .commitAllowingStateLoss();

    }

    @Override
    public void whenDestroy() {

    }
}
