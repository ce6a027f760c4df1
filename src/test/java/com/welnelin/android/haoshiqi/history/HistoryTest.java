package com.welnelin.android.haoshiqi.history;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnelin.android.haoshiqi.TestServer;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.history.view.HistoryActivity;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browsing history (HistoryActivity): the products the user looked at. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private static AutoCloseable server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void historyListsTheViewedProduct() throws Exception {
        UserSteps.home();
        assertTrue(UserSteps.loginAsSeededUser());
        Activity detail = UserSteps.open("haoshiqi://com.welnelin/sku?skuId=1009", ProductDetailActivity.class);
        assertTrue(UserSteps.holds(detail, "收藏", 10));

        Activity history = UserSteps.open("haoshiqi://com.welnelin/view-history", HistoryActivity.class);
        assertTrue(history instanceof HistoryActivity);
        assertTrue(UserSteps.holds(history, NAME, 10));
    }

    private static final String NAME = "无糖乌龙茶饮料";
}
