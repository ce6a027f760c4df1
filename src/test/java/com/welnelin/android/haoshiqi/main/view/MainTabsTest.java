/*
 * Drives MainActivity's tabs as a user would. It covers the home feed and the 分类 tab with the
 * server's data, a third-level category's results, and the 发现 tab's new-product card. It also
 * covers the home feed's end of list, its pull-to-refresh and its banner. Raw touches go through
 * drag(), which sends a down, up to ten moves and an up to the root view at a view's window
 * position, so the app's own touch handling, including SmartRefreshLayout's pull, runs.
 */
package com.welnelin.android.haoshiqi.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.groupbuy.GroupSearchResultActivity;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.List;

import org.junit.Test;

/** The main screen's tabs: the home feed with the server's home data and its cards' details, the category tab's lists down to a category's products. */
public class MainTabsTest extends AppTestBase {

    @Test
    public void homeFeedShowsTheServersHomeDataAndCategoryTabItsCategories() throws Exception {
        assertTrue("home's top tabs", UserSteps.shows(home, "精选", 10));
        assertTrue("home products", UserSteps.holds(home, "每日坚果混合装 25g×7袋", 10));
        AppDriver.act(home, "tap:NFC鲜榨橙汁 300ml×6瓶"); // a home card, whose link carries an empty page_source
        Activity detail = UserSteps.await(home, ProductDetailActivity.class, 10);
        assertTrue("got " + detail, detail instanceof ProductDetailActivity);
        AppDriver.act(detail, "back");
        // The same MainActivity instance must come back, so returning from the detail did not
        // create a new main screen.
        assertTrue("back on the home tab", UserSteps.await(detail, MainActivity.class, 5) == home);

        UserSteps.tapText(home, "分类");
        assertTrue(UserSteps.shows(home, "休闲零食", 10));
        // A limit of 1 is enough here, since the category list is already showing.
        assertTrue(UserSteps.shows(home, "粮油调味", 1));
        assertTrue("first category's sub-categories", UserSteps.shows(home, "饼干糕点", 10));
        UserSteps.tapText(home, "粮油调味");
        assertTrue("chosen category's sub-categories", UserSteps.shows(home, "米面杂粮", 10));
    }

    @Test
    public void thirdLevelCategoryOpensItsProducts() throws Exception {
        UserSteps.tapText(home, "分类");
        Activity results = UserSteps.tapInto(home, "曲奇饼干", GroupSearchResultActivity.class); // a sub-category's third level
        assertTrue(UserSteps.shows(results, "黄油曲奇饼干", 10));
        // The absence of 手撕面包 shows the results hold only the chosen category's products.
        assertTrue("only that category's products", !AppDriver.texts(results).contains("手撕面包"));
    }

    @Test
    public void discoverTabsNewProductCardShowsProductsThatOpenTheirDetail() throws Exception {
        UserSteps.tapText(home, "发现");
        assertTrue(UserSteps.holds(home, "特级生抽酱油 1.3L", 10));
        AppDriver.until(2, () -> false); // the page settles
        // Drags from y 250 up to 50 in the app bar's own coordinates, which swipes the member card
        // up so the new-product card's items can be touched.
        drag(AppDriver.view(home, "appbar_layout"), 250, 50); // the member card swiped up
        Activity detail = UserSteps.tapInto(home, "特级生抽酱油 1.3L", ProductDetailActivity.class); // the new-product card's
        assertTrue("got " + detail, detail instanceof ProductDetailActivity);
    }

    /** The home feed ends its list when the server has no more, a pull refreshes it in place, a banner opens its link. */
    @Test
    public void homeFeedEndsRefreshesAndItsBannerOpensItsLink() throws Exception {
        assertTrue(UserSteps.holds(home, "每日坚果混合装 25g×7袋", 10));
        RecyclerView feed = (RecyclerView) AppDriver.view(home, "recycler_view");
        // The count is read before any scrolling and compared with the count after the refresh.
        int items = feed.getAdapter().getItemCount();
        String end = context.getString(com.welnelin.android.haoshiqi.R.string.no_more_shop_goods);
        // Scrolls 500 px at a time until the no_more_shop_goods text shows, which marks the end of
        // the list.
        assertTrue("the server's recommendations fit one page", AppDriver.until(10, () -> {
            feed.scrollBy(0, 500);
            return AppDriver.texts(home).contains(end);
        }));

        feed.scrollToPosition(0);
        AppDriver.until(1, () -> false); // the list settles at its top
        SmartRefreshLayout refresh = (SmartRefreshLayout) AppDriver.view(home, "pf_refresh_layout");
        List<RefreshState> states = AppDriver.states(refresh);
        // A pull from y 150 down to 450 inside the refresh layout, 300 px in all.
        drag(refresh, 150, 450); // below the banner (a touch on it sets it turning)
        // states is the list AppDriver.states gives for this layout; checking contains catches a
        // Refreshing state that has already ended.
        assertTrue("the pull refreshes", AppDriver.until(5, () -> states.contains(RefreshState.Refreshing)));
        assertTrue(AppDriver.until(10, () -> refresh.getState() == RefreshState.None));
        AppDriver.until(2, () -> false); // the recommendations that follow the home data
        // An unchanged count shows that the refresh replaced the feed's items; appending would
        // raise it.
        assertEquals("the feed is replaced, not added to", items, feed.getAdapter().getItemCount());

        // fromY equals toY, so drag sends no moves: a down and an up 20 px into the pager make a
        // tap.
        drag(AppDriver.view(home, "loop_view"), 20, 20); // a tap on the first banner
        Activity detail = UserSteps.await(home, ProductDetailActivity.class, 10);
        assertEquals(1004, detail.getIntent().getIntExtra("sku_id", 0)); // seed.json's first banner
    }

    /** A finger's touch on the view, from fromY down to toY (its own coordinates); the same y taps. */
    private static void drag(View view, float fromY, float toY) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // x is the view's horizontal centre in window coordinates; the y arguments are offsets
        // from the view's top.
        float x = at[0] + view.getWidth() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, at[1] + fromY, 0));
        // Ten moves, 20 ms apart, step evenly from fromY to toY; e.g. 150 to 450 moves 30 px per
        // step. The loop is skipped when the two are equal.
        for (int i = 1; fromY != toY && i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, at[1] + fromY + (toY - fromY) * i / 10, 0));
        }
        // The up event is stamped 250 ms after the down, which is after the last move at 200 ms.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, at[1] + toY, 0));
    }
}
