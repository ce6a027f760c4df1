package com.welnelin.android.haoshiqi.history;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.history.view.HistoryActivity;

import org.junit.Test;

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

    private static final String NAME = "无糖乌龙茶饮料";
}
