/*
 * Drives the settings screen, opened through the app's setup link with a logged-in user, through
 * cache clearing and both feedback pages. The feedback helper opens settings, taps the feedback
 * row and hands back the FeedbackActivity it starts. The written page rejects text under five
 * characters with a toast. The next page of its view pager shows the service phone and starts a
 * dial intent for it.
 */
package com.welnelin.android.haoshiqi.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.UserSteps;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's cache clearing, and feedback from it: written feedback and the phone line. */
public class SettingsTest extends AppTestBase {

    public SettingsTest() {
        super(true); // feedback asks for a login
    }

    /**
     * Shared path to FeedbackActivity for both feedback tests; it waits up to five seconds for the
     * activity to start.
     */
    private Activity feedback() throws Exception {
        Activity settings = UserSteps.open("haoshiqi://com.welnelin/setup", SettingActivity.class);
        UserSteps.tapId(settings, "layout_feedback");
        return UserSteps.await(settings, FeedbackActivity.class, 5);
    }

    @Test
    public void clearCacheBlanksItsSize() throws Exception {
        Activity settings = UserSteps.open("haoshiqi://com.welnelin/setup", SettingActivity.class);
        TextView size = settings.findViewById(R.id.tv_cache_size);
        // Before clearing, the size is shown with a byte unit, so text such as 12.3KB ends in B.
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("B"));
        AppDriver.act(settings, "tap:layout_cache");
        UserSteps.confirmDialog();
        // Clearing empties the text rather than showing a zero size, and the view is polled for up
        // to two seconds.
        assertTrue(AppDriver.until(2, () -> size.getText().length() == 0));
    }

    @Test
    public void feedbackOfFiveCharactersOrMoreIsSent() throws Exception {
        Activity feedback = feedback();
        AppDriver.act(feedback, "tap:btn_submit"); // nothing written yet
        assertEquals("反馈内容不能少于5个字", ShadowToast.getTextOfLatestToast());
        AppDriver.act(feedback, "type:et_input=配送太慢了");
        AppDriver.until(1, () -> false); // the button drops a tap that comes too soon after the last
        AppDriver.act(feedback, "tap:btn_submit");
        assertTrue(AppDriver.texts(feedback), UserSteps.shows(feedback, "感谢您的反馈，我们会尽快处理！", 10));
    }

    @Test
    public void phoneFeedbackDialsTheServicePhone() throws Exception {
        Activity feedback = feedback();
        // Moves the view pager to its next page, where the phone line and its call button are
        // shown.
        AppDriver.act(feedback, "next:view_pager");
        assertTrue(AppDriver.texts(feedback), UserSteps.shows(feedback, "400-000-0000", 5));
        AppDriver.act(feedback, "tap:btn_call");
        Intent dial = shadowOf(feedback.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
