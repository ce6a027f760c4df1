/*
 * Drives checkout through the cart. cashier logs in, adds a product, selects it, and checks the
 * seeded default address on the confirm screen before submitting; it returns the screen reached
 * after submitting. checkout then opens the to-pay tab of the order list and waits for the product
 * there. The tests build on these helpers to see the unpaid order, cancel it from its detail
 * screen, and try two payment ways that leave it unpaid. They also query the pay status through
 * the cashier's view model and open an assistance-order link for an ended and for a live activity.
 * Waits are polls with timeouts in seconds.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.checkout.CheckoutActivity;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.order.HelpOrderConfirmActivity;
import com.welnelin.android.haoshiqi.order.OrderAllActivity;
import com.welnelin.android.haoshiqi.order.OrderAvalibleCouponActivity;
import com.welnelin.android.haoshiqi.order.detail.view.OrderDetailActivity;
import com.welnelin.android.haoshiqi.shopcar.view.ShopCarActivity;
import com.welnelin.android.haoshiqi.user.discount.DiscountActivity;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Checkout from the cart: the confirm screen with the default address, submitted, gives an unpaid order. */
public class OrderConfirmTest extends AppTestBase {

    /** Logs in, adds the product to the cart and checks it out; gives the list of orders to pay. */
    private Activity checkout(int skuId, String product) throws Exception {
        cashier(skuId);
        // Tab index 1 of the order list is the to-pay list; the product must appear there within
        // 10 seconds.
        Activity toPay = AppDriver.launch(context, new Intent(context, OrderAllActivity.class).putExtra(OrderAllActivity.POSITION, 1));
        assertTrue(AppDriver.texts(toPay), UserSteps.holds(toPay, product, 10));
        return toPay;
    }

    /** Logs in, adds the product to the cart and submits it on the confirm screen; gives the cashier. */
    private Activity cashier(int skuId) throws Exception {
        // Fails at once if the seeded user's login does not succeed.
        assertTrue(UserSteps.loginAsSeededUser());
        UserSteps.addToCart(skuId);
        Activity cart = AppDriver.launch(context, new Intent(context, ShopCarActivity.class));
        // The cart loads from the server, so the line's select box is polled for before it is
        // tapped.
        assertTrue(AppDriver.until(10, () -> AppDriver.view(cart, "goods_select") != null));
        AppDriver.act(cart, "tap:goods_select");
        // The condition never holds, so this waits out the full 2 seconds to let the selection
        // settle before checkout.
        AppDriver.until(2, () -> false);
        AppDriver.act(cart, "tap:btn_buy");
        Activity confirm = UserSteps.await(cart, OrderConfirmActivity.class, 10);
        // The seeded default address, its recipient and street, must be filled in on the confirm
        // screen before submitting.
        assertTrue(AppDriver.texts(confirm), UserSteps.shows(confirm, "王先生", 10));
        assertTrue(AppDriver.texts(confirm).contains("漕溪北路100号3楼"));
        // submitOrder hands back the screen reached after submitting, which callers use as the
        // cashier.
        return UserSteps.submitOrder(confirm);
    }

    @Test
    public void checkoutFromTheCartLeavesAnUnpaidOrder() throws Exception {
        Activity toPay = checkout(1009, "无糖乌龙茶饮料");
        // The unpaid status label must already be on the list that checkout returned.
        assertTrue(UserSteps.holds(toPay, "待付款", 1));
    }

