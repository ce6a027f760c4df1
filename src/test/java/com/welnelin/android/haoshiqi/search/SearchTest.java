/*
 * Drives the search screens end to end in Robolectric against one test server that is started once
 * for the whole class. On open, the search screen must show hot words and an empty history, and
 * its suggestions must follow the typed text. The results screen's sort tabs and shelf-life filter
 * are then checked, along with a pull on the similar-products screen. Steps go through UserSteps
 * and through AppDriver's string commands such as "type:id=text" and "tap:id". Sort order is
 * judged on the text of the whole scrolled list: read collects it and listsFirst compares
 * positions in it, so the expected product pairs depend on what the server returns.
 */
package com.welnelin.android.haoshiqi.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.TestServer;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.groupbuy.GroupSearchResultActivity;
import com.welnelin.android.haoshiqi.search.similar.SimilarityActivity;

import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Search (SearchActivity): the server's hot words, suggestions for what the user types, the results' sorts and shelf-life filter. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Shared by every test in the class: opened before the first test and closed after the last,
     * so all of them talk to the same server instance.
     */
    private static AutoCloseable server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void searchShowsHotWordsAndSuggestsProductsForTypedWords() throws Exception {
        UserSteps.home();
        Activity search = UserSteps.open("haoshiqi://com.welnelin/search", SearchActivity.class);
        // Each hot word must appear within the wait limit; the message names the word that was
        // missing.
        for (String word : new String[]{"牛奶", "坚果", "曲奇", "橙汁", "大米", "酱油"}) {
            assertTrue("hot word " + word, UserSteps.shows(search, word, 10));
        }
        // With no earlier search, the history section shows its empty text; a limit of 1 is enough
        // because the hot words have already loaded.
        assertTrue(UserSteps.shows(search, "暂无搜索历史", 1));

        AppDriver.act(search, "type:et_search=曲奇");
        assertTrue(AppDriver.texts(search), UserSteps.shows(search, "黄油曲奇饼干", 10));
        // A word that matches no product must clear the earlier suggestion, so the check waits for
        // the old text to go rather than for new text to come.
        AppDriver.act(search, "type:et_search=榴莲");
        assertTrue("no product matches: no suggestion left",
                AppDriver.until(10, () -> !AppDriver.texts(search).contains("黄油曲奇饼干")));
    }

    @Test
    public void resultsSortByPriceAndDiscountAndFilterByShelfLife() throws Exception {
        UserSteps.home();
        Activity search = UserSteps.open("haoshiqi://com.welnelin/search", SearchActivity.class);
        // Text made only of spaces counts as empty, and the search is refused with a toast.
        AppDriver.act(search, "type:et_search=  ");
        pressSearch(search);
        assertTrue(AppDriver.until(5, () -> "请输入搜索内容".equals(ShadowToast.getTextOfLatestToast())));
        AppDriver.act(search, "type:et_search=休闲零食");
        pressSearch(search);
        // The results open as a separate activity, and everything below reads that one.
        Activity results = UserSteps.await(search, GroupSearchResultActivity.class, 10);
        assertTrue("综合: best sellers first", listsFirst(results, "每日坚果混合装 25g×7袋", "黄油曲奇饼干 200g盒装"));
        // Each tap on 价格 or 折扣 flips its direction: the first tap sorts up and the second sorts
        // down, as the paired asserts expect.
        UserSteps.tapText(results, "价格");
        assertTrue("price up", listsFirst(results, "五香瓜子 500g", "黄油曲奇饼干 200g盒装"));
        UserSteps.tapText(results, "价格");
        assertTrue("price down", listsFirst(results, "每日坚果混合装 25g×30袋", "黄油曲奇饼干 500g铁罐"));
        UserSteps.tapText(results, "折扣");
        assertTrue("discount up", listsFirst(results, "五香瓜子 500g", "每日坚果混合装 25g×30袋"));
        UserSteps.tapText(results, "折扣");
        assertTrue("discount down", listsFirst(results, "黄油曲奇饼干 200g盒装", "黄油曲奇饼干 500g铁罐"));
        UserSteps.tapText(results, "综合");
        // Going back to the default tab must restore the first order; on failure the screen's
        // texts are shown.
        assertTrue(AppDriver.texts(results), listsFirst(results, "每日坚果混合装 25g×7袋", "黄油曲奇饼干 200g盒装"));

        UserSteps.tapText(results, "效期");
        // A pause: the condition never holds, so this waits out its whole limit and lets the
        // filter popup open before it is fetched.
        AppDriver.until(1, () -> false);
        // The filter is a PopupWindow and not part of the activity's views, so it is taken from
        // the application's shadow.
        PopupWindow periods = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = periods.getContentView().findViewById(R.id.filter_list_view);
        // Only rows that are laid out as children can be clicked, so an option scrolled out of the
        // list would not be found here.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("1个月效期".contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) row.performClick();
        }
        // The filter must bring in a short-dated product and drop a longer-dated one; both
        // conditions are polled together.
        assertTrue("a month or less left", AppDriver.until(10, () -> AppDriver.texts(results).contains("手撕面包早餐整箱")
                && !AppDriver.texts(results).contains("黄油曲奇饼干")));
        assertTrue(AppDriver.texts(results).contains("1个月"));
    }

    /** Similar products: a pull reloads the one page in place, also after its last page came. */
    @Test
    public void similarProductsPullReloadsInPlace() throws Exception {
        UserSteps.home();
        // Opened by intent with a SKU id rather than through a link.
        Activity similar = AppDriver.launch(UserSteps.context(),
                new Intent(UserSteps.context(), SimilarityActivity.class).putExtra(SimilarityActivity.TAG_SKUID, 1001));
        assertTrue(UserSteps.shows(similar, "每日坚果混合装 25g×7袋", 10));
        RecyclerView list = (RecyclerView) AppDriver.view(similar, "recycler_view");
        // Counted before the pull: the same count after it shows the page was replaced, not
        // appended to.
        int items = list.getAdapter().getItemCount();
        SmartRefreshLayout refresh = (SmartRefreshLayout) AppDriver.view(similar, "refresh_layout");
        // Taken before the pull starts, so Refreshing can be in the list even if the pull is
        // quickly over.
        List<RefreshState> states = AppDriver.states(refresh);
        refresh.autoRefresh();
        assertTrue(AppDriver.until(5, () -> states.contains(RefreshState.Refreshing)));
        assertTrue("the pull ends", AppDriver.until(10, () -> refresh.getState() == RefreshState.None));
        assertEquals("replaced, not added to", items, list.getAdapter().getItemCount());
    }

    /**
     * Sends the keyboard's search action to the text field, as pressing search on the soft
     * keyboard would.
     */
    private static void pressSearch(Activity search) {
        ((TextView) AppDriver.view(search, "et_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Waits until the results list the first product before the other, as a user reads them down from the top. */
    private static boolean listsFirst(Activity results, String first, String then) throws Exception {
        // Polls for up to 10. Both names must appear in the collected text, and the first must
        // come earlier; a missing name makes the check fail rather than throw.
        return AppDriver.until(10, () -> {
            String texts = read(results);
            return texts.contains(first) && texts.contains(then) && texts.indexOf(first) < texts.indexOf(then);
        });
    }

    /** The texts of the results screen from the top of its list to the end, half a screen a swipe; back on top after. */
    private static String read(Activity results) {
        RecyclerView list = (RecyclerView) AppDriver.view(results, "recycler_view");
        StringBuilder texts = new StringBuilder(AppDriver.texts(results));
        // At most 20 swipes, so a list that keeps growing cannot loop forever; the loop stops
        // early once the list can't scroll further down.
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            // Half a screen, so each swipe overlaps the last. Rows seen twice only repeat in the
            // text, which indexOf tolerates because it finds the first place a name occurs.
            list.scrollBy(0, list.getHeight() / 2);
            // Runs pending main-looper work so the newly scrolled rows are bound before their text
            // is read.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            texts.append(AppDriver.texts(results));
        }
        // Back to the top, so the next sort tap and the next read start from the same place.
        list.scrollToPosition(0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return texts.toString();
    }
}
