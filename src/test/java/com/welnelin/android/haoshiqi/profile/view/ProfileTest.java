package com.welnelin.android.haoshiqi.profile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.browser.OutsideWebBrowserActivity;
import com.welnelin.android.haoshiqi.main.view.MainActivity;
import com.welnelin.android.haoshiqi.model.UserProfile;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;

import com.google.gson.Gson;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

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

    /** 联系客服 asks a logged-out user to log in; logged in, the user is back on the tab, where it opens the service page. */
    @Test
    public void serviceEntryOpensTheServicePageAfterLoggingIn() throws Exception {
        UserSteps.tapText(home, "我的");
        assertTrue(UserSteps.shows(home, "未登录", 10));
        AppDriver.act(home, "tap:联系客服");
        Activity login = UserSteps.await(home, LoginQuickActivity.class, 10);
        UserSteps.login(login, UserSteps.PHONE, UserSteps.PASSWORD);
        assertTrue("back on the tab", UserSteps.await(login, MainActivity.class, 20) == home);
        // the tab settled with the user's parcel on its way, so a reload of the list doesn't drop the tap
        assertTrue(AppDriver.texts(home), UserSteps.shows(home, "共2件", 10));
        AppDriver.act(home, "tap:联系客服");
        assertTrue(UserSteps.await(home, OutsideWebBrowserActivity.class, 10) instanceof OutsideWebBrowserActivity);
    }

    /** A profile with entries in its activities list goes through Java serialization, as a serializable extra would. */
    @Test
    public void profileWithActivitiesSerializes() throws Exception {
        UserProfile profile = new Gson().fromJson("{\"activities\":[{\"text\":\"领券\",\"loc\":\"MyCouon\"}]}", UserProfile.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(profile);
        UserProfile back = (UserProfile) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("MyCouon", back.userActivities.get(0).actiivtyTag);
    }
}
