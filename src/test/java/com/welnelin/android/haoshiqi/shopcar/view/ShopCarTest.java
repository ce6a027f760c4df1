/*
 * Exercises the cart screen for a logged-in user. Products are added through UserSteps, the cart
 * is opened with openCart, and its rows are driven by view id through AppDriver. Results are
 * checked through texts, toasts and the next screen opened. The tests cover quantity changes kept
 * by the server, the full-reduce hint and its product list (also across a recreated screen), and
 * the long-press menu leading to similar products. They also cover the select-before-checkout and
 * select-before-delete checks, and the adapter's rows replaced by an empty list; two tests end by
 * deleting what they added.
 */
package com.welnelin.android.haoshiqi.shopcar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.search.similar.SimilarityActivity;
import com.welnelin.android.haoshiqi.shopcar.model.bean.TreeRoot;
import com.welnelin.android.haoshiqi.shopcar.view.base.TreeRecyclerType;
import com.welnelin.android.haoshiqi.shopcar.view.item.ShopcarEmptyItem;
import com.welnelin.android.haoshiqi.shopcar.view.tool.ItemHelperFactory;
import com.welnelin.android.haoshiqi.shopcar.fullreduceview.FullReduceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** The cart: a product added from its detail screen, its quantity changed, deleted; the cart's own checks. */
public class ShopCarTest extends AppTestBase {

    public ShopCarTest() {
        super(true); // each test starts logged in
    }

    private Activity openCart() throws Exception {
        Activity cart = AppDriver.launch(context, new Intent(context, ShopCarActivity.class));
        // Waits up to 10 seconds for either a line's quantity field or the empty cart's
        // go-shopping button, without asserting, so callers check which one appeared.
        AppDriver.until(10, () -> AppDriver.view(cart, "sc_count") != null || AppDriver.view(cart, "go_shopping") != null);
        return cart;
    }

    private static String count(Activity cart) {
        // If no quantity field is found, getText on null throws a NullPointerException.
        return ((TextView) AppDriver.view(cart, "sc_count")).getText().toString();
    }

    @Test
    public void addedProductIsListedAndItsQuantityChanges() throws Exception {
        UserSteps.addToCart(1009);
        Activity cart = openCart();
        assertTrue(AppDriver.texts(cart), AppDriver.texts(cart).contains("无糖乌龙茶饮料"));
        // A fresh add puts one unit on the line.
        assertEquals("1", count(cart));
        AppDriver.act(cart, "tap:sc_plus");
        // The new count is polled for rather than read at once.
        assertTrue(AppDriver.until(10, () -> "2".equals(count(cart))));
        assertEquals("2", count(openCart())); // kept by the server
        // A newly opened cart is used for the minus step, so it starts from the count the server
        // kept.
        Activity again = openCart();
        AppDriver.act(again, "tap:sc_reduce");
        assertTrue(AppDriver.until(10, () -> "1".equals(count(again))));
    }

    /** A full-reduce product's hint: 去凑单 opens the activity's products; the hint follows the selected amount. */
    @Test
    public void fullReduceHintOpensTheActivitysProductsAndFollowsTheSelection() throws Exception {
        UserSteps.addToCart(1007);
        Activity cart = openCart();
        // The hint says 29.10 is still lacking toward 59, so 29.90 is already counted toward it.
        assertTrue(AppDriver.texts(cart), UserSteps.shows(cart, "满59元减10元，还差29.10元", 10));
        AppDriver.act(cart, "tap:go_fullreduce");
        Activity products = UserSteps.await(cart, FullReduceActivity.class, 10);
        assertTrue(UserSteps.holds(products, "无糖乌龙茶饮料 500ml×15瓶", 10));
        products.finish();
        // Finishing the product list must bring back the cart within 5 seconds.
        UserSteps.await(products, ShopCarActivity.class, 5); // back on the cart
        AppDriver.act(cart, "tap:goods_select");
        // Selecting the line and raising it to 2 units crosses the threshold: at 29.90 a unit, as
        // the hint implies, 2 × 29.90 = 59.80, which is at least 59.
        AppDriver.act(cart, "tap:sc_plus");
        assertTrue(AppDriver.texts(cart), UserSteps.shows(cart, "已满59元，已减10元", 10));
        assertTrue(UserSteps.shows(cart, "再逛逛", 1));
        AppDriver.act(cart, "tap:titlebar_edit"); // the cart as it was: its lines deleted
        AppDriver.act(cart, "tap:ll_select_all");
        AppDriver.act(cart, "tap:btn_buy");
        // Confirms the delete dialog; the empty cart's go-shopping button then replaces the lines.
        UserSteps.confirmDialog();
        assertTrue(AppDriver.until(10, () -> AppDriver.view(cart, "go_shopping") != null));
    }

