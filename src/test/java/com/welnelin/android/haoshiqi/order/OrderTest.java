/*
 * Runs the seeded account's orders through the app against the test server, each test starting
 * logged in. The list helper opens a fresh OrderAllActivity at a tab index, so every reopen reads
 * the server's current state. firstOrder goes from a tab to an order's detail, where tapButton and
 * tapShown press buttons by their text. Tests that change an order (confirm receipt, refund,
 * comment) then reopen a list or screen to check that the change stuck, so their steps must run in
 * the order written.
 */
package com.welnelin.android.haoshiqi.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.comment.CommentActivity;
import com.welnelin.android.haoshiqi.comment.CommentListActivity;
import com.welnelin.android.haoshiqi.newversion.activity.RefoundActivity;
import com.welnelin.android.haoshiqi.newversion.activity.RefoundDetailActivity;
import com.welnelin.android.haoshiqi.order.detail.view.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The seeded account's orders: the lists by state, an order's detail, confirming receipt of the shipped one. */
public class OrderTest extends AppTestBase {

    /**
     * Tab indexes handed to OrderAllActivity.POSITION. The other tabs are never opened by index:
     * the refund test reaches 待发货 by tapping its title.
     */
    private static final int ALL = 0, TO_RECEIVE = 3, TO_COMMENT = 4;

    public OrderTest() {
        super(true); // each test starts logged in
    }

    /**
     * Each call launches a new screen instead of reusing one, which is how tests see the server's
     * state after an action.
     */
    private Activity list(int tab) throws Exception {
        return AppDriver.launch(context, new Intent(context, OrderAllActivity.class).putExtra(OrderAllActivity.POSITION, tab));
    }

    /** Opens the list at the tab and taps its first order; gives the detail screen. */
    private Activity firstOrder(int tab, String product) throws Exception {
        Activity list = list(tab);
        // Waiting for the product text first makes sure the list has rows before fl_content is
        // tapped.
        assertTrue(AppDriver.texts(list), UserSteps.holds(list, product, 20));
        AppDriver.act(list, "tap:fl_content");
        Activity detail = UserSteps.await(list, OrderDetailActivity.class, 10);
        // Checks the class of the screen await returned, so a wrong screen fails here rather than
        // at a later view lookup.
        assertEquals(OrderDetailActivity.class, detail.getClass());
        return detail;
    }

    /** Taps the button with the text in the detail screen's bottom bar. */
    private static void tapButton(Activity detail, String text) {
        // Only the bar's direct children are searched, so a button nested one level deeper is not
        // found and the method fails with the screen's texts.
        android.view.ViewGroup bar = (android.view.ViewGroup) AppDriver.view(detail, "layout_bottom_button");
        for (int i = 0; i < bar.getChildCount(); i++) {
            View button = bar.getChildAt(i);
            // contentEquals compares characters, so styled text with the same characters still
            // matches.
            if (button instanceof TextView && text.contentEquals(((TextView) button).getText())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text + " in " + AppDriver.texts(detail));
    }

    @Test
    public void confirmReceiptOfTheShippedOrder() throws Exception {
        Activity detail = firstOrder(TO_RECEIVE, "全脂纯牛奶");
        assertTrue(AppDriver.texts(detail), UserSteps.holds(detail, "确认收货", 10));
        tapButton(detail, "确认收货");
        // Accepts the confirmation the button raises; the check after it waits up to 10 for the
        // button to disappear, which shows the order has left the to-receive state.
        UserSteps.confirmDialog();
        assertTrue(AppDriver.until(10, () -> !AppDriver.texts(detail).contains("确认收货")));
        // The confirmed order must now be listed under the to-comment tab, in a freshly opened
        // list.
        assertTrue(UserSteps.holds(list(TO_COMMENT), "全脂纯牛奶", 10));
    }

    @Test
    public void deliveryOfTheShippedOrder() throws Exception {
        Activity all = list(ALL);
        assertTrue(AppDriver.texts(all), UserSteps.holds(all, "查看物流", 20));
        // The link is found by its text through the whole view tree, because several orders may
        // share the same ids.
        assertTrue(tapShown(all.getWindow().getDecorView(), "查看物流"));
        Activity delivery = UserSteps.await(all, com.welnelin.android.haoshiqi.tob.LogisticalActivity.class, 10);
        assertTrue(AppDriver.texts(delivery), UserSteps.shows(delivery, "顺丰速运客服", 10));
        assertTrue(AppDriver.texts(delivery).contains("95338"));
        View phone = delivery.findViewById(R.id.layout_phone); // its number right of its label, apart
        // The value's left edge must be strictly past the label's right edge; touching edges fail,
        // as do a value placed under or left of the label.
        assertTrue(phone.findViewById(R.id.tv_values).getLeft() > phone.findViewById(R.id.tv_tag).getRight());
    }

    @Test
    public void deliveryScreenScrollsToTheEndOfItsRecommendations() throws Exception {
        Activity delivery = AppDriver.launch(context, new Intent(context, OrderDeliveryActivity.class)
                .putExtra(OrderDeliveryActivity.TAG_ORDER_ID, 880001L)); // the shipped order
        assertTrue(AppDriver.texts(delivery), UserSteps.shows(delivery, "SF1000000001", 10));
        AppDriver.act(delivery, "scroll:recycler_view");
        // until gives false if 5 passes without the screen finishing, so this holds only if
        // scrolling to the end leaves the screen open.
        assertFalse(AppDriver.until(5, delivery::isFinishing));
    }

    /** Taps the first shown view with the text, also one scrolled out of sight (a user scrolls to it). */
    private static boolean tapShown(View view, String text) {
        // A hidden view and all views under it are skipped, so a match inside an invisible parent
        // is never tapped; a view that is merely scrolled out of the viewport still counts as
        // shown.
        if (!view.isShown()) return false;
        // Returns performClick's result, which is true only if the view has a click listener; a
        // match without one gives false, and the search goes on with its later siblings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        // Depth-first, children in index order, stopping at the first successful click.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapShown(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Taps the order's 申请退款 and picks the first reason in the form it opens; gives the form. */
    private static Activity refundForm(Activity detail) throws Exception {
        assertTrue(AppDriver.texts(detail), UserSteps.holds(detail, "申请退款", 15));
        assertTrue(tapShown(detail.getWindow().getDecorView(), "申请退款"));
        Activity form = UserSteps.await(detail, RefoundActivity.class, 10);
        assertTrue(AppDriver.texts(form), UserSteps.shows(form, "仅退款", 10));
        AppDriver.act(form, "tap:tv_reason_info");
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list)).performItemClick(null, 0, 0);
        return form;
    }

