/*
 * Checks that a comment's pictures show on product 1004's detail and in its full comment list, and
 * that tapping one opens the image viewer. The shared scrollToPictures helper takes the screen's
 * own scroll step as a Runnable, so the same search works for a RecyclerView and for a ListView.
 */
package com.welnelin.android.haoshiqi.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.comment.CommentListActivity;
import com.welnelin.android.haoshiqi.comment.ImageBrowerIndicatorActivity;

import org.junit.Test;

/** A comment's pictures (CommentPictureHolder): on the detail, in the full comment list, and opened in the viewer. */
public class CommentPictureTest extends AppTestBase {

    @Test
    public void commentPicturesShowAndOpenTheViewer() throws Exception {
        Activity detail = UserSteps.openProduct(1004);
        RecyclerView sections = (RecyclerView) AppDriver.view(detail, "recycler_view");
        // Exactly two picture cells are expected, one for each picture on the seeded comment.
        assertEquals(2, scrollToPictures(detail, () -> sections.scrollBy(0, 200)).getChildCount());

        UserSteps.tapId(detail, "btn_more"); // 查看全部, now scrolled up under the header
        Activity comments = UserSteps.await(detail, CommentListActivity.class, 10);
        assertTrue(UserSteps.shows(comments, "坚果控", 10));
        ListView list = (ListView) AppDriver.view(comments, "lv_comment");
        RecyclerView pictures = scrollToPictures(comments, () -> list.scrollListBy(200));
        assertEquals(2, pictures.getChildCount());
        // Taps the second picture; the viewer's pager must still hold both pictures, not only the
        // tapped one.
        pictures.getChildAt(1).performClick();
        Activity viewer = UserSteps.await(comments, ImageBrowerIndicatorActivity.class, 10);
        assertTrue("got " + viewer, viewer instanceof ImageBrowerIndicatorActivity);
        assertEquals(2, ((ViewPager) AppDriver.view(viewer, "viewPager")).getAdapter().getCount());
    }

    /** Scrolls down, as the user does, until a comment's pictures show; gives them. */
    private static RecyclerView scrollToPictures(Activity screen, Runnable scroll) throws Exception {
        // Up to 20 scroll steps, each followed by a wait of up to 1 for the picture row to appear;
        // the loop stops as soon as it exists, and if it never does, the assertion below fails
        // with the screen's texts.
        for (int i = 0; i < 20 && AppDriver.view(screen, "rv_comment_picture") == null; i++) {
            scroll.run();
            AppDriver.until(1, () -> AppDriver.view(screen, "rv_comment_picture") != null);
        }
        assertNotNull("no pictures on " + AppDriver.texts(screen), AppDriver.view(screen, "rv_comment_picture"));
        return (RecyclerView) AppDriver.view(screen, "rv_comment_picture");
    }
}
