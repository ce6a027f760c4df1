/*
 * Robolectric tests of the in-app browser and its two JavaScript bridges. openBrowser starts
 * WebBrowserActivity the way callers do and returns its fragment. Page calls go in through the
 * dwdJsBridge interface's callNative or through the hybrid page's onJsPrompt. Answers are read
 * only from the WebView shadow's last evaluated script, so each test reads one call's answer
 * before making the next call. The tests cover link routing, back navigation through history,
 * malformed calls, which pages may see the logged-in account, storage escaping, and share info.
 */
package com.welnelin.android.haoshiqi.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welnelin.android.browser.bridge.NativeBridge;
import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.DefaultWebActivity;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.bridge.BaseBridgeFragment;
import com.welnelin.android.haoshiqi.bridge.DefaultBridgeActivity;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.user.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.net.URLDecoder;

/**
 * The in-app browser opened from a link, and the two JS bridges answering a page's calls as the page makes them:
 * the browser's dwdJsBridge.callNative(json) and the hybrid page's prompt('dwd://bridge', json).
 */
public class WebBridgeTest extends AppTestBase.FreshInstall {

    private static String page(String name) {
        // api.root is a system property naming the test server root; page names are resolved under
        // its static/ folder.
        return System.getProperty("api.root") + "static/" + name;
    }

    /** Opens the browser the way a link's caller does and gives back its page fragment. */
    private static AIOWebBrowserFragment openBrowser(String title, String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records the intent instead of starting the activity. The intent is taken
        // from the application's started list and launched, so the test runs the exact intent the
        // starter built.
        WebBrowserActivity.startActivity(app, title, url, true, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebBrowserActivity activity = (WebBrowserActivity) AppDriver.launch(app, intent);
        // The WebView is created when the fragment builds its view, so this waits for it to exist
        // before the fragment is returned.
        AppDriver.until(5, () -> ((AIOWebBrowserFragment) activity.mCurrentFragment).mWebView != null);
        return (AIOWebBrowserFragment) activity.mCurrentFragment;
    }

    /** What the browser sent back to the page for the given call id (the last script it ran). */
    private static String answer(WebView web, String callbackId) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        // Only the most recent evaluated script is kept, so the answer has to be read before
        // another call produces a newer script.
        AppDriver.until(5, () -> String.valueOf(shadow.getLastEvaluatedJavascript()).contains(callbackId));
        return String.valueOf(shadow.getLastEvaluatedJavascript());
    }

