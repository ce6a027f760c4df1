/*
 * Checks the app's start on a fresh install. The launcher opens the splash, which leads to the
 * guide and stores the server config; two swipes and a tap on the last page reach the main screen
 * with its five bottom tabs. A second launch in the same test, with what the first stored, must
 * reach the main screen without the guide.
 */
package com.welnelin.android.haoshiqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welnelin.android.haoshiqi.main.view.MainActivity;
import com.welnelin.android.haoshiqi.model.Config;

import org.junit.Test;


/** Start: the launcher's SplashActivity fetches the config; a first launch passes the guide, a returning user goes on. */
public class StartTest extends AppTestBase.FreshInstall {

    @Test
    public void firstLaunchShowsGuideThenMainTabsAndReturningUserGoesStraightOn() throws Exception {
        Intent launcher = UserSteps.context().getPackageManager().getLaunchIntentForPackage(UserSteps.context().getPackageName());
        Activity splash = AppDriver.launch(UserSteps.context(), launcher);
        assertTrue(splash instanceof SplashActivity);
        Activity guide = UserSteps.await(splash, GuideActivity.class, 10);
        assertTrue("first launch opens the guide, got " + guide, guide instanceof GuideActivity);
        assertNotNull("the server's config is kept", Config.getLocalConfig());

        AppDriver.act(guide, "next:view_pager");
        AppDriver.act(guide, "next:view_pager");
        AppDriver.until(1, () -> false);
        AppDriver.act(guide, "tap:image");
        Activity main = UserSteps.await(guide, MainActivity.class, 10);
        assertTrue(main instanceof MainActivity);
        for (String tab : new String[]{"首页", "发现", "购物车", "分类", "我的"}) {
            assertTrue("bottom tab " + tab, UserSteps.shows(main, tab, 5));
        }

        // No freshInstall runs in between, so the preferences and memory from the first launch
        // remain, as for a returning user.
        Activity again = AppDriver.launch(UserSteps.context(), launcher);
        Activity next = UserSteps.await(again, MainActivity.class, 10);
        assertEquals("a returning user skips the guide", MainActivity.class, next.getClass());
    }
}
