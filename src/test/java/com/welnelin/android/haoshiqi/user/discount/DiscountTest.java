package com.welnelin.android.haoshiqi.user.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.FragmentActivity;

/** The coupon list and redeeming a code on it; the share page of a reward activity. */
public class DiscountTest extends AppTestBase {

    public DiscountTest() {
        super(true); // each test starts logged in
    }

    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsTheUsersCouponsAndRedeemsACode() throws Exception {
        Activity coupons = AppDriver.launch(context, new Intent(context, DiscountActivity.class));
        assertTrue(AppDriver.texts(coupons), AppDriver.until(10, () -> AppDriver.texts(coupons).contains("全场满50减10")
                && AppDriver.texts(coupons).contains("无门槛5元") && AppDriver.texts(coupons).contains("未使用(2)")));
        AppDriver.act(coupons, "type:et_coupon_code=JN20");
        AppDriver.act(coupons, "tap:btn_add_coupon");
        assertTrue(AppDriver.until(10, () -> toast("添加成功")));
        // opened again, the list holds the redeemed coupon
        Activity again = AppDriver.launch(context, new Intent(context, DiscountActivity.class));
        assertTrue(AppDriver.texts(again), AppDriver.until(10, () -> AppDriver.texts(again).contains("未使用(3)")));
    }

    @Test
    public void badOrTakenCodesShowTheServersError() throws Exception {
        Activity coupons = AppDriver.launch(context, new Intent(context, DiscountActivity.class));
        AppDriver.act(coupons, "type:et_coupon_code=NOPE99");
        AppDriver.act(coupons, "tap:btn_add_coupon");
        assertTrue(AppDriver.until(10, () -> toast("兑换码无效")));
        AppDriver.act(coupons, "type:et_coupon_code=HAO10");
        AppDriver.act(coupons, "tap:btn_add_coupon");
        assertTrue(AppDriver.until(10, () -> toast("您已领取过该优惠券")));
        assertTrue(AppDriver.texts(coupons).contains("HAO10")); // a refused code stays for editing
    }

    /** The share page of a reward activity (activityshare link): its text and share targets; an unknown id closes it. */
    @Test
    public void sharePageShowsItsActivityAndRefusesAnUnknownOne() throws Exception {
        Activity share = UserSteps.open("haoshiqi://com.welnelin/activityshare?activityId=1", DiscountShareActivity.class);
        assertTrue(AppDriver.texts(share), UserSteps.shows(share, "好友下单你得5元券", 10));
        assertTrue(UserSteps.shows(share, "微信好友", 1));
        Activity unknown = UserSteps.open("haoshiqi://com.welnelin/activityshare?activityId=99", DiscountShareActivity.class);
        assertTrue("its page closes", AppDriver.follow(context, unknown, 5) == share);
    }

    /** A fragment made for the expired tab lists the expired coupons (type 2), not the unused ones. */
    @Test
    public void fragmentForATypeAsksForThatType() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        DiscountFragment fragment = DiscountFragment.newInstance(DiscountTab.DiscountType.EXPIRED);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("2", fragment.mViewModel.getCouponType());
    }
}