    @Test
    public void cancelTheUnpaidOrder() throws Exception {
        Activity toPay = checkout(1014, "手擀挂面");
        // Tapping the order's row opens its detail screen.
        AppDriver.act(toPay, "tap:fl_content");
        Activity detail = UserSteps.await(toPay, OrderDetailActivity.class, 10);
        assertEquals(OrderDetailActivity.class, detail.getClass());
        assertTrue(AppDriver.texts(detail), UserSteps.holds(detail, "取消订单", 10));
        // The cancel button is found by its text, not its position; each child is cast to
        // TextView, so the bar is expected to hold only text buttons.
        ViewGroup bar = (ViewGroup) AppDriver.view(detail, "layout_bottom_button");
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("取消订单".contentEquals(((TextView) bar.getChildAt(i)).getText())) bar.getChildAt(i).performClick();
        }
        // Picks the first reason in the dialog that the cancel button opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 我不想买了
        // The cancel button leaving the detail screen is the sign the cancel took effect.
        assertTrue(AppDriver.texts(detail), AppDriver.until(10, () -> !AppDriver.texts(detail).contains("取消订单")));
        Activity all = AppDriver.launch(context, new Intent(context, OrderAllActivity.class));
        // A fresh order list, opened without a tab extra, must show the cancelled status.
        assertTrue(AppDriver.texts(all), UserSteps.holds(all, "已取消", 10));
    }

    @Test
    public void payWithAlipayLeavesTheOrderUnpaid() throws Exception {
        Activity pay = cashier(1009);
        // The total includes delivery: 35.90 + 8.00 = 43.90, shown as ¥ 43.9.
        assertTrue(AppDriver.texts(pay), UserSteps.shows(pay, "¥ 43.9", 10)); // 35.90 and 8.00 delivery
        assertTrue(AppDriver.texts(pay), UserSteps.shows(pay, "微信支付", 10));
        // WeChat, the first way, is not installed here: the app says so and stays
        AppDriver.act(pay, "tap:btn_pay");
        // Paying with WeChat fails with the unknown-error toast and leaves the cashier open for
        // another way.
        assertTrue(AppDriver.until(10, () -> "未知错误".equals(ShadowToast.getTextOfLatestToast())));
        UserSteps.tapText(pay, "展开更多支付方式");
        // A one-second pause lets the extra payment ways appear before Alipay is tapped.
        AppDriver.until(1, () -> false);
        UserSteps.tapText(pay, "支付宝");
        AppDriver.until(1, () -> false); // the tap's click runs; the pay button drops a tap within half a second of the last
        UserSteps.tapId(pay, "btn_pay");
        // the Alipay stand-in answers unpaid; the server, asked, says so too
        assertTrue(AppDriver.until(10, () -> "订单尚未支付，请重新支付".equals(ShadowToast.getTextOfLatestToast())));
        // The cashier stays open after the unpaid answer, so the user can retry.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void cashierAsksWhetherTheOrderIsPaid() throws Exception {
        CheckoutActivity pay = (CheckoutActivity) cashier(1009);
        // A one-slot array lets the observer lambda store the latest result, since a captured
        // local must be effectively final.
        Resource<?>[] status = new Resource<?>[1];
        // The cashier is the lifecycle owner, so the observer receives values while it is active.
        pay.mViewModel.payStatus.observe(pay, r -> status[0] = r);
        HashMap<String, String> params = new HashMap<>();
        // Brackets and double quotes are stripped from the order ids; for example, ["5"] becomes
        // 5.
        params.put("orderId", pay.orderIds.replaceAll("[\\[\\]\"]", ""));
        // Setting the params starts the status query whose result the observer records.
        pay.mViewModel.payStatusParam.setValue(params);
        // Waits past the loading state to the final result, success or error.
        assertTrue(AppDriver.until(10, () -> status[0] != null && status[0].status != Resource.Status.LOADING));
        assertEquals("订单尚未支付，请重新支付", status[0].message);
    }

    @Test
    public void assistanceOrderFromItsLink() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        // the shop's coupon, for the coupon row of the order
        Activity coupons = UserSteps.open("haoshiqi://com.welnelin/coupon", DiscountActivity.class);
        // Enters a coupon code and redeems it; the success toast confirms it was added.
        AppDriver.act(coupons, "type:et_coupon_code=LY5");
        AppDriver.act(coupons, "tap:btn_add_coupon");
        assertTrue(AppDriver.until(10, () -> "添加成功".equals(ShadowToast.getTextOfLatestToast())));
        String link = "haoshiqi://com.welnelin/assistanceorderconfirm?activityEventId=3011&orderType=7&amount=2&activityId=";
        // activityId 399 is refused by the server with the ended-activity toast.
        Activity ended = UserSteps.open(link + "399", HelpOrderConfirmActivity.class, 2);
        assertTrue(AppDriver.until(10, () -> "活动不存在或已结束".equals(ShadowToast.getTextOfLatestToast())));
        // The refused page closes itself, so following the activity stack within 3 seconds leads
        // back to the coupon page.
        assertTrue("its page closes", AppDriver.follow(context, ended, 3) == coupons);
        Activity confirm = UserSteps.open(link + "301", HelpOrderConfirmActivity.class);
        assertTrue(AppDriver.texts(confirm), UserSteps.holds(confirm, "全脂纯牛奶", 10));
        assertTrue(AppDriver.texts(confirm), UserSteps.holds(confirm, "65.80", 1)); // 2 × 32.90, delivered free
        // The coupon redeemed at the start counts as the one usable on this order.
        assertTrue(UserSteps.holds(confirm, "1张可用", 1));
        // The merchant coupon row opens the list of coupons usable on the order, which must show
        // the redeemed coupon's rule.
        UserSteps.tapId(confirm, "layout_merchantcoupon");
        Activity list = UserSteps.await(confirm, OrderAvalibleCouponActivity.class, 10);
        assertTrue(AppDriver.texts(list), UserSteps.shows(list, "满30元可用，限北方粮油旗舰店使用", 10));
    }
}
