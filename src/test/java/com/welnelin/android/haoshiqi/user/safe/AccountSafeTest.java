/*
 * Walks a logged-in user from the profile tab to the account safety screen, then changes the
 * password and the bound phone. Each change is guarded by an SMS code whose value
 * UserSteps.smsCode reads for a phone. Every tap on a code or submit button follows a short pause,
 * because those buttons ignore taps in quick succession. A wrong code must be refused before the
 * right one is accepted. At the end the user record holds the masked new number, and the new phone
 * and password log in.
 */
package com.welnelin.android.haoshiqi.user.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.user.AccountActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Account safety: the password and the bound phone change by SMS codes sent to the logged-in user's own phone. */
public class AccountSafeTest extends AppTestBase {

    /** Logs in, and from the profile tab goes to the account page and its safety screen. */
    private static Activity openAccountSafe() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        Activity main = UserSteps.home();
        UserSteps.tapText(main, "我的");
        Activity account = UserSteps.tapInto(main, "吃货小王", AccountActivity.class);
        UserSteps.tapText(account, "账户安全");
        return UserSteps.await(account, AccountSafeActivity.class, 5);
    }

    /** Taps the code button (once its quick-tap guard has passed) and gives the code sent to the phone. */
    private static String requestCode(Activity screen, String phone) throws Exception {
        // until with a condition that is never true always runs to its limit, giving a fixed pause
        // past the button's quick-tap guard. The reset then keeps an earlier "sent" toast from
        // satisfying the wait.
        AppDriver.until(1, () -> false);
        ShadowToast.reset();
        UserSteps.tapId(screen, "btn_auth_code");
        assertTrue(AppDriver.until(10, () -> ("验证码已发送至" + phone).equals(ShadowToast.getTextOfLatestToast())));
        return UserSteps.smsCode(phone);
    }

    private static String wrong(String code) {
        // Gives a six-digit code that always differs from the real one.
        return code.equals("000000") ? "111111" : "000000";
    }

    private static void tapAndSeeToast(Activity screen, String id, String toast) throws Exception {
        AppDriver.until(1, () -> false);
        ShadowToast.reset();
        UserSteps.tapId(screen, id);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                AppDriver.until(10, () -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void passwordAndPhoneChangeByCodesToTheOwnPhone() throws Exception {
        Activity safe = openAccountSafe();
        UserSteps.tapId(safe, "layout_pwd");
        Activity change = UserSteps.await(safe, ChangePwdByMobileActivity.class, 5);
        // The screen shows the phone the code will go to, and requestCode then expects that same
        // number in its toast.
        assertTrue(AppDriver.texts(change), AppDriver.texts(change).contains("当前绑定手机号：13800000001"));
        String code = requestCode(change, UserSteps.PHONE);
        AppDriver.act(change, "type:et_pwd=newpass88");
        AppDriver.act(change, "type:et_code=" + wrong(code));
        tapAndSeeToast(change, "btn_reset", "验证码错误");
        AppDriver.act(change, "type:et_code=" + code);
        AppDriver.until(1, () -> false);
        UserSteps.tapId(change, "btn_reset");
        assertTrue(AppDriver.until(10, change::isFinishing));

        // the bound phone: a code to the current phone first, then one to the new number
        UserSteps.tapId(safe, "layout_phone");
        Activity bind = UserSteps.await(safe, ChangeBindActivity.class, 5);
        assertTrue(AppDriver.texts(bind), AppDriver.texts(bind).contains("当前绑定手机号：13800000001"));
        String ownCode = requestCode(bind, UserSteps.PHONE);
        AppDriver.act(bind, "type:et_code=" + wrong(ownCode));
        tapAndSeeToast(bind, "btn_action", "验证码错误");
        AppDriver.act(bind, "type:et_code=" + ownCode);
        AppDriver.until(1, () -> false);
        UserSteps.tapId(bind, "btn_action");
        // step two: the new number
        assertTrue(AppDriver.texts(bind), AppDriver.until(10, () -> AppDriver.texts(bind).contains("[请输入手机号]")));
        AppDriver.act(bind, "type:et_phone=13900000002");
        AppDriver.act(bind, "type:et_code=" + requestCode(bind, "13900000002"));
        AppDriver.until(1, () -> false);
        UserSteps.tapId(bind, "btn_action");
        assertTrue(AppDriver.until(10, bind::isFinishing));
        assertEquals("139****0002", User.getLoginUser().mobile); // the app keeps the new number masked
        // Logging in with the new number and the new password must close the login screen, proving
        // that both changes took effect.
        assertTrue(UserSteps.login("13900000002", "newpass88").isFinishing());
    }
}
