/*
 * Checks a discovery-tab page whose list cannot load. The test shows the tab, stops the server,
 * then opens a page that has not loaded yet and expects its retry view to show and be laid out.
 */
package com.welnelin.android.haoshiqi.preferent;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;

import org.junit.Test;

/** The 发现 tab's discount pages: one whose list fails to load shows its retry view. */
public class PreferentPageTest extends AppTestBase {

    @Test
    public void aPageWhoseListFailsShowsItsRetryView() throws Exception {
        UserSteps.tapText(home, "发现");
        assertTrue(AppDriver.texts(home), UserSteps.holds(home, "粮油调味", 10));
        stopServer(); // the class's only test: the pages not yet opened can't load
        UserSteps.findText(home.getWindow().getDecorView(), "粮油调味").performClick();
        assertTrue(UserSteps.holds(home, "点击重新加载", 10));
        View retry = UserSteps.findText(home.getWindow().getDecorView(), "点击重新加载");
        // A view can hold the text while still being zero-sized; a positive width and height shows
        // it was actually laid out.
        assertTrue("the retry view is laid out", retry.getWidth() > 0 && retry.getHeight() > 0);
    }
}
