package com.welnelin.android.haoshiqi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.home.view.HomeAdapter;
import com.welnelin.android.haoshiqi.home.view.holder.ActivityProductHolder;
import com.welnelin.android.haoshiqi.home.view.holder.BannerHolder;
import com.welnelin.android.haoshiqi.home.view.holder.FlickImageHolder;
import com.welnelin.android.haoshiqi.home.view.holder.ImageListHorizontalHolder;
import com.welnelin.android.haoshiqi.home.view.holder.ImageListVerticalHolder;
import com.welnelin.android.haoshiqi.home.view.holder.MarketActivityProductHolder;
import com.welnelin.android.haoshiqi.home.view.holder.NewRecProductHolder;
import com.welnelin.android.haoshiqi.home.view.holder.NewsHolder;
import com.welnelin.android.haoshiqi.home.view.holder.ProductMultiColumnHolder;
import com.welnelin.android.haoshiqi.home.view.holder.SaleCountdownHolder;
import com.welnelin.android.haoshiqi.home.view.holder.SeckillTofuHolder;
import com.welnelin.android.haoshiqi.home.view.holder.SingleColumnProductHolder;
import com.welnelin.android.haoshiqi.home.view.holder.SliderProductHolder;
import com.welnelin.android.haoshiqi.home.view.holder.SubButtonHolder;
import com.welnelin.android.haoshiqi.home.view.holder.TitleBarHolder;
import com.welnelin.android.haoshiqi.home.view.holder.TofuV2Holder;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The home feed: its second page (one module of each further kind) after the first, its float button, and the 发现 tab's member card. */
public class HomeFeedTest extends AppTestBase {

    /** The holder of each kind the second page brings, with how many of its rows (ads and c-swiper "2" share one). */
    private static final Object[][] KINDS = {
            {BannerHolder.class, 1}, {SubButtonHolder.class, 1}, {TitleBarHolder.class, 1}, {NewsHolder.class, 1},
            {TofuV2Holder.class, 1}, {FlickImageHolder.class, 2}, {ImageListHorizontalHolder.class, 1},
            {ImageListVerticalHolder.class, 1}, {MarketActivityProductHolder.class, 1}, {NewRecProductHolder.class, 1},
            {SeckillTofuHolder.class, 1}, {SaleCountdownHolder.class, 1}, {ActivityProductHolder.class, 1},
            {SingleColumnProductHolder.class, 1}, {ProductMultiColumnHolder.class, 1}, {SliderProductHolder.class, 1}};

    @Test
    public void scrollingHomeLoadsItsSecondPageWithEveryKindThenTheRecommendations() throws Exception {
        assertTrue(UserSteps.holds(home, "每日坚果混合装 25g×7袋", 10));
        RecyclerView feed = (RecyclerView) AppDriver.view(home, "recycler_view");
        HomeAdapter adapter = (HomeAdapter) feed.getAdapter();
        int firstPage = adapter.mModelType.size();
        assertTrue("the second page, then the recommendations, load as the user swipes on", AppDriver.until(20, () -> {
            feed.scrollBy(0, feed.getHeight());
            return adapter.mModelType.size() > firstPage && !adapter.mProductData.isEmpty();
        }));
        for (int i = 0; i < adapter.mModelType.size(); i++) {
            assertTrue("module " + i + " failed to parse (a -1 placeholder)", adapter.mModelType.get(i).type != -1);
        }

        Map<Class<?>, Integer> shown = new LinkedHashMap<>();
        List<String> empty = new ArrayList<>();
        for (int i = firstPage; i < adapter.mModelType.size(); i++) {
            feed.scrollToPosition(i); // each row is bound and laid out in turn
            int at = i;
            AppDriver.until(2, () -> feed.findViewHolderForAdapterPosition(at) != null);
            RecyclerView.ViewHolder row = feed.findViewHolderForAdapterPosition(i);
            String kind = row == null ? "row " + i : row.getClass().getSimpleName();
            if (row == null || row.itemView.getHeight() <= 0 || !hasContent(row.itemView)) empty.add(kind);
            else shown.merge(row.getClass(), 1, Integer::sum);
        }
        List<String> missing = new ArrayList<>();
        for (Object[] kind : KINDS) {
            if (shown.getOrDefault((Class<?>) kind[0], 0) < (int) kind[1]) missing.add(((Class<?>) kind[0]).getSimpleName());
        }
        assertTrue("second page kinds not shown: " + missing + "; rows without content: " + empty, missing.isEmpty() && empty.isEmpty());
    }

    @Test
    public void homeFloatButtonOpensItsProduct() throws Exception {
        assertTrue("the float button shows", AppDriver.until(10, () -> AppDriver.view(home, "btn_shopcart") != null));
        View button = AppDriver.view(home, "btn_shopcart");
        assertTrue("it is laid out", button.getWidth() > 0 && button.getHeight() > 0);
        AppDriver.act(home, "tap:btn_shopcart");
        Activity detail = UserSteps.await(home, ProductDetailActivity.class, 10);
        assertEquals(1004, detail.getIntent().getIntExtra("sku_id", 0)); // the first home section's first product
    }

    @Test
    public void offersPageShowsTheMemberCardsItems() throws Exception {
        UserSteps.tapText(home, "发现");
        // the card's title, a member item with its member price, and the card's coupon
        for (String text : new String[]{"会员专享价", "无糖乌龙茶饮料 500ml×15瓶", "¥33.9", "10元"}) {
            assertTrue(text + " on " + AppDriver.texts(home), UserSteps.shows(home, text, 10));
        }
        Activity detail = UserSteps.tapInto(home, "无糖乌龙茶饮料 500ml×15瓶", ProductDetailActivity.class);
        assertEquals(1009, detail.getIntent().getIntExtra("sku_id", 0));
    }

    /** Whether the view shows something: a text, or an image with its drawable, laid out. */
    private static boolean hasContent(View view) {
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) return false;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) return true;
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasContent(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }
}
