package com.welnelin.android.haoshiqi.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.comment.CommentListActivity;
import com.welnelin.android.haoshiqi.model.Merchant;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.product.holder.ProductDetailHolder;
import com.welnelin.android.haoshiqi.product.holder.ProductShopWindowHolder;
import com.welnelin.android.haoshiqi.product.model.SkuDetailModel;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;
import com.welnelin.android.haoshiqi.widget.CircleLoading;
import com.welnelin.android.haoshiqi.shopcar.view.ShopCarActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Locale;

/** Product detail (ProductDetailActivity): the product's info, add to cart through the chooser, collect, the comment entry. */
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

    /** On a device whose language writes a decimal comma (German), the detail shows the product and its price. */
    @Test
    public void detailShowsThePriceOnADeviceWithADecimalComma() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity detail = UserSteps.openProduct(1004);
            assertTrue(UserSteps.shows(detail, "每日坚果混合装 25g×7袋", 10));
            assertTrue(AppDriver.texts(detail), AppDriver.texts(detail).contains("¥16"));
        } finally {
            Locale.setDefault(before);
        }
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

    /** 收藏 asks a logged-out user to log in; logged in, it collects the product (kept by the server) and uncollects it. */
    @Test
    public void collectAndUncollectFromTheDetail() throws Exception {
        Activity detail = UserSteps.openProduct(1004);
        assertTrue("a plain price, no new-user price", !AppDriver.texts(detail).contains("新人价"));
        UserSteps.tapText(detail, "收藏");
        Activity login = UserSteps.await(detail, LoginQuickActivity.class, 10);
        assertTrue("got " + login, login instanceof LoginQuickActivity);
        UserSteps.login(login, UserSteps.PHONE, UserSteps.PASSWORD);
        assertTrue(AppDriver.until(10, User::isLogged));

        detail = UserSteps.openProduct(1004);
        UserSteps.tapText(detail, "收藏");
        assertTrue(AppDriver.until(10, () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        Activity again = UserSteps.openProduct(1004);
        assertTrue("collected on the server", UserSteps.shows(again, "已收藏", 10));
        UserSteps.tapText(again, "已收藏");
        assertTrue(AppDriver.until(10, () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!UserSteps.shows(UserSteps.openProduct(1004), "已收藏", 3));
    }

    /** 查看全部 under the comments summary opens that product's comments. */
    @Test
    public void commentEntryOpensTheProductsComments() throws Exception {
        Activity detail = UserSteps.openProduct(1004);
        UserSteps.tapText(detail, "评价"); // the tab scrolls to the comments
        assertTrue(UserSteps.shows(detail, "查看全部", 5));
        UserSteps.tapText(detail, "查看全部");
        Activity comments = UserSteps.await(detail, CommentListActivity.class, 10);
        assertTrue(UserSteps.shows(comments, "包装完好，就是快递慢了一点", 10));
        assertTrue(UserSteps.shows(comments, "坚果控", 1));
        assertTrue("only this product's", !AppDriver.texts(comments).contains("甜食党"));
    }

    /** A SKU whose price drops nearer its expiry shows the coming drop in the 日期越近越便宜 row. */
    @Test
    public void reduceRowShowsTheComingPriceDrop() throws Exception {
        ProductDetailActivity detail = (ProductDetailActivity) UserSteps.openProduct(1004);
        assertTrue(AppDriver.until(10, () -> detail.mRecyclerView.findViewHolderForAdapterPosition(0) != null));
        ProductDetailHolder holder = (ProductDetailHolder) detail.mRecyclerView.findViewHolderForAdapterPosition(0);
        ArrayList<SkuDetailModel.ExpiryDateDepreciate> steps = new ArrayList<>();
        for (String[] step : new String[][]{{"current", "", "16.9"}, {"after", "12月20日", "12.9"}}) {
            SkuDetailModel.ExpiryDateDepreciate entry = new SkuDetailModel.ExpiryDateDepreciate();
            entry.setLocation(step[0]);
            entry.setTime(step[1]);
            entry.setPrice(step[2]);
            steps.add(entry);
        }
        holder.itemData.setExpiryDateDepreciate(steps);
        holder.onBindData(holder.itemData);
        assertEquals("12月20日 即将降价为12.9", holder.layoutReduce.mContentView.getText().toString());
    }

    /** The shop row bound again for a shop without a badge or notice shows none of the last shop's. */
    @Test
    public void shopRowReboundForAShopWithoutBadgeOrNoticeClearsThem() throws Exception {
        Activity detail = UserSteps.openProduct(1004);
        ProductShopWindowHolder row = new ProductShopWindowHolder(
                LayoutInflater.from(detail).inflate(R.layout.product_holder_shopwindow, null));
        Merchant first = new Merchant();
        first.isShowOpenTag = 1;
        first.openTagDesc = "品牌直营";
        first.notice = "满99包邮";
        row.onBindData(first);
        row.onBindData(new Merchant());
        assertEquals(View.GONE, row.mMerchantSummary.mBadgeView.getVisibility());
        assertEquals("", row.mMerchantSummary.mNoticeContentView.getText().toString());
    }

    @Test
    public void missingProductShowsTheLoadError() throws Exception {
        Activity detail = UserSteps.open("haoshiqi://com.welnelin/sku?skuId=999999", ProductDetailActivity.class);
        assertTrue(UserSteps.shows(detail, "加载失败，请稍后重试", 10));
    }

    /** The loading ring stops turning while it is gone and turns again once shown. */
    @Test
    public void loadingRingPausesWhileGoneAndTurnsWhenShown() throws Exception {
        CircleLoading ring = new CircleLoading(context);
        try {
            ring.setVisibility(View.GONE);
            Thread.sleep(100);
            int paused = ring.getProgress();
            Thread.sleep(200);
            assertEquals("still while gone", paused, ring.getProgress());
            ring.setVisibility(View.VISIBLE);
            assertTrue("turns again", AppDriver.until(2, () -> ring.getProgress() != paused));
        } finally {
            ring.thread.interrupt();
        }
    }

    /** 推荐 scrolls to the 临期优选 section, a pager of the products like this one. */
    @Test
    public void recommendAnchorShowsTheExpirySection() throws Exception {
        Activity detail = UserSteps.openProduct(1007);
        assertTrue(UserSteps.shows(detail, "推荐", 10));
        UserSteps.tapText(detail, "推荐");
        assertTrue(AppDriver.texts(detail), UserSteps.shows(detail, "为你推荐", 5));
        View pager = AppDriver.view(detail, "view_pager");
        for (String name : new String[]{"全脂纯牛奶 250ml×24盒", "无糖乌龙茶饮料 500ml×15瓶", "NFC鲜榨橙汁 1L×2瓶"}) {
            assertTrue(name + " in " + AppDriver.texts(detail), UserSteps.findText(pager, name) != null);
        }
    }

    /** The similar list arriving while a recommend page is in flight leaves the paging gate closed. */
    @Test
    public void similarListLeavesTheRecommendGateClosed() throws Exception {
        ProductDetailActivity detail = (ProductDetailActivity) UserSteps.openProduct(1004);
        assertTrue(AppDriver.until(10, () -> detail.isLoadFinished && detail.mViewModel.getRecommendData() != null));
        detail.isLoadFinished = false; // a recommend page is in flight
        detail.mSimilarViewModel.getSimilarity();
        AppDriver.until(3, () -> false);
        assertTrue("a second recommend page could go out", !detail.isLoadFinished);
    }
}
