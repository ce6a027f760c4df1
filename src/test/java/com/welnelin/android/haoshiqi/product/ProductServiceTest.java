/*
 * Checks product 1004's shop summary and its service labels. The first test scrolls until the shop
 * row shows and compares the three averages with their words. The second opens DWDServiceDialog
 * from the label row and waits for each label's title and content inside it.
 */
package com.welnelin.android.haoshiqi.product;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.product.widget.DWDServiceDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Product detail: the shop's scores from its comments, and the product's service labels with their dialog. */
public class ProductServiceTest extends AppTestBase {

    /** Sku 1004's shop has two comments (scores 5 and 4, delivery 5 and 3, shop 5 each): each average with its word. */
    @Test
    public void shopSummaryShowsTheAveragesOfItsComments() throws Exception {
        Activity detail = UserSteps.openProduct(1004);
        RecyclerView list = (RecyclerView) AppDriver.view(detail, "recycler_view");
        // At most 30 steps of 100 pixels, each followed by a 1-unit pause, stopping once 卖家服务 is
        // on screen.
        for (int i = 0; i < 30 && !AppDriver.texts(detail).contains("卖家服务"); i++) {
            list.scrollBy(0, 100); // the user scrolls down to the shop
            AppDriver.until(1, () -> false);
        }
        String texts = AppDriver.texts(detail);
        // The averages of the two comments: (5+4)/2 = 4.5 description, (5+3)/2 = 4.0 delivery,
        // (5+5)/2 = 5.0 shop. Each is compared with two spaces after the label and its word after
        // the score.
        assertTrue(texts, texts.contains("商品描述  4.5 高") && texts.contains("物流服务  4.0 中") && texts.contains("卖家服务  5.0 高"));
    }

    /** The label row shows the product's labels; tapping it opens the service dialog with each one's text and content. */
    @Test
    public void labelRowOpensTheServiceDialog() throws Exception {
        Activity detail = UserSteps.openProduct(1004);
        assertTrue(AppDriver.texts(detail), UserSteps.holds(detail, "正品保障", 10) && UserSteps.holds(detail, "7天无理由退货", 1));
        UserSteps.tapId(detail, "summary_label");
        // The tap is expected to show the dialog at once, so it is read right away without
        // waiting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("got " + dialog, dialog instanceof DWDServiceDialog && dialog.isShowing());
        for (String text : new String[]{"正品保障", "店铺所售商品均经平台审核，保证正品", "7天无理由退货", "签收后7天内，商品完好可申请无理由退货"}) {
            // Each text is searched in the dialog's own view tree for up to 5, because the content
            // may fill after the dialog shows.
            assertTrue(text, AppDriver.until(5, () -> UserSteps.findText(dialog.getWindow().getDecorView(), text) != null));
        }
    }
}
