package com.welnelin.android.haoshiqi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.TestServer;
import com.welnelin.android.haoshiqi.model.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Changing the nickname: kept by the app and by the server (a later login brings it back). */
@RunWith(RobolectricTestRunner.class)
public class ChangeNicknameTest {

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
    public void newNicknameIsSavedAndComesBackAtNextLogin() throws Exception {
        assertTrue(LoginSteps.login(context, LoginSteps.PHONE, LoginSteps.PASSWORD).isFinishing());
        Activity change = AppDriver.launch(context, new Intent(context, ChangeNicknameActivity.class));
        assertEquals("吃货小王", ((TextView) AppDriver.view(change, "et_nickname")).getText().toString());
        AppDriver.act(change, "type:et_nickname=小王爱吃");
        AppDriver.act(change, "tap:btn_change");
        assertTrue(AppDriver.until(10, change::isFinishing));
        assertEquals("小王爱吃", User.getLoginUser().userName);

        assertTrue(LoginSteps.login(context, LoginSteps.PHONE, LoginSteps.PASSWORD).isFinishing());
        assertEquals("小王爱吃", User.getLoginUser().userName);
    }
}
