/*
 * Checks that tapping 服务条款 on the about page opens WebBrowserActivity under that title, and that
 * its fragment's web view loaded the agreement page under the api.root server address. The about
 * page is opened through the app's own link scheme. The loaded url is read from the Robolectric
 * shadow of the web view.
 */
package com.welnelin.android.haoshiqi.about;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.browser.AIOWebBrowserFragment;
import com.welnelin.android.haoshiqi.browser.WebBrowserActivity;

import org.junit.Test;

/** About → 服务条款 opens the shop's agreement page, which the server serves. */
public class AgreementTest extends AppTestBase {

    @Test
    public void serviceRulesOpenTheAgreementPage() throws Exception {
        Activity about = UserSteps.open("haoshiqi://com.welnelin/aboutUsPage", AboutActivity.class);
        UserSteps.tapText(about, "服务条款");
        WebBrowserActivity browser = (WebBrowserActivity) UserSteps.await(about, WebBrowserActivity.class, 5);
        assertTrue(AppDriver.texts(browser), UserSteps.shows(browser, "服务条款", 5));
        AIOWebBrowserFragment page = (AIOWebBrowserFragment) browser.mCurrentFragment;
        String url = shadowOf(page.mWebView).getLastLoadedUrl();
        // startsWith rather than equals lets the app append a query string to the page url.
        assertTrue(url, url.startsWith(System.getProperty("api.root") + "static/agreement.html"));
    }
}
