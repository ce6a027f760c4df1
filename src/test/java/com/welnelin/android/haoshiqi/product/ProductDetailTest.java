package com.welnelin.android.haoshiqi.product;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.TestServer;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;
import com.welnelin.android.haoshiqi.shopcar.view.ShopCarActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Product detail (ProductDetailActivity): the product's info, add to cart through the chooser, collect. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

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
    public void detailShowsTheProductAndAddsItToTheCart() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        Activity detail = UserSteps.open("haoshiqi://com.welnelin/sku?skuId=1004", ProductDetailActivity.class);
        assertTrue(UserSteps.shows(detail, "每日坚果混合装 25g×7袋", 10));
        assertTrue(AppDriver.texts(detail), AppDriver.texts(detail).contains("¥16.9"));

        addToCartThroughTheChooser(detail);
        AppDriver.until(3, () -> false);

        Activity cart = UserSteps.open("haoshiqi://com.welnelin/cart", ShopCarActivity.class);
        assertTrue("cart shows the added product: " + AppDriver.texts(cart), UserSteps.shows(cart, "每日坚果混合装", 10));
    }

    @Test
    public void addToCartWhileLoggedOutAsksToLogIn() throws Exception {
        Activity detail = UserSteps.open("haoshiqi://com.welnelin/sku?skuId=1001", ProductDetailActivity.class);
        assertTrue(UserSteps.holds(detail, "收藏", 10));
        addToCartThroughTheChooser(detail);
        Activity next = UserSteps.await(detail, LoginQuickActivity.class, 10);
        assertTrue("got " + next, next instanceof LoginQuickActivity);
        assertTrue(!User.isLogged());
    }

    /** Taps "加入购物车" and confirms the chooser it opens with its preselected SKU and amount. */
    private static void addToCartThroughTheChooser(Activity detail) throws Exception {
        AppDriver.until(1, () -> false);
        UserSteps.tapText(detail, "加入购物车");
        assertTrue("the chooser opens", AppDriver.until(10, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog chooser = ShadowDialog.getLatestDialog();
        View submit = chooser.findViewById(chooser.getContext().getResources().getIdentifier("btn_submit", "id", detail.getPackageName()));
        AppDriver.until(1, () -> false);
        submit.performClick();
    }

    @Test
    public void collectMarksTheProductCollected() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        Activity detail = UserSteps.open("haoshiqi://com.welnelin/sku?skuId=1001", ProductDetailActivity.class);
        assertTrue(UserSteps.holds(detail, "收藏", 10));
        UserSteps.tapId(detail, "collect");
        assertTrue(UserSteps.holds(detail, "已收藏", 10));
    }

    @Test
    public void missingProductShowsTheLoadError() throws Exception {
        Activity detail = UserSteps.open("haoshiqi://com.welnelin/sku?skuId=999999", ProductDetailActivity.class);
        assertTrue(UserSteps.shows(detail, "加载失败，请稍后重试", 10));
    }
}
