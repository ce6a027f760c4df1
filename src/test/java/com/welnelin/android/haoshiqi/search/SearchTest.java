package com.welnelin.android.haoshiqi.search;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.TestServer;
import com.welnelin.android.haoshiqi.UserSteps;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search (SearchActivity): the server's hot words, suggestions for what the user types. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static AutoCloseable server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void searchShowsHotWordsAndSuggestsProductsForTypedWords() throws Exception {
        UserSteps.home();
        Activity search = UserSteps.open("haoshiqi://com.welnelin/search", SearchActivity.class);
        for (String word : new String[]{"牛奶", "坚果", "曲奇", "橙汁", "大米", "酱油"}) {
            assertTrue("hot word " + word, UserSteps.shows(search, word, 10));
        }
        assertTrue(UserSteps.shows(search, "暂无搜索历史", 1));

        AppDriver.act(search, "type:et_search=曲奇");
        assertTrue(AppDriver.texts(search), UserSteps.shows(search, "黄油曲奇饼干", 10));
        AppDriver.act(search, "type:et_search=榴莲");
        assertTrue("no product matches: no suggestion left",
                AppDriver.until(10, () -> !AppDriver.texts(search).contains("黄油曲奇饼干")));
    }
}
