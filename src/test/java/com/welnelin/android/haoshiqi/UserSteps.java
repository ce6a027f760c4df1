package com.welnelin.android.haoshiqi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.main.view.MainActivity;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** A user's steps through the running app, on top of AppDriver, for the start, link and shopping tests. */
public final class UserSteps {

    private UserSteps() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Follows the app from the given screen until a screen of the given type is on top (or the time is up). */
    public static Activity await(Activity activity, Class<?> type, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!type.isInstance(activity) && System.currentTimeMillis() < end) {
            activity = AppDriver.follow(context(), activity, 1);
        }
        return activity;
    }

    /**
     * Each test runs on a fresh install (Robolectric clears the preferences); the app's in-memory state (config,
     * logged-in user, the main screen's running flag, the shared http client) is dropped too, as a new process would.
     */
    public static void freshInstall() throws Exception {
        Field config = Config.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
        User.loginUser = null;
        MainActivity.isActive = false;
        Field client = com.welnelin.android.haoshiqi.base.network.ApiClient.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null); // the shared http client, with the connections of the earlier tests' app
    }

    /** Starts a fresh install from the launcher, swipes through the guide and taps its last page. */
    public static Activity home() throws Exception {
        freshInstall();
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity activity = await(AppDriver.launch(context(), launcher), GuideActivity.class, 8);
        if (activity instanceof GuideActivity) {
            AppDriver.act(activity, "next:view_pager");
            AppDriver.act(activity, "next:view_pager");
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
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context().getPackageName());
        return await(AppDriver.launch(context(), intent), expected, seconds);
    }

    /** Opens a link handed to SchemaActivity as its "url" extra, as push messages and web pages do. */
    public static Activity openUrl(String url, Class<?> expected) throws Exception {
        Intent intent = new Intent(context(), SchemaActivity.class).putExtra("url", url);
        return await(AppDriver.launch(context(), intent), expected, 10);
    }

    /** Waits until the screen shows the text. */
    public static boolean shows(Activity activity, String text, int seconds) throws Exception {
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
        View view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        if (view == null || !view.isShown()) throw new IllegalStateException("no shown view " + idName);
        view.performClick();
    }

    /** Taps the visible text as a finger does: a touch at its centre, taken by whichever view there handles it. */
    public static void tapText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) throw new IllegalStateException("no visible text " + text);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    static View findText(View view, String text) {
        if (!view.isShown()) return null;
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

    /** Logs in through the login link and the password form; tells whether the user is logged in. */
    public static boolean loginAsSeededUser() throws Exception {
        Activity screen = open("haoshiqi://com.welnelin/login", LoginQuickActivity.class);
        screen = AppDriver.follow(context(), screen, 2); // the screen on top once the app has settled
        if (!(screen instanceof LoginQuickActivity)) throw new IllegalStateException("login link opened " + screen);
        login(screen, "13800000001", "test1234");
        return AppDriver.until(10, User::isLogged);
    }

    /** Logs in with the password form of the login screen. */
    public static void login(Activity loginScreen, String phone, String password) throws Exception {
        AppDriver.act(loginScreen, "tap:rb_pwd");
        AppDriver.until(2, () -> AppDriver.view(loginScreen, "et_pwd") != null);
        AppDriver.act(loginScreen, "type:et_phone=" + phone);
        AppDriver.act(loginScreen, "type:et_pwd=" + password);
        // the agreement box may already be ticked (the app remembers an earlier consent): tick it only if not
        if (!((android.widget.CompoundButton) AppDriver.view(loginScreen, "cb_protocol")).isChecked()) {
            AppDriver.act(loginScreen, "tap:cb_protocol");
        }
        AppDriver.act(loginScreen, "tap:btn_login");
    }
}
