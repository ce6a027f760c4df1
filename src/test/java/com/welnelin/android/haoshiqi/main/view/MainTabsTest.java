package com.welnelin.android.haoshiqi.main.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.groupbuy.GroupSearchResultActivity;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;

import org.junit.Test;

/** The main screen's tabs: the home feed with the server's home data, the category tab's lists down to a category's products. */
public class MainTabsTest extends AppTestBase {

    @Test
    public void homeFeedShowsTheServersHomeDataAndCategoryTabItsCategories() throws Exception {
        assertTrue("home's top tabs", UserSteps.shows(home, "精选", 10));
        assertTrue("home products", UserSteps.holds(home, "每日坚果混合装 25g×7袋", 10));

        UserSteps.tapText(home, "分类");
        assertTrue(UserSteps.shows(home, "休闲零食", 10));
        assertTrue(UserSteps.shows(home, "粮油调味", 1));
        assertTrue("first category's sub-categories", UserSteps.shows(home, "饼干糕点", 10));
        UserSteps.tapText(home, "粮油调味");
        assertTrue("chosen category's sub-categories", UserSteps.shows(home, "米面杂粮", 10));
    }

    @Test
    public void thirdLevelCategoryOpensItsProducts() throws Exception {
        UserSteps.tapText(home, "分类");
        Activity results = UserSteps.tapInto(home, "曲奇饼干", GroupSearchResultActivity.class); // a sub-category's third level
        assertTrue(UserSteps.shows(results, "黄油曲奇饼干", 10));
        assertTrue("only that category's products", !AppDriver.texts(results).contains("手撕面包"));
    }

    @Test
    public void discoverTabsNewProductCardShowsProductsThatOpenTheirDetail() throws Exception {
        UserSteps.tapText(home, "发现");
        Activity detail = UserSteps.tapInto(home, "特级生抽酱油 1.3L", ProductDetailActivity.class); // the new-product card's
        assertTrue("got " + detail, detail instanceof ProductDetailActivity);
    }
}
