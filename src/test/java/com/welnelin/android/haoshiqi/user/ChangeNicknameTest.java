/*
 * Logs in as the seeded user, changes the nickname on its screen and checks it in the stored login
 * user. It then logs in again, so the value must come back from the server and not only from the
 * app.
 */
package com.welnelin.android.haoshiqi.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.model.User;

import org.junit.Test;

/** Changing the nickname: kept by the app and by the server (a later login brings it back). */
public class ChangeNicknameTest extends AppTestBase {

    @Test
    public void newNicknameIsSavedAndComesBackAtNextLogin() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        Activity change = AppDriver.launch(context, new Intent(context, ChangeNicknameActivity.class));
        assertEquals("吃货小王", ((TextView) AppDriver.view(change, "et_nickname")).getText().toString());
        AppDriver.act(change, "type:et_nickname=小王爱吃");
        AppDriver.act(change, "tap:btn_change");
        // The screen closes once the change is accepted, and the stored user is read only after
        // that.
        assertTrue(AppDriver.until(10, change::isFinishing));
        assertEquals("小王爱吃", User.getLoginUser().userName);

        assertTrue(UserSteps.loginAsSeededUser());
        assertEquals("小王爱吃", User.getLoginUser().userName);
    }
}
