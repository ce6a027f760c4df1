/*
 * Walks a view tree and reports, one line per view, the first fault found in a shown control or
 * text that has an id; with a dump it also writes an indented line for every shown view. For each
 * candidate, walk tests its size, then its place against the root, then what topAt finds painted
 * over the centre of its visible part. After that it tests the text colour against the one
 * background gets from behind, then the text size, and last whether a clickable leaf paints at
 * all. Nothing is kept between calls.
 */
package com.welnelin.android.haoshiqi;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What a user can't use on a screen: shown controls and texts that are 0 px, off the screen, covered or unreadable. */
public final class ScreenCheck {

    private ScreenCheck() {
    }

    /**
     * The faults of the shown controls (clickable views) and texts that have an id, which the code looks up: 0 px,
     * off the screen (outside any scrolling list), covered at the centre of their visible part by another view that
     * paints, text in the colour of its background or too small to read, a control that shows nothing. With a
     * dump, each shown view's class, id, text, place and size (dp) goes into it, a line each.
     */
    public static List<String> faults(Activity activity, StringBuilder dump) {
        return faults(activity.getWindow().getDecorView(), dump);
    }

    /** As faults(activity, dump), for the views under the given root (a dialog's window, say). */
    public static List<String> faults(View root, StringBuilder dump) {
        List<String> faults = new ArrayList<>();
        walk(root, root, faults, dump);
        return faults;
    }

    static String name(View v) {
        String id = "";
        // A view without an id gets no id part; one whose id has no resource entry, such as 255,
        // shows as "#ff".
        if (v.getId() != View.NO_ID) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = "#" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        return v.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id) + text;
    }

    private static void walk(View root, View v, List<String> faults, StringBuilder dump) {
        // isShown is false when the view or any ancestor is not visible, so one hidden view ends
        // the walk of its whole subtree.
        if (!v.isShown()) return;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Places and sizes print in dp: at xxhdpi the density is 3, so a view at x 90 px that is
        // 270 px wide prints as 30 and 90 dp.
        float d = v.getResources().getDisplayMetrics().density;
        String where = String.format("[%d,%d %dx%d dp]", Math.round(at[0] / d), Math.round(at[1] / d),
                Math.round(v.getWidth() / d), Math.round(v.getHeight() / d));
        // Clickable views and TextViews with text are candidates; only those with an id are
        // checked, and the rest are only dumped.
        boolean control = v.isClickable() || v instanceof TextView && ((TextView) v).getText().length() > 0;
        String fault = null;
        if (control && v.getId() != View.NO_ID) {
            View scroller = scroller(v);
            Rect seen = new Rect();
            // Only the first failing check is kept. Views inside a scroller may lie off the screen
            // until scrolled to, so the place check skips them. Its one pixel of slack lets
            // rounding pass: on a 1080 px wide root, a view at x 1000 that is 81 px wide ends at
            // 1081 and passes, while one 82 px wide fails.
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                fault = "0 px";
            } else if (scroller == null && (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > root.getWidth() + 1
                    || at[1] + v.getHeight() > root.getHeight() + 1)) {
                fault = "off the screen";
            } else if (v.getGlobalVisibleRect(seen)) {
                // Only the centre of the visible part is probed. A view under its own parent or
                // child is not covered; inside a scroller a cover counts only when it is related
                // to the scroller, such as another row. Text size is in px, so 24 px at density 3
                // is 8 dp and too small.
                View top = topAt(root, seen.centerX(), seen.centerY());
                // a bar over a list covers its rows only till the user scrolls them up
                if (top != null && !related(top, v) && (scroller == null || related(top, scroller))) fault = "covered by " + name(top);
                else if (v instanceof TextView && ((TextView) v).getCurrentTextColor() == background(root, v, seen.centerX(), seen.centerY())) fault = "text in its background's colour";
                else if (v instanceof TextView && ((TextView) v).getTextSize() / d < 9) fault = "text too small to read";
                else if (v.isClickable() && !paints(v) && !(v instanceof ViewGroup)) fault = "shows nothing";
            }
            if (fault != null) faults.add(name(v) + " " + where + ": " + fault);
        }
        if (dump != null) dump.append(depth(v)).append(name(v)).append(' ').append(where)
                .append(v.isClickable() ? " clickable" : "").append(fault == null ? "" : " !! " + fault).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) walk(root, group.getChildAt(i), faults, dump);
        }
    }

    private static String depth(View v) {
        StringBuilder s = new StringBuilder();
        // Counts only ancestors that are Views, so the window's root, whose parent is not a View,
        // has no indent.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) s.append(' ');
        return s.toString();
    }

    /** The nearest parent that scrolls or pages its content, or null. */
    private static View scroller(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof NestedScrollView || p instanceof RecyclerView
                    || p instanceof AbsListView || p instanceof ViewPager || p instanceof HorizontalScrollView) return (View) p;
        }
        return null;
    }

    private static boolean related(View a, View b) {
        // True when the views are the same or one is an ancestor of the other.
        for (Object p = a; p instanceof View; p = ((View) p).getParent()) if (p == b) return true;
        for (Object p = b; p instanceof View; p = ((View) p).getParent()) if (p == a) return true;
        return false;
    }

    /** The last-drawn shown view at the point that paints something of its own (a background, text or image). */
    private static View topAt(View v, int x, int y) {
        if (!v.isShown()) return null;
        Rect seen = new Rect();
        if (!v.getGlobalVisibleRect(seen) || !seen.contains(x, y)) return null;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // Children are tried from the last index to the first, later ones counting as drawn on
            // top, and the first hit wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = topAt(group.getChildAt(i), x, y);
                if (found != null) return found;
            }
        }
        // A group with no painting child at the point answers for itself. A view whose parent is
        // not a View, such as the window's root, never counts, so its background covers nothing.
        return paints(v) && v.getParent() instanceof View ? v : null;
    }

    private static boolean paints(View v) {
        return v.getBackground() != null || v instanceof TextView && (((TextView) v).getText().length() > 0
                || ((TextView) v).getHint() != null && ((TextView) v).getHint().length() > 0
                || Arrays.stream(((TextView) v).getCompoundDrawables()).anyMatch(d -> d != null))
                || v instanceof ImageView && ((ImageView) v).getDrawable() != null;
    }

    /** The colour drawn under the view's text at the point: its own background or what lies under it (1: no plain colour). */
    private static int background(View root, View v, int x, int y) {
        int[] colour = {1};
        behind(root, v, x, y, colour);
        return colour[0];
    }

    /** Walks the views in drawing order up to the given one; tells whether it was reached. */
    private static boolean behind(View view, View v, int x, int y, int[] colour) {
        if (!view.isShown()) return false;
        Rect seen = new Rect();
        if (!view.getGlobalVisibleRect(seen) || !seen.contains(x, y)) return false;
        Drawable b = view.getBackground();
        // Each view that contains the point and has a background overwrites the colour, as it
        // draws over what came before; a drawable that is not a plain colour sets 1.
        if (b != null) colour[0] = b instanceof ColorDrawable ? ((ColorDrawable) b).getColor() : 1;
        if (view == v) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are taken in index order. The walk stops once the view is reached, so views
            // after it never count.
            for (int i = 0; i < group.getChildCount(); i++) if (behind(group.getChildAt(i), v, x, y, colour)) return true;
        }
        return false;
    }
}
