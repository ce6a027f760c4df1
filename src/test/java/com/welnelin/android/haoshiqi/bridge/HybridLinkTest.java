package com.welnelin.android.haoshiqi.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.bridge.utils.SchemaParser;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.net.URLEncoder;

/** Hybrid links open their page in the jsBridge page: a component's page (from the app's components) or a web url. */
public class HybridLinkTest extends AppTestBase {

    private static WebView open(String link) throws Exception {
        FragmentActivity page = (FragmentActivity) UserSteps.open(link, DefaultBridgeActivity.class);
        // The fragment is attached asynchronously, so this waits for it before the cast. If it
        // never appears, the next line fails on a null.
        AppDriver.until(5, () -> page.getSupportFragmentManager().findFragmentById(R.id.bridge_content_layout) != null);
        return ((BaseBridgeFragment) page.getSupportFragmentManager().findFragmentById(R.id.bridge_content_layout)).getWebView();
    }

    /** The page's call as jsBridge.js makes it, prompt('dwd://bridge', message); gives the app's answer. */
    private static String call(WebView web, String method, String callbackId, String params) throws Exception {
        // JsResult$ResultReceiver is a hidden platform interface. Reflection plus a proxy whose
        // methods do nothing builds a JsPromptResult without a real browser behind it.
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object ignored = Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null);
        JsPromptResult result = (JsPromptResult) JsPromptResult.class.getConstructor(receiver).newInstance(ignored);
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "dwd://bridge", "{\"method\":\"" + method
                + "\",\"callbackId\":\"" + callbackId + "\",\"params\":\"" + URLEncoder.encode(params, "UTF-8") + "\"}", result);
        // Answers come back as dwd.callJs('data', 'id'). Waiting for the script that ends with
        // this call's id keeps an earlier call's answer from being read.
        AppDriver.until(5, () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).endsWith("', '" + callbackId + "');"));
        String script = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
        String data = script.substring("dwd.callJs('".length(), script.indexOf("', '"));
        // The data is decoded twice, undoing two layers of URL encoding: for example, %2520
        // becomes %20 and then a space.
        return URLDecoder.decode(URLDecoder.decode(data, "UTF-8"), "UTF-8");
    }

    @Test
    public void hybridLinksOpenTheirPageInTheBridgePage() throws Exception {
        WebView web = open("haoshiqi://hybrid?compid=haoshiqi&comppage=wholesale&from=home");
        String loaded = shadowOf(web).getLastLoadedUrl();
        // Component id haoshiqi is served from the app's assets, and the extra query from=home is
        // appended to the page file.
        assertTrue(loaded, loaded.startsWith("file:///android_asset/haoshiqi/wholesale.html?from=home"));
        String env = call(web, "env.get", "1", "{}");
        assertTrue(env, env.contains("\"compVersion\":\"1.0.0\",\"compId\":\"haoshiqi\",\"compPage\":\"wholesale\""));
        call(web, "header.setTitle", "2", "{\"title\":\"批发\"}");
        assertTrue(UserSteps.shows((android.app.Activity) web.getContext(), "批发", 5));

        String page = System.getProperty("api.root") + "static/wholesale.html";
        WebView byUrl = open("haoshiqi://hybridurl?url=" + page);
        assertTrue(shadowOf(byUrl).getLastLoadedUrl(), shadowOf(byUrl).getLastLoadedUrl().startsWith(page));
    }

    @Test
    public void aHybridUrlsFragmentWithoutQueryIsItsPageName() {
        // Index 2 is the page name taken from the text after #, while index 1 keeps the full url
        // with its fragment.
        String[] info = SchemaParser.getPageInfo("haoshiqi://hybridurl?url=http://127.0.0.1/static/wholesale.html#wholesale");
        assertEquals("wholesale", info[2]);
        assertEquals("http://127.0.0.1/static/wholesale.html#wholesale", info[1]);
    }
}
