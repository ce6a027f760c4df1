package com.welnelin.android.haoshiqi.product;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;
import com.welnelin.android.haoshiqi.shopcar.view.ShopCarActivity;

import org.junit.Test;

/** Product detail (ProductDetailActivity): the product's info, add to cart through the chooser. */
public class ProductDetailTest extends AppTestBase {

    @Test
    public void detailShowsTheProductAndAddsItToTheCart() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        Activity detail = UserSteps.openProduct(1004);
        assertTrue(UserSteps.shows(detail, "每日坚果混合装 25g×7袋", 10));
        assertTrue(AppDriver.texts(detail), AppDriver.texts(detail).contains("¥16.9"));

        addToCartThroughTheChooser(detail);
        AppDriver.until(3, () -> false);

        Activity cart = UserSteps.open("haoshiqi://com.welnelin/cart", ShopCarActivity.class);
        assertTrue("cart shows the added product: " + AppDriver.texts(cart), UserSteps.shows(cart, "每日坚果混合装", 10));
    }

    @Test
    public void addToCartWhileLoggedOutAsksToLogIn() throws Exception {
        Activity detail = UserSteps.openProduct(1001);
        addToCartThroughTheChooser(detail);
        Activity next = UserSteps.await(detail, LoginQuickActivity.class, 10);
        assertTrue("got " + next, next instanceof LoginQuickActivity);
        assertTrue(!User.isLogged());
    }

    /** Taps "加入购物车" and confirms the chooser it opens with its preselected SKU and amount. */
    private static void addToCartThroughTheChooser(Activity detail) throws Exception {
        AppDriver.until(1, () -> false);
        UserSteps.tapText(detail, "加入购物车");
        UserSteps.submitChooser();
    }

    @Test
    public void missingProductShowsTheLoadError() throws Exception {
        Activity detail = UserSteps.open("haoshiqi://com.welnelin/sku?skuId=999999", ProductDetailActivity.class);
        assertTrue(UserSteps.shows(detail, "加载失败，请稍后重试", 10));
    }
}
