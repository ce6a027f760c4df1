package com.welnelin.android.haoshiqi.main.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.TestServer;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.groupbuy.GroupSearchResultActivity;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's tabs: the home feed with the server's home data, the category tab's lists down to a category's products. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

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
    public void homeFeedShowsTheServersHomeDataAndCategoryTabItsCategories() throws Exception {
        Activity main = UserSteps.home();
        assertTrue("home's top tabs", UserSteps.shows(main, "精选", 10));
        assertTrue("home products", UserSteps.holds(main, "每日坚果混合装 25g×7袋", 10));

        UserSteps.tapText(main, "分类");
        assertTrue(UserSteps.shows(main, "休闲零食", 10));
        assertTrue(UserSteps.shows(main, "粮油调味", 1));
        assertTrue("first category's sub-categories", UserSteps.shows(main, "饼干糕点", 10));
        UserSteps.tapText(main, "粮油调味");
        assertTrue("chosen category's sub-categories", UserSteps.shows(main, "米面杂粮", 10));
    }

    @Test
    public void thirdLevelCategoryOpensItsProducts() throws Exception {
        Activity main = UserSteps.home();
        UserSteps.tapText(main, "分类");
        assertTrue("sub-category's third level", UserSteps.shows(main, "曲奇饼干", 10));
        UserSteps.tapText(main, "曲奇饼干");
        Activity results = UserSteps.await(main, GroupSearchResultActivity.class, 10);
        assertTrue(UserSteps.shows(results, "黄油曲奇饼干", 10));
        assertTrue("only that category's products", !AppDriver.texts(results).contains("手撕面包"));
    }

    @Test
    public void discoverTabsNewProductCardShowsProductsThatOpenTheirDetail() throws Exception {
        Activity main = UserSteps.home();
        UserSteps.tapText(main, "发现");
        assertTrue("new-product card's products", UserSteps.shows(main, "特级生抽酱油 1.3L", 10));
        UserSteps.tapText(main, "特级生抽酱油 1.3L");
        Activity detail = UserSteps.await(main, ProductDetailActivity.class, 10);
        assertTrue("got " + detail, detail instanceof ProductDetailActivity);
    }
}
