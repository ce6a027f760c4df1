/*
 * Runs the order search flow against the test server, starting logged in with the same flag
 * OrderTest passes to its base. From the all-orders screen the search entry opens the blank search
 * screen. The private helper then types a keyword, fires the search action and waits for the
 * result screen. The one test chains two searches, the second started from the first result's
 * search bar, so each step waits on the screen the step before it left.
 */
package com.welnelin.android.haoshiqi.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.base.ui.activity.BlankSearchActivity;

import org.junit.Test;

/** Searching the seeded user's orders from the orders list's search entry. */
public class OrderSearchTest extends AppTestBase {

    public OrderSearchTest() {
        super(true);
    }

    /** Types the keyword into the search screen and presses the keyboard's search key; gives the result screen. */
    private static Activity search(Activity from, String keyword) throws Exception {
        Activity search = UserSteps.await(from, BlankSearchActivity.class, 5);
        TextView field = (TextView) AppDriver.view(search, "et_search");
        field.setText(keyword);
        // Calling onEditorAction with IME_ACTION_SEARCH delivers the action the keyboard's search
        // key sends, so the screen's editor-action handling starts the search and the await below
        // can see the result screen.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return UserSteps.await(search, OrderSearchResultActivity.class, 5);
    }

    @Test
    public void searchOrdersByProductName() throws Exception {
        Activity orders = AppDriver.launch(context, new Intent(context, OrderAllActivity.class));
        AppDriver.act(orders, "tap:tv_search");
        // A keyword that matches the seeded milk order; the assertion passes the screen's texts as
        // its message, so a failure shows what was on screen.
        Activity found = search(orders, "牛奶");
        assertTrue(AppDriver.texts(found), UserSteps.holds(found, "全脂纯牛奶 250ml×24盒", 10));
        UserSteps.tapText(found, "牛奶"); // the search bar, with the keyword, searches again
        Activity none = search(found, "榴莲");
        assertTrue(AppDriver.texts(none), UserSteps.shows(none, "您还没有相关订单", 10));
        // A one-unit wait is enough here because the empty message above has already shown, so the
        // list has finished loading.
        assertFalse(AppDriver.texts(none), UserSteps.holds(none, "全脂纯牛奶", 1));
        // the empty row fills a short screen: the user swipes up to what lies below it
        RecyclerView list = (RecyclerView) AppDriver.view(none, "lv_order");
        // Half the list's height is enough to move the empty row up and bring the recommendations
        // under it on screen; the next assertion depends on that scroll.
        list.scrollBy(0, list.getHeight() / 2);
        assertTrue(AppDriver.texts(none), UserSteps.shows(none, "为你推荐", 10));
    }
}
