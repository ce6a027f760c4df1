/*
 * Logs the seeded user in, opens the settings screen, scrolls to the logout button and taps it,
 * confirms the dialog, and checks that the screen finishes with no login and no token left.
 */
package com.welnelin.android.haoshiqi.about;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.model.User;

import org.junit.Test;

/** Logging out from the settings screen. */
public class LogoutTest extends AppTestBase {

    @Test
    public void logoutFromSettingsForgetsTheUser() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        Activity settings = AppDriver.launch(context, new Intent(context, SettingActivity.class));
        // the user scrolls down to the button at the foot of the page
        View logout = settings.findViewById(R.id.btn_logout);
        View parent = logout;
        while (!(parent instanceof ScrollView)) parent = (View) parent.getParent();
        parent.scrollTo(0, logout.getBottom());
        // The condition never holds, so this is a plain one-second wait that lets the scroll
        // settle before the tap.
        AppDriver.until(1, () -> false);
        AppDriver.act(settings, "tap:btn_logout");
        UserSteps.confirmDialog();
        assertTrue(AppDriver.until(5, settings::isFinishing));
        assertFalse(User.isLogged());
        assertNull(User.getToken());
    }
}
