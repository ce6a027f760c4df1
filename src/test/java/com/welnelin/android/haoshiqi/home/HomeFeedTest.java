package com.welnelin.android.haoshiqi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import com.welnelin.android.haoshiqi.home.view.holder.RecommendDepieciateHolder;
import com.welnelin.android.haoshiqi.home.view.holder.SaleCountdownHolder;
import com.welnelin.android.haoshiqi.home.view.holder.SeckillTofuHolder;
import com.welnelin.android.haoshiqi.home.view.holder.SingleColumnProductHolder;
import com.welnelin.android.haoshiqi.home.view.holder.SliderProductHolder;
import com.welnelin.android.haoshiqi.home.view.holder.SubButtonHolder;
import com.welnelin.android.haoshiqi.home.view.holder.TitleBarHolder;
import com.welnelin.android.haoshiqi.home.view.holder.TofuV2Holder;
import com.welnelin.android.haoshiqi.home.widget.BannerView;
import com.welnelin.android.haoshiqi.main.view.MainActivity;
import com.welnelin.android.haoshiqi.merchant.MerchantInfoActivity;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.welnelin.android.haoshiqi.search.SearchActivity;
import com.welnelin.android.haoshiqi.search.category.CategoryFragment;
import com.welnelin.android.loopvp.LoopViewPager;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The home feed: its second page (one module of each further kind) after the first, its float button, and the 发现 tab's member card. */
public class HomeFeedTest extends AppTestBase {

    /** The holder of each kind the second page brings, with how many of its rows (ads and c-swiper "2" share one). */
    private static final Object[][] KINDS = {
            {BannerHolder.class, 1}, {SubButtonHolder.class, 1}, {TitleBarHolder.class, 1}, {NewsHolder.class, 1},
            {TofuV2Holder.class, 1}, {FlickImageHolder.class, 2}, {ImageListHorizontalHolder.class, 1},
            {ImageListVerticalHolder.class, 1}, {MarketActivityProductHolder.class, 1}, {NewRecProductHolder.class, 1},
            {SeckillTofuHolder.class, 1}, {SaleCountdownHolder.class, 1}, {ActivityProductHolder.class, 1},
            {SingleColumnProductHolder.class, 1}, {ProductMultiColumnHolder.class, 1}, {SliderProductHolder.class, 1}};

    /**
     * A touch on an item of each second-page kind with a link, and the page that link names (stubs/server seed.json):
     * "sku N" a product, "pin N" a group buy, "shop N" a shop, "category" the 分类 tab, "" the banner page shown. The
     * item is the row's first view of the id ("last id": its last one; "": the row's first child).
     */
    private static final Object[][] TAPS = {
            {BannerHolder.class, "loop_view", ""}, {SubButtonHolder.class, "tv_label", "category"},
            {TofuV2Holder.class, "iv_top_left", "sku 1004"}, {FlickImageHolder.class, "loop_view", ""},
            {ImageListHorizontalHolder.class, "", "sku 1013"}, {ImageListVerticalHolder.class, "", "category"},
            {MarketActivityProductHolder.class, "img_home_photo", "sku 1004"}, {NewRecProductHolder.class, "iv_prod_pic", "pin 1"},
            {SeckillTofuHolder.class, "simple_image", "shop 1"}, {SeckillTofuHolder.class, "last simple_image", "sku 1010"},
            {SaleCountdownHolder.class, "iv_thumbnail", "shop 2"}, {SaleCountdownHolder.class, "btn_more", "shop 2"},
            {ActivityProductHolder.class, "iv_thumbnail", "sku 1010"}, {ActivityProductHolder.class, "rl_countdown", "shop 3"},
            {SingleColumnProductHolder.class, "iv_prod_pic", "sku 1004"}, {ProductMultiColumnHolder.class, "iv_thumbnail", "sku 1010"},
            {SliderProductHolder.class, "last iv_thumbnail", "sku 1015"}, {SliderProductHolder.class, "layout_more", "category"}};

