package com.welnelin.android.haoshiqi.user.collect;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.TestServer;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Collections (user.collect.CollectActivity): the products the user collected. */
@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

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
    public void collectionsListTheCollectedProduct() throws Exception {
        UserSteps.home();
        assertTrue(UserSteps.loginAsSeededUser());
        Activity detail = UserSteps.open("haoshiqi://com.welnelin/sku?skuId=1013", ProductDetailActivity.class);
        assertTrue(UserSteps.holds(detail, "收藏", 10));
        UserSteps.tapId(detail, "collect");
        assertTrue(UserSteps.holds(detail, "已收藏", 10));

        Activity collections = AppDriver.launch(UserSteps.context(), new Intent(UserSteps.context(), CollectActivity.class));
        assertTrue(UserSteps.holds(collections, "东北长粒香大米", 10));
    }
}
