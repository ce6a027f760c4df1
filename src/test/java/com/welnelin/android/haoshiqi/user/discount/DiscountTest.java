package com.welnelin.android.haoshiqi.user.discount;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.TestServer;
import com.welnelin.android.haoshiqi.user.LoginSteps;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The coupon list and redeeming a code on it. */
@RunWith(RobolectricTestRunner.class)
public class DiscountTest {

    private static AutoCloseable server;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        if (server != null) server.close();
    }

    @Before
    public void login() throws Exception {
        assertTrue(LoginSteps.login(context, LoginSteps.PHONE, LoginSteps.PASSWORD).isFinishing());
        ShadowToast.reset();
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
}
