/*
 * Drives three user paths end to end under Robolectric. A push payload handed to the intent
 * service becomes a notification, and that notification's tap intent opens the product page. The
 * product page's share button opens a bottom-sheet panel whose QQ item fails because QQ is absent.
 * A web page's share request, shown through SharePop, also leads its only item to QQ. Each step
 * waits on screen state with timed polls, and assertion messages carry the screen's texts from
 * AppDriver.texts.
 */
package com.welnelin.android.haoshiqi.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.igexin.sdk.message.GTTransmitMessage;
import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.browser.share.ShareBottomSheetDialog;
import com.welnelin.android.haoshiqi.model.ShareInfo;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.welnelin.android.haoshiqi.share.SharePop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** A push message's notification opening its link; a product shared from its detail screen's share panel. */
public class PushAndShareTest extends AppTestBase {

    @Test
    public void pushMessageOpensItsLink() throws Exception {
        // the push SDK hands a pass-through message to the app's intent service (the manifest's GetuiIntentService)
        GTTransmitMessage message = new GTTransmitMessage();
        // The payload is JSON: its title becomes the notification title checked below, and
        // message.schema holds the app link a tap should follow, here for product 1010.
        message.setPayload("{\"title\":\"Milk\",\"content\":\"New batch\",\"message\":{\"schema\":\"haoshiqi://com.welnelin/sku?skuId=1010\"}}"
                .getBytes(StandardCharsets.UTF_8));
        // The service is built by Robolectric and its callback is called directly with the test
        // context, so no push connection is involved.
        Robolectric.setupService(GetuiIntentService.class).onReceiveMessageData(context, message);
        // Reads the notifications the shadow manager recorded; the one this message posted is
        // expected at index 0.
        Notification shown = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Milk", shown.extras.getString(Notification.EXTRA_TITLE));
        // The shadow of the content PendingIntent yields the Intent it wraps, which is what
        // tapping the notification would fire.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        // Launching that Intent must reach the product detail screen within 10 seconds, showing
        // the payload's link was routed there.
        Activity screen = UserSteps.await(AppDriver.launch(context, tapped), ProductDetailActivity.class, 10);
        assertTrue(AppDriver.texts(screen), UserSteps.holds(screen, "全脂纯牛奶", 10));
    }

    @Test
    public void shareToQqWithoutQqInstalled() throws Exception {
        Activity detail = UserSteps.openProduct(1010);
        AppDriver.act(detail, "tap:iv_share");
        // The share tap opens its panel asynchronously, so the test polls up to 5 seconds for the
        // latest dialog to be the bottom sheet.
        assertTrue(AppDriver.until(5, () -> ShadowDialog.getLatestDialog() instanceof ShareBottomSheetDialog));
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        View root = panel.getWindow().getDecorView();
        // Both share items must be drawn before QQ is looked up, since findText gives null until
        // then.
        assertTrue(AppDriver.until(5, () -> UserSteps.findText(root, "微信好友") != null && UserSteps.findText(root, "QQ") != null));
        View qq = UserSteps.findText(root, "QQ");
        while (!qq.hasOnClickListeners()) qq = (View) qq.getParent(); // the panel's item around its title
        qq.performClick();
        // With QQ not installed, the item shows the please-install toast and dismisses the panel
        // instead of leaving it open.
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.isShowing());
    }

    @Test
    public void sharePopsQqItemSharesToQq() throws Exception {
        // a web page's ui.share with version "2" and target "001" (QQ only), as the bridge page passes it on
        ShareInfo info = new Gson().fromJson("{\"version\":\"2\",\"target\":\"001\",\"imgUrl\":\"\","
                + "\"mobileQQ\":{\"title\":\"Invite\",\"content\":\"Help me\",\"link\":\"http://127.0.0.1/invite\"}}", ShareInfo.class);
        // The home screen hosts the popup; the target string is passed as given, which limits the
        // panel to QQ.
        SharePop.showShare(UserSteps.home(), info, info.target);
        // SharePop keeps the shown instance in a static field; its popup is polled until it exists
        // and is showing.
        assertTrue(AppDriver.until(5, () -> SharePop.instance.mPopupWindow != null && SharePop.instance.mPopupWindow.isShowing()));
        GridView items = SharePop.instance.mPopupWindow.getContentView().findViewById(R.id.share_btn_layout);
        // QQ at position 0 shows the "001" target filtered the grid down to that one item.
        assertEquals("QQ", ((SharePop.IconItem) items.getItemAtPosition(0)).title);
        // Clicking by position with a null view runs the grid's item listener as a tap on the
        // first cell would.
        items.performItemClick(null, 0, 0);
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
    }
}
