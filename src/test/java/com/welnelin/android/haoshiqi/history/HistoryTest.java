/*
 * Checks that viewed products reach the browsing history screen. A product viewed while logged in
 * is listed by name. Two products viewed across a cleared HistoryRepository.cache both show, so
 * the history must be read back from storage and not only from memory.
 */
package com.welnelin.android.haoshiqi.history;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.history.model.BrowseItemModel;
import com.welnelin.android.haoshiqi.history.repository.HistoryRepository;
import com.welnelin.android.haoshiqi.history.view.HistoryActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Browsing history (HistoryActivity): the products the user looked at. */
public class HistoryTest extends AppTestBase {

    @Test
    public void historyListsTheViewedProduct() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        UserSteps.openProduct(1009);

        Activity history = UserSteps.open("haoshiqi://com.welnelin/view-history", HistoryActivity.class);
        assertTrue(history instanceof HistoryActivity);
        assertTrue(UserSteps.holds(history, NAME, 10));
    }

    @Test
    public void historyKeepsTheProductsViewedBeforeTheAppRestarted() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        HistoryRepository.cache = new ArrayList<>(); // a new process: no history in memory yet
        UserSteps.openProduct(1009);
        HistoryRepository.cache = new ArrayList<>(); // the app restarts; the stored history stays
        UserSteps.openProduct(1010);

        HistoryActivity history = (HistoryActivity) UserSteps.open("haoshiqi://com.welnelin/view-history", HistoryActivity.class);
        List<Integer> shown = new ArrayList<>();
        // The adapter's data fills in after the screen opens, so the sku ids are collected afresh
        // on each poll until at least two are listed.
        AppDriver.until(10, () -> {
            shown.clear();
            for (BrowseItemModel item : history.mAdapter.getHistoryData()) shown.add(item.getSkuId());
            return shown.size() >= 2;
        });
        assertTrue("both viewed products listed: " + shown, shown.contains(1009) && shown.contains(1010));
    }

    /**
     * The product name the history must show after sku 1009 is viewed.
     */
    private static final String NAME = "无糖乌龙茶饮料";
}
