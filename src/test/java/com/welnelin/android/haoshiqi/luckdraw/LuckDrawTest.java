/*
 * Walks the lottery flow as a logged-in user. The list opens by its app link, then one lottery,
 * whose group buy is joined through to a submitted order; the lottery must then show on the
 * group-order list's 我的抽奖 view. A second test opens detail pages by pinActivityId: for a drawn
 * lottery it expects a result link, and for an unknown id it expects the ended message.
 */
package com.welnelin.android.haoshiqi.luckdraw;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.groupbuy.GroupBuyOrderActivity;
import com.welnelin.android.haoshiqi.newversion.activity.LuckDrawListActivity;
import com.welnelin.android.haoshiqi.order.OrderConfirmActivity;

import org.junit.Test;

/** Lottery: the list, the detail, taking part up to its order and 我的抽奖; a drawn lottery and an unknown one. */
public class LuckDrawTest extends AppTestBase {

    @Test
    public void takePartInALotteryFromTheListUpToItsOrderAndFindItInMyLotteries() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        Activity list = UserSteps.open("haoshiqi://com.welnelin/lotteryactivitylist", LuckDrawListActivity.class);
        Activity detail = UserSteps.tapInto(list, "1分钱抽无糖乌龙茶整箱", LuckDrawGoodsDetailActivity.class);
        assertTrue(AppDriver.texts(detail), UserSteps.shows(detail, "3人团", 10));
        // Touching ll_group leads to OrderConfirmActivity, which is awaited next.
        AppDriver.act(detail, "tap:ll_group");
        Activity confirm = UserSteps.await(detail, OrderConfirmActivity.class, 10);
        // the lottery price 0.01 and 8.00 delivery (under 49)
        assertTrue("the order at the lottery price: " + AppDriver.texts(confirm), UserSteps.shows(confirm, "¥ 8.01", 10));
        // The order is submitted before the lottery list is opened, so the list can show the
        // lottery just joined.
        UserSteps.submitOrder(confirm);

        // type=2 in the link selects the list titled 我的抽奖, checked next.
        Activity mine = UserSteps.open("haoshiqi://com.welnelin/couple-order-list?type=2", GroupBuyOrderActivity.class);
        assertTrue(UserSteps.shows(mine, "我的抽奖", 10));
        assertTrue("my open lottery group: " + AppDriver.texts(mine), UserSteps.shows(mine, "1分钱抽无糖乌龙茶整箱", 10));
    }

    @Test
    public void drawnLotteryShowsItsResultAndAnUnknownOneTellsItHasEnded() throws Exception {
        Activity drawn = UserSteps.open("haoshiqi://com.welnelin/lotteryactivitydetail?pinActivityId=13", LuckDrawGoodsDetailActivity.class);
        assertTrue(AppDriver.texts(drawn), UserSteps.shows(drawn, "查看抽奖详情", 10));

        // An id with no lottery behind it still opens the detail screen, which must then say the
        // activity has ended.
        Activity unknown = UserSteps.open("haoshiqi://com.welnelin/lotteryactivitydetail?pinActivityId=99", LuckDrawGoodsDetailActivity.class);
        assertTrue(AppDriver.texts(unknown), UserSteps.shows(unknown, "活动已结束", 10));
    }
}
