package com.welnelin.android.haoshiqi.shopcar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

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

/** The cart: a product added from its detail screen, its quantity changed, deleted; the cart's own checks. */
@RunWith(RobolectricTestRunner.class)
public class ShopCarTest {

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
    public void startAndLogin() throws Exception {
        assertTrue(LoginSteps.login(context, LoginSteps.PHONE, LoginSteps.PASSWORD).isFinishing());
    }

    private Activity openCart() throws Exception {
        Activity cart = AppDriver.launch(context, new Intent(context, ShopCarActivity.class));
        AppDriver.until(10, () -> AppDriver.view(cart, "sc_count") != null || AppDriver.view(cart, "go_shopping") != null);
        return cart;
    }

    private static String count(Activity cart) {
        return ((TextView) AppDriver.view(cart, "sc_count")).getText().toString();
    }

    @Test
    public void addedProductIsListedAndItsQuantityChanges() throws Exception {
        LoginSteps.addToCart(context, 1009);
        Activity cart = openCart();
        assertTrue(AppDriver.texts(cart), AppDriver.texts(cart).contains("无糖乌龙茶饮料"));
        assertEquals("1", count(cart));
        AppDriver.act(cart, "tap:sc_plus");
        assertTrue(AppDriver.until(10, () -> "2".equals(count(cart))));
        assertEquals("2", count(openCart())); // kept by the server
        Activity again = openCart();
        AppDriver.act(again, "tap:sc_reduce");
        assertTrue(AppDriver.until(10, () -> "1".equals(count(again))));
    }

    /** Checkout and delete each need a selected line; selecting all and deleting empties the cart (as it was). */
    @Test
    public void checkoutAndDeleteNeedASelectionThenDeleteEmptiesTheCart() throws Exception {
        LoginSteps.addToCart(context, 1015);
        Activity cart = openCart();
        AppDriver.act(cart, "tap:btn_buy");
        assertTrue(AppDriver.until(5, () -> "最少选择一件商品哦～".equals(ShadowToast.getTextOfLatestToast())));
        AppDriver.act(cart, "tap:titlebar_edit");
        AppDriver.act(cart, "tap:btn_buy");
        assertTrue(AppDriver.until(5, () -> "您还没有选择商品哦～".equals(ShadowToast.getTextOfLatestToast())));
        AppDriver.act(cart, "tap:ll_select_all");
        AppDriver.until(2, () -> false);
        AppDriver.act(cart, "tap:btn_buy");
        LoginSteps.confirmDialog();
        assertTrue(AppDriver.until(10, () -> AppDriver.view(cart, "go_shopping") != null));
        assertTrue(AppDriver.view(openCart(), "go_shopping") != null);
    }
}
