package com.welnelin.android.haoshiqi.about;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.TestServer;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.user.LoginSteps;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging out from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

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
    public void logoutFromSettingsForgetsTheUser() throws Exception {
        assertTrue(LoginSteps.login(context, LoginSteps.PHONE, LoginSteps.PASSWORD).isFinishing());
        Activity settings = AppDriver.launch(context, new Intent(context, SettingActivity.class));
        // the user scrolls down to the button at the foot of the page
        View logout = settings.findViewById(R.id.btn_logout);
        View parent = logout;
        while (!(parent instanceof ScrollView)) parent = (View) parent.getParent();
        parent.scrollTo(0, logout.getBottom());
        AppDriver.until(1, () -> false);
        AppDriver.act(settings, "tap:btn_logout");
        LoginSteps.confirmDialog();
        assertTrue(AppDriver.until(5, settings::isFinishing));
        assertFalse(User.isLogged());
        assertNull(User.getToken());
    }
}
