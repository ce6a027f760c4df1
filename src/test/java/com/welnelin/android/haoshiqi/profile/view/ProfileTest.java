package com.welnelin.android.haoshiqi.profile.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.TestServer;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.user.LoginSteps;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile tab of the main screen: the logged-in user's name and the counts of their orders by state. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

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

    @Test
    public void profileTabShowsTheUserAndOrderCounts() throws Exception {
        assertTrue(LoginSteps.login(context, LoginSteps.PHONE, LoginSteps.PASSWORD).isFinishing());
        Activity main = UserSteps.home(); // the app started again keeps the login
        UserSteps.tapText(main, "我的");
        assertTrue(AppDriver.texts(main), UserSteps.shows(main, "吃货小王", 10));
        // the order entries with their counts: one order on its way, one to comment on
        assertTrue(AppDriver.texts(main), AppDriver.until(10,
                () -> AppDriver.texts(main).contains("待付款\n待发货\n待收货\n1\n待评价\n1\n退款/售后")));
    }
}
