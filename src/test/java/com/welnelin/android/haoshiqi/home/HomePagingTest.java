/*
 * Checks how the home feed's module list (mModelType) is paged across two events. In the first, a
 * MainActivity rebuilt from saved instance state must show its first page with the server stopped.
 * In the second, a login after the second page has loaded must leave exactly the first page's
 * module count. Both tests read the count through feed(), which casts the recycler_view's adapter.
 */
package com.welnelin.android.haoshiqi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.home.view.HomeAdapter;
import com.welnelin.android.haoshiqi.main.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home feed's pages: its first page kept across the screen being restored, and a login refreshing it from page 1. */
public class HomePagingTest extends AppTestBase {

    @Test
    public void restoredHomeShowsItsFirstPageAtOnceWithoutTheServer() throws Exception {
        assertTrue(UserSteps.holds(home, "每日坚果混合装 25g×7袋", 10));
        int firstPage = feed(home).mModelType.size();
        // the screen's saved state, then a new screen from it with the server gone (as Android recreates it)
        Bundle state = new Bundle();
        // State is saved before the server stops, so anything the restored screen shows must come
        // from the bundle, not from a new request.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, state);
        stopServer();
        try {
            // setup(state) runs create through resume with the saved bundle, as a recreated
            // activity would.
            Activity restored = Robolectric.buildActivity(MainActivity.class, home.getIntent()).setup(state).get();
            assertTrue("the saved first page, shown at once: " + AppDriver.texts(restored),
                    UserSteps.holds(restored, "每日坚果混合装 25g×7袋", 2));
            assertEquals(firstPage, feed(restored).mModelType.size());
        } finally {
            // Restarted in finally, so later tests find the server even if an assertion here
            // fails.
            startServer();
        }
    }

    @Test
    public void loginAfterTheSecondPageRefreshesTheFeedFromItsFirstPage() throws Exception {
        assertTrue(UserSteps.holds(home, "每日坚果混合装 25g×7袋", 10));
        RecyclerView list = (RecyclerView) AppDriver.view(home, "recycler_view");
        HomeAdapter adapter = (HomeAdapter) list.getAdapter();
        int firstPage = adapter.mModelType.size();
        assertTrue("the second page loads", AppDriver.until(20, () -> {
            list.scrollBy(0, list.getHeight());
            return adapter.mModelType.size() > firstPage;
        }));
        assertTrue("the seeded user logs in", UserSteps.loginAsSeededUser());
        assertTrue("back home", AppDriver.follow(context, home, 2) == home);
        // Requiring equality with the first-page count, not just a drop, shows that page 1 alone
        // replaced the list; page 1 appended after page 2 would leave it larger.
        boolean once = AppDriver.until(10, () -> adapter.mModelType.size() == firstPage); // not page 1 after page 2
        assertTrue("the feed holds page 1 once, " + firstPage + " modules: " + adapter.mModelType.size(), once);
    }

    private static HomeAdapter feed(Activity activity) {
        return (HomeAdapter) ((RecyclerView) AppDriver.view(activity, "recycler_view")).getAdapter();
    }
}
