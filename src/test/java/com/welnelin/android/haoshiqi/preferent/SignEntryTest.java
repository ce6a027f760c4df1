/*
 * Checks that the discovery tab shows the sign entry and that tapping it opens
 * OutsideWebBrowserActivity at the sign page under the server root given by the api.root system
 * property.
 */
package com.welnelin.android.haoshiqi.preferent;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.browser.OutsideWebBrowserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The 特惠 (发现) tab shows the running sign activity's entry, which opens its page. */
public class SignEntryTest extends AppTestBase {

    @Test
    public void signEntryOpensTheSignPage() throws Exception {
        UserSteps.tapText(home, "发现");
        assertTrue(AppDriver.texts(home), UserSteps.shows(home, "签到", 10));
        // A null latest toast means no toast at all has been shown since the test began, not only
        // no error toast.
        assertNull("no error toast", ShadowToast.getTextOfLatestToast());
        OutsideWebBrowserActivity page = (OutsideWebBrowserActivity) UserSteps.tapInto(home, "签到", OutsideWebBrowserActivity.class);
        // Reads the URL last loaded into the screen's web view through its Robolectric shadow.
        String url = shadowOf(page.mWebView).getLastLoadedUrl();
        // Only the prefix is compared, so a query string after the page name still passes; the URL
        // is the failure message.
        assertTrue(url, url.startsWith(System.getProperty("api.root") + "static/sign.html"));
    }
}
