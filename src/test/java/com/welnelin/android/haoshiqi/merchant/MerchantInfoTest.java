/*
 * Opens merchant pages by their app link with merchantId 1, 2 and 3. The tests check the shop's
 * info and products and following a shop while logged in. They also check that taking the shop's
 * coupon twice is refused the second time, and that following while logged out leads to the quick
 * login screen. The coupon results are read from the latest toast through ShadowToast.
 */
package com.welnelin.android.haoshiqi.merchant;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Merchant page (MerchantInfoActivity): the shop's info and products, follow (collect) the shop. */
public class MerchantInfoTest extends AppTestBase {

    @Test
    public void merchantPageShowsTheShopAndItsProductsAndFollowsIt() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        Activity shop = UserSteps.open("haoshiqi://com.welnelin/merchant?merchantId=1", MerchantInfoActivity.class);
        assertTrue(UserSteps.shows(shop, "临期优选自营店", 10));
        assertTrue(UserSteps.shows(shop, "每日16点前下单当日发货", 1));
        assertTrue("the shop's products", UserSteps.holds(shop, "黄油曲奇饼干", 10));

        // Logged in, this tap follows the shop, and the label must change to 已收藏.
        UserSteps.tapId(shop, "iv_favorite");
        assertTrue(UserSteps.shows(shop, "已收藏", 10));
    }

    /** Taking the shop's coupon: the first tap gives it, the second is refused (already taken, 9310009). */
    @Test
    public void takingTheShopsCouponTwiceIsRefusedTheSecondTime() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        Activity shop = UserSteps.open("haoshiqi://com.welnelin/merchant?merchantId=2", MerchantInfoActivity.class);
        // The coupon layout appears only after the shop has loaded; its first child is the coupon
        // touched.
        assertTrue(AppDriver.until(10, () -> AppDriver.view(shop, "layout_coupon") != null));
        ((ViewGroup) AppDriver.view(shop, "layout_coupon")).getChildAt(0).performClick();
        assertTrue(AppDriver.until(10, () -> "优惠券领取成功".equals(ShadowToast.getTextOfLatestToast())));
        AppDriver.until(1, () -> false); // a moment before the next tap (quick repeat taps are dropped)
        ((ViewGroup) AppDriver.view(shop, "layout_coupon")).getChildAt(0).performClick();
        // The second tap must give the limit-reached toast rather than a second coupon.
        assertTrue(AppDriver.until(10, () -> "已达到领取上限".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void followWhileLoggedOutOpensLogin() throws Exception {
        Activity shop = UserSteps.open("haoshiqi://com.welnelin/merchant?merchantId=3", MerchantInfoActivity.class);
        assertTrue(UserSteps.shows(shop, "北方粮油旗舰店", 10));
        // No login happened in this test, so the same tap that follows a shop leads to
        // LoginQuickActivity instead.
        UserSteps.tapId(shop, "iv_favorite");
        Activity login = UserSteps.await(shop, LoginQuickActivity.class, 5);
        assertTrue("got " + login, login instanceof LoginQuickActivity);
    }
}