    /** The activity's products, the screen turned: its 3 products each listed once. */
    @Test
    public void fullReduceProductsAreListedOnceAfterTheScreenTurns() throws Exception {
        // The screen is built directly with its id and merchantId extras, without passing through
        // the cart.
        Intent intent = new Intent(context, FullReduceActivity.class).putExtra("id", "1").putExtra("merchantId", "1");
        // setup() drives the activity through create, start and resume, so its load begins at
        // once.
        ActivityController<FullReduceActivity> screen = Robolectric.buildActivity(FullReduceActivity.class, intent).setup();
        assertTrue(UserSteps.holds(screen.get(), "无糖乌龙茶饮料 500ml×15瓶", 10));
        // recreate destroys and rebuilds the activity as on a configuration change; get() then
        // returns the new instance.
        screen.recreate();
        FullReduceActivity turned = screen.get();
        // This wait is not asserted; if the load never finishes, the size check below fails
        // instead.
        AppDriver.until(10, () -> turned.isLoadFinished);
        // Exactly 3 rows: a reload that appended to rows kept from before the recreate would give
        // more.
        assertEquals(3, turned.fullReduceAdapter.listdata.size());
    }

    /** A long press on a line's photo marks it with its menu (a tap beside it closes it); 找相似 opens the products like it. */
    @Test
    public void longPressMenuOpensSimilarProducts() throws Exception {
        UserSteps.addToCart(1001);
        Activity cart = openCart();
        // The long press opens the line's menu inside the cart screen, found by view id, not as a
        // dialog.
        AppDriver.view(cart, "goods_photo").performLongClick();
        assertTrue("the line's menu", AppDriver.until(5, () -> AppDriver.view(cart, "dialog_similar") != null));
        // Tapping the background beside the menu closes it without choosing anything.
        AppDriver.act(cart, "tap:mark_background");
        assertTrue("closed", AppDriver.until(5, () -> AppDriver.view(cart, "dialog_similar") == null));
        AppDriver.view(cart, "goods_photo").performLongClick();
        // The menu is opened again for the similar-products choice; this wait is not asserted.
        AppDriver.until(5, () -> AppDriver.view(cart, "dialog_similar") != null);
        AppDriver.act(cart, "tap:dialog_similar");
        Activity similar = UserSteps.await(cart, SimilarityActivity.class, 10);
        assertTrue(UserSteps.shows(similar, "黄油曲奇饼干 200g盒装", 10));
        assertTrue("a product of its category", UserSteps.shows(similar, "每日坚果混合装 25g×7袋", 10));
    }

    /** Checkout and delete each need a selected line; selecting all and deleting empties the cart (as it was). */
    @Test
    public void checkoutAndDeleteNeedASelectionThenDeleteEmptiesTheCart() throws Exception {
        UserSteps.addToCart(1015);
        Activity cart = openCart();
        // Outside edit mode the buy button needs a selected line; nothing is selected after
        // adding, so it refuses with a toast.
        AppDriver.act(cart, "tap:btn_buy");
        assertTrue(AppDriver.until(5, () -> "最少选择一件商品哦～".equals(ShadowToast.getTextOfLatestToast())));
        // Edit mode turns the same button into delete, which has its own no-selection toast.
        AppDriver.act(cart, "tap:titlebar_edit");
        AppDriver.act(cart, "tap:btn_buy");
        assertTrue(AppDriver.until(5, () -> "您还没有选择商品哦～".equals(ShadowToast.getTextOfLatestToast())));
        AppDriver.act(cart, "tap:ll_select_all");
        // The condition never holds, so this is a 2-second pause that lets select-all take effect
        // before delete.
        AppDriver.until(2, () -> false);
        AppDriver.act(cart, "tap:btn_buy");
        UserSteps.confirmDialog();
        assertTrue(AppDriver.until(10, () -> AppDriver.view(cart, "go_shopping") != null));
        // A newly opened cart is empty too, so the delete reached the server.
        assertTrue(AppDriver.view(openCart(), "go_shopping") != null);
    }

    /** The list's rows replaced by no rows at all: none are left. */
    @Test
    public void rowsReplacedByAnEmptyListAreCleared() {
        // The adapter is built alone, without a screen, in show-all mode.
        ShopCartsAdapter adapter = new ShopCartsAdapter(TreeRecyclerType.SHOW_ALL);
        // One empty-cart placeholder row goes in first, so the count must drop from 1 to 0 below.
        adapter.getItemManager().replaceAllItem(Collections.singletonList(ItemHelperFactory.createTreeItem("", ShopcarEmptyItem.class, null)));
        assertEquals(1, adapter.getItemCount());
        // Replacing with an empty list must clear the old row rather than keep it.
        adapter.getItemManager().replaceAllItem(new ArrayList<TreeRoot>());
        assertEquals(0, adapter.getItemCount());
    }
}