    /** Swipes the home feed on until its second page and the recommendations load; gives the second page's first row. */
    private int loadSecondPage(RecyclerView feed) throws Exception {
        assertTrue(UserSteps.holds(home, "每日坚果混合装 25g×7袋", 10));
        HomeAdapter adapter = (HomeAdapter) feed.getAdapter();
        int firstPage = adapter.mModelType.size();
        assertTrue("the second page, then the recommendations, load as the user swipes on", AppDriver.until(20, () -> {
            feed.scrollBy(0, feed.getHeight());
            return adapter.mModelType.size() > firstPage && !adapter.mProductData.isEmpty();
        }));
        return firstPage;
    }

    @Test
    public void scrollingHomeLoadsItsSecondPageWithEveryKindThenTheRecommendations() throws Exception {
        RecyclerView feed = (RecyclerView) AppDriver.view(home, "recycler_view");
        HomeAdapter adapter = (HomeAdapter) feed.getAdapter();
        Map<Class<?>, Integer> shown = new LinkedHashMap<>();
        List<String> empty = new ArrayList<>();
        PrintStream console = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream(); // the stack trace of an exception the app caught
        System.setErr(new PrintStream(printed, true));
        try {
            int firstPage = loadSecondPage(feed);
            for (int i = 0; i < adapter.mModelType.size(); i++) {
                assertTrue("module " + i + " failed to parse (a -1 placeholder)", adapter.mModelType.get(i).type != -1);
            }
            for (int i = firstPage; i < adapter.mModelType.size(); i++) {
                feed.scrollToPosition(i); // each row is bound and laid out in turn
                int at = i;
                AppDriver.until(2, () -> feed.findViewHolderForAdapterPosition(at) != null);
                RecyclerView.ViewHolder row = feed.findViewHolderForAdapterPosition(i);
                String kind = row == null ? "row " + i : row.getClass().getSimpleName();
                if (row == null || row.itemView.getHeight() <= 0 || !hasContent(row.itemView)) empty.add(kind);
                else shown.merge(row.getClass(), 1, Integer::sum);
                if (row instanceof SaleCountdownHolder) AppDriver.until(2, () -> false); // its countdown ticks on screen
            }
        } finally {
            System.setErr(console);
            console.print(printed);
        }
        assertTrue("stack traces printed while the second page binds and ticks:\n" + printed, !printed.toString().contains("\tat "));
        List<String> missing = new ArrayList<>();
        for (Object[] kind : KINDS) {
            if (shown.getOrDefault((Class<?>) kind[0], 0) < (int) kind[1]) missing.add(((Class<?>) kind[0]).getSimpleName());
        }
        assertTrue("second page kinds not shown: " + missing + "; rows without content: " + empty, missing.isEmpty() && empty.isEmpty());
    }

