/*
 * Tests the account screens against the stub server: password login, a wrong password and one of
 * bad format, SMS-code login and registration, and the one-click and WeChat paths that end without
 * a login. logsInWithSmsCode launches the given screen and enters a phone and its SMS code through
 * UserSteps. It then runs the given AppDriver steps in order and waits for the screen to finish
 * with that phone's account logged in.
 */
package com.welnelin.android.haoshiqi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.haoshiqi.common.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Logging in with a password and with an SMS code, registering: the account screens against the stub server. */
public class LoginTest extends AppTestBase {

    @Test
    public void passwordLoginKeepsTheUser() throws Exception {
        Activity login = UserSteps.login(UserSteps.PHONE, UserSteps.PASSWORD);
        assertTrue("login screen closes", login.isFinishing());
        assertTrue(User.isLogged());
        User.loginUser = null; // read back from what the app stored
        assertEquals(UserSteps.PHONE, User.getLoginUser().mobile);
        assertNotNull(User.getToken());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysLoggedOut() throws Exception {
        Activity login = UserSteps.login(UserSteps.PHONE, "wrong1234");
        assertFalse(login.isFinishing());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(User.isLogged());
        // Cleared so that the toast read next can only come from the second attempt.
        ShadowToast.reset();
        // a password the app's own rule refuses (not letters and digits) never reaches the server
        AppDriver.act(login, "type:et_pwd=abc_1234");
        // Sleeps 600 ms so the second tap is not too close to the first.
        Thread.sleep(600);
        AppDriver.act(login, "tap:btn_login");
        // Waits for any toast at all, then compares it with the format message.
        AppDriver.until(5, () -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(com.welnelin.android.haoshiqi.R.string.pwd_format_login_error),
                ShadowToast.getTextOfLatestToast());
        assertFalse(User.isLogged());
    }

    @Test
    public void smsCodeLoginCreatesAndLogsInTheAccount() throws Exception {
        // For quick login, the protocol box must be ticked before the login tap.
        logsInWithSmsCode(LoginQuickActivity.class, "13900000002", "tap:ll_agree_protocol", "tap:btn_login");
    }

    @Test
    public void registerWithSmsCodeLogsIn() throws Exception {
        String phone = "13900000003";
        // Registration also sets a password and agrees to the rules, in that order, before
        // submitting.
        logsInWithSmsCode(RegisterActivity.class, phone, "type:et_pwd=abcd1234", "tap:tv_rule_tag", "tap:btn_register");
        // the new account logs in with its password
        Activity login = UserSteps.login(phone, "abcd1234");
        assertTrue(login.isFinishing());
    }

    /**
     * The sign-in stand-ins: one-click login (offered once the carrier SDK has stored the phone's number) gets no
     * token, so its screen stays; WeChat, not installed here, is refused on the login screen and the account page.
     */
    @Test
    public void oneClickAndWeChatLoginGoAsFarAsTheirStandInsLet() throws Exception {
        Settings.putString("phoneNumber", "138****0001"); // what the carrier SDK's pre-fetch stores
        Activity oneClick = UserSteps.open("haoshiqi://com.welnelin/login", OneclickLoginActivity.class);
        assertTrue(AppDriver.texts(oneClick), AppDriver.texts(oneClick).contains("138****0001"));
        AppDriver.act(oneClick, "tap:btn_oneclick_login");
        // Without the protocol ticked, the tap is refused with the agreement toast.
        assertEquals(context.getString(R.string.agree_protocol), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        AppDriver.act(oneClick, "tap:ll_agree_protocol");
        AppDriver.until(1, () -> false); // the button drops a tap that comes too soon
        AppDriver.act(oneClick, "tap:btn_oneclick_login");
        AppDriver.until(2, () -> false);
        assertFalse("a failed token leaves the screen as it is", oneClick.isFinishing());
        // No toast at all after the failed token, so the failure is silent.
        assertEquals(null, ShadowToast.getLatestToast());

        AppDriver.act(oneClick, "tap:tv_other_login");
        // The other-login link opens the quick login screen, which is followed from this one.
        Activity quick = AppDriver.follow(context, oneClick, 2);
        assertTrue("got " + quick, quick instanceof LoginQuickActivity);
        // Ticked only if not already checked, since a tap toggles it.
        if (!((android.widget.CompoundButton) AppDriver.view(quick, "cb_protocol")).isChecked()) {
            AppDriver.act(quick, "tap:cb_protocol");
        }
        UserSteps.tapId(quick, "iv_wechat"); // below the form, scrolled out of sight
        assertEquals(context.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast());
        assertFalse(User.isLogged());

        // The stored number is removed so the account part runs without the one-click data.
        Settings.remove("phoneNumber");
        assertTrue(UserSteps.loginAsSeededUser());
        Activity main = UserSteps.home();
        UserSteps.tapText(main, "我的");
        // On the 我的 tab, tapping the user's nickname opens the account screen.
        Activity account = UserSteps.tapInto(main, "吃货小王", AccountActivity.class);
        // The row is addressed by its displayed string rather than by an id.
        AppDriver.act(account, "tap:" + context.getString(R.string.account_row_wechat)); // scrolled to and tapped
        String install = context.getString(R.string.install_wechat);
        assertTrue(AppDriver.until(5, () -> install.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** On the account screen, the phone with the SMS code sent to it and the given steps log in that phone's account. */
    private void logsInWithSmsCode(Class<?> screen, String phone, String... steps) throws Exception {
        Activity activity = AppDriver.launch(context, new Intent(context, screen));
        UserSteps.enterSmsCode(activity, phone);
        for (String step : steps) AppDriver.act(activity, step);
        // The screen finishing marks success; the checks that follow make sure it finished by
        // logging in this phone.
        assertTrue(AppDriver.until(15, activity::isFinishing));
        assertTrue(User.isLogged());
        assertEquals(phone, User.getLoginUser().mobile);
    }
}
