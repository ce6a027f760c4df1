/*
 * Runs ApiTask against the stub shop server started once for the class. A form POST login and a
 * GET must succeed and return their data. A wrong password, an unknown path, a non-JSON page and a
 * refused connection must each give an error code and no data. The error codes are the server's
 * own code, the HTTP status, -103 for a body that is not JSON, and a network error with a fixed
 * user message.
 */
package com.welnelin.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnelin.android.haoshiqi.TestServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

/** ApiTask over SimpleUrlStack against the stub shop server: a form POST, a GET, and the error envelopes. */
@RunWith(RobolectricTestRunner.class)
public class ApiTaskTest {

    /**
     * Shared by all tests in the class. It is started once in startServer and closed once in
     * stopServer.
     */
    private static AutoCloseable server;
    private static String root;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
        // Strips one trailing slash so that root + "/user/login" has a single slash.
        root = System.getProperty("api.root").replaceAll("/$", "");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Guarded for the case where starting the server failed.
        if (server != null) server.close();
    }

    private static ApiResult login(String password) {
        // run(null, null) runs the request and returns its ApiResult.
        return new ApiTask(root, null, null).setPath("/user/login").setMethod(ApiTask.Method.POST)
                .setType(ApiTask.Type.X_FORM).addQueryParam("type", "1").addQueryParam("mobile", "13800000001")
                .addQueryParam("password", password).run(null, null);
    }

    @Test
    public void aFormPostLogsInAndTheAnswersDataIsKept() throws Exception {
        ApiResult result = login("test1234");
        assertEquals(result.errorMessage, 0, result.errorCode);
        assertTrue(result.isSuccess());
        // result.url is the root joined with the path.
        assertEquals(root + "/user/login", result.url);
        assertTrue(result.body, result.body.contains("mobile=13800000001"));
        JSONObject user = new JSONObject(result.data);
        assertEquals("13800000001", user.getString("mobile"));
        assertFalse(user.getString("token").isEmpty());

        ApiResult hot = new ApiTask(root, null, null).setPath("/common/hotsearchsug").run(null, null);
        assertEquals(0, hot.errorCode);
        assertTrue(hot.data, hot.data.startsWith("{") || hot.data.startsWith("["));
    }

    @Test
    public void errorsComeBackAsCodesNotData() throws Exception {
        ApiResult wrong = login("nope1234");
        // A failed login reports the server's own code and message, with data left null. It does
        // not count as a network error.
        assertEquals(9510003, wrong.errorCode);
        assertEquals("手机号或密码错误", wrong.errorMessage);
        assertNull(wrong.data);
        assertFalse(wrong.isSuccess());
        assertFalse(wrong.isNetworkError());

        ApiResult unknown = new ApiTask(root, null, null).setPath("/no/such/path").run(null, null);
        // For an unknown path, the HTTP status becomes the error code.
        assertEquals(404, unknown.errorCode);

        ApiResult page = new ApiTask(root, null, null).setPath("/static/about.html").run(null, null);
        // A reply that cannot be parsed as JSON becomes -103.
        assertEquals("a reply that is no JSON", -103, page.errorCode);

        int closedPort;
        // The socket is closed right away, so nothing listens on that port and the connection is
        // refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        ApiResult down = new ApiTask("http://127.0.0.1:" + closedPort, null, null).setPath("/common/initconfig").run(null, null);
        assertTrue("refused connection: " + down.errorCode, down.isNetworkError());
        // Network failures show a fixed user message, not the server's text.
        assertEquals("网络不给力，请检查你的网络设置~", down.getUserMessage());
    }
}
