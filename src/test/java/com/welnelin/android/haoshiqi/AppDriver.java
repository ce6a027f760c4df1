package com.welnelin.android.haoshiqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Drives the app under Robolectric as a user does: starts an activity, lets the app's work (its requests to the
 * stub server, its posted messages) run, follows each activity it starts, and taps, types and swipes on what is
 * on screen. Used by the start command (AppLauncher) and the tests.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Lets the app's work run for up to the given seconds, following each activity that the current one starts. */
    public static Activity follow(Context context, Activity activity, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) next = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (next != null && resolve(context, next) != null) {
                System.out.println("== started: " + next);
                activity = launch(context, next);
            }
        }
        return activity;
    }

    /** Lets the app's work run until the condition holds, for up to the given seconds; tells whether it held. */
    public static boolean until(int seconds, java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return true;
    }

    public static Activity launch(Context context, Intent intent) {
        ComponentName component = resolve(context, intent);
        if (component == null) throw new IllegalStateException("no activity takes " + intent);
        intent.setComponent(component);
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static ComponentName resolve(Context context, Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent();
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** One user step on the screen: "tap:id", "type:id=text" or "next:pager_id" (a swipe to the next page). */
    public static void act(Activity activity, String step) {
        String[] kv = step.split(":", 2);
        String[] target = kv[1].split("=", 2);
        View view = view(activity, target[0]);
        if (view == null) throw new IllegalStateException("no visible view " + target[0]);
        if ("tap".equals(kv[0])) {
            view.performClick();
        } else if ("type".equals(kv[0])) {
            ((TextView) view).setText(target[1]);
        } else if ("next".equals(kv[0])) {
            ViewPager pager = (ViewPager) view;
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        }
    }

    /** The first view on screen with the given id name, or null. */
    public static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return find(activity.getWindow().getDecorView(), id);
    }

    static View find(View view, int id) {
        if (!visible(view)) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean visible(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** The texts (or hints, in brackets) of the views on screen, a line each. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void texts(View view, StringBuilder out) {
        if (!visible(view)) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) out.append(text).append('\n');
            else if (hint != null && hint.length() > 0) out.append('[').append(hint).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }
}
