/*
 * Opens deep links on a fresh install and checks which activity ends up shown. The links cover
 * search, products and merchants, login-only routes while logged out and then in, web links to the
 * shop's own host against other hosts, and links that lead nowhere. UserSteps.open and openUrl
 * start the link and follow the app until the given activity class appears or time runs out,
 * handing back whatever is shown, so each test asserts the class itself. The expected page texts
 * come from the stub server's seeded data.
 */
package com.welnelin.android.haoshiqi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnelin.android.haoshiqi.browser.OutsideWebBrowserActivity;
import com.welnelin.android.haoshiqi.history.view.HistoryActivity;
import com.welnelin.android.haoshiqi.main.view.MainActivity;
import com.welnelin.android.haoshiqi.merchant.MerchantInfoActivity;
import com.welnelin.android.haoshiqi.product.ProductDetailActivity;
import com.welnelin.android.haoshiqi.search.SearchActivity;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;

import org.junit.Test;

/** Deep links: SchemaActivity hands haoshiqi:// and web links to JumpService / the schema/* routes. */
public class SchemaLinkTest extends AppTestBase.FreshInstall {

    @Test
    public void linkOnAColdStartOpensItsScreenAfterTheStart() throws Exception {
        // No home screen was opened first, so this is a first launch, and the guide comes before
        // the product screen the link asks for.
        Activity opened = UserSteps.open("haoshiqi://com.welnelin/sku?skuId=1007", GuideActivity.class);
        assertTrue("a first launch shows the guide first, got " + opened, opened instanceof GuideActivity);
        // Two swipes move the guide pager on two pages before the image is tapped.
        AppDriver.act(opened, "next:view_pager");
        AppDriver.act(opened, "next:view_pager");
        // A condition that never holds just lets the app run for one second, so the pager settles
        // before the tap.
        AppDriver.until(1, () -> false);
        AppDriver.act(opened, "tap:image");
        // Waits up to 15 seconds for the product screen, since the link's own screen opens only
        // after the guide is left.
        Activity product = UserSteps.await(opened, ProductDetailActivity.class, 15);
        assertTrue("then the link's screen, got " + product, product instanceof ProductDetailActivity);
        // The product's name for skuId 1007 must be on screen within 10 seconds.
        assertTrue(UserSteps.shows(product, "NFC鲜榨橙汁 300ml×6瓶", 10));
    }

    @Test
    public void appLinksOpenSearchProductAndMerchant() throws Exception {
        // Opens the home screen first, so the links start over an app that is already running.
        UserSteps.home();
        Activity search = UserSteps.open("haoshiqi://com.welnelin/search", SearchActivity.class);
        assertTrue(search instanceof SearchActivity);

        Activity product = UserSteps.open("haoshiqi://com.welnelin/sku?skuId=1001", ProductDetailActivity.class);
        assertTrue(product instanceof ProductDetailActivity);
        // On failure the message lists every visible text, showing what the screen held instead.
        assertTrue(AppDriver.texts(product), UserSteps.shows(product, "黄油曲奇饼干 200g盒装", 10));

        Activity merchant = UserSteps.open("haoshiqi://com.welnelin/merchant?merchantId=2", MerchantInfoActivity.class);
        assertTrue("merchant link opens the shop, got " + merchant, merchant instanceof MerchantInfoActivity);
        assertTrue(AppDriver.texts(merchant), UserSteps.shows(merchant, "江南食品专营店", 10));
    }

    @Test
    public void loginOnlyLinksOpenLoginWhileLoggedOutAndTheirScreenAfter() throws Exception {
        UserSteps.home();
        // Cart and history need a login, so a logged-out user is shown the quick login screen
        // instead.
        Activity cart = UserSteps.open("haoshiqi://com.welnelin/cart", LoginQuickActivity.class);
        assertTrue("cart asks a logged-out user to log in, got " + cart, cart instanceof LoginQuickActivity);
        Activity history = UserSteps.open("haoshiqi://com.welnelin/view-history", LoginQuickActivity.class);
        assertTrue("history asks a logged-out user to log in, got " + history, history instanceof LoginQuickActivity);

        assertTrue(UserSteps.loginAsSeededUser());
        // The same link reaches history itself once logged in.
        history = UserSteps.open("haoshiqi://com.welnelin/view-history", HistoryActivity.class);
        assertTrue("logged in, history opens, got " + history, history instanceof HistoryActivity);
    }

    @Test
    public void webLinksOpenAppScreensForTheShopsHostsAndTheOutsideBrowserElse() throws Exception {
        UserSteps.home();
        // A link to the shop's own host is mapped to its product screen by the id parameter.
        Activity product = UserSteps.openUrl("https://m.shop.example/detail?id=1003", ProductDetailActivity.class);
        assertTrue("shop host link opens the product, got " + product, product instanceof ProductDetailActivity);
        assertTrue(AppDriver.texts(product), UserSteps.shows(product, "手撕面包早餐整箱", 10));

        // Any other host goes to the outside browser rather than to an app screen.
        Activity outside = UserSteps.openUrl("https://example.org/page.html", OutsideWebBrowserActivity.class);
        assertTrue("other hosts open the outside browser, got " + outside, outside instanceof OutsideWebBrowserActivity);
    }

    @Test
    public void unknownOrBrokenLinksOpenNothing() throws Exception {
        UserSteps.home();
        // An unknown route, a product link without its skuId, and a merchant id that is not a
        // number.
        for (String link : new String[]{"haoshiqi://com.welnelin/nosuchpage", "haoshiqi://com.welnelin/sku",
                "haoshiqi://com.welnelin/merchant?merchantId=abc"}) {
            // Waits only 3 seconds for a product screen that should not stay; the link's screen
            // closes, and the main screen below is what is shown.
            Activity opened = UserSteps.open(link, ProductDetailActivity.class, 3); // the link's screen closes
            assertTrue(link + " opened " + opened, opened instanceof MainActivity);
        }
    }

    @Test
    public void aSearchLinkWithOnlyAKeywordOpensTheSearchWithIt() throws Exception {
        UserSteps.home();
        // The keyword is percent-encoded in the link and must show on the search screen as the
        // text checked below.
        Activity search = UserSteps.open("haoshiqi://com.welnelin/internalSearch?searchText=%E9%A5%BC%E5%B9%B2", SearchActivity.class);
        assertTrue("the link opens the search, got " + search, search instanceof SearchActivity);
        assertTrue(AppDriver.texts(search), UserSteps.shows(search, "饼干", 10));
    }

    @Test
    public void aLinkWithAValuelessParameterOpensItsScreen() throws Exception {
        UserSteps.home();
        // fromShare has no "=" and no value; the link must still be parsed and open the product
        // for skuId 1001.
        Activity product = UserSteps.open("haoshiqi://com.welnelin/sku?skuId=1001&fromShare", ProductDetailActivity.class);
        assertTrue("the link opens the product, got " + product, product instanceof ProductDetailActivity);
        assertTrue(AppDriver.texts(product), UserSteps.shows(product, "黄油曲奇饼干 200g盒装", 10));
    }
}
