/*
 * Keeps the app's screen stack in one static list shared by follow, settle, launch and start.
 * start pushes a Robolectric ActivityController and pauses, then stops, the screen it covers;
 * settle pops finished screens and replays Android's back path, handing results to the screen that
 * asked. follow and until alternate real sleeps with idling the main looper, so that background
 * requests and posted messages both make progress. act, view, find and texts walk the decor view
 * tree and only see views that are shown and inside the window. The list outlives any one call, so
 * screens must be opened through launch or follow for settle to see them.
 */
package com.welnelin.android.haoshiqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app under Robolectric as a user does: starts an activity, lets the app's work (its requests to the
 * stub server, its posted messages) run, follows each activity it starts and goes back to the one below when one
 * finishes, and taps, types, swipes and presses back on what is on screen. Used by the start command (AppLauncher)
 * and the tests.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * The app's screens, the shown one last, as Android keeps them for the host: each started one goes on top, a
     * finished one comes off. One app run: a fresh install (UserSteps.freshInstall) starts with none.
     */
    static final List<Screen> screens = new ArrayList<>();

    /** A screen, with the screen that started it for a result and the intent it started it with (null: none asked). */
    static final class Screen {
        final ActivityController<? extends Activity> controller;
        /**
         * Compared by identity in settle with the screen revealed below, so a result goes only to
         * the screen that started this one.
         */
        final Activity resultTo;
        final Intent request;

        Screen(ActivityController<? extends Activity> controller, Activity resultTo, Intent request) {
            this.controller = controller;
            this.resultTo = resultTo;
            this.request = request;
        }
    }

    /**
     * Lets the app's work run for up to the given seconds, following each activity that the shown one starts and
     * going back to the one below when the shown one finishes; gives the shown activity.
     */
    public static Activity follow(Context context, Activity activity, int seconds) throws Exception {
        // The deadline is checked only after each settle, so the shown activity is settled before
        // returning, even with 0 seconds.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            activity = settle(activity);
            if (System.currentTimeMillis() >= end) return activity;
            Thread.sleep(100);
            // The 100 ms real sleep lets background threads such as network calls progress; idling
            // the main looper for 500 ms of its clock then runs their posted replies and delayed
            // messages.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Starts made through the application context are recorded on the application's
            // shadow, not the activity's.
            if (next == null) next = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (next == null) continue;
            // the same start in the list that keeps its request code (-1: no result asked)
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            // A start counts as for-result only when the recorded start is the very same intent
            // object and its request code is 0 or more; otherwise the new screen gets no resultTo,
            // and no result flows back later.
            boolean forResult = asked != null && asked.intent == next && asked.requestCode >= 0;
            // Intents that no activity of the app takes are skipped, and the current screen stays
            // shown.
            if (resolve(context, next) != null) {
                System.out.println("== started: " + next);
                activity = start(context, next, forResult ? activity : null);
            }
        }
    }

    /**
     * Ends the screens that finished: one under the shown screen is destroyed; the shown one is paused, the one below
     * restarted, given the result if it asked for one and resumed, then the finished one stopped and destroyed.
     * Gives the shown activity (the given one when no screen is kept).
     */
    static Activity settle(Activity activity) {
        // Walks from the screen just under the top down to the bottom, so removing by index never
        // shifts a screen still to be checked; the top is left to the loop below, which also hands
        // back results.
        for (int i = screens.size() - 2; i >= 0; i--) {
            if (screens.get(i).controller.get().isFinishing()) screens.remove(i).controller.destroy();
        }
        // Repeats because the revealed screen may itself have finished; two finished screens on
        // top both come off in one call.
        while (!screens.isEmpty() && top().controller.get().isFinishing()) {
            Screen done = screens.remove(screens.size() - 1);
            Activity finished = done.controller.get();
            // Paused before the screen below restarts, and stopped and destroyed only after that
            // one has resumed, matching Android's order when going back.
            done.controller.pause();
            if (!screens.isEmpty()) {
                ActivityController<? extends Activity> below = top().controller;
                below.restart();
                // The result goes only to the screen that asked for it and only if it is the one
                // now revealed; if the asker finished earlier, the result is dropped.
                if (done.request != null && done.resultTo == below.get()) {
                    shadowOf(below.get()).receiveResult(done.request, shadowOf(finished).getResultCode(),
                            shadowOf(finished).getResultIntent());
                }
                below.resume();
            }
            done.controller.stop().destroy();
        }
        // With no screens kept, the caller's activity comes back unchanged, which is null when
        // called from launch.
        return screens.isEmpty() ? activity : top().controller.get();
    }

    private static Screen top() {
        return screens.get(screens.size() - 1);
    }

    /** Lets the app's work run until the condition holds, for up to the given seconds; tells whether it held. */
    public static boolean until(int seconds, java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        // The condition is checked before any waiting, so one already true returns at once without
        // running the app's work. One that never holds, such as a supplier of false, just lets the
        // app run for the given seconds.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return true;
    }

    /** Starts the activity that takes the intent on top of the shown one, as a tapped link or the app's own start. */
    public static Activity launch(Context context, Intent intent) {
        // Clears finished screens first, so the new one is pushed onto the real top.
        settle(null);
        return start(context, intent, null);
    }

    /** Pauses the shown screen, starts the intent's activity over it and stops the one it covers. */
    private static Activity start(Context context, Intent intent, Activity resultTo) {
        ComponentName component = resolve(context, intent);
        if (component == null) throw new IllegalStateException("no activity takes " + intent);
        Class<? extends Activity> type;
        try {
            // The class named by the resolved component must be an Activity on the test classpath;
            // asSubclass throws ClassCastException otherwise.
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // a kept singleTask screen comes back, as on Android: the screens above it end and it gets the new intent
        if (singleTask(context, component)) {
            // Searched from the top, so the highest kept instance of that class is the one reused.
            for (int i = screens.size() - 1; i >= 0; i--) {
                if (screens.get(i).controller.get().getClass() != type) continue;
                // The screens above it are finished, and settle pops them one by one, restarting
                // and resuming each revealed screen in turn until the kept one is on top.
                for (int j = screens.size() - 1; j > i; j--) screens.get(j).controller.get().finish();
                Activity kept = settle(null);
                // The kept screen gets a copy of the intent with the resolved component; no new
                // screen is pushed and no result request is recorded.
                screens.get(i).controller.newIntent(new Intent(intent).setComponent(component));
                return kept;
            }
        }
        ActivityController<? extends Activity> covered = screens.isEmpty() ? null : top().controller;
        if (covered != null) covered.pause();
        // a copy: the app's own intent stays as it was started, which its result is matched by
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type, new Intent(intent).setComponent(component)).setup();
        // The covered screen is stopped only after the new one has resumed.
        if (covered != null) covered.stop();
        // The request is kept only for a for-result start; settle treats a null request as no
        // result asked.
        screens.add(new Screen(controller, resultTo, resultTo == null ? null : intent));
        return controller.get();
    }

    private static boolean singleTask(Context context, ComponentName component) {
        try {
            // Components the package manager does not know count as not singleTask and are started
            // normally.
            return context.getPackageManager().getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static ComponentName resolve(Context context, Intent intent) {
        // An explicit component is taken as it is, without checking that such an activity exists.
        if (intent.getComponent() != null) return intent.getComponent();
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // Null when no activity in the manifest takes the intent; start then throws, and follow
        // skips the intent.
        return info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /**
     * One user step on the screen, on a view scrolled into sight first: "tap:id" (or "tap:text", a shown text that is
     * no id's name), "type:id=text",
     * "next:pager_id" (a swipe to the next page), "scroll:list_id" (swipes up to the list's end) or "back" (the back key).
     */
    public static void act(Activity activity, String step) {
        // Handled first because "back" has no colon; any other step without one fails on kv[1].
        if ("back".equals(step)) {
            activity.onBackPressed();
            return;
        }
        String[] kv = step.split(":", 2);
        // target[1] exists only when the step has an "=", which only "type" uses.
        String[] target = kv[1].split("=", 2);
        View view = view(activity, target[0]);
        // 0 means no id resource of that name exists.
        int id = activity.getResources().getIdentifier(target[0], "id", activity.getPackageName());
        View shown = id == 0 ? null : activity.findViewById(id);
        // The id exists and its view is shown but lies outside the window, so view() found
        // nothing. The view asks its parents to scroll it into sight, and idling lets that scroll
        // apply before looking again.
        if (view == null && shown != null && shown.isShown()) {
            // scrolled into sight first, as a user scrolls to it
            shown.requestRectangleOnScreen(new Rect(0, 0, shown.getWidth(), shown.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            view = view(activity, target[0]);
        }
        // Only a tap whose target is no id name at all falls back to a shown text; a known id that
        // is still not visible ends in the exception below.
        if (view == null && "tap".equals(kv[0]) && id == 0) {
            View text = UserSteps.findText(activity.getWindow().getDecorView(), target[0]);
            // scrolled into sight first, as a user scrolls to it
            if (text != null) text.requestRectangleOnScreen(new Rect(0, 0, text.getWidth(), text.getHeight()), true);
            UserSteps.tapText(activity, target[0]);
            return;
        }
        if (view == null) throw new IllegalStateException("no visible view " + target[0]);
        if ("tap".equals(kv[0])) {
            // as a touch: a view that takes no clicks passes it on to the nearest parent that does
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
        } else if ("type".equals(kv[0])) {
            ((TextView) view).setText(target[1]);
        } else if ("next".equals(kv[0])) {
            ViewPager pager = (ViewPager) view;
            // Moves without the scroll animation, so the new page is current at once.
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        } else if ("scroll".equals(kv[0])) {
            // swipes up, a screen at a time, to the end of what the list holds
            for (int i = 0; i < 100 && view.canScrollVertically(1); i++) {
                view.scrollBy(0, view.getHeight());
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** Each state that a refresh layout takes from now on, though a refresh may end within one wait. */
    public static List<RefreshState> states(SmartRefreshLayout refresh) {
        List<RefreshState> states = new ArrayList<>();
        // Replaces any multi listener the layout had; the list keeps growing as later states
        // arrive, so read it after waiting.
        refresh.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
                states.add(newState);
            }
        });
        return states;
    }

    /** The first view on screen with the given id name, or null. */
    public static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return find(activity.getWindow().getDecorView(), id);
    }

    static View find(View view, int id) {
        // The search stops at the first hidden or off-window view, so nothing inside a hidden
        // parent is found.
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
        // isShown requires this view and all its parents to be visible; the rect check also drops
        // views lying wholly outside the window or clipped away.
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
            // The text wins; the hint is written only for an empty field, in brackets to tell the
            // two apart.
            if (text != null && text.length() > 0) out.append(text).append('\n');
            else if (hint != null && hint.length() > 0) out.append('[').append(hint).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }
}
