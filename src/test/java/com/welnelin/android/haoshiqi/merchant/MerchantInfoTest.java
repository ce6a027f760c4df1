package com.welnelin.android.haoshiqi.merchant;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnelin.android.haoshiqi.TestServer;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Merchant page (MerchantInfoActivity): the shop's info and products, follow (collect) the shop. */
@RunWith(RobolectricTestRunner.class)
public class MerchantInfoTest {

    private static AutoCloseable server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Before
    public void startApp() throws Exception {
        UserSteps.home();
    }

    @Test
    public void merchantPageShowsTheShopAndItsProductsAndFollowsIt() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        Activity shop = UserSteps.open("haoshiqi://com.welnelin/merchant?merchantId=1", MerchantInfoActivity.class);
        assertTrue(UserSteps.shows(shop, "临期优选自营店", 10));
        assertTrue(UserSteps.shows(shop, "每日16点前下单当日发货", 1));
        assertTrue("the shop's products", UserSteps.holds(shop, "黄油曲奇饼干", 10));

        UserSteps.tapId(shop, "iv_favorite");
        assertTrue(UserSteps.shows(shop, "已收藏", 10));
    }

    @Test
    public void followWhileLoggedOutOpensLogin() throws Exception {
        Activity shop = UserSteps.open("haoshiqi://com.welnelin/merchant?merchantId=3", MerchantInfoActivity.class);
        assertTrue(UserSteps.shows(shop, "北方粮油旗舰店", 10));
        UserSteps.tapId(shop, "iv_favorite");
        Activity login = UserSteps.await(shop, LoginQuickActivity.class, 5);
        assertTrue("got " + login, login instanceof LoginQuickActivity);
    }
}
