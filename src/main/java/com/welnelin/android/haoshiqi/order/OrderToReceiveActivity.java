/*
 * Shows the orders waiting to be received in an OrderListFragment, with a share bar for a coupon
 * campaign pinned on the same screen. onCreate sets the layout and binds the views, so it must run
 * before onPostCreate uses them. onPostCreate adds the fragment, wires the share button and
 * measures the bar once. That height is handed to the fragment as list padding. The
 * OnRefreshActivity callback onGetCouponActivity stores the campaign, shows or hides the bar and
 * fills its texts. The share button later forwards the stored campaign to DiscountShareActivity.
 */
package com.welnelin.android.haoshiqi.order;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.model.CouponActivity;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.user.discount.DiscountShareActivity;
import com.welnelin.android.haoshiqi.user.discount.OnRefreshActivity;

public class OrderToReceiveActivity extends BaseTitleActivity implements OnRefreshActivity {
  @BindView(R.id.tv_share) public TextView tvShare;
  @BindView(R.id.layout_share) public LinearLayout layoutShare;
  @BindView(R.id.tv_activity_tip) public TextView tvActivityTip;

  public CouponActivity couponActivity;
  public OrderListFragment orderListFragment;

  @Override public void onCreate() {
    setContentView(R.layout.activity_order_receive);
    setTitle(R.string.order_to_receive);
    ButterKnife.bind(this);
  }

  @Override public void onPostCreate() {
    // The fragment is kept in a field because the pre-draw callback below needs it once the bar
    // has been measured.
    orderListFragment = OrderListFragment.newInstance(2);
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fl_order_content, orderListFragment)
        .commit();
    tvShare.setOnClickListener(new OnClickListenerWithCheck() {
      @Override public void onTrulyClick(View v) {
        // Logs an analytics event with this class name before the share screen is opened.
        UMengEventUtils.inviteGetCoupon(getClass().getName(), "待收货－邀请领券");
        Intent intent = new Intent(OrderToReceiveActivity.this, DiscountShareActivity.class);
        // Sends whatever onGetCouponActivity last stored, which is still null if that callback has
        // not run yet.
        intent.putExtra("couponActivityTag", couponActivity);
        startActivity(intent);
      }
    });

    // Returning true consumes every touch that reaches the bar, so those touches are not passed on
    // to its parent views.
    layoutShare.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
      }
    });
    layoutShare.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // The listener removes itself, so the padding is set only once, at the first draw, when
        // the bar has its laid-out height. Later visibility changes from onGetCouponActivity do
        // not update it.
        layoutShare.getViewTreeObserver().removeOnPreDrawListener(this);
        orderListFragment.setListPadding(layoutShare.getHeight());
        return true;
      }
    });
  }

  /**
   * A null campaign hides the bar. Otherwise the bar is shown, with the campaign title as the tip
   * and its buttonText on the share button.
   */
  @Override public void onGetCouponActivity(CouponActivity activity) {
    couponActivity = activity;
    if (activity == null) {
      layoutShare.setVisibility(View.GONE);
    } else {
      layoutShare.setVisibility(View.VISIBLE);
      tvActivityTip.setText(activity.title);
      tvShare.setText(activity.buttonText);
    }
  }
}