    @Test
    public void refundOfTheOrderNotShippedNeedsNoPhoto() throws Exception {
        // the received order asks for a photo: without one the form says so and sends nothing
        Activity form = refundForm(UserSteps.open("haoshiqi://com.welnelin/orderdetail?orderId=880002", OrderDetailActivity.class));
        AppDriver.act(form, "tap:btn_submit");
        assertEquals("请至少上传1张商品照片", ShadowToast.getTextOfLatestToast());
        // the paid order, through the tab strip's 待发货 tab
        Activity list = list(TO_RECEIVE);
        UserSteps.tapText(list, "待发货");
        assertTrue(AppDriver.texts(list), AppDriver.until(10, () -> AppDriver.texts(list).contains("NFC鲜榨橙汁")
                && !AppDriver.texts(list).contains("全脂纯牛奶"))); // the page has switched: the shipped order is gone
        AppDriver.act(list, "tap:fl_content");
        form = refundForm(UserSteps.await(list, OrderDetailActivity.class, 10));
        AppDriver.act(form, "type:et_desc_info=买错了，还没发货");
        AppDriver.act(form, "tap:btn_submit");
        // Accepts the confirmation shown after submit; only then does the refund detail screen
        // open.
        UserSteps.confirmDialog();
        Activity refund = UserSteps.await(form, RefoundDetailActivity.class, 10);
        assertTrue(AppDriver.texts(refund), UserSteps.shows(refund, "退款审核中", 10));
        assertTrue(AppDriver.texts(refund).contains("买错了，还没发货"));
        AppDriver.act(refund, "tap:tv_feedback"); // the complaint entry, before the seller has answered
        // The text must match exactly, because the whole message string is compared.
        assertEquals("卖家需要一定的时间处理您的申请，若未协商一致，您可以在卖家拒绝后申请平台介入",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Sets every RatingBar in the tree to 5, recursing through all children, so the test needs no
     * ids for the individual star rows.
     */
    private static void fiveStars(View view) {
        if (view instanceof RatingBar) ((RatingBar) view).setRating(5);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) fiveStars(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void commentOnTheReceivedOrder() throws Exception {
        Activity detail = UserSteps.open("haoshiqi://com.welnelin/orderdetail?orderId=880002", OrderDetailActivity.class);
        assertTrue(AppDriver.texts(detail), UserSteps.holds(detail, "每日坚果", 15));
        tapButton(detail, "评价");
        Activity form = UserSteps.await(detail, CommentActivity.class, 10);
        AppDriver.act(form, "type:et_comment=坚果很新鲜，包装也好");
        AppDriver.act(form, "tap:btn_submit"); // without the delivery and seller stars
        assertEquals("请选择物流服务评分", ShadowToast.getTextOfLatestToast());
        fiveStars(form.getWindow().getDecorView());
        // Used as a plain pause: a condition that never holds makes until wait out its full limit.
        AppDriver.until(1, () -> false); // the button drops a tap within half a second of the last
        AppDriver.act(form, "tap:btn_submit");
        // The form finishing is the sign that the submit was accepted; the toast is read only
        // after that.
        assertTrue(AppDriver.until(10, form::isFinishing));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        Activity toComment = list(TO_COMMENT);
        // Waiting for the recommendations shows the list has loaded, so the check for the missing
        // product is not made against an empty screen.
        assertTrue(UserSteps.holds(toComment, "为你推荐", 10));
        assertFalse(AppDriver.texts(toComment).contains("每日坚果"));
        // Sku 1004 is the commented product; the new comment must appear in its comment list.
        Activity comments = UserSteps.open("haoshiqi://com.welnelin/commentlist?skuId=1004", CommentListActivity.class);
        assertTrue(AppDriver.texts(comments), UserSteps.holds(comments, "坚果很新鲜，包装也好", 10));
    }
}
