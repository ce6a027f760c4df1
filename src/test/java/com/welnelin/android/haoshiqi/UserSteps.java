/*
 * Helpers that act as a user on the running app under Robolectric: launching links and intents,
 * waiting for a screen type, finding texts in shown views, touching or clicking, and whole flows
 * such as login, adding to the cart and submitting an order. Most waits poll through
 * AppDriver.until and give the screen reached even when time runs out, leaving the check to the
 * caller. A static block tees System.out into a buffer when the class loads, so that smsCode can
 * read back what the stub server printed. freshInstall resets the app's static state between
 * tests.
 */
package com.welnelin.android.haoshiqi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.checkout.CheckoutActivity;
import com.welnelin.android.haoshiqi.main.view.MainActivity;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A user's steps through the running app, on top of AppDriver, for the job tests. */
public final class UserSteps {

    /** The seeded user (stubs/server seed.json). */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "test1234";

    /** What the tests' process printed: the stub server prints each SMS code it issues (see smsCode). */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    static {
        // Runs once when the class loads. It keeps the original console and replaces System.out
        // with an autoflushing stream that writes every byte both to the console and to printed.
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                // Single bytes go through the array form, so both targets always receive the same
                // bytes.
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                console.write(b, off, len); // whole, so that the console decodes each character's bytes together
                // Writes and smsCode's read share this lock, so a read never sees a write half
                // done.
                synchronized (printed) {
                    printed.write(b, off, len);
                }
            }
        }, true));
    }

    private UserSteps() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Follows the app from the given screen until a screen of the given type is on top (or the time is up). */
    public static Activity await(Activity activity, Class<?> type, int seconds) throws Exception {
        // The deadline is wall-clock time; a screen that is already of the type returns at once,
        // without following.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!type.isInstance(activity) && System.currentTimeMillis() < end) {
            activity = AppDriver.follow(context(), activity, 1);
        }
        // This may be a screen of another type when time ran out.
        return activity;
    }

    /**
     * Each test runs on a fresh install (Robolectric clears the preferences); the app's in-memory state (config,
     * logged-in user, the main screen's running flag, the shared http client, its screens) is dropped too, as a new
     * process would.
     */
    public static void freshInstall() throws Exception {
        // The field is reached by reflection, which works whatever its access.
        Field config = Config.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
        User.loginUser = null;
        MainActivity.isActive = false;
        Field client = com.welnelin.android.haoshiqi.base.network.ApiClient.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null); // the shared http client, with the connections of the earlier tests' app
        // Empties AppDriver's list so that no earlier test's screens remain in it.
        AppDriver.screens.clear();
    }

    /** Starts a fresh install from the launcher, swipes through the guide and taps its last page. */
    public static Activity home() throws Exception {
        freshInstall();
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // If the launch does not reach the guide within 8 s, the guide steps are skipped and
        // whatever came up is followed to the main screen.
        Activity activity = await(AppDriver.launch(context(), launcher), GuideActivity.class, 8);
        if (activity instanceof GuideActivity) {
            AppDriver.act(activity, "next:view_pager");
            AppDriver.act(activity, "next:view_pager");
            // Two seconds for the pager to settle on its last page before the image there is
            // tapped.
            AppDriver.until(2, () -> false);
            AppDriver.act(activity, "tap:image");
        }
        return await(activity, MainActivity.class, 10);
    }

    /** Opens a link as a tap on it outside the app does (through SchemaActivity); gives the screen it opens. */
    public static Activity open(String link, Class<?> expected) throws Exception {
        return open(link, expected, 10);
    }

    /** As open(link, expected), waiting at most the given seconds for that screen. */
    public static Activity open(String link, Class<?> expected, int seconds) throws Exception {
        // setPackage limits the view intent to this app, so no other app that handles the scheme
        // can take it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context().getPackageName());
        return await(AppDriver.launch(context(), intent), expected, seconds);
    }

    /** Opens a link handed to SchemaActivity as its "url" extra, as push messages and web pages do. */
    public static Activity openUrl(String url, Class<?> expected) throws Exception {
        Intent intent = new Intent(context(), SchemaActivity.class).putExtra("url", url);
        return await(AppDriver.launch(context(), intent), expected, 10);
    }

    /** Opens a product's detail screen through its sku link; gives it once it shows the product (and its collect button). */
    public static Activity openProduct(int skuId) throws Exception {
        Activity detail = open("haoshiqi://com.welnelin/sku?skuId=" + skuId, ProductDetailActivity.class);
        // The collect button's label is awaited as the sign that the product loaded; a failure
        // lists the screen's texts.
        if (!holds(detail, "收藏", 10)) throw new AssertionError("product " + skuId + " not shown: " + AppDriver.texts(detail));
        return detail;
    }

    /** Waits until the screen shows the text. */
    public static boolean shows(Activity activity, String text, int seconds) throws Exception {
        // AppDriver.texts decides what counts as shown here, while holds reads every shown
        // TextView, including those outside the visible area.
        return AppDriver.until(seconds, () -> AppDriver.texts(activity).contains(text));
    }

    /** Waits until the screen holds the text in a shown view, also one scrolled out of sight (a user scrolls to it). */
    public static boolean holds(Activity activity, String text, int seconds) throws Exception {
        return AppDriver.until(seconds, () -> {
            StringBuilder out = new StringBuilder();
            shownTexts(activity.getWindow().getDecorView(), out);
            return out.toString().contains(text);
        });
    }

    /**
     * Adds each shown TextView's text and a line break, in child order; a hidden view hides its
     * whole subtree.
     */
    static void shownTexts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) shownTexts(group.getChildAt(i), out);
        }
    }

    /** Taps the shown view of the given id name, also one scrolled out of sight. */
    public static void tapId(Activity activity, String idName) {
        // performClick runs the click handling directly without a touch, so a view that is
        // scrolled out of sight or covered still gets it.
        View view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        if (view == null || !view.isShown()) throw new IllegalStateException("no shown view " + idName);
        view.performClick();
    }

    /** Taps the visible text as a finger does: a touch at its centre, taken by whichever view there handles it. */
    public static void tapText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) throw new IllegalStateException("no visible text " + text);
        touch(activity, view);
    }

    /** A finger's touch at the view's centre, taken by whichever view there handles it. */
    public static void touch(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: a view at (30, 600) that is 300 by 90 px is touched at
        // (180, 645).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        // Both events use meta state 0, and the up comes 50 ms after the down.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        // Dispatched from the decor view, the hierarchy decides which view receives the touch, so
        // a view drawn over the target takes it, as it would from a finger.
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        // Returns the events to the pool once they are dispatched.
        down.recycle();
        up.recycle();
    }

    /** Waits until the screen shows the text, taps it and gives the screen of the given type that it opens. */
    public static Activity tapInto(Activity activity, String text, Class<?> next) throws Exception {
        if (!shows(activity, text, 10)) throw new AssertionError("no " + text + " on " + AppDriver.texts(activity));
        tapText(activity, text);
        return await(activity, next, 10);
    }

    /** The shown view under the given one that shows the text, or null. */
    public static View findText(View view, String text) {
        if (!view.isShown()) return null;
        // contentEquals needs the whole text to match, not a part; the first match, depth first in
        // child order, is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Logs in as the seeded user; tells whether the user is logged in. */
    public static boolean loginAsSeededUser() throws Exception {
        // True only if the login screen is finishing and a user is in memory; a toast leaves the
        // screen open and gives false.
        return login(PHONE, PASSWORD).isFinishing() && User.isLogged();
    }

    /**
     * Opens the login screen through the login link and logs in with its password form; gives the screen, finished
     * once the user is logged in, or still open with the toast that tells why not.
     */
    public static Activity login(String phone, String password) throws Exception {
        User.loginUser = null; // the user in memory, if any, is the one the login brings back
        // Clears old toasts so that one from an earlier step cannot end the wait below early.
        ShadowToast.reset();
        Activity opened = open("haoshiqi://com.welnelin/login", LoginQuickActivity.class);
        Activity screen = AppDriver.follow(context(), opened, 2); // the screen on top once the app has settled
        if (!(screen instanceof LoginQuickActivity)) throw new IllegalStateException("login link opened " + screen);
        login(screen, phone, password);
        // Waits up to 20 s for either outcome and gives the screen in both cases.
        AppDriver.until(20, () -> screen.isFinishing() || ShadowToast.getLatestToast() != null);
        return screen;
    }

    /** Logs in with the password form of the login screen. */
    public static void login(Activity loginScreen, String phone, String password) throws Exception {
        // Switches to the password form and waits for its field before typing.
        AppDriver.act(loginScreen, "tap:rb_pwd");
        AppDriver.until(5, () -> AppDriver.view(loginScreen, "et_pwd") != null);
        AppDriver.act(loginScreen, "type:et_phone=" + phone);
        AppDriver.act(loginScreen, "type:et_pwd=" + password);
        // the agreement box may already be ticked (the app remembers an earlier consent): tick it only if not
        if (!((android.widget.CompoundButton) AppDriver.view(loginScreen, "cb_protocol")).isChecked()) {
            AppDriver.act(loginScreen, "tap:cb_protocol");
        }
        AppDriver.act(loginScreen, "tap:btn_login");
    }

    /** Opens a product's detail screen (as its sku link does) and adds it to the cart through the chooser. */
    public static void addToCart(int skuId) throws Exception {
        // Starts the detail screen directly with the extras, not through the link, and does not
        // wait for it to load.
        Intent intent = new Intent(context(), ProductDetailActivity.class)
                .putExtra("sku_id", skuId).putExtra("tag_sku_type", 1);
        Activity detail = AppDriver.launch(context(), intent);
        // One-element arrays let the polling lambdas record the dialog and the time of the last
        // tap.
        android.app.Dialog[] chooser = {null};
        long[] tapped = {0};
        int submit = context().getResources().getIdentifier("btn_submit", "id", context().getPackageName());
        if (!AppDriver.until(15, () -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            // A showing dialog that holds btn_submit is taken as the chooser, so an unrelated
            // dialog does not end the wait.
            if (d != null && d.isShowing() && d.findViewById(submit) != null) {
                chooser[0] = d;
                return true;
            }
            // the add-to-cart button drops taps in quick succession
            if (AppDriver.view(detail, "third") != null && System.currentTimeMillis() - tapped[0] > 1500) {
                tapped[0] = System.currentTimeMillis();
                AppDriver.act(detail, "tap:third");
            }
            return false;
        })) throw new AssertionError("no chooser on " + AppDriver.texts(detail));
        // the chooser's button, too, drops a tap that comes within half a second of the last one
        tapped[0] = System.currentTimeMillis();
        if (!AppDriver.until(10, () -> {
            // Taps again at most once a second while the chooser is showing; its closing ends the
            // wait successfully.
            if (System.currentTimeMillis() - tapped[0] > 1000 && chooser[0].isShowing()) {
                tapped[0] = System.currentTimeMillis();
                chooser[0].findViewById(submit).performClick();
            }
            return !chooser[0].isShowing();
        })) throw new AssertionError("chooser stays open");
    }

    /** Confirms the SKU chooser the app opened, with its preselected SKU and amount. */
    public static void submitChooser() throws Exception {
        // Waits for any showing dialog, and the latest one is taken as the chooser.
        if (!AppDriver.until(10, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())) {
            throw new AssertionError("no chooser opened");
        }
        android.app.Dialog chooser = ShadowDialog.getLatestDialog();
        AppDriver.until(1, () -> false); // its button drops a tap that comes too soon
        // The button is looked up by its id name inside the dialog and clicked directly.
        chooser.findViewById(context().getResources().getIdentifier("btn_submit", "id", context().getPackageName())).performClick();
    }

    /** Submits the order on its confirmation screen; gives the cashier (checkout) screen that opens. */
    public static Activity submitOrder(Activity confirm) throws Exception {
        tapId(confirm, "btn_submit");
        Activity pay = await(confirm, CheckoutActivity.class, 10);
        if (!(pay instanceof CheckoutActivity)) throw new AssertionError("the order opened " + pay + ": " + AppDriver.texts(confirm));
        return pay;
    }

    /** Taps the positive (confirming) button of the dialog the app showed last. */
    public static void confirmDialog() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) throw new IllegalStateException("no dialog on screen");
        // Only the latest alert dialog is considered; an older one still showing beneath it is
        // not.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Types the phone into the screen's form, asks for an SMS code (btn_auth_code) and types the code issued. */
    public static void enterSmsCode(Activity screen, String phone) throws Exception {
        AppDriver.act(screen, "type:et_phone=" + phone);
        AppDriver.act(screen, "tap:btn_auth_code");
        // Waits up to 15 s for the stub server to print a code for this phone; the code is then
        // read again for typing.
        if (!AppDriver.until(15, () -> smsCode(phone) != null)) throw new AssertionError("no SMS code issued to " + phone);
        AppDriver.act(screen, "type:et_code=" + smsCode(phone));
    }

    /** The last SMS code the stub server issued to this phone (it prints each one for the tester), or null. */
    public static String smsCode(String phone) {
        String out;
        synchronized (printed) {
            // Copies the text under the lock and matches outside it; the buffer decodes with the
            // platform's default charset.
            out = printed.toString();
        }
        // A printed line such as SMS code for 13800000001 (type 2): 123456 yields 123456; the
        // phone goes into the pattern as it stands.
        Matcher m = Pattern.compile("SMS code for " + phone + " \\(type \\d+\\): (\\d{6})").matcher(out);
        // The loop keeps the last match, so after several requests the newest code wins.
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }
}