    /** A touch on each TAPS item, back home after each; each opens the page its link names. */
    @Test
    public void eachSecondPageKindOpensThePageItsLinkNamesAtATouch() throws Exception {
        RecyclerView feed = (RecyclerView) AppDriver.view(home, "recycler_view");
        HomeAdapter adapter = (HomeAdapter) feed.getAdapter();
        List<String> wrong = new ArrayList<>();
        Set<Object[]> done = new HashSet<>();
        for (int i = loadSecondPage(feed); i < adapter.mModelType.size(); i++) {
            Class<?> kind = row(feed, i).getClass();
            Set<Object> ids = new HashSet<>(); // a row takes each id once: the next row of its kind takes the next entry
            for (Object[] tap : TAPS) {
                if (tap[0] != kind || done.contains(tap) || !ids.add(tap[1])) continue;
                done.add(tap);
                String[] id = ((String) tap[1]).split(" ");
                List<View> views = new ArrayList<>();
                find(row(feed, i).itemView, id[id.length - 1], views);
                if (views.isEmpty()) {
                    wrong.add(kind.getSimpleName() + " " + tap[1] + ": not shown");
                    continue;
                }
                View view = views.get(id.length > 1 ? views.size() - 1 : 0);
                int[] in = new int[2], of = new int[2];
                view.getLocationInWindow(in);
                feed.getLocationInWindow(of);
                feed.scrollBy(0, in[1] - of[1] - feed.getHeight() / 4); // the item well inside the screen
                String expected = (String) tap[2];
                if (view instanceof LoopViewPager) { // a banner: touched once its page is at rest, and that page's link
                    LoopViewPager pager = (LoopViewPager) view;
                    BannerView banner = (BannerView) pager.getParent();
                    int[] state = {banner.isAutoPlay && banner.bannerList.size() > 1 ? -1 : ViewPager.SCROLL_STATE_IDLE};
                    ViewPager.OnPageChangeListener turns = new ViewPager.SimpleOnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int now) {
                            state[0] = now;
                        }
                    };
                    pager.addOnPageChangeListener(turns);
                    // the page's turn played out, as the frames Robolectric does not draw would
                    AppDriver.until(10, () -> {
                        pager.computeScroll();
                        return state[0] == ViewPager.SCROLL_STATE_IDLE;
                    });
                    pager.removeOnPageChangeListener(turns);
                    expected = named(Uri.parse(banner.bannerList.get(pager.getRealCurrentItem()).getLink()));
                }
                UserSteps.touch(home, view);
                Activity screen = home;
                String shown = "";
                for (int t = 0; t < 3 && !expected.equals(shown); t++) shown = shown(screen = AppDriver.follow(context, screen, 1));
                if (!expected.equals(shown)) {
                    wrong.add(kind.getSimpleName() + " " + tap[1] + " (" + view.getWidth() + "x" + view.getHeight() + "): " + expected + ", not " + shown);
                }
                AppDriver.act(screen, "back"); // home again (from the 分类 tab too)
                UserSteps.await(screen, MainActivity.class, 5);
                AppDriver.until(5, feed::isShown);
            }
        }
        assertTrue("taps that opened no page or another: " + wrong, wrong.isEmpty());
    }

    /** The feed's row at the position, scrolled to the top and laid out. */
    private static RecyclerView.ViewHolder row(RecyclerView feed, int position) {
        ((LinearLayoutManager) feed.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return feed.findViewHolderForAdapterPosition(position);
    }

    /** A recommended product's title is 14sp at this phone's normal density too, as at xxhdpi (not 4.5 dp in pixels read as sp). */
    @Test
    public void recommendedProductTitleKeepsItsSizeAtNormalDensity() throws Exception {
        RecyclerView feed = (RecyclerView) AppDriver.view(home, "recycler_view");
        loadSecondPage(feed);
        TextView title = ((RecommendDepieciateHolder) row(feed, ((HomeAdapter) feed.getAdapter()).mModelType.size())).mTitleView;
        assertEquals(14f, title.getTextSize() / title.getResources().getDisplayMetrics().scaledDensity, 0.01f);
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

    /** The views under the given one with the given id name ("": its children that take taps), in order. */
    private static void find(View view, String id, List<View> out) {
        if (!(view instanceof ViewGroup)) return;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            String name = child.getId() == View.NO_ID ? "" : child.getResources().getResourceEntryName(child.getId());
            if (child.isShown() && (id.isEmpty() ? child.isClickable() : id.equals(name))) out.add(child);
            find(child, id, out);
        }
    }

    /** What a link names, as TAPS writes it. */
    private static String named(Uri link) {
        switch (link.getPath()) {
            case "/sku": return "sku " + link.getQueryParameter("skuId");
            case "/merchant": return "shop " + link.getQueryParameter("merchantId");
            case "/search": return "search";
            default: return link.toString();
        }
    }

    /** The page shown, as TAPS writes it: a product's or group buy's detail, a shop, the 分类 tab, or the screen's name. */
    private static String shown(Activity screen) {
        Intent intent = screen.getIntent();
        if (screen instanceof ProductDetailActivity) {
            int sku = intent.getIntExtra("sku_id", 0);
            return sku > 0 ? "sku " + sku : "pin " + intent.getIntExtra("activity_id", 0);
        }
        if (screen instanceof MerchantInfoActivity) return "shop " + intent.getIntExtra(MerchantInfoActivity.MERCHANT_ID_TAG, 0);
        if (screen instanceof SearchActivity) return "search";
        if (screen instanceof MainActivity && ((MainActivity) screen).mNavigationLayout.getCurrentFragment() instanceof CategoryFragment) return "category";
        return screen.getClass().getSimpleName();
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
