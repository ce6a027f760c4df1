/*
 * Walks group-buy flows as a shopper does, through the app's link scheme and UserSteps. One flow
 * goes from the group list into a product's group detail, through the SKU chooser and order
 * confirm, to the user's group orders. Another joins a group from its invite page until the group
 * completes. The rest cover the group search, the error screens for an ended activity and an
 * unknown group, and a group coupon's product list. Price checks rest on the seeded group price
 * and delivery fee.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.base.ui.activity.BlankSearchActivity;
import com.welnelin.android.haoshiqi.order.OrderConfirmActivity;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;

import org.junit.Test;

/** Group buy: the list, the detail, starting and joining a group up to its order, 我的拼团, the invite page, the coupon's products. */
public class GroupBuyTest extends AppTestBase {

    @Test
    public void startAGroupFromTheListUpToItsOrderAndFindItInMyGroups() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        Activity list = UserSteps.open("haoshiqi://com.welnelin/coupleskulist", GroupBuyActivity.class);
        // Tapping the product's row in the list opens its detail at the group price.
        Activity detail = UserSteps.tapInto(list, "自营手撕面包早餐整箱 2人拼团价", ProductDetailActivity.class);
        assertTrue("the group price and size: " + AppDriver.texts(detail), UserSteps.holds(detail, "2人团", 10));
        // Tapping the view with id forth brings up the SKU chooser that the next step submits.
        UserSteps.tapId(detail, "forth");
        UserSteps.submitChooser(); // its SKU and amount preselected
        Activity confirm = UserSteps.await(detail, OrderConfirmActivity.class, 10);
        // the group price 9.90 and 8.00 delivery (under 49)
        assertTrue("the order at the group price: " + AppDriver.texts(confirm), UserSteps.shows(confirm, "¥ 17.90", 10));
        UserSteps.submitOrder(confirm);

        // The order list is opened directly. The new group shows on its first tab with 邀请好友, since
        // it still needs a second member.
        Activity mine = UserSteps.open("haoshiqi://com.welnelin/couple-order-list", GroupBuyOrderActivity.class);
        assertTrue("my open group: " + AppDriver.texts(mine), UserSteps.shows(mine, "手撕面包早餐整箱 2人拼团价", 10));
        assertTrue(UserSteps.shows(mine, "邀请好友", 1));
    }

    @Test
    public void groupListOpensTheGroupSearch() throws Exception {
        Activity list = UserSteps.open("haoshiqi://com.welnelin/coupleskulist", GroupBuyActivity.class);
        Activity search = UserSteps.tapInto(list, "搜索拼团商品", BlankSearchActivity.class);
        assertTrue(AppDriver.texts(search), search instanceof BlankSearchActivity);
    }

    @Test
    public void joinAnOpenGroupFromItsInvitePageCompletesIt() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        Activity invite = UserSteps.open("haoshiqi://com.welnelin/couplesinvite?pinEventId=1", InviteFriendWebActivity.class);
        assertTrue(UserSteps.shows(invite, "邀请好友拼团", 10));
        // The condition never holds, so this is a plain two-second wait before the tap.
        AppDriver.until(2, () -> false);

        UserSteps.tapText(invite, "去参团");
        Activity confirm = UserSteps.await(invite, OrderConfirmActivity.class, 10);
        // the group price 9.90 and 8.00 delivery (under 49)
        assertTrue("the order at the group price: " + AppDriver.texts(confirm), UserSteps.shows(confirm, "¥ 17.90", 10));
        UserSteps.submitOrder(confirm);

        // two of two joined: the group is complete (拼团成功, the second tab)
        Activity mine = UserSteps.open("haoshiqi://com.welnelin/couple-order-list", GroupBuyOrderActivity.class);
        AppDriver.act(mine, "next:viewPager");
        assertTrue("my complete group: " + AppDriver.texts(mine), UserSteps.shows(mine, "查看好友", 10));
        // Takes the text's parent as the row and compares its height with that of the row's own
        // parent, the list.
        View row = (View) UserSteps.findText(mine.getWindow().getDecorView(), "查看好友").getParent();
        assertTrue("a row wraps its content, not the list's height", row.getHeight() < ((View) row.getParent()).getHeight());
    }

    @Test
    public void endedActivityAndUnknownGroupAreTold() throws Exception {
        // pinActivityId 3 leads to the load failure text on the detail screen.
        Activity detail = UserSteps.open("haoshiqi://com.welnelin/couplesbuydetail?pinActivityId=3", ProductDetailActivity.class);
        assertTrue(UserSteps.shows(detail, "加载失败，请稍后重试", 10));

        // The invite page for group 99 closes, and follow must land back on the detail screen
        // opened above, so the two halves of this test depend on their order.
        Activity invite = UserSteps.open("haoshiqi://com.welnelin/couplesinvite?pinEventId=99", InviteFriendWebActivity.class, 2);
        assertTrue("the invite page of no group closes", AppDriver.follow(context, invite, 5) == detail);
    }

    @Test
    public void groupCouponSkuListShowsTheCouponsProducts() throws Exception {
        // The list is opened for coupon 1 and must show its heading and its add-to-cart buttons.
        Activity list = UserSteps.open("haoshiqi://com.welnelin/groupcouponskulist?couponId=1", GroupCouponSkuListActivity.class);
        assertTrue(UserSteps.shows(list, "可用商品", 10));
        assertTrue(AppDriver.texts(list), UserSteps.shows(list, "加入购物车", 10));
    }
}
