package com.welnelin.android.haoshiqi.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.TestServer;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.order.detail.view.OrderDetailActivity;
import com.welnelin.android.haoshiqi.user.LoginSteps;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The seeded account's orders: the lists by state, an order's detail, confirming receipt of the shipped one. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private static final int TO_RECEIVE = 3, TO_COMMENT = 4;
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

    @Before
    public void startAndLogin() throws Exception {
        assertTrue(LoginSteps.login(context, LoginSteps.PHONE, LoginSteps.PASSWORD).isFinishing());
    }

    private Activity list(int tab) throws Exception {
        return AppDriver.launch(context, new Intent(context, OrderAllActivity.class).putExtra(OrderAllActivity.POSITION, tab));
    }

    /** Opens the list at the tab and taps its first order; gives the detail screen. */
    private Activity firstOrder(int tab, String product) throws Exception {
        Activity list = list(tab);
        assertTrue(AppDriver.texts(list), UserSteps.holds(list, product, 20));
        AppDriver.act(list, "tap:fl_content");
        Activity detail = UserSteps.await(list, OrderDetailActivity.class, 10);
        assertEquals(OrderDetailActivity.class, detail.getClass());
        return detail;
    }

    /** Taps the button with the text in the detail screen's bottom bar. */
    private static void tapButton(Activity detail, String text) {
        android.view.ViewGroup bar = (android.view.ViewGroup) AppDriver.view(detail, "layout_bottom_button");
        for (int i = 0; i < bar.getChildCount(); i++) {
            View button = bar.getChildAt(i);
            if (button instanceof TextView && text.contentEquals(((TextView) button).getText())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text + " in " + AppDriver.texts(detail));
    }


    @Test
    public void confirmReceiptOfTheShippedOrder() throws Exception {
        Activity detail = firstOrder(TO_RECEIVE, "全脂纯牛奶");
        assertTrue(AppDriver.texts(detail), UserSteps.holds(detail, "确认收货", 10));
        tapButton(detail, "确认收货");
        LoginSteps.confirmDialog();
        assertTrue(AppDriver.until(10, () -> !AppDriver.texts(detail).contains("确认收货")));
        assertTrue(UserSteps.holds(list(TO_COMMENT), "全脂纯牛奶", 10));
    }
}
