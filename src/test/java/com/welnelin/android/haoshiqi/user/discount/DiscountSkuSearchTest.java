/*
 * Opens coupon 2's product list by its deep link and goes through its search field to
 * BlankSearchActivity. It checks that an empty keyword is refused with a toast, while "坚果" opens a
 * result screen holding only the matching product.
 */
package com.welnelin.android.haoshiqi.user.discount;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.base.ui.activity.BlankSearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Searching the products a coupon applies to, from the coupon's product list. */
public class DiscountSkuSearchTest extends AppTestBase {

    private static void search(Activity blank, String keyword) {
        AppDriver.act(blank, "type:et_search=" + keyword);
        TextView field = (TextView) AppDriver.view(blank, "et_search");
        // Fires the field's own IME action, as pressing the keyboard's action key would. Masking
        // imeOptions with IME_MASK_ACTION drops the flag bits, so IME_ACTION_SEARCH plus flags
        // yields 3.
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
    }

    @Test
    public void searchFindsTheCouponsProductsByKeyword() throws Exception {
        // coupon 2 is the 江南食品专营店's: its bread, nuts and beef sauce
        Activity list = UserSteps.open("haoshiqi://com.welnelin/couponskulist?couponId=2", DiscountSkuListActivity.class);
        UserSteps.tapId(list, "et_search");
        Activity blank = UserSteps.await(list, BlankSearchActivity.class, 5);
        search(blank, "");
        assertTrue(AppDriver.until(5, () -> "关键字不能为空".equals(ShadowToast.getTextOfLatestToast())));
        search(blank, "坚果");
        Activity result = UserSteps.await(blank, DiscountSkuSearchResultActivity.class, 5);
        assertTrue(AppDriver.texts(result), UserSteps.shows(result, "每日坚果混合装", 10));
        // The beef sauce belongs to the same coupon, so its absence shows the results are filtered
        // by the keyword.
        assertFalse(AppDriver.texts(result), AppDriver.texts(result).contains("香辣牛肉酱"));
    }
}
