package com.welnelin.android.haoshiqi.profile.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;

import org.junit.Test;

/** The profile tab of the main screen: the logged-in user's name and the counts of their orders by state. */
public class ProfileTest extends AppTestBase {

    @Test
    public void profileTabShowsTheUserAndOrderCounts() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        Activity main = UserSteps.home(); // the app started again keeps the login
        UserSteps.tapText(main, "我的");
        assertTrue(AppDriver.texts(main), UserSteps.shows(main, "吃货小王", 10));
        // the order entries with their counts: one paid order to ship, one on its way, one to comment on
        assertTrue(AppDriver.texts(main), AppDriver.until(10,
                () -> AppDriver.texts(main).contains("待付款\n待发货\n1\n待收货\n1\n待评价\n1\n退款/售后")));
    }
}