    @Test
    public void browserOpensTheLinkAndAnswersThePagesCalls() throws Exception {
        AIOWebBrowserFragment browser = openBrowser("活动规则", page("rules.html"));
        Activity activity = browser.getActivity();
        assertTrue(AppDriver.texts(activity), AppDriver.texts(activity).contains("活动规则"));
        assertTrue(shadowOf(browser.mWebView).getLastLoadedUrl().startsWith(page("rules.html")));

        NativeBridge bridge = (NativeBridge) shadowOf(browser.mWebView).getJavascriptInterface("dwdJsBridge");
        // callNative takes a JSON array of messages, each with handlerName, callbackId and data.
        // Answers come back through WebViewJavascriptBridge._handleMessageFromNative with a status
        // field.
        bridge.callNative("[{\"handlerName\":\"getSystemInfo\",\"callbackId\":\"cb_1\",\"data\":{}}]");
        String info = answer(browser.mWebView, "cb_1");
        assertTrue(info, info.startsWith("WebViewJavascriptBridge._handleMessageFromNative("));
        assertTrue(info, info.contains("\"status\":\"success\""));
        assertTrue(info, info.contains("\"platform\":\"android\""));
        assertTrue(info, info.contains("\"versionName\":\"5.1.27\""));

        // account: logged out, the page is told so (empty data), and canIUse names what the app offers
        bridge.callNative("[{\"handlerName\":\"getUserInfo\",\"callbackId\":\"cb_2\",\"data\":{}}]");
        assertTrue(answer(browser.mWebView, "cb_2").contains("\"status\":\"success\",\"data\":{}"));
        // Two messages go in one array. Only cb_4 is checked, because it is the last one answered.
        // The method fly is not offered, so it gets status fail.
        bridge.callNative("[{\"handlerName\":\"canIUse\",\"callbackId\":\"cb_3\",\"data\":{\"method\":\"login\"}},"
                + "{\"handlerName\":\"canIUse\",\"callbackId\":\"cb_4\",\"data\":{\"method\":\"fly\"}}]");
        assertTrue(answer(browser.mWebView, "cb_4").contains("\"status\":\"fail\""));

        // UI: an alert with the page's buttons; the tapped button is sent back to the page
        bridge.callNative("[{\"handlerName\":\"showAlert\",\"callbackId\":\"cb_6\",\"data\":{\"title\":\"提示\","
                + "\"content\":\"确定领取优惠券吗？\",\"btns\":[{\"text\":\"取消\",\"id\":0},{\"text\":\"领取\",\"id\":1}]}}]");
        // The alert is shown asynchronously, so this waits until a dialog exists and is showing.
        AppDriver.until(3, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定领取优惠券吗？", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The positive button stands for the second entry in btns, so the answer must carry that
        // button's text.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String tapped = answer(browser.mWebView, "cb_6");
        assertTrue(tapped, tapped.contains("\"text\":\"领取\""));

        // UI: the page sets the title bar
        bridge.callNative("[{\"handlerName\":\"setNavigationBar\",\"callbackId\":\"cb_5\",\"data\":{\"title\":\"我的奖品\"}}]");
        // The title change is applied asynchronously, so this waits for the new text to appear on
        // screen.
        AppDriver.until(3, () -> AppDriver.texts(activity).contains("我的奖品"));
        assertTrue(AppDriver.texts(activity), AppDriver.texts(activity).contains("我的奖品"));
    }

    @Test
    public void linksOpenTheFittingBrowser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AIOWebBrowserFragment browser = openBrowser("", page("a.html"));
        Activity activity = browser.getActivity();

        // a link of the app's own scheme inside the page opens the in-app browser on its url
        WebView web = browser.mWebView;
        // A true result means the WebView does not load the link itself. Instead, the page starts
        // WebBrowserActivity with the url taken from the link's query.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "haoshiqi://com.welnelin/inappweb?url=" + page("b.html")));
        Intent inApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals(page("b.html"), inApp.getStringExtra("url"));

        // the outside browser (for other sites' links) loads the link and closes on its close button
        OutsideWebBrowserActivity.startActivity(activity, "", page("outside.html"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        OutsideWebBrowserActivity other = (OutsideWebBrowserActivity) AppDriver.launch(app, outside);
        assertTrue(shadowOf(other.mWebView).getLastLoadedUrl().startsWith(page("outside.html")));
        AppDriver.act(other, "tap:btn_close");
        assertTrue(other.isFinishing());

        // the older web screen loads the link it is given
        DefaultWebActivity.toWeb(activity, page("banner.html"));
        Intent banner = shadowOf(activity).getNextStartedActivity();
        // Depending on which context starts it, the intent is recorded on the activity or on the
        // application, so both are checked.
        if (banner == null) banner = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultWebActivity.class.getName(), banner.getComponent().getClassName());
        Activity plain = AppDriver.launch(app, banner);
        WebView plainWeb = plain.findViewById(R.id.webview);
        assertEquals(page("banner.html"), shadowOf(plainWeb).getLastLoadedUrl());
    }

    @Test
    public void backGoesThroughThePageHistoryBeforeClosing() throws Exception {
        AIOWebBrowserFragment browser = openBrowser("订单", page("list.html"));
        Activity activity = browser.getActivity();
        // After these two entries the current page is detail. The first back returns to list
        // without finishing, and the second back, with no history left, finishes the activity.
        shadowOf(browser.mWebView).pushEntryToHistory(page("list.html"));
        shadowOf(browser.mWebView).pushEntryToHistory(page("detail.html"));

        activity.onBackPressed();
        assertTrue("back to the list page", !activity.isFinishing());
        assertEquals(page("list.html"), browser.mWebView.getUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badCallsGetNoAnswerAndTheNextCallIsAnswered() throws Exception {
        AIOWebBrowserFragment browser = openBrowser("活动", page("c.html"));
        NativeBridge bridge = (NativeBridge) shadowOf(browser.mWebView).getJavascriptInterface("dwdJsBridge");
        // Four bad messages: text that is not JSON, a message with no handlerName, getUserInfo
        // with no data, and an unknown handler. None of them may get an answer.
        bridge.callNative("not json");
        bridge.callNative("[{\"callbackId\":\"b_1\"}]");
        bridge.callNative("[{\"handlerName\":\"getUserInfo\",\"callbackId\":\"b_2\"}]");
        bridge.callNative("[{\"handlerName\":\"noSuchCall\",\"callbackId\":\"b_3\",\"data\":{}}]");
        // The condition is never true, so this always waits the full second, giving any stray
        // answer time to arrive before the check.
        AppDriver.until(1, () -> false);
        String last = String.valueOf(shadowOf(browser.mWebView).getLastEvaluatedJavascript());
        assertTrue(last, !last.contains("b_1") && !last.contains("b_2") && !last.contains("b_3"));
        // After the bad messages the bridge still answers, so no earlier failure may leave it
        // stuck.
        bridge.callNative("[{\"handlerName\":\"getSystemInfo\",\"callbackId\":\"b_4\",\"data\":{}}]");
        assertTrue(answer(browser.mWebView, "b_4").contains("\"platform\":\"android\""));

        Application app = RuntimeEnvironment.getApplication();
        Activity hybrid = AppDriver.launch(app, new Intent(app, DefaultBridgeActivity.class)
                .putExtra("page_schema", page("hybrid.html")).putExtra("page_params", "{\"id\":\"5\"}"));
        AppDriver.until(5, () -> ((androidx.fragment.app.FragmentActivity) hybrid).getSupportFragmentManager()
                .findFragmentById(R.id.bridge_content_layout) != null);
        WebView web = ((BaseBridgeFragment) ((androidx.fragment.app.FragmentActivity) hybrid).getSupportFragmentManager()
                .findFragmentById(R.id.bridge_content_layout)).getWebView();
        call(web, "nosuch.get", "20", "{}");
        call(web, "device", "21", "{}");
        // "%%bad" is not valid URL encoding. The one-argument call sends this message as written,
        // so the bad params reach the app unchanged.
        String message = "{\"method\":\"header.setTitle\",\"callbackId\":\"22\",\"params\":\"%%bad\"}";
        call(web, message);
        AppDriver.until(1, () -> false);
        String lastHybrid = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(lastHybrid, !lastHybrid.contains("'20'") && !lastHybrid.contains("'21'"));
        call(web, "page.params", "23", "{}");
        // page.params answers with the JSON passed in the page_params extra.
        assertEquals("{\"error\":\"0\",\"data\":{\"id\":\"5\"}}", hybridAnswer(web, "23"));
    }

    @Test
    public void afterLoginOnlyTheAppsPagesGetTheAccountAndCanLogOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity login = AppDriver.launch(app, new Intent(app, LoginActivity.class));
        // Logs in through the real login screen, so the account the pages see comes from the app's
        // own login flow.
        AppDriver.act(login, "type:et_phone=13800000001");
        AppDriver.act(login, "type:et_pwd=test1234");
        AppDriver.act(login, "tap:btn_login");
        assertTrue(AppDriver.until(10, () -> User.getLoginUser() != null));

        AIOWebBrowserFragment browser = openBrowser("会员", page("member.html"));
        NativeBridge bridge = (NativeBridge) shadowOf(browser.mWebView).getJavascriptInterface("dwdJsBridge");
        bridge.callNative("[{\"handlerName\":\"getUserInfo\",\"callbackId\":\"u_1\",\"data\":{}}]");
        String user = answer(browser.mWebView, "u_1");
        assertTrue(user, user.contains("\"mobile\":\"13800000001\""));
        assertTrue(user, user.contains("\"token\":\""));
        // local_obj is a second JavaScript interface on the same WebView, and it also exposes the
        // account with its token.
        AIOWebBrowserFragment.LocalCore core = (AIOWebBrowserFragment.LocalCore) shadowOf(browser.mWebView).getJavascriptInterface("local_obj");
        assertTrue(core.getUserInfo(), core.getUserInfo().contains("\"token\":\""));
        // the user follows a link to another site's page, which calls the same methods
        shadowOf(browser.mWebView).getWebViewClient().onPageStarted(browser.mWebView, "https://www.example.org/", null);
        assertEquals(null, core.getUserInfo());
        bridge.callNative("[{\"handlerName\":\"getUserInfo\",\"callbackId\":\"x_1\",\"data\":{}}]");
        AppDriver.until(1, () -> false);
        assertTrue(!String.valueOf(shadowOf(browser.mWebView).getLastEvaluatedJavascript()).contains("x_1"));

        Activity hybrid = AppDriver.launch(app, new Intent(app, DefaultBridgeActivity.class)
                .putExtra("page_schema", page("hybrid.html")));
        AppDriver.until(5, () -> ((androidx.fragment.app.FragmentActivity) hybrid).getSupportFragmentManager()
                .findFragmentById(R.id.bridge_content_layout) != null);
        WebView web = ((BaseBridgeFragment) ((androidx.fragment.app.FragmentActivity) hybrid).getSupportFragmentManager()
                .findFragmentById(R.id.bridge_content_layout)).getWebView();
        call(web, "account.get", "30", "{}");
        String account = hybridAnswer(web, "30");
        // For the logged-in user, account.get reports isLogin true and the phone number as uName.
        assertTrue(account, account.startsWith("{\"error\":\"0\",\"data\":{\"isLogin\":true,\"uName\":\"13800000001\""));

        call(web, "account.loginOut", "31", "{}");
        // account.loginOut answers error 0 with empty data and clears the logged-in user.
        assertEquals("{\"error\":\"0\",\"data\":{}}", hybridAnswer(web, "31"));
        assertTrue(User.getLoginUser() == null);
        // Once the hybrid page is on an outside host, account.get is not answered even though the
        // user is logged out.
        web.loadUrl("https://www.example.org/");
        call(web, "account.get", "40", "{}");
        AppDriver.until(1, () -> false);
        assertTrue(!String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("'40'"));
    }

    @Test
    public void aStoredNoteWithQuotesComesBackToThePageAsStored() throws Exception {
        AIOWebBrowserFragment browser = openBrowser("备注", page("note.html"));
        NativeBridge bridge = (NativeBridge) shadowOf(browser.mWebView).getJavascriptInterface("dwdJsBridge");
        // After Java unescaping, the stored value is It's "fresh", with both a single quote and
        // double quotes.
        bridge.callNative("[{\"handlerName\":\"setStorage\",\"callbackId\":\"n_1\",\"data\":{\"key\":\"note\",\"data\":\"It's \\\"fresh\\\"\"}}]");
        answer(browser.mWebView, "n_1");
        bridge.callNative("[{\"handlerName\":\"getStorage\",\"callbackId\":\"n_2\",\"data\":{\"key\":\"note\"}}]");
        String script = answer(browser.mWebView, "n_2");
        // the page reads the script's '...' string and parses it as JSON
        String literal = script.substring(script.indexOf("('") + 2, script.lastIndexOf("');"));
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            message.append(literal.charAt(i) == '\\' ? literal.charAt(++i) : literal.charAt(i));
        }
        // The answer's responseData.data must equal the value exactly as it was stored.
        assertEquals("It's \"fresh\"", new org.json.JSONObject(message.toString()).getJSONObject("responseData").getString("data"));
    }

    @Test
    public void sharingUsesTheShareInfoOfThePageShownNow() throws Exception {
        AIOWebBrowserFragment browser = openBrowser("活动", page("first.html"));
        AIOWebBrowserFragment.LocalCore core = (AIOWebBrowserFragment.LocalCore) shadowOf(browser.mWebView).getJavascriptInterface("local_obj");
        core.setShareInfo("{\"title\":\"第一页\"}");
        // Both calls are applied in order. After waiting a second, the info shown is the one set
        // last.
        core.setShareInfo("{\"title\":\"第二页\"}");
        AppDriver.until(1, () -> false);
        assertEquals("第二页", browser.mBaseShareInfo.title);
    }

    /** The hybrid page's call, as jsBridge.js makes it: prompt('dwd://bridge', {method, callbackId, params}). */
    private static void call(WebView web, String method, String callbackId, String params) throws Exception {
        // The params are URL-encoded once into the message's params string, as the page script
        // sends them.
        call(web, "{\"method\":\"" + method + "\",\"callbackId\":\"" + callbackId + "\",\"params\":\""
                + java.net.URLEncoder.encode(params, "UTF-8") + "\"}");
    }

    private static void call(WebView web, String message) throws Exception {
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object noAnswer = Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null);
        JsPromptResult result = (JsPromptResult) JsPromptResult.class.getConstructor(receiver).newInstance(noAnswer);
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "dwd://bridge", message, result);
    }

    /** The data of dwd.callJs('data', 'id') sent back for the call, decoded the way jsBridge.js does. */
    private static String hybridAnswer(WebView web, String callbackId) throws Exception {
        // Waits for the script that ends with this call's id, and requires it to be a dwd.callJs
        // call before taking its first argument.
        String script = answer(web, "', '" + callbackId + "');");
        assertTrue(script, script.startsWith("dwd.callJs('"));
        String data = script.substring("dwd.callJs('".length(), script.indexOf("', '"));
        return URLDecoder.decode(URLDecoder.decode(data, "UTF-8"), "UTF-8");
    }

    @Test
    public void hybridPageCallsReachTheBridgeImplementations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DefaultBridgeActivity.class)
                .putExtra("page_schema", page("hybrid.html"))
                .putExtra("page_params", "{\"orderId\":\"42\"}");
        Activity activity = AppDriver.launch(app, intent);
        AppDriver.until(5, () -> ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.bridge_content_layout) != null);
        BaseBridgeFragment fragment = (BaseBridgeFragment) ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.bridge_content_layout);
        WebView web = fragment.getWebView();

        // past a quarter of the load the app injects the page side of the bridge (jsBridge.js from its assets)
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertTrue(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("window.prompt('dwd://bridge'"));

        call(web, "device.get", "7", "{}");
        String device = hybridAnswer(web, "7");
        assertTrue(device, device.startsWith("{\"error\":\"0\",\"data\":{"));
        assertTrue(device, device.contains("\"platform\":\"android\""));

        call(web, "page.params", "8", "{}");
        assertEquals("{\"error\":\"0\",\"data\":{\"orderId\":\"42\"}}", hybridAnswer(web, "8"));

        call(web, "account.get", "9", "{}");
        // With no user logged in, account.get answers error -1 with empty data.
        assertEquals("{\"error\":\"-1\",\"data\":{}}", hybridAnswer(web, "9"));

        call(web, "env.get", "10", "{}");
        assertTrue(hybridAnswer(web, "10").contains("\"appVersion\":\"4.4.9\""));

        call(web, "header.setTitle", "11", "{\"title\":\"确认收货\"}");
        // The title from header.setTitle is applied asynchronously, so this waits for it on
        // screen.
        AppDriver.until(3, () -> AppDriver.texts(activity).contains("确认收货"));
        assertTrue(AppDriver.texts(activity), AppDriver.texts(activity).contains("确认收货"));

        // location: what the app knows of where the user is; log: the page's entry lands in the app's log file
        call(web, "location.get", "13", "{}");
        assertTrue(hybridAnswer(web, "13").contains("\"latitude\":"));
        call(web, "log.offLineLog", "14", "{\"event\":\"pay_failed_7\"}");
        java.io.File logs = com.welnelin.android.haoshiqi.base.tools.LogFileUtil.getLogFileDir();
        // The log entry is written asynchronously, so this polls the whole log folder for the
        // event name.
        assertTrue(AppDriver.until(5, () -> logText(logs).contains("pay_failed_7")));

        // the app's http bridge: a call to the shop server is answered with the server's data
        call(web, "http.ajax", "12", "{\"url\":\"/common/hotsearchsug\",\"method\":\"GET\",\"params\":\"{}\"}");
        String hot = answerHttp(web, "12");
        assertTrue(hot, hot.startsWith("{\"error\":\"0\",\"data\":"));
    }

    private static String logText(java.io.File dir) {
        StringBuilder text = new StringBuilder();
        java.io.File[] files = dir.listFiles();
        // A missing or unreadable folder lists as null and gives empty text. Files that fail to
        // read are skipped.
        if (files == null) return "";
        for (java.io.File f : files) {
            try {
                text.append(new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8"));
            } catch (java.io.IOException ignored) {
            }
        }
        return text.toString();
    }

    private static String answerHttp(WebView web, String callbackId) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        // The http.ajax call waits on a server response, so it gets up to 10 rather than 5 before
        // the answer is decoded.
        AppDriver.until(10, () -> String.valueOf(shadow.getLastEvaluatedJavascript()).endsWith("', '" + callbackId + "');"));
        return hybridAnswer(web, callbackId);
    }
}
