package com.welnelin.android.haoshiqi.shopcar.buy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.TestServer;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.order.OrderAllActivity;
import com.welnelin.android.haoshiqi.order.detail.view.OrderDetailActivity;
import com.welnelin.android.haoshiqi.shopcar.view.ShopCarActivity;
import com.welnelin.android.haoshiqi.user.LoginSteps;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Checkout from the cart: the confirm screen with the default address, submitted, gives an unpaid order. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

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

    /** Logs in, adds the product to the cart and checks it out; gives the list of orders to pay. */
    private Activity checkout(int skuId, String product) throws Exception {
        UserSteps.home();
        assertTrue(LoginSteps.login(context, LoginSteps.PHONE, LoginSteps.PASSWORD).isFinishing());
        LoginSteps.addToCart(context, skuId);
        Activity cart = AppDriver.launch(context, new Intent(context, ShopCarActivity.class));
        assertTrue(AppDriver.until(10, () -> AppDriver.view(cart, "goods_select") != null));
        AppDriver.act(cart, "tap:goods_select");
        AppDriver.until(2, () -> false);
        AppDriver.act(cart, "tap:btn_buy");
        Activity confirm = UserSteps.await(cart, OrderConfirmActivity.class, 10);
        assertTrue(AppDriver.texts(confirm), UserSteps.shows(confirm, "王先生", 10));
        assertTrue(AppDriver.texts(confirm).contains("漕溪北路100号3楼"));
        AppDriver.act(confirm, "tap:btn_submit");
        Activity pay = UserSteps.await(confirm, com.welnelin.android.haoshiqi.checkout.CheckoutActivity.class, 10);
        assertEquals(com.welnelin.android.haoshiqi.checkout.CheckoutActivity.class, pay.getClass());

        Activity toPay = AppDriver.launch(context, new Intent(context, OrderAllActivity.class).putExtra(OrderAllActivity.POSITION, 1));
        assertTrue(AppDriver.texts(toPay), UserSteps.holds(toPay, product, 10));
        return toPay;
    }

    @Test
    public void checkoutFromTheCartLeavesAnUnpaidOrder() throws Exception {
        Activity toPay = checkout(1009, "无糖乌龙茶饮料");
        assertTrue(UserSteps.holds(toPay, "待付款", 1));
    }

    @Test
    public void cancelTheUnpaidOrder() throws Exception {
        Activity toPay = checkout(1014, "手擀挂面");
        AppDriver.act(toPay, "tap:fl_content");
        Activity detail = UserSteps.await(toPay, OrderDetailActivity.class, 10);
        assertEquals(OrderDetailActivity.class, detail.getClass());
        assertTrue(AppDriver.texts(detail), UserSteps.holds(detail, "取消订单", 10));
        ViewGroup bar = (ViewGroup) AppDriver.view(detail, "layout_bottom_button");
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("取消订单".contentEquals(((TextView) bar.getChildAt(i)).getText())) bar.getChildAt(i).performClick();
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 我不想买了
        assertTrue(AppDriver.texts(detail), AppDriver.until(10, () -> !AppDriver.texts(detail).contains("取消订单")));
        Activity all = AppDriver.launch(context, new Intent(context, OrderAllActivity.class));
        assertTrue(AppDriver.texts(all), UserSteps.holds(all, "已取消", 10));
    }
}
