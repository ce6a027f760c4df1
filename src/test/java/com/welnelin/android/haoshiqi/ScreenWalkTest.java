/*
 * Drives one fresh install by touch from the launcher through the guide, the main tabs, a password
 * login, the cart and a product to its SKU chooser, running ScreenCheck on each screen reached.
 * Touches go through the decor view as finger events, so a control drawn over the target would
 * take them and the next assertion would fail. usable, touch and open wrap those steps with a
 * settling pause and assertions that name the screen.
 */
package com.welnelin.android.haoshiqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.welnelin.android.haoshiqi.main.view.MainActivity;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens within a few touches of the start, on a phone of 360 by 740 dp: each control and text that the code
 * looks up is usable (ScreenCheck finds none 0 px, off the screen, covered or unreadable), and each touch, at the
 * centre of what a finger sees, reaches its control and opens what it should.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class ScreenWalkTest extends AppTestBase.FreshInstall {

    @Test
    public void eachScreenFromTheStartIsUsableByTouch() throws Exception {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity guide = UserSteps.await(AppDriver.launch(context, launcher), GuideActivity.class, 10);
        usable(guide);
        AppDriver.act(guide, "next:view_pager");
        AppDriver.act(guide, "next:view_pager");
        // The condition never holds, so the full second passes before the last page's image is
        // touched.
        AppDriver.until(1, () -> false);
        Activity main = open(guide, "image", MainActivity.class);
        assertTrue(UserSteps.holds(main, "每日坚果混合装 25g×7袋", 10));
        usable(main);

        // Each pair is a tab's label and a text that the tab shows once selected.
        String[][] tabs = {{"发现", "新品上架"}, {"分类", "饼干糕点"}, {"我的", "我的订单"}, {"首页", "精选"}};
        for (String[] tab : tabs) {
            touch(main, tab[0]);
            assertTrue(tab[0] + " shows " + tab[1], UserSteps.holds(main, tab[1], 10));
            usable(main);
        }

        // Back on the profile tab, its header is touched to reach the login screen.
        touch(main, "我的");
        Activity login = open(main, "layout_profile_header", LoginQuickActivity.class);
        usable(login);
        // The password field is awaited, since it is looked up only after the switch to the
        // password form.
        touch(login, "rb_pwd");
        assertTrue("the password form", AppDriver.until(5, () -> AppDriver.view(login, "et_pwd") != null));
        usable(login);
        AppDriver.act(login, "type:et_phone=" + UserSteps.PHONE);
        AppDriver.act(login, "type:et_pwd=" + UserSteps.PASSWORD);
        touch(login, "cb_protocol");
        touch(login, "btn_login");
        // Logging in ends the login screen and returns to the very main screen instance opened
        // earlier, not a new one.
        assertEquals(main, UserSteps.await(login, MainActivity.class, 20));
        assertTrue("logged in", User.isLogged());
        usable(main);

        touch(main, "购物车");
        assertTrue("the cart", UserSteps.holds(main, "去结算(0)", 10));
        usable(main);

        touch(main, "首页");
        assertTrue(UserSteps.holds(main, "NFC鲜榨橙汁 300ml×6瓶", 10));
        Activity detail = open(main, "NFC鲜榨橙汁 300ml×6瓶", ProductDetailActivity.class);
        assertTrue(UserSteps.holds(detail, "加入购物车", 10));
        usable(detail);
        touch(detail, "加入购物车");
        assertTrue("the SKU chooser", AppDriver.until(10, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The chooser is a dialog with its own window, so its decor view is checked directly
        // rather than the activity's.
        assertEquals("", String.join("\n", ScreenCheck.faults(chooser.getWindow().getDecorView(), null)));
    }

    /** Asserts that a user can use each control and text that the screen shows. */
    private static void usable(Activity screen) throws Exception {
        // Lets a second pass so that layout and posted work settle before the tree is read.
        AppDriver.until(1, () -> false);
        // All faults join into one message, one per line, labelled with the screen's class, so a
        // failure lists them all.
        assertEquals(screen.getClass().getSimpleName(), "", String.join("\n", ScreenCheck.faults(screen, null)));
    }

    /** Touches the shown view of the id (or the shown text) at the centre of its visible part. */
    private static void touch(Activity screen, String target) throws Exception {
        View view = AppDriver.view(screen, target);
        // Ids are tried first, then exact shown text, so a label such as a tab's name also works
        // as a target.
        if (view == null) view = UserSteps.findText(screen.getWindow().getDecorView(), target);
        assertNotNull("no " + target + " on " + screen.getClass().getSimpleName(), view);
        UserSteps.touch(screen, view);
        AppDriver.until(1, () -> false);
    }

    /** Touches the target and gives the screen of the given type that the touch opens. */
    private static Activity open(Activity screen, String target, Class<? extends Activity> next) throws Exception {
        touch(screen, target);
        Activity opened = UserSteps.await(screen, next, 10);
        // await gives whatever screen is current when time runs out, so the type is asserted here
        // with what came up.
        assertTrue(target + " opens " + next.getSimpleName() + ", got " + opened, next.isInstance(opened));
        return opened;
    }
}
