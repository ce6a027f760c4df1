package com.welnelin.android.haoshiqi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.TestServer;
import com.welnelin.android.haoshiqi.model.User;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in with a password and with an SMS code, registering: the account screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
    public void loggedOut() {
        User.loginUser = null;
    }

    @Test
    public void passwordLoginKeepsTheUser() throws Exception {
        Activity login = LoginSteps.login(context, LoginSteps.PHONE, LoginSteps.PASSWORD);
        assertTrue("login screen closes", login.isFinishing());
        assertTrue(User.isLogged());
        User.loginUser = null; // read back from what the app stored
        assertEquals(LoginSteps.PHONE, User.getLoginUser().mobile);
        assertNotNull(User.getToken());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysLoggedOut() throws Exception {
        Activity login = LoginSteps.login(context, LoginSteps.PHONE, "wrong1234");
        assertFalse(login.isFinishing());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(User.isLogged());
        ShadowToast.reset();
        // a password the app's own rule refuses (not letters and digits) never reaches the server
        AppDriver.act(login, "type:et_pwd=abc_1234");
        Thread.sleep(600);
        AppDriver.act(login, "tap:btn_login");
        AppDriver.until(5, () -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(com.welnelin.android.haoshiqi.R.string.pwd_format_login_error),
                ShadowToast.getTextOfLatestToast());
        assertFalse(User.isLogged());
    }

    @Test
    public void smsCodeLoginCreatesAndLogsInTheAccount() throws Exception {
        String phone = "13900000002";
        Activity login = AppDriver.launch(context, new Intent(context, LoginQuickActivity.class));
        AppDriver.act(login, "type:et_phone=" + phone);
        AppDriver.act(login, "tap:btn_auth_code");
        assertTrue("code issued", AppDriver.until(15, () -> LoginSteps.smsCode(phone) != null));
        AppDriver.act(login, "type:et_code=" + LoginSteps.smsCode(phone));
        AppDriver.act(login, "tap:ll_agree_protocol");
        AppDriver.act(login, "tap:btn_login");
        assertTrue(AppDriver.until(15, login::isFinishing));
        assertTrue(User.isLogged());
        assertEquals(phone, User.getLoginUser().mobile);
    }

    @Test
    public void registerWithSmsCodeLogsIn() throws Exception {
        String phone = "13900000003";
        Activity register = AppDriver.launch(context, new Intent(context, RegisterActivity.class));
        AppDriver.act(register, "type:et_phone=" + phone);
        AppDriver.act(register, "tap:btn_auth_code");
        assertTrue("code issued", AppDriver.until(15, () -> LoginSteps.smsCode(phone) != null));
        AppDriver.act(register, "type:et_code=" + LoginSteps.smsCode(phone));
        AppDriver.act(register, "type:et_pwd=abcd1234");
        AppDriver.act(register, "tap:tv_rule_tag");
        AppDriver.act(register, "tap:btn_register");
        assertTrue(AppDriver.until(15, register::isFinishing));
        assertTrue(User.isLogged());
        assertEquals(phone, User.getLoginUser().mobile);
        // the new account logs in with its password
        Activity login = LoginSteps.login(context, phone, "abcd1234");
        assertTrue(login.isFinishing());
    }
}
